/*
 * Stores and reads the app's chosen language and applies it to the running app. The chosen code
 * and its display name live under two AppCacheSharedPreferences keys. getAppLanguageSetting turns
 * them into a LanguageSetModel, or falls back to LanguageEnum's default model when no code is
 * stored, and the feature checks compare that result with the default. setAppLanguage saves a new
 * choice through LanguageSettingUtil and pushes its locale into the Resources configuration; when
 * the code or the name differs from the previous choice, it also empties the cached category
 * tables. Support lists, lookups, translation and system-locale checks are passed on to
 * LanguageEnum, LanguageSettingUtil and BizLanguage.
 */
package com.alibaba.intl.android.i18n.language.impl;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.i18n.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.i18n.language.LanguageEnum;
import com.alibaba.intl.android.i18n.language.LanguageSettingUtil;
import com.alibaba.intl.android.i18n.language.sdk.biz.BizLanguage;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageInterfaceImpl extends LanguageInterface{
    @Override
    protected void init(Application application) {

    }

    @Override
    public String getAppLanguageSettingKey(){
        return AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_sp_key_app_language_setting");
    }

    /**
     * The code is lowercased both for the model and for its Locale, which gets no country, so a
     * stored "EN" gives language "en" and Locale("en", ""). A missing display name becomes an
     * empty string rather than null.
     */
    public LanguageSetModel getAppLanguageSetting() {
        Context cntx = SourcingBase.getInstance().getApplicationContext();
        String lang = AppCacheSharedPreferences.getCacheString(cntx, "_sp_key_app_language_setting");
        if (TextUtils.isEmpty(lang)) {
            return LanguageEnum.getInstance().getLangModelDefault();
        }
        String langName = AppCacheSharedPreferences.getCacheString(cntx, "_sp_key_app_language_display_name_setting");
        if (TextUtils.isEmpty(langName)) {
            langName = "";
        }
        return new LanguageSetModel(lang.toLowerCase(), langName, new Locale(lang.toLowerCase(), ""));
    }
    public LanguageSetModel getLangModelDefault(){
        return LanguageEnum.getInstance().getLangModelDefault();
    }

    /**
     * A null model or a missing stored code is never the current setting; otherwise the model's
     * code is compared with the lowercased stored code.
     */
    public boolean ifAppLanguageSetting(LanguageSetModel lang) {
        if (lang == null) return false;
        Context cntx = SourcingBase.getInstance().getApplicationContext();
        String setting = AppCacheSharedPreferences.getCacheString(cntx, "_sp_key_app_language_setting");
        return setting != null && lang.getLanguage().equals(setting.toLowerCase());
    }

    @Override
    public TranslateResult getTranslateMessage(ArrayList<String> strings, String targetLanguage) {
        // Any exception from the translation call is printed and turned into a null result, so
        // callers must handle null.
        try {
         return   BizLanguage.getInstance().getTranslateMessage(strings, targetLanguage);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }


    }
    /**
     * True only when the current setting's language equals the default model's. With no stored
     * code, getAppLanguageSetting returns the default model itself, so the result is true.
     * isWholeSaleEnabled4CurrentLanguage and isDefaultLanguage use this same comparison.
     */
    public boolean isTradeAssuranceEnabled4CurrentLanguage(){
        return LanguageEnum.getInstance().getLangModelDefault()
                .getLanguage()
                .equals(getAppLanguageSetting().getLanguage());
    }

    public boolean isWholeSaleEnabled4CurrentLanguage() {
    
        return LanguageEnum.getInstance().getLangModelDefault()
                         .getLanguage()
                         .equals(getAppLanguageSetting().getLanguage());
                         
    
    }

    public boolean isDefaultLanguage() {


                         return getAppLanguageSetting().getLanguage().equals(getLangModelDefault().getLanguage());

    }

    /**
     * A null context, model or locale makes the call a no-op. The previous setting counts as
     * changed unless both its code and its display name equal the new model's. So a first choice
     * with no previous setting, or a new name with the same code, still clears the category cache.
     */
    public void setAppLanguage(Context context, LanguageSetModel languageModel) {
        if (null == context||null == languageModel||null == languageModel.getLocale()) {
            return;
        }
        boolean isChanged = true;
        LanguageSetModel lastLan =   LanguageSettingUtil.getAppLanguageSetting();
        if(lastLan != null){
            String lan = lastLan.getLanguage();
            String lanName = lastLan.getLanguageName();
            if(lan != null && lanName != null && lan.equals(languageModel.getLanguage()) && lanName.equals(languageModel.getLanguageName())){
                isChanged = false;
            }
            else{
                isChanged = true;
            }
        }

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // The locale is written into the live Configuration and the choice is recorded and saved;
        // only then does updateConfiguration apply it, so resources resolve with the new locale.
        config.locale = languageModel.getLocale();
        AppCollectedInfoUtil.setLanguageSetting(languageModel.getLanguage());
    	LanguageSettingUtil.saveAppLanguageSetting(languageModel);
        res.updateConfiguration(config, res.getDisplayMetrics());

        // clear cached category tables, their content depends on the language
        if(isChanged){
            // DatabaseCache is set up with the application context before the open manager is
            // fetched. If getInstance still returns null, the tables are left alone.
            DatabaseCache.getInstance().initContext(SourcingBase.getInstance().getApplicationContext(), SupportManager.getSQLiteOpenHelperBuilder());
            SQLiteOpenManager openMgr = SQLiteOpenManager.getInstance();
            if (openMgr != null) {
                // Each table is deleted in its own try, so an SQLiteException on one does not stop
                // the deletes that follow.
                try {
                    openMgr.doDeleteDataAction("_category_alls", null, null);
                } catch (SQLiteException e) {
                    // ignore
                }
                try {
                    openMgr.doDeleteDataAction("_category_muti_mobile_post", null, null);
                } catch (SQLiteException e) {
                    // ignore
                }
                try {
                	openMgr.doDeleteDataAction("tb_category_alls", null, null);
                } catch (SQLiteException e) {
                    // ignore
                }
                try {
                	openMgr.doDeleteDataAction("tb_category_muti_mobile_post", null, null);
                } catch (SQLiteException e) {
                    // ignore
                }

            }
        }
    }

    @Override
    public boolean ifSysLanguageChanged(Locale sysLocale) {
        return LanguageSettingUtil.ifSysLanguageChanged(sysLocale);
    }

    @Override
    public ArrayList<LanguageSetModel> getSupportLanguage() {
        return LanguageEnum.getInstance().getSupportLanguage();
    }
    @Override
    public LanguageSetModel getLangModelByName(String language) {
        return LanguageEnum.getInstance().getLangModelByName(language);
    }

    @Override
    public boolean ifLanguageCanBeServerSupport(Locale locale, Context context) {
        return LanguageSettingUtil.ifLanguageCanBeServerSupport(locale, context);
    }

    @Override
    public void saveCurrentSysLanguage(Locale locale) {
        LanguageSettingUtil.saveCurrentSysLanguage(locale);
    }
}
