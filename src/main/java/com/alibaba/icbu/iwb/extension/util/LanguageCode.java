/*
 * Short language options and the locale strings getQAPLanguageCode maps them to;
 * LANGUAGE_OPTION_ZH_TW holds the same text as LANGUAGE_LOCALE_Zt.
 */
package com.alibaba.icbu.iwb.extension.util;

public class LanguageCode {
    public static final String LANGUAGE_OPTION_ZH = "zh";
    public static final String LANGUAGE_OPTION_ZT = "zt";
    public static final String LANGUAGE_OPTION_EN = "en";
    public static final String LANGUAGE_OPTION_ZH_TW = "zh_TW";

    public static final  String LANGUAGE_LOCALE_Zh = "zh_CN";
    public static final  String LANGUAGE_LOCALE_Zt = "zh_TW";
    public static final  String LANGUAGE_LOCALE_EN = "en_US";

}
