/*
 * Builds a registry of selectable languages keyed by language code, seeded with English and then
 * every built-in model from LanguageStatus. One lazily created instance is shared, and its English
 * entry is the default that lookups fall back to.
 */
package android.alibaba.support.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

@Deprecated
public class LanguageEnum {
    private static LanguageEnum instance;

    /**
     * Keys are language codes. A later put with the same code replaces the earlier model, so a
     * model added through addLanguage under an existing code overrides it.
     */
    HashMap<String, LanguageSetModel> supportLanguages = new HashMap<>();

    public LanguageEnum()   {
        supportLanguages.put("en", new LanguageSetModel("en", "English", Locale.ENGLISH));
        // Depends on LanguageStatus having filled its built-in list in its own constructor; the
        // models from that shared list go into the map as they are.
        ArrayList<LanguageSetModel> insideAppLangs = LanguageStatus.getInstance().getInsideLangs();
        for (LanguageSetModel langModel : insideAppLangs) {
            supportLanguages.put(langModel.getLanguage(), langModel);
        }
    }

    public static LanguageEnum getInstance()    {
        if (instance == null)   {
            instance = new LanguageEnum();
        }
        return instance;
    }

    public LanguageSetModel getLangModelDefault()   {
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
        Iterator<Map.Entry<String, LanguageSetModel>> iter = supportLanguages.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, LanguageSetModel> entry = iter.next();
            LanguageSetModel val = entry.getValue();
            // Inserting at position 0 returns the models in the reverse of the HashMap's iteration
            // order, and that order is not tied to insertion order.
            arrLanguage.add(0, val);
        }
        return arrLanguage;
    }
}
