/*
 * Singleton that turns a short language option into a locale string, with zh as the default option
 * and en_US as the fallback locale.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;

public class LanguageHelper {

    /**
     * The holder class creates the instance on the first getInstance call, relying on class
     * initialization for thread safety.
     */
    private static final class Holder {
        private static LanguageHelper languageHelper = new LanguageHelper();
    }

    public static LanguageHelper getInstance() {
        return Holder.languageHelper;
    }

    private LanguageHelper() {

    }

    public String getDefaultLang() {
        return LanguageCode.LANGUAGE_OPTION_ZH;
    }

    /**
     * Maps en, zh and zt to en_US, zh_CN and zh_TW. Null or any other value, including zh_TW
     * itself, falls back to en_US.
     */
    public String getQAPLanguageCode(String lang) {
        if (TextUtils.equals(lang, LanguageCode.LANGUAGE_OPTION_EN)) {
            return LanguageCode.LANGUAGE_LOCALE_EN;
        } else if (TextUtils.equals(lang, LanguageCode.LANGUAGE_OPTION_ZH)) {
            return LanguageCode.LANGUAGE_LOCALE_Zh;
        } else if (TextUtils.equals(lang, LanguageCode.LANGUAGE_OPTION_ZT)) {
            return LanguageCode.LANGUAGE_LOCALE_Zt;
        } else {
            return LanguageCode.LANGUAGE_LOCALE_EN;
        }
    }
}
