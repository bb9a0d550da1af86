// The replacement server's family for the gateway APIs of the app's support layer (namespace ali.intl.mobile):
// start-up info (AppInitService), the version check, location to country and host lookups
// (AliSourcingBaseService), the dynamic certificates (BizNetWorkConfig) and the translations (BizLanguage).
// It answers from the data file's "support" object and keeps there what it is sent:
//   abtest        {..}: the A/B bucket of getBucketTestResult (its "isFinal" ends the asking)
//   devices       [{..}]: collectAppInfo keeps each report (all its parameters) here
//   versions      {"<product>": {"verCode", "verName", "newFeature", "forceUpdate", "url"}}: getAppUpateInfo
//                 answers the product's latest version (404 for an unknown product)
//   languagePatches {"<versionCode>": {..}}: getAndroidPatchByVersionCode answers the patch of the calling app's
//                 versionCode (404 without one)
//   countries     [{"aliCountryAbbr", "aliCountryFullName", "south", "north", "west", "east"}]:
//                 getFullCountryNameByLongitudeAndLatitude answers the country whose box holds the point (404
//                 outside them all); getFullCountryNameByInputCountryName answers the country of
//   defaultCountry "<abbr>" (404 without it)
//   hosts         {"<host>": ["<ip>", ..]}: lookUpHost answers {"ipList": [{"ip"}]} (404 for another host)
//   certificate   {"appkey", "version", "fileLink", "md5"}: getClientCredentials (404 without it)
//   translations  {"<targetLanguage>": {"<text>": "<translation>"}}: getTranslateMessage translates the JSON list
//                 "sourceTexts" into {"flag": 1 all, 0 some, -1 none, "success", "translatedItems": [{"translateText",
//                 "resultCode": 1 translated, 0 not, "resultMessage"}]}
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

final class SupportApi extends OceanApi {
    private static final String BASE = "/openapi/param2/10/ali.intl.mobile/";
    static final String[] PATHS = {BASE + "getBucketTestResult/", BASE + "collectAppInfo/",
            BASE + "getAppUpateInfo/", BASE + "getAndroidPatchByVersionCode/",
            BASE + "getFullCountryNameByLongitudeAndLatitude/", BASE + "getFullCountryNameByInputCountryName/",
            BASE + "lookUpHost/", BASE + "getClientCredentials/", BASE + "getTranslateMessage/"};

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        JSONObject support = object(store.data(), "support");
        if ("getBucketTestResult".equals(call.api)) {
            return ok(copy(object(support, "abtest")));
        }
        if ("collectAppInfo".equals(call.api)) {
            array(support, "devices").add(new JSONObject(new HashMap<String, Object>(call.params)));
            return ok(true);
        }
        if ("getAppUpateInfo".equals(call.api)) {
            return found(object(support, "versions").getJSONObject(call.get("product")), "no product " + call.get("product"));
        }
        if ("getAndroidPatchByVersionCode".equals(call.api)) {
            return found(object(support, "languagePatches").getJSONObject(call.get("versionCode")),
                    "no language patch for version " + call.get("versionCode"));
        }
        if ("getFullCountryNameByLongitudeAndLatitude".equals(call.api)) {
            double latitude = Double.parseDouble(call.get("latitude"));
            double longitude = Double.parseDouble(call.get("longitude"));
            for (Object o : array(support, "countries")) {
                JSONObject country = (JSONObject) o;
                if (latitude >= country.getDouble("south") && latitude <= country.getDouble("north")
                        && longitude >= country.getDouble("west") && longitude <= country.getDouble("east")) {
                    return ok(countryInfo(country));
                }
            }
            return error(200, 404, "no country at " + latitude + "," + longitude);
        }
        if ("getFullCountryNameByInputCountryName".equals(call.api)) {
            JSONObject country = find(array(support, "countries"), "aliCountryAbbr", support.getString("defaultCountry"));
            return country == null ? error(200, 404, "no default country") : ok(countryInfo(country));
        }
        if ("lookUpHost".equals(call.api)) {
            JSONArray ips = object(support, "hosts").getJSONArray(call.get("host"));
            if (ips == null) {
                return error(200, 404, "unknown host " + call.get("host"));
            }
            JSONArray ipList = new JSONArray();
            for (Object ip : ips) {
                JSONObject weight = new JSONObject();
                weight.put("ip", ip);
                ipList.add(weight);
            }
            JSONObject lookup = new JSONObject();
            lookup.put("ipList", ipList);
            return ok(lookup);
        }
        if ("getClientCredentials".equals(call.api)) {
            return found(support.getJSONObject("certificate"), "no certificate");
        }
        if ("getTranslateMessage".equals(call.api)) {
            return ok(translate(JSON.parseArray(call.get("sourceTexts")),
                    object(support, "translations").getJSONObject(call.get("targetLanguage"))));
        }
        return error(404, 404, "no API " + call.api);
    }

    private static ReplacementServer.Reply found(JSONObject entity, String otherwise) {
        return entity == null ? error(200, 404, otherwise) : ok(copy(entity));
    }

    private static JSONObject countryInfo(JSONObject country) {
        JSONObject info = new JSONObject();
        info.put("aliCountryAbbr", country.getString("aliCountryAbbr"));
        info.put("aliCountryFullName", country.getString("aliCountryFullName"));
        return info;
    }

    private static JSONObject translate(JSONArray texts, JSONObject dictionary) {
        JSONArray items = new JSONArray();
        int translated = 0;
        for (Object text : texts == null ? new JSONArray() : texts) {
            String translation = dictionary == null ? null : dictionary.getString(String.valueOf(text));
            JSONObject item = new JSONObject();
            item.put("translateText", translation);
            item.put("resultCode", translation == null ? 0 : 1);
            item.put("resultMessage", translation == null ? "no translation" : "ok");
            items.add(item);
            translated += translation == null ? 0 : 1;
        }
        JSONObject result = new JSONObject();
        result.put("flag", translated == 0 ? -1 : translated == items.size() ? 1 : 0);
        result.put("success", translated > 0);
        result.put("translatedItems", items);
        return result;
    }
}
