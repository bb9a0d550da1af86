/*
 * Reads and writes the app's language choice and the last seen system language in cached
 * preferences, and resolves codes against the LanguageEnum registry, falling back to English.
 * setAppLanguage applies a chosen model: it compares it with the stored choice, pushes the locale
 * into the app Resources configuration and saves the new choice. When the choice changed, it also
 * clears category tables. Server-side support is checked against a JSON list cached under a
 * separate key, and any empty or unreadable list allows every language.
 */
package android.alibaba.support.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.language.sdk.pojo.LanguageSupport;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Locale;

@Deprecated
public class LanguageSettingUtil {

    /**
     *  判断当前语言是否就是设置过的语言
     * @param settedLanguage
     * @return
     */
    public static boolean ifAppLanguageSetting(LanguageSetModel settedLanguage) {
        boolean isSame = false;
        if (settedLanguage != null)   {
            String langSet = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING);
            // The stored code is lowercased but the model's code is not. For example, stored "FR"
            // matches a model whose code is "fr" but not one whose code is "FR".
            if (settedLanguage.getLanguage().equals(langSet.toLowerCase())) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * update the setting of language for config
     * @param settedLanguage
     */
    public static void saveAppLanguageSetting(LanguageSetModel settedLanguage)   {
        if (settedLanguage != null) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            // Code and display name go under separate keys, and getAppLanguageSetting rebuilds a
            // model from the two.
            AppCacheSharedPreferences.putCacheString(context, LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING, settedLanguage.getLanguage());
            AppCacheSharedPreferences.putCacheString(context, LanguageSettingConstants._SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING, settedLanguage.getLanguageName());
        }
    }

    /**
     * get the config setting of app language, get the default value if null
     * @return
     */
    public static LanguageSetModel getAppLanguageSetting()  {
        LanguageSetModel langModel;
        Context context = SourcingBase.getInstance().getApplicationContext();
        String langSet = AppCacheSharedPreferences.getCacheString(context, LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING);
        // With nothing stored, the registry's shared English model is returned rather than a new
        // one.
        if (TextUtils.isEmpty(langSet)) {
            langModel = LanguageEnum.getInstance().getLangModelDefault();
        }   else    {
            String langSetDisplay = AppCacheSharedPreferences.getCacheString(context, LanguageSettingConstants._SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING);
            if (TextUtils.isEmpty(langSetDisplay))  {
                langSetDisplay = "";
            }
            // The rebuilt model is a new object with no region: stored "es" gives a locale of "es"
            // alone, not the registry's es_ES. Its ready and patch flags start false.
            langModel = new LanguageSetModel(langSet.toLowerCase(), langSetDisplay, new Locale(langSet.toLowerCase(), ""));
        }
        return langModel;
    }

    /**
     * get the stored language code of the app setting
     * @return
     */
    public static String getAppLanguageSettingKey() {
        // Returns the raw stored value, without lowercasing and without the English fallback that
        // getAppLanguageSetting applies.
        String langSet = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING);
        return langSet;
    }

    /**
     * check is trade assurance language support
     * @return
     */
    public static boolean isTradeAssuranceEnabled4CurrentLanguage() {
        // True only when the current setting's code equals the default model's code, "en". An
        // empty setting also counts, since it resolves to English.
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(LanguageSettingUtil.getAppLanguageSetting().getLanguage());
    }

    /**
     * Uses exactly the same test as isTradeAssuranceEnabled4CurrentLanguage.
     */
    public static boolean isWholeSaleEnabled4CurrentLanguage() {
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(LanguageSettingUtil.getAppLanguageSetting().getLanguage());
    }

    /**
     * get the language set that corresponds to the language of system
     * @param locale
     * @return
     */
    public static LanguageSetModel getLanguageEnumBySysLocale(Locale locale)    {
        LanguageSetModel langModel;
        //  系统语言获取不到，默认外文
        if (null == locale || TextUtils.isEmpty(locale.getLanguage()))    {
            langModel = LanguageEnum.getInstance().getLangModelDefault();
        }   else{
            //  系统语言在设置名单中没有找到，则默认外文
            langModel = LanguageEnum.getInstance().getLangModelByName(locale.getLanguage());
            if (null == langModel)  {
                //  特殊处理，不可以设置的语言，默认一个语言即可，可以使用英语
                langModel = LanguageEnum.getInstance().getLangModelDefault();
            }
        }
        return langModel;
    }

    /**
     * does system language can be set so?
     * 当前系统是否已经是APP支持的语言
     * @param locale
     * @return
     */
    public static boolean ifLanguageCanBeSet(Locale locale)    {
        boolean ifCanBeSet = false;
        //  系统语言获取不到，不可设置
        if (null == locale || TextUtils.isEmpty(locale.getLanguage()))    {
            ifCanBeSet = false;
        }   else{
            //  系统语言在设置名单中找到，才可以设置
            LanguageSetModel langModel = LanguageEnum.getInstance().getLangModelByName(locale.getLanguage());
            // Unlike getLanguageEnumBySysLocale there is no English fallback; a code missing from
            // the registry gives false.
            if (null != langModel)  {
                ifCanBeSet = true;
            }
        }
        return ifCanBeSet;
    }

    /**
     * save the current language of system for judging whether to change
     * 保存当前系统语言
     * @param sysLocale
     */
    public static void saveCurrentSysLanguage(Locale sysLocale)  {

        // A Chinese locale is stored with its region, for example zh_CN. Switching from zh_CN to
        // zh_TW then counts as a change, while en_US to en_GB does not, because only "en" is
        // stored.
        String sysLangStr = getLangCode(sysLocale);
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), LanguageSettingConstants._SP_KEY_SYS_LANGUAGE_SETTING, sysLangStr);

    }

    /**
     * to judge whether the system language is changed
     * 通过当前系统语言和保存的上一次系统语言，判断系统语言是否改变
     * @param sysLocale
     * @return
     */
    public static boolean ifSysLanguageChanged(Locale sysLocale) {
        boolean ifChanged = false;
        //  系统语言获取不到，视为未改变
        if (null == sysLocale || TextUtils.isEmpty(sysLocale.getLanguage()))    {
            ifChanged = false;
        }   else{
            String langSys = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), LanguageSettingConstants._SP_KEY_SYS_LANGUAGE_SETTING);
            // On the first call nothing is stored yet, so the current system language is saved and
            // the change is reported as true.
            if (TextUtils.isEmpty(langSys)) {
                //  保存当前系统语言
                saveCurrentSysLanguage(sysLocale);
                ifChanged = true;
            }   else{
                String sysLangStr = getLangCode(sysLocale);
                //  与当前系统语言不一样
                if (!langSys.equalsIgnoreCase(sysLangStr))   {
                    //  更新保存系统语言
                    saveCurrentSysLanguage(sysLocale);
                    ifChanged = true;
                }
            }

        }
        return ifChanged;
    }

    /**
     * get the status of auto update 获得当前自动更新状态
     * @return
     */
    public static boolean isAutoUpdate() {
        boolean status;
        // Defaults to true when the flag has never been written.
        status = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), LanguageSettingConstants._SP_KEY_SYS_LANGUAGE_AUTO_UPDATE, true);
        return status;
    }

    /**
     * set the value of auto update 设置是否自动更新
     * @param status
     */
    public static void setAutoUpdate(boolean status) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), LanguageSettingConstants._SP_KEY_SYS_LANGUAGE_AUTO_UPDATE, status);
    }

    /**
     * get lang's cod 得到语言代码
     * @param locale
     * @return
     */
    private static String getLangCode(Locale locale) {
        String sysLangStr = locale.getLanguage();
        //  中文时使用包含地区的完整代码
        if (Locale.CHINESE.getLanguage().equalsIgnoreCase(sysLangStr)) {
            // Locale.toString joins language and region, for example "zh_CN". A Chinese locale
            // without a region gives just "zh".
            sysLangStr = locale.toString();
        }
        return sysLangStr;
    }

    /**
     * set current language to app 应用app当前设置语言
     * @param context
     * @param langModel
     */
    public static void setAppLanguage(Context context, LanguageSetModel langModel) {
        if (null != context && null != langModel && langModel.getLocale() != null) {
            // Stays true unless the stored setting matches the new model on both code and display
            // name.
            boolean isLanguageChanged = true;

            //  获取之前设置的语言
            LanguageSetModel previousLanguageModel = LanguageSettingUtil.getAppLanguageSetting();
            if (previousLanguageModel != null) {
                String preLanguage = previousLanguageModel.getLanguage();
                String preLanguageName = previousLanguageModel.getLanguageName();
                //  判断语言是否发生了变化
                if (preLanguage != null && preLanguageName != null && preLanguage.equals(langModel.getLanguage())
                        && preLanguageName.equals(langModel.getLanguageName())) {
                    isLanguageChanged = false;
                }else {
                    isLanguageChanged = true;
                }
            }

            Resources appResourses = context.getResources();
            Configuration config = appResourses.getConfiguration();
            //  将当前语言环境更新到缓存配置中
            config.locale = langModel.getLocale();
            //  通过内置统计参数的方式记录使用的语言
            AppCollectedInfoUtil.setLanguageSetting(langModel.getLanguage());
            //  记录设置的语言
            LanguageSettingUtil.saveAppLanguageSetting(langModel);
            //  资源文件也更新配置
            appResourses.updateConfiguration(config, appResourses.getDisplayMetrics());

            if(isLanguageChanged){
                // initContext runs before SQLiteOpenManager.getInstance, so the database cache has
                // the application context before the manager is used.
                DatabaseCache.getInstance().initContext(SourcingBase.getInstance().getApplicationContext(), SupportManager.getSQLiteOpenHelperBuilder());
                SQLiteOpenManager sqLiteOpenManager = SQLiteOpenManager.getInstance();
                //  进行数据库数据的清理工作，防止旧的数据还存在
                if (null != sqLiteOpenManager)  {
                    //  清理类目信息
                    try {
                        // Each table delete has its own try block, so an SQLiteException on one
                        // table is swallowed and the remaining tables are still tried. The four
                        // names are two category tables, each with and without a "tb" prefix.
                        sqLiteOpenManager.doDeleteDataAction("_category_alls", null, null);
                    } catch (SQLiteException e) {
                    }
                    try {
                        sqLiteOpenManager.doDeleteDataAction("_category_muti_mobile_post", null, null);
                    } catch (SQLiteException e) {
                    }
                    try {
                        sqLiteOpenManager.doDeleteDataAction("tb_category_alls", null, null);
                    } catch (SQLiteException e) {
                    }
                    try {
                        sqLiteOpenManager.doDeleteDataAction("tb_category_muti_mobile_post", null, null);
                    } catch (SQLiteException e) {
                    }
                }
            }
        }
    }

    /**获取系统语言设置后，检查是否为服务端支持的内容
     * @param local
     * @return
     */
    public static boolean ifLanguageCanBeServerSupport(Locale local,Context context) {
        // Only the language part of the locale is used, lowercased, so a locale of PT_br is
        // checked as "pt".
        String langNameLowCase = local.getLanguage().toLowerCase();
        return ifLanguageCanBeServerSupport(langNameLowCase , context);
    }

    /**获取系统语言设置后，检查是否为服务端支持的内容
     * @param langNameLowCase{@link String} 小写的Locale代码字符串
     * @param context{@link Context} 上下文
     * @return
     */
    public static boolean ifLanguageCanBeServerSupport(String langNameLowCase,Context context) {
        boolean ifCanBeSet = true;

        //  默认英语不需要在判断
        if (TextUtils.equals(langNameLowCase, LanguageEnum.getInstance().getLangModelDefault().getLocale().getLanguage().toLowerCase())) {
            ifCanBeSet = true;
        } else {
            //  服务端不返回支持的语言忽略此判断,default true
            String jsonSupportLanguages = AppCacheSharedPreferences.getCacheString(context,
                    "_sp_server_return_support_languages_v440");
            ArrayList<LanguageSupport> languageSupports = null;
            try {
                // A missing, unparsable or empty cached list leaves nothing to check against, so
                // the language is allowed by the else branch below.
                languageSupports = JsonMapper.string2PojoList(jsonSupportLanguages, LanguageSupport.class);
            } catch (Exception e) {

            }
            if (languageSupports != null && !languageSupports.isEmpty()) {
                ifCanBeSet = false;
                int len = languageSupports.size();
                for (int i = 0; i < len; i++) {
                    LanguageSupport lang = languageSupports.get(i);
                    // Server codes are lowercased before comparing, so callers must pass
                    // lowercase. For example, a server entry "FR" matches "fr" but never "Fr".
                    if (langNameLowCase.equals(lang.getLanguage().toLowerCase())) {
                        ifCanBeSet = true;
                        break;
                    }

                }
            } else {
                ifCanBeSet = true;
            }

        }

        return ifCanBeSet;
    }
}
