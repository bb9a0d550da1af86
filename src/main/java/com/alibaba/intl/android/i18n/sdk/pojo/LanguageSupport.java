/*
 * Serializable description of one supported language, holding its code, language-pack version and
 * display name, with getters and setters for each.
 */
package com.alibaba.intl.android.i18n.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.intl.android.i18n.LanguageStatus;

import java.io.Serializable;

/**
 * 支持的语言<br/>
 *
 */
public class LanguageSupport implements Serializable {

    /**
     * 语言code
     */
    public String language;

    /**
     * 语言包的版本号
     */
    public String versionCode;

    /**
     * 语言的显示名称
     */
    public String displayName;

    public String getLanguage() {
        return language;
    }

    /**
     * Normalizes the code through the LanguageStatus singleton before storing it. The converted
     * code is kept when it is non-empty. When the conversion gives null or an empty string, the
     * given language is stored unchanged. Assigning the public field directly skips this step.
     */
    public void setLanguage(String language) {
        String code = LanguageStatus.getInstance().getConvertLanguage(language);
        if (!TextUtils.isEmpty(code)) {
            this.language = code;
        } else {
            this.language = language;
        }
    }

    /**
     * 获取Version code
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * 设置 Version Code
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 获取语言显示名称
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 设置语言显示名称，各国语言
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
