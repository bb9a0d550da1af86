package android.alibaba.support.language;

import java.util.Locale;

/**
 * Value holder whose language code is the lookup key in LanguageEnum and the match key in
 * LanguageStatus. The constructor does not null-check its arguments.
 */
@Deprecated
public class LanguageSetModel {

    //  构造函数
    public LanguageSetModel(String language, String languageName, Locale locale)  {
        this.language = language;
        this.languageName = languageName;
        this.locale = locale;
    }

    //  语言环境
    private Locale   locale;

    /**
     * get the value of locale
     *
     * @return
     */
    public Locale getLocale() {
        return locale;
    }

    //  语言 zh、en、fr等
    private String   language;

    /**
     * get the value of language
     *
     * @return
     */
    public String getLanguage() {
        return language;
    }

    //  显示的语言 中文、简体中文、English等
    private String   languageName;

    /**
     * get the value of languageName
     *
     * @return
     */
    public String getLanguageName() {
        return languageName;
    }

    //  是否支持可以设置，内置语言可以设置，服务器接口拉取的名单中也在，才可以
    //  资源文件存在且初始化好，才可以
    private boolean  isReady;

    /**
     * False until setReady(true) is called. New instances, including ones rebuilt from the cache,
     * start not ready.
     */
    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }


    //  资源包名中是否含有当前语言
    private boolean isNeedLoadPatch;

    public boolean isNeedLoadPatch() {
        return isNeedLoadPatch;
    }

    public void setNeedLoadPatch(boolean needLoadPatch) {
        isNeedLoadPatch = needLoadPatch;
    }
}
