// The replacement server's base for one family of the app's open API gateway ("ocean"): the network layer
// sends a call to <ocean.baseUrl>/openapi/param2/<version>/<namespace>/<api>/<app key> (or, on the quake
// channel, to <ocean.baseUrl>/quake/<auth|noauth>/<namespace>/<api>/<version>/<app key>), its parameters as a
// form body (POST) or as the query (GET). A family reads the call's API name and parameters and answers
// {"responseCode": 200, "entity": ..} or {"responseCode": code, "errorMsg": ..}, which the app reads as its
// OceanServerResponse. A family extends this and is registered in Routes by the prefixes of its paths.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class OceanApi implements ReplacementServer.Handler {

    /** One call: its API name and its parameters (query and form body together). */
    public static final class Call {
        public final String api;
        public final Map<String, String> params;
        public final ReplacementServer.Request request;

        Call(String api, Map<String, String> params, ReplacementServer.Request request) {
            this.api = api;
            this.params = params;
            this.request = request;
        }

        /** The parameter's value, "" when it was not sent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** Answers a call, holding the lock on store.data(). */
    protected abstract ReplacementServer.Reply answer(Call call, Store store) throws Exception;

    @Override
    public final ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        String[] parts = request.path.split("/");
        // "", "openapi", "param2", version, namespace, api, app key  or  "", "quake", auth, namespace, api, ..
        boolean quake = parts.length > 1 && "quake".equals(parts[1]);
        if (parts.length < (quake ? 5 : 6)) {
            return error(404, 404, "no API in " + request.path);
        }
        Map<String, String> params = new HashMap<String, String>(request.query);
        if (request.body.length > 0) {
            params.putAll(ReplacementServer.parseQuery(request.bodyText()));
        }
        synchronized (store.data()) {
            return answer(new Call(parts[quake ? 4 : 5], params, request), store);
        }
    }

    protected static ReplacementServer.Reply ok(Object entity) {
        JSONObject answer = new JSONObject();
        answer.put("responseCode", 200);
        answer.put("entity", entity);
        return ReplacementServer.Reply.json(200, answer);
    }

    /** A refusal with the gateway's response code (HTTP 200 unless status says otherwise) and a message. */
    protected static ReplacementServer.Reply error(int status, int responseCode, String message) {
        JSONObject answer = new JSONObject();
        answer.put("responseCode", responseCode);
        answer.put("errorMsg", message);
        return ReplacementServer.Reply.json(status, answer);
    }

    /**
     * The login id of the member whose access token this is, as the member family keeps its tokens
     * (member.tokens: {token: {"loginId", "expiresAt"}}), or null for an unknown or expired token.
     */
    protected static String memberLoginId(JSONObject data, String accessToken) {
        JSONObject tokens = object(data, "member").getJSONObject("tokens");
        JSONObject kept = tokens == null || accessToken == null ? null : tokens.getJSONObject(accessToken);
        if (kept == null || kept.getLongValue("expiresAt") <= System.currentTimeMillis()) {
            return null;
        }
        return kept.getString("loginId");
    }

    /** The object under key, made (empty) when missing. */
    protected static JSONObject object(JSONObject parent, String key) {
        JSONObject value = parent.getJSONObject(key);
        if (value == null) {
            value = new JSONObject();
            parent.put(key, value);
        }
        return value;
    }

    /** The array under key, made (empty) when missing. */
    protected static JSONArray array(JSONObject parent, String key) {
        JSONArray value = parent.getJSONArray(key);
        if (value == null) {
            value = new JSONArray();
            parent.put(key, value);
        }
        return value;
    }

    /** The first object of the array whose key has this value, or null. */
    protected static JSONObject find(JSONArray array, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Object o : array) {
            if (o instanceof JSONObject && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    protected static JSONObject copy(JSONObject value) {
        return JSON.parseObject(JSON.toJSONString(value));
    }

    protected static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
