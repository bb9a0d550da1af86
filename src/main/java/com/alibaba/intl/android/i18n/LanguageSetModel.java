/*
 * Holds one language option: its code, display name and Locale, which the constructor fixes, plus
 * ready and needs-patch flags that start false and are changed only through their setters.
 */
package com.alibaba.intl.android.i18n;

import java.util.Locale;

public class LanguageSetModel {
    private Locale locale;
    private String language;
    private String languageName;
    private boolean isReady = false;
    private boolean isNeedLoadPatch = false;

    public Locale getLocale() {
        return locale;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public boolean isNeedLoadPatch() {
		return isNeedLoadPatch;
	}

	public void setNeedLoadPatch(boolean needLoadPatch) {
		this.isNeedLoadPatch = needLoadPatch;
	}

	/**
	 * Stores the arguments as given, with no null checks, so later code comparing getLanguage()
	 * values needs lang to be non-null.
	 */
	public LanguageSetModel(String lang, String langName, Locale locale){
        this.language = lang;
        this.languageName = langName;
        this.locale = locale;
    }
}
