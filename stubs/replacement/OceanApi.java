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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * Checks the call's "_aop_signature" as the app's OceanApiSignature makes it (OceanApiUtil): HMAC-SHA1 with
     * the app key's secret (upper-case hex) over the URL from "param2" on, followed by the other parameters as
     * name and value, sorted. A GET parameter is signed with one more percent-decoding than it arrives with (the
     * app signs Uri.decode of the values it then sends encoded). A quake call is signed on the open API path
     * "param2/10/ali.intl.mobile/quake.<auth>/<app key>" with its version, API name and namespace added as
     * versionCode, apiName and namespace. The secrets are the data's {"gateway": {"secrets": {"<app key>":
     * "<secret>"}}}, the same as the SecurityGuard settings' "secret.<app key>" on the device; any of them may
     * have signed. Answers null when the signature holds, else why it does not.
     */
    public static String signatureError(ReplacementServer.Request request, JSONObject data) throws Exception {
        Map<String, String> params = new HashMap<String, String>(request.query);
        if (request.body.length > 0) {
            params.putAll(ReplacementServer.parseQuery(request.bodyText()));
        }
        String signature = params.remove("_aop_signature");
        if (empty(signature)) {
            return "no _aop_signature";
        }
        boolean post = !"GET".equalsIgnoreCase(request.method);
        String[] parts = request.path.split("/");
        String url;
        if (parts.length >= 7 && "quake".equals(parts[1])) {
            // "", "quake", auth, namespace, api, version, app key
            url = "param2/10/ali.intl.mobile/quake." + parts[2] + "/" + parts[6];
            params.put("namespace", parts[3]);
            params.put("apiName", parts[4]);
            params.put("versionCode", parts[5]);
        } else if (request.path.contains("param2")) {
            url = request.path.substring(request.path.indexOf("param2"));
        } else {
            return "no gateway API in " + request.path;
        }
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(entry.getKey() + (post ? entry.getValue() : percentDecode(entry.getValue())));
        }
        Collections.sort(pairs);
        StringBuilder signed = new StringBuilder(url);
        for (String pair : pairs) {
            signed.append(pair);
        }
        JSONObject secrets = object(object(data, "gateway"), "secrets");
        for (String appKey : secrets.keySet()) {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secrets.getString(appKey).getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(signed.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            if (hex.toString().equalsIgnoreCase(signature)) {
                return null;
            }
        }
        return "signature mismatch";
    }

    /** %XX sequences decoded as UTF-8; "+" and a malformed sequence are kept as they are. */
    private static String percentDecode(String value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' && i + 2 < value.length() && Character.digit(value.charAt(i + 1), 16) >= 0
                    && Character.digit(value.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(String.valueOf(c).getBytes("UTF-8"));
            }
        }
        return new String(out.toByteArray(), "UTF-8");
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
