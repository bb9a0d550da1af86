// The replacement server's part of the gateway that the country selector calls (see
// com.alibaba.intl.android.i18n.localization.sdk.api.ApiI18n_ApiWorker: the quake channel's mobile/getCountryList,
// parameter sceneId). It answers from the "i18n" object of the data file:
//   countryList      [{"code", "name"}]: the countries, in the data file's order
//   continentList    [{"code", "name"}]: the continents shown above them
//   scenes           {"<sceneId>": ["<code>", ..]}: the countries that a scene offers (all of them without a
//                    sceneId, or for one that is not listed)
//   currentLocation  {"code", "name"}: the country that the callers are in (none without it)
// as {"responseCode": 200, "entity": {"continentList", "countryList", "currentLocation"}}.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CountryList extends OceanApi {

    static final String PATH = "/quake/noauth/mobile/getCountryList/";

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) {
        JSONObject i18n = object(store.data(), "i18n");
        JSONArray countries = array(i18n, "countryList");
        JSONArray scene = object(i18n, "scenes").getJSONArray(call.get("sceneId"));
        JSONArray offered = new JSONArray();
        for (Object o : countries) {
            JSONObject country = (JSONObject) o;
            if (scene == null || scene.contains(country.getString("code"))) {
                offered.add(copy(country));
            }
        }
        JSONObject entity = new JSONObject();
        entity.put("continentList", array(i18n, "continentList"));
        entity.put("countryList", offered);
        if (i18n.getJSONObject("currentLocation") != null) {
            entity.put("currentLocation", copy(i18n.getJSONObject("currentLocation")));
        }
        return ok(entity);
    }
}
