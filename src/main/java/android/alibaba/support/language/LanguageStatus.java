/*
 * Holds the app's fixed list of built-in languages, a list of server-provided languages and a map
 * from alternate codes to the codes the app uses. All three live in one lazily created shared
 * instance that LanguageEnum reads on creation. Server entries are reset by initSeverLangs, added
 * with any same-code entry replaced, and flagged ready by code.
 */
package android.alibaba.support.language;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@Deprecated
public class LanguageStatus {
    private  static LanguageStatus instance;

    public  LanguageStatus()  {
        // Spanish is the only built-in language given a region, ES; the rest use the language
        // alone.
        appInsideLangs.add(new LanguageSetModel("es", "español", new Locale("es", "ES")));
        appInsideLangs.add(new LanguageSetModel("ru", "русский", new Locale("ru", "")));
        appInsideLangs.add(new LanguageSetModel("tr", "Türkçe", new Locale("tr", "")));
        appInsideLangs.add(new LanguageSetModel("pt", "Português", new Locale("pt", "")));
        appInsideLangs.add(new LanguageSetModel("it", "Italiano", new Locale("it", "")));
        appInsideLangs.add(new LanguageSetModel("fr", "Français", new Locale("fr", "")));
        appInsideLangs.add(new LanguageSetModel("de", "Deutsch", new Locale("de", "")));
        appInsideLangs.add(new LanguageSetModel("nl", "Nederlands", new Locale("nl", "")));
        appInsideLangs.add(new LanguageSetModel("th", "ไทย", new Locale("th", "")));
        appInsideLangs.add(new LanguageSetModel("ja", "日本語", new Locale("ja", "")));
        appInsideLangs.add(new LanguageSetModel("vi", "tiếng việt", new Locale("vi", "")));
        appInsideLangs.add(new LanguageSetModel("ko", "한국의", new Locale("ko", "")));
        // Indonesian and Hebrew are registered under the older codes "in" and "iw". appLanguageMap
        // below maps "id" and "he" onto them.
        appInsideLangs.add(new LanguageSetModel("in", "Indonesia", new Locale("in", "")));
        appInsideLangs.add(new LanguageSetModel("ar", "لغة عربية", new Locale("ar", "")));
        appInsideLangs.add(new LanguageSetModel("iw", "עִבְרִית", new Locale("iw", "")));

        appLanguageMap.put("id","in");
        appLanguageMap.put("he","iw");
    }

    public static LanguageStatus getInstance()  {
        if(null==instance)    {
            instance=new LanguageStatus();
        }
        return instance;
    }

    //  端内置的语言
    private ArrayList<LanguageSetModel> appInsideLangs = new ArrayList<>();
    //  服务接口拉取回来的语言
    private ArrayList<LanguageSetModel> appServerLangs = new ArrayList<>();
    private HashMap<String, String> appLanguageMap = new HashMap<>();
    public ArrayList<LanguageSetModel> getInsideLangs() {
        return appInsideLangs;
    }

    /**
     * The lookup is lowercased, but a code with no mapping comes back unchanged, case included.
     * For example, "ID" gives "in" and "FR" stays "FR"; null or empty input is returned as is.
     */
    public String getConvertLanguage(String code) {
        if(!TextUtils.isEmpty(code)){
            String c = appLanguageMap.get(code.toLowerCase());
            return !TextUtils.isEmpty(c) ? c : code;
        }

        return code;
    }

    public void initSeverLangs()    {
        appServerLangs = new ArrayList<>();
    }

    public void addServerlangs(LanguageSetModel langModel)    {
        if (langModel != null)  {
            //  如果已经存在，先删除，后插入
            int index = 0;
            // The loop breaks right after removing, so iteration never continues over the changed
            // list. The new model then goes to the end, so re-adding a code moves it to last
            // place.
            for (LanguageSetModel modelInArr : appServerLangs)    {
                if (modelInArr.getLanguage().equals(langModel.getLanguage()))  {
                    appServerLangs.remove(index);
                    break;
                }
                index ++;
            }
            appServerLangs.add(langModel);
        }
    }

    public void setSeverLangReady(LanguageSetModel langModel)    {
        for (LanguageSetModel modelInArr : appServerLangs)    {
            // Only the first entry with the same code is flagged, and it is the stored entry, not
            // the passed model, that is changed. A code not in the server list is ignored.
            if (modelInArr.getLanguage().equals(langModel.getLanguage()))  {
                modelInArr.setReady(true);
                break;
            }
        }
    }

}
