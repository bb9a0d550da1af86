/*
 * Keeps the registry of selectable languages, keyed by language code. It is seeded with English
 * and then with every model that LanguageStatus reports as an in-app language. A lazily created
 * shared instance serves the settings utilities. Lookups by code return null for codes not in the
 * registry, and the "en" entry is the default. An entry added later replaces any earlier entry
 * with the same code.
 */
package com.alibaba.intl.android.i18n.language;

import com.alibaba.intl.android.i18n.LanguageSetModel;
import com.alibaba.intl.android.i18n.LanguageStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LanguageEnum {

    /**
     * Keyed by language code, so putting a model under an existing code overwrites the earlier
     * model.
     */
    HashMap<String, LanguageSetModel> supportLanguages = new HashMap<String, LanguageSetModel>();

    private static LanguageEnum instance;

    public static LanguageEnum getInstance() {

        if (instance == null) {
            instance = new LanguageEnum();
        }
        return instance;
    }

    public LanguageEnum() {
        // English goes in first, so an in-app language that also uses "en" replaces this entry and
        // becomes the default.
        supportLanguages
                .put("en",
                        new LanguageSetModel("en", "English", Locale.ENGLISH));
        ArrayList<LanguageSetModel> insideAppLangs = LanguageStatus.getInstance().getInsideLangs();
        for (LanguageSetModel langModel : insideAppLangs) {
            supportLanguages.put(langModel.getLanguage(), langModel);
        }
    }

    public LanguageSetModel getLangModelDefault() {
        return supportLanguages.get("en");
    }

    public LanguageSetModel getLangModelByName(String language) {
        return supportLanguages.get(language);
    }

    public void addLanguage(String language, LanguageSetModel languageSetModel) {
        supportLanguages.put(language, languageSetModel);
    }

    public ArrayList<LanguageSetModel> getSupportLanguage() {
        ArrayList<LanguageSetModel> arrLanguage = new ArrayList<LanguageSetModel>();
        Iterator iter = supportLanguages.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            LanguageSetModel val = (LanguageSetModel) entry.getValue();
            // Each value is inserted at the front, which reverses the HashMap iteration order;
            // that order is unspecified, so the list has no guaranteed sort.
            arrLanguage.add(0, val);
        }
        return arrLanguage;
    }

}
