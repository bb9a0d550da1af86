// The replacement server's part of the gateway that the older one-touch inspection flows call (see
// android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks_ApiWorker), on the gateway's base
// (see OceanApi), registered by the prefixes in PATHS. A call is made by the staff member of the "slk" object
// (SlkTasks) whose loginId is that of the member of its access_token; anyone else gets HTTP 401.
//   getServerTimeStamp        the server's clock (ms), as text
//   checkOneTouchNewTaskAuth  {"hasAuth"}: the staff member's "canCreateTask"
package replacement;

import com.alibaba.fastjson.JSONObject;

final class OneTouchTasks extends OceanApi {

    private static final String MOBILE = "/openapi/param2/10/ali.intl.mobile/";

    static final String[] PATHS = {MOBILE + "getServerTimeStamp/", MOBILE + "checkOneTouchNewTaskAuth/"};

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        JSONObject slk = object(store.data(), "slk");
        JSONObject caller = find(array(slk, "staff"), "loginId", memberLoginId(store.data(), call.get("access_token")));
        if (caller == null) {
            return error(401, 401, "The access token is not valid or has expired");
        }
        if ("getServerTimeStamp".equals(call.api)) {
            return ok(String.valueOf(System.currentTimeMillis()));
        }
        // checkOneTouchNewTaskAuth
        JSONObject auth = new JSONObject();
        auth.put("hasAuth", caller.getBooleanValue("canCreateTask"));
        return ok(auth);
    }
}
