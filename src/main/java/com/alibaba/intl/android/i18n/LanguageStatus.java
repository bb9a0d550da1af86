/*
 * Keeps the app's built-in language list, a table mapping alternate language codes to the codes
 * that list uses, and a separately filled list of server languages. Callers reset the server list
 * with initSeverLangs, add entries with addServerlangs, which replaces any entry with the same
 * code, then mark entries ready by code with setSeverLangReady.
 */
package com.alibaba.intl.android.i18n;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageStatus {
    private ArrayList<LanguageSetModel> mAppInsideLangs;

    private final static String EMPTY_STR = "";
    /**
     * Created lazily by getInstance with no locking; the public constructor still lets callers
     * build separate instances.
     */
    private static LanguageStatus sInstance = null;
    private ArrayList<LanguageSetModel> mAppServerLangs = new ArrayList<LanguageSetModel>();
    /**
     * Keys are lower-case codes and values are built-in codes, e.g. "id" maps to "in".
     */
    private HashMap<String, String> mAppLanguageMap;

    public static LanguageStatus getInstance() {
        if (sInstance == null) {
            sInstance = new LanguageStatus();
        }

        return sInstance;
    }

    public LanguageStatus() {
        mAppInsideLangs = new ArrayList<LanguageSetModel>();
        mAppLanguageMap = new HashMap<String, String>();

        mAppInsideLangs.add(new LanguageSetModel("es","español", new Locale("es", "ES")));
        mAppInsideLangs.add(new LanguageSetModel("ru", "русский", new Locale("ru", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("tr", "Türkçe", new Locale("tr", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("pt", "Português", new Locale("pt", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("it", "Italiano", new Locale("it", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("fr", "Français", new Locale("fr", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("de", "Deutsch", new Locale("de",EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("nl", "Nederlands", new Locale("nl", EMPTY_STR)));

        mAppInsideLangs.add(new LanguageSetModel("th", "ไทย", new Locale("th", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("ja", "日本語", new Locale("ja", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("vi", "tiếng việt", new Locale("vi", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("ko", "한국의", new Locale("ko", EMPTY_STR)));
        // Indonesian and Hebrew use the legacy codes in and iw, which is why mAppLanguageMap
        // converts id and he.
        mAppInsideLangs.add(new LanguageSetModel("in", "Indonesia", new Locale("in", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("ar", "لغة عربية", new Locale("ar", EMPTY_STR)));
        mAppInsideLangs.add(new LanguageSetModel("iw", "עִבְרִית", new Locale("iw", EMPTY_STR)));

        mAppLanguageMap.put("id","in");
        mAppLanguageMap.put("he","iw");
    }

    public ArrayList<LanguageSetModel> getInsideLangs(){
        return mAppInsideLangs;
    }

    /**
     * Lower-cases only for the lookup: "ID" yields "in", while "Fr" has no entry and comes back
     * unchanged, as do null and empty input.
     */
    public String getConvertLanguage(String language){
    	String des = language;
        if( !TextUtils.isEmpty(language)){
            String reurl = mAppLanguageMap.get(language.toLowerCase());
            if(!TextUtils.isEmpty(reurl)){
                des = reurl;
            }
        }
        return des;
    }

    public void initSeverLangs(){
        mAppServerLangs = new ArrayList<LanguageSetModel>();
    }

    public void addServerlangs(LanguageSetModel lang){
        if(lang != null){
            int index = 0;
            for(LanguageSetModel model: mAppServerLangs){
                // The removal is followed at once by break, so the for-each iterator never
                // advances after the list changes.
                if(model.getLanguage().equals(lang.getLanguage())){
                    mAppServerLangs.remove(index);
                    break;
                }
                index ++;
            }
            mAppServerLangs.add(lang);
        }
    }

    /**
     * Marks only the first server entry with the same code; lang must be non-null, and an unknown
     * code changes nothing.
     */
    public void setSeverLangReady(LanguageSetModel lang){
        for(LanguageSetModel model: mAppServerLangs){
            if(model.getLanguage().equals(lang.getLanguage())){
                model.setReady(true);
                break;
            }
        }
    }

}
