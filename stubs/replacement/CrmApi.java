// The replacement server's CRM API: the one mtop call, mtop.mobileserver.api.work.do, that carries every command
// of the CRM app (com.ali.crm.common.platform.api.MtopApiClientBase). The call's data is {"accessToken",
// "userName" (the CRM session, absent before a login), "requestData" (the command's JSON text, its
// "operationType" naming the command), "sign"}; the answer's data is {"result": {"status", "memo", "obj"}}.
// Status 100 is success (a command may answer another code below 10000 that the app reads as success); the
// failures are 49998 (a bad sign, no or an unknown operationType), 100100 (a login refused), 100101 (the
// session's time is up: the app refreshes its token and sends the request again), 100104 (no such session) and
// 10003 (a token refresh refused).
// It answers from the "crm" object of the data file and keeps there what it makes:
//   signatureKey  the app's signature key (SecurityGuard settings entry SIGNATURE_KEY): when given, a call's sign
//                 (the app's token calls send none) must be the MD5 (hex) of requestData + the call's accessToken +
//                 the key, as the app's SignatureUtil makes it
//   tokenSeconds  how long a session lasts without a refresh (default 7200)
//   users         [{"accountType": "intl" (member login, "account" = its userId) or "buc" (staff login,
//                 "account" = its account name), "account", "userName", "crmLoginId", "userRealName", "userEmail",
//                 "bucUserId", "bucEmpId", "loginFirstIdentifierId", "language", "domainName", "crmBizLine",
//                 "crmOrgId", "crmRoleId", "crmTenantNum", "crmRoleManagerPro", "bizLines", ...}]: who may use
//                 the CRM; a login answers the user's fields
//   sessions      {accessToken: {"accountType", "account", "userName", "refreshToken", "expiresAt" (ms),
//                 "revoked"}}: the sessions handed out (see CrmLogin)
// Adding a command: write it as a Command (it gets the CrmCall and answers result(..)), and register it in a
// family's register(CrmApi) with command(..), or sessionCommand(..) when it needs a signed-in user; each family
// is named once in the constructor.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CrmApi extends MtopApi {

    public static final String API = "mtop.mobileserver.api.work.do";

    public static final int OK = 100;
    public static final int ILLEGAL_ARGUMENTS = 49998;
    public static final int LOGIN_REFUSED = 100100;
    public static final int SESSION_EXPIRED = 100101;
    public static final int NO_SESSION = 100104;
    public static final int REFRESH_REFUSED = 10003;

    /** One CRM command. */
    public interface Command {
        /** The command's result: result(status, memo, obj). */
        JSONObject run(CrmCall call) throws Exception;
    }

    /** One command as it came in. The store's data is locked while it runs. */
    public static final class CrmCall {
        /** The command's JSON (requestData), with operationType and the app's common fields. */
        public final JSONObject request;
        /** The session's access token and user name that the call carried (null when none). */
        public final String accessToken;
        public final String userName;
        /** The caller's session (for session commands; else null). */
        public final JSONObject session;
        /** The data file's "crm" object. */
        public final JSONObject crm;
        public final Store store;

        CrmCall(JSONObject request, String accessToken, String userName, JSONObject session, JSONObject crm, Store store) {
            this.request = request;
            this.accessToken = accessToken;
            this.userName = userName;
            this.session = session;
            this.crm = crm;
            this.store = store;
        }

        /** The session's user in "users" (null for a call without a session). */
        public JSONObject user() {
            return session == null ? null : CrmApi.user(crm, session.getString("accountType"), session.getString("account"));
        }
    }

    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Set<String> sessionCommands = new HashSet<String>();

    CrmApi() {
        CrmLogin.register(this);
        CrmCustomers.register(this);
        CrmUpdate.register(this);
        CrmSearch.register(this);
        CrmPlugins.register(this);
        CrmStores.register(this);
        CrmHome.register(this);
        CrmCommunity.register(this);
        CrmShell.register(this);
        CrmH5.register(this);
        CrmMessages.register(this);
    }

    /** Registers a command that anyone may send. */
    public void command(String operationType, Command command) {
        commands.put(operationType, command);
    }

    /** Registers a command that needs a live session: the call's accessToken must be one. */
    public void sessionCommand(String operationType, Command command) {
        commands.put(operationType, command);
        sessionCommands.add(operationType);
    }

    public static JSONObject result(int status, String memo, Object obj) {
        JSONObject result = new JSONObject();
        result.put("status", status);
        result.put("memo", memo);
        result.put("obj", obj);
        return result;
    }

    public static JSONObject ok(Object obj) {
        return result(OK, "", obj);
    }

    @Override
    protected Answer answer(Call call, Store store) throws Exception {
        if (!API.equals(call.api)) {
            return Answer.failure("API_NOT_FOUND", "no CRM call " + call.api);
        }
        String requestData = call.data.getString("requestData");
        JSONObject request = requestData == null || requestData.isEmpty() ? null : JSON.parseObject(requestData);
        String accessToken = call.data.getString("accessToken");
        JSONObject answer = new JSONObject();
        synchronized (store.data()) {
            JSONObject crm = child(store.data(), "crm");
            answer.put("result", run(request, requestData, accessToken, call, crm, store));
        }
        return Answer.success(answer);
    }

    private JSONObject run(JSONObject request, String requestData, String accessToken, Call call, JSONObject crm,
                           Store store) throws Exception {
        String key = crm.getString("signatureKey");
        String sign = call.data.getString("sign");
        if (key != null && sign != null && !sign.isEmpty()
                && !md5(requestData + (accessToken == null ? "" : accessToken) + key).equals(sign)) {
            return result(ILLEGAL_ARGUMENTS, "the request's sign does not match", null);
        }
        String operationType = request == null ? null : request.getString("operationType");
        Command command = operationType == null ? null : commands.get(operationType);
        if (command == null) {
            return result(ILLEGAL_ARGUMENTS, "no such command: " + operationType, null);
        }
        JSONObject session = null;
        if (sessionCommands.contains(operationType)) {
            session = accessToken == null ? null : child(crm, "sessions").getJSONObject(accessToken);
            if (session == null || session.getBooleanValue("revoked")) {
                return result(NO_SESSION, "not signed in", null);
            }
            if (session.getLongValue("expiresAt") < System.currentTimeMillis()) {
                return result(SESSION_EXPIRED, "the session has expired", null);
            }
        }
        return command.run(new CrmCall(request, accessToken, call.data.getString("userName"), session, crm, store));
    }

    /** The user of that login in "users", or null. */
    static JSONObject user(JSONObject crm, String accountType, String account) {
        JSONArray users = crm.getJSONArray("users");
        if (users == null || account == null) {
            return null;
        }
        for (Object o : users) {
            JSONObject user = (JSONObject) o;
            if (account.equals(user.getString("account")) && equal(accountType, user.getString("accountType"))) {
                return user;
            }
        }
        return null;
    }

    static JSONObject child(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        if (child == null) {
            child = new JSONObject();
            parent.put(name, child);
        }
        return child;
    }

    static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(ReplacementServer.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
