/*
 * Reads and writes the app's language choice and the last seen system language in app shared
 * preferences, and resolves codes through the LanguageEnum registry. getAppLanguageSetting
 * rebuilds a model from the stored code and display name, or falls back to English when no code is
 * stored; the feature checks compare that result with the default. ifSysLanguageChanged also
 * records the system language, so a repeat call with the same locale returns false. setAppLanguage
 * stores the choice, applies the locale to the resources configuration and clears the category
 * tables when the choice differs. Server support is checked against a JSON list cached in
 * preferences.
 */
package com.alibaba.intl.android.i18n.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.i18n.LanguageSetModel;
import com.alibaba.intl.android.i18n.sdk.pojo.LanguageSupport;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSettingUtil {


    /**
     * Returns true only when the model's code equals the stored app language code after the stored
     * value is lowercased; a null model gives false.
     */
    public static boolean ifAppLanguageSetting(LanguageSetModel settedLanguage) {
        if (settedLanguage != null) {

            String langSet = AppCacheSharedPreferences.getCacheString(
                    SourcingBase.getInstance().getApplicationContext(),
                    LanguageSettingConstants.SP_KEY_APP_LANGUAGE_SETTING);
            if (settedLanguage.getLanguage().equals(langSet.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both code and display name are stored, because getAppLanguageSetting reads both back and
     * setAppLanguage compares both to decide whether the caches must be cleared.
     */
    public static void saveAppLanguageSetting(LanguageSetModel settedLanguage) {
        if (settedLanguage != null) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            AppCacheSharedPreferences.putCacheString(context, LanguageSettingConstants.SP_KEY_APP_LANGUAGE_SETTING,
                    settedLanguage.getLanguage());

            AppCacheSharedPreferences.putCacheString(context, LanguageSettingConstants.SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING,
                    settedLanguage.getLanguageName());
        }

    }


    /**
     * An empty stored code yields the registry's default model. Otherwise a fresh model is built
     * from the lowercased code, the display name (or an empty string) and a Locale with no
     * country; for example, a stored "ES" gives code "es" and Locale("es", "").
     */
    public static LanguageSetModel getAppLanguageSetting() {

        Context context = SourcingBase.getInstance().getApplicationContext();
        String langSet = AppCacheSharedPreferences.getCacheString(context,
                LanguageSettingConstants.SP_KEY_APP_LANGUAGE_SETTING);

        if (TextUtils.isEmpty(langSet)) {
            return LanguageEnum.getInstance().getLangModelDefault();

        }

        String langSetDisplay = AppCacheSharedPreferences.getCacheString(context,
                LanguageSettingConstants.SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING);
        if (TextUtils.isEmpty(langSetDisplay)) {
            langSetDisplay = "";
        }
        return new LanguageSetModel(langSet.toLowerCase(), langSetDisplay,
                new Locale(langSet.toLowerCase(), ""));
    }

    /**
     * Returns the stored code as it is, without lowercasing it and without falling back to a
     * default.
     */
    public static String getAppLanguageSettingKey() {

        String langSet = AppCacheSharedPreferences.getCacheString(
                SourcingBase.getInstance().getApplicationContext(),
                LanguageSettingConstants.SP_KEY_APP_LANGUAGE_SETTING);
        return langSet;
    }

    /**
     * Returns whether trade assurance is enabled for the current language;
     * only the default language is enabled.
     */
    public static boolean isTradeAssuranceEnabled4CurrentLanguage() {

        // Only the codes are compared, so when nothing is stored the default model is returned and
        // the result is true.
        if (LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(getAppLanguageSetting().getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether wholesale can be shown for the current language;
     * only the default language is enabled.
     */
    public static boolean isWholeSaleEnabled4CurrentLanguage() {

        // Uses the same test as the trade assurance check, so the two features are always enabled
        // together.
        if (LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(getAppLanguageSetting().getLanguage())) {
            return true;
        }
        return false;
    }


    /**
     * Resolves by language code only, so "en_GB" looks up "en"; a null locale, an empty code or a
     * code not in the registry all fall back to the default model.
     */
    public static LanguageSetModel getLanguageEnumBySysLocale(Locale locale) {
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return LanguageEnum.getInstance().getLangModelDefault();
        }
        LanguageSetModel langModel = LanguageEnum.getInstance().getLangModelByName(locale.getLanguage());
        if (langModel == null) {
            langModel = LanguageEnum.getInstance().getLangModelDefault();
        }
        return langModel;
    }


    /**
     * Returns true only when the locale's language code has an entry in the registry; the country
     * is ignored, so fr_CA checks "fr".
     */
    public static boolean ifLanguageCanBeSet (Locale locale){
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return false;
        }
        LanguageSetModel langModel = LanguageEnum.getInstance().getLangModelByName(locale.getLanguage());
        if (langModel == null) {
            return false;
        }
        return true;
    }

    public static void saveCurrentSysLanguage(Locale sysLocale) {
        String sysLangStr = getLangCode(sysLocale);
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),
                LanguageSettingConstants.SP_KEY_SYS_LANGUAGE_SETTING,
                sysLangStr);
    }

    /**
     * When nothing has been stored yet, the call counts as a change and stores the current value.
     * Otherwise the stored and current codes are compared ignoring case, and a new value is stored
     * when they differ; for example, stored "zh_CN" against locale zh_TW gives "zh_TW", so the
     * result is true.
     */
    public static boolean ifSysLanguageChanged(Locale sysLocale) {
        if (sysLocale == null || TextUtils.isEmpty(sysLocale.getLanguage())) {
            return false;
        }
        String langSys = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),
                LanguageSettingConstants.SP_KEY_SYS_LANGUAGE_SETTING);

        if (TextUtils.isEmpty(langSys)) {
            saveCurrentSysLanguage(sysLocale);
            return true;
        }

        String sysLangStr = getLangCode(sysLocale);

        if (!langSys.equalsIgnoreCase(sysLangStr)) {
            saveCurrentSysLanguage(sysLocale);
            return true;
        } else {
            return false;

        }

    }

    /*
    * 检测是否可以自动更新语言，默认为true
    * */
    public static boolean isAutoUpdate(){
        // Defaults to true when the flag has never been saved.
        boolean status = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),LanguageSettingConstants.SP_KEY_SYS_LANGUAGE_AUTO_UPDATE, true);
        return status;
    }

    public static void setAutoUpdate(boolean status) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),LanguageSettingConstants.SP_KEY_SYS_LANGUAGE_AUTO_UPDATE, status);
    }


    /**
     * Chinese locales keep their full toString, such as "zh_CN" or "zh_TW", so that a switch
     * between variants is detected; other locales reduce to the language alone, so en_US gives
     * "en".
     */
    private static String getLangCode(Locale locale) {

        String sysLangStr = locale.getLanguage();

        if (Locale.CHINESE.getLanguage().equalsIgnoreCase(sysLangStr)) {

            sysLangStr = locale.toString();

        }
        return sysLangStr;

    }

    public static void setAppLanguage(Context context, LanguageSetModel langModel) {

        if (context == null || langModel == null || langModel.getLocale() == null) {
            return;
        }

        // A change means the stored code or display name differs from the new model; comparing
        // both also catches a new display name under the same code.
        LanguageSetModel previousLanguageModel = getAppLanguageSetting();
        boolean isLanguageChanged = true;
        if (previousLanguageModel != null) {
            String preLanguage = previousLanguageModel.getLanguage();
            String preLanguageName = previousLanguageModel.getLanguageName();
            if (preLanguage != null && preLanguageName != null && preLanguage.equals(langModel.getLanguage()) && preLanguageName.equals(langModel.getLanguageName())) {
                isLanguageChanged = false;
            } else {
                isLanguageChanged = true;
            }
        }

        Resources appResourses = context.getResources();
        Configuration config = appResourses.getConfiguration();
        // This edits the live Configuration object, and the change takes effect for resource
        // lookups only through the updateConfiguration call below.
        config.locale = langModel.getLocale();
        //设置当前语言
        AppCollectedInfoUtil.setLanguageSetting(langModel.getLanguage());
        //记住当前选中的语言
        LanguageSettingUtil.saveAppLanguageSetting(langModel);
        appResourses.updateConfiguration(config, appResourses.getDisplayMetrics());


        //clear local category
        if (isLanguageChanged) {
            // Sets up the database cache with the application context before fetching the SQLite
            // manager, and the manager is still null-checked afterwards.
            DatabaseCache.getInstance().initContext(SourcingBase.getInstance().getApplicationContext(), SupportManager.getSQLiteOpenHelperBuilder());
            SQLiteOpenManager sqLiteOpenManager = SQLiteOpenManager.getInstance();
            if (sqLiteOpenManager != null) {
                try {
                // Each table is deleted in its own try block, so an SQLiteException on one table
                // is ignored and does not stop the remaining deletions.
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


    public static boolean ifLanguageCanBeServerSupport(Locale local, Context context) {
        // Lowercases the locale's language code and delegates to the string overload.
        return ifLanguageCanBeServerSupport(local.getLanguage().toLowerCase(), context);
    }

    public static boolean ifLanguageCanBeServerSupport(String langNameLowCase, Context context) {

        // The default language counts as supported without reading the cached server list.
        if (TextUtils
                .equals(langNameLowCase,
                        LanguageEnum.getInstance().getLangModelDefault().getLocale().getLanguage().toLowerCase())) {
            return true;
        }

        // The server list is a cached JSON string; if parsing throws, the list stays null and the
        // check below treats every language as supported.
        String jsonSupportLanguages = AppCacheSharedPreferences
                .getCacheString(context,
                        "_sp_server_return_support_languages_v440");

        ArrayList<LanguageSupport> languageSupports = null;
        try {
            languageSupports = JsonMapper.string2PojoList(
                    jsonSupportLanguages, LanguageSupport.class);
        } catch (Exception e) {

        }

        // no server list available: treat every language as supported
        if (languageSupports == null || languageSupports.isEmpty()) {
            return true;
        }
        int len = languageSupports.size();
        int i = 0;
        // Each server code is lowercased before comparison, so the input "pt" matches a server
        // entry "PT"; when no entry matches, the result is false.
        while (i < len) {
            LanguageSupport lang = languageSupports.get(i);
            if (langNameLowCase.equals(lang.getLanguage().toLowerCase())) {
                return true;
            }
            i++;
        }
        return false;
    }
}
