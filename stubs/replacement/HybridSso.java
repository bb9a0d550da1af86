// The replacement server's part of the gateway that the hybrid container's free login calls (see
// android.alibaba.support.hybird.sdk.api.ApiHybrid_ApiWorker: passAuthApp2Web, parameters access_token and
// returnUrl): for a member's access token (member.tokens, see OceanApi.memberLoginId) it hands out a passport
// address that signs the web pages in and then opens returnUrl, {"passportUrl": "<hybrid.passportUrl>?ticket=
// <ticket>&return_url=<returnUrl>"}, and keeps the ticket in the data's hybrid.tickets {ticket: {"loginId",
// "returnUrl"}}. An unknown or expired token answers HTTP 401.
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.UUID;

final class HybridSso extends OceanApi {

    static final String PATH = "/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/";

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        String loginId = memberLoginId(store.data(), call.get("access_token"));
        if (loginId == null) {
            return error(401, 401, "access_token is not valid");
        }
        JSONObject hybrid = object(store.data(), "hybrid");
        String ticket = UUID.randomUUID().toString();
        JSONObject kept = new JSONObject();
        kept.put("loginId", loginId);
        kept.put("returnUrl", call.get("returnUrl"));
        object(hybrid, "tickets").put(ticket, kept);
        JSONObject entity = new JSONObject();
        entity.put("passportUrl", hybrid.getString("passportUrl") + "?ticket=" + ticket + "&return_url="
                + URLEncoder.encode(call.get("returnUrl"), "UTF-8"));
        return ok(entity);
    }
}
