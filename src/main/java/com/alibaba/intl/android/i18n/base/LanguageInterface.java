/*
 * Declares the language service contract, and getInstance returns the registered implementation
 * through getInterfaceInstance from BaseInterface. Implementations supply the supported languages,
 * app and system language settings, per-language feature checks and message translation. Only
 * getConvertLanguage is concrete: it delegates to the shared LanguageStatus instance, so "id" and
 * "he" become "in" and "iw".
 */
package com.alibaba.intl.android.i18n.base;

import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.intl.android.i18n.LanguageSetModel;
import com.alibaba.intl.android.i18n.LanguageStatus;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;

import java.util.ArrayList;
import java.util.Locale;

public abstract class LanguageInterface extends BaseInterface {

    /**
     * Passes its own Class to BaseInterface, which decides which implementation is returned.
     */
    public static LanguageInterface getInstance() {
        return getInterfaceInstance(LanguageInterface.class);
    }

    public abstract ArrayList<LanguageSetModel> getSupportLanguage();

    public abstract boolean ifLanguageCanBeServerSupport(Locale mCurrentLocale, Context context);

    public abstract void saveCurrentSysLanguage(Locale currentLocale);

    public abstract LanguageSetModel getAppLanguageSetting();

    public abstract boolean ifAppLanguageSetting(LanguageSetModel langSet);

    public abstract void setAppLanguage(Context context, LanguageSetModel langSet);

    public abstract boolean ifSysLanguageChanged(Locale palyLocale);

    public abstract boolean isDefaultLanguage();

    public abstract boolean isTradeAssuranceEnabled4CurrentLanguage();

    public abstract boolean isWholeSaleEnabled4CurrentLanguage();

    public abstract TranslateResult getTranslateMessage(ArrayList<String> keys, String msg);

    public abstract LanguageSetModel getLangModelDefault();

    public abstract LanguageSetModel getLangModelByName(String language);

    public abstract String getAppLanguageSettingKey();

    public String getConvertLanguage(String language) {
        return LanguageStatus.getInstance().getConvertLanguage(language);
    }

}
