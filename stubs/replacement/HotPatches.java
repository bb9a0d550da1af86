// The replacement server's family for the hot-patch lookups of the app's support layer (ApiHotpatch):
// getAppHotPatch on the gateway (signed, see OceanApi.signatureError), which tells an app version whether a
// patch waits for it, and the test-patch lookup by its ids that a scanned code starts
// (/rpc/apatch/get_data_via_id.json, not signed). Data file:
//   {"hotpatch": {"patches": [{"appVersion": "<the app's versionName>", "patchVersion", "projectId", "fileId",
//                              ...what the app is to be handed}]}}
// getAppHotPatch answers {"hasUpdate": true, "hotpatch": <the patch with the highest patchVersion for the
// calling app's versionName>} or {"hasUpdate": false}; a call that is not signed right answers HTTP 400 with
// the gateway's error. get_data_via_id answers {"data": {"hotpatch": <the patch with all four ids>}} or 404.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class HotPatches implements ReplacementServer.Handler {
    static final String LATEST = "/openapi/param2/10/ali.intl.mobile/getAppHotPatch/";
    static final String BY_ID = "/rpc/apatch/get_data_via_id.json";
    static final String[] PATHS = {LATEST, BY_ID};

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        JSONObject data = store.data();
        synchronized (data) {
            JSONArray patches = OceanApi.array(OceanApi.object(data, "hotpatch"), "patches");
            if (request.path.startsWith(BY_ID)) {
                for (Object o : patches) {
                    JSONObject patch = (JSONObject) o;
                    if (same(patch, request, "appVersion") && same(patch, request, "patchVersion")
                            && same(patch, request, "projectId") && same(patch, request, "fileId")) {
                        JSONObject hotpatch = new JSONObject();
                        hotpatch.put("hotpatch", OceanApi.copy(patch));
                        JSONObject answer = new JSONObject();
                        answer.put("data", hotpatch);
                        return ReplacementServer.Reply.json(200, answer);
                    }
                }
                return OceanApi.error(404, 404, "no such patch");
            }
            String refused = OceanApi.signatureError(request, data);
            if (refused != null) {
                return OceanApi.error(400, 400, refused);
            }
            Map<String, String> params = new HashMap<String, String>(request.query);
            if (request.body.length > 0) {
                params.putAll(ReplacementServer.parseQuery(request.bodyText()));
            }
            String versionName = params.get("versionName");
            JSONObject latest = null;
            for (Object o : patches) {
                JSONObject patch = (JSONObject) o;
                if (versionName != null && versionName.equals(patch.getString("appVersion"))
                        && (latest == null || patch.getIntValue("patchVersion") > latest.getIntValue("patchVersion"))) {
                    latest = patch;
                }
            }
            JSONObject entity = new JSONObject();
            entity.put("hasUpdate", latest != null);
            if (latest != null) {
                entity.put("hotpatch", OceanApi.copy(latest));
            }
            return OceanApi.ok(entity);
        }
    }

    private static boolean same(JSONObject patch, ReplacementServer.Request request, String key) {
        String value = request.query.get(key);
        return value != null && value.equals(patch.getString(key));
    }
}
