// The CRM API's login commands (see CrmApi): a login with a login SDK's token, the token refreshes and the
// logout. A CRM session is keyed by the login SDK's token that opened it (the app uses that token as its CRM
// access token): for the member login ("intl") a session id of the login family (data "login.sessions"), for the
// staff login ("buc") a live access token of the staff login server (data "auth.tokens").
//   crmAppLogin      {accessToken, accountType "intl" or "buc"}; aliIdLogin and alilangLogin the same for "intl"
//                    and "buc": opens a session for the token's user when "crm.users" has the user (else 100100)
//                    and answers the user's fields with accessToken, refreshToken and accessTokenTimeout (seconds);
//                    the biz line that the request names, when given, stands for the user's (the session keeps it)
//   crmAppTokenRefresh and alilangUpdateToken  {originAccessToken, newAccessToken}: the session of the old token
//                    (10003 when there is none) goes on for the same user's new login token (100100 when it is
//                    not one), under both tokens, for another tokenSeconds
//   refreshToken     {accessToken, refreshToken, userName}: the session with that refresh token goes on for another
//                    tokenSeconds with a new refresh token (10003 when it does not match)
//   logout           {loginId, accessToken}: ends the session
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class CrmLogin {

    private CrmLogin() {
    }

    static void register(CrmApi api) {
        api.command("crmAppLogin", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return login(call, "intl".equals(call.request.getString("accountType")) ? "intl" : "buc");
            }
        });
        api.command("aliIdLogin", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return login(call, "intl");
            }
        });
        api.command("alilangLogin", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return login(call, "buc");
            }
        });
        CrmApi.Command exchange = new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return exchange(call);
            }
        };
        api.command("crmAppTokenRefresh", exchange);
        api.command("alilangUpdateToken", exchange);
        api.command("refreshToken", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return refresh(call);
            }
        });
        api.command("logout", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject session = CrmApi.child(call.crm, "sessions").getJSONObject(String.valueOf(call.request.getString("accessToken")));
                if (session != null) {
                    session.put("revoked", true);
                }
                return CrmApi.ok(null);
            }
        });
    }

    private static JSONObject login(CrmApi.CrmCall call, String accountType) {
        String token = call.request.getString("accessToken");
        String account = loginAccount(call.store.data(), accountType, token);
        if (account == null) {
            return CrmApi.result(CrmApi.LOGIN_REFUSED, "the login token is not valid", null);
        }
        JSONObject user = CrmApi.user(call.crm, accountType, account);
        if (user == null) {
            return CrmApi.result(CrmApi.LOGIN_REFUSED, "no CRM account for " + account, null);
        }
        JSONObject session = new JSONObject();
        session.put("accountType", accountType);
        session.put("account", account);
        session.put("userName", userName(user));
        session.put("refreshToken", UUID.randomUUID().toString());
        CrmApi.child(call.crm, "sessions").put(token, session);
        JSONObject obj = new JSONObject();
        obj.putAll(user);
        obj.remove("account");
        obj.remove("accountType");
        String bizLine = call.request.getString("crmBizLine");
        if (bizLine != null && !bizLine.isEmpty()) {
            obj.put("crmBizLine", bizLine);
            session.put("crmBizLine", bizLine);
        }
        obj.put("userName", userName(user));
        obj.put("accessToken", token);
        obj.put("refreshToken", session.getString("refreshToken"));
        obj.put("accessTokenTimeout", renew(call.crm, session));
        return CrmApi.ok(obj);
    }

    private static JSONObject exchange(CrmApi.CrmCall call) {
        String origin = call.request.getString("originAccessToken");
        String next = call.request.getString("newAccessToken");
        JSONObject session = origin == null ? null : CrmApi.child(call.crm, "sessions").getJSONObject(origin);
        if (session == null || session.getBooleanValue("revoked")) {
            return CrmApi.result(CrmApi.REFRESH_REFUSED, "no session for the old token", null);
        }
        String account = loginAccount(call.store.data(), session.getString("accountType"), next);
        if (account == null || !account.equals(session.getString("account"))) {
            return CrmApi.result(CrmApi.LOGIN_REFUSED, "the new login token is not the user's", null);
        }
        CrmApi.child(call.crm, "sessions").put(next, session);
        JSONObject obj = new JSONObject();
        obj.put("accessToken", next);
        obj.put("accessTokenTimeout", renew(call.crm, session));
        return CrmApi.ok(obj);
    }

    private static JSONObject refresh(CrmApi.CrmCall call) {
        String token = call.request.getString("accessToken");
        JSONObject session = token == null ? null : CrmApi.child(call.crm, "sessions").getJSONObject(token);
        if (session == null || session.getBooleanValue("revoked")
                || !CrmApi.equal(session.getString("refreshToken"), call.request.getString("refreshToken"))) {
            return CrmApi.result(CrmApi.REFRESH_REFUSED, "the refresh token is not valid", null);
        }
        session.put("refreshToken", UUID.randomUUID().toString());
        JSONObject obj = new JSONObject();
        JSONObject user = CrmApi.user(call.crm, session.getString("accountType"), session.getString("account"));
        if (user != null) {
            obj.putAll(user);
            obj.remove("account");
            obj.remove("accountType");
        }
        obj.put("accessToken", token);
        obj.put("refreshToken", session.getString("refreshToken"));
        obj.put("accessTokenTimeout", renew(call.crm, session));
        return CrmApi.ok(obj);
    }

    /** Gives the session another tokenSeconds; answers them. */
    private static long renew(JSONObject crm, JSONObject session) {
        Long seconds = crm.getLong("tokenSeconds");
        long ttl = seconds != null ? seconds : 7200L;
        session.put("expiresAt", System.currentTimeMillis() + ttl * 1000L);
        return ttl;
    }

    private static String userName(JSONObject user) {
        String userName = user.getString("userName");
        return userName != null ? userName : user.getString("account");
    }

    /** The account that a login SDK's token stands for, or null when it is no live token. */
    private static String loginAccount(JSONObject data, String accountType, String token) {
        if (token == null) {
            return null;
        }
        if ("intl".equals(accountType)) {
            JSONObject login = data.getJSONObject("login");
            JSONObject sessions = login == null ? null : login.getJSONObject("sessions");
            return sessions == null ? null : sessions.getString(token);
        }
        JSONObject auth = data.getJSONObject("auth");
        JSONObject tokens = auth == null ? null : auth.getJSONObject("tokens");
        JSONObject entry = tokens == null ? null : tokens.getJSONObject(token);
        if (entry == null || !"active".equals(entry.getString("state"))
                || entry.getLongValue("expiresAt") < System.currentTimeMillis()) {
            return null;
        }
        return entry.getString("account");
    }
}
