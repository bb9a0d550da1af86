// The replacement server's login family: the calls that the login SDK stand-in sends (see
// com.ali.user.mobile.service.RpcServiceImpl), each with the data object {"params": {name: JSON text}}.
// It answers from the "login" object of the data file and keeps there what it makes:
//   accounts        [{"account", "password", "userId", "nick", "email", "headPicLink"}], the accounts
//                   that can log in (a register adds one); an account logs in by "account" or "email"
//   sessionSeconds  how long a session lasts (default 86400)
//   findPasswordUrl the find-password page (the account goes with it as the query parameter "account")
//   countries       {"currentLocation", "flagBaseUrl", "countryList"}, the answer of the country list
//   sessions        {sid: userId}, tokens {token: userId}: the sessions and login tokens handed out
//   sms             {sessionId: {"code", "mobileNum", "account"}}: the SMS checks under way; "code" is
//                   the code that the SMS would have carried
// A login answer is {"code", "message", "actionType", "codeGroup", "returnValue"}; code 3000 is success.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.UUID;

public final class LoginApi extends MtopApi {

    static final String LOGIN = "mtop.taobao.alibabaMLoginService.";
    static final String REGISTER = "mtop.taobao.alibabaMRegisterService.";

    static final int SUCCESS = 3000;
    static final int FAILED = 3001;

    private final SecureRandom random = new SecureRandom();

    @Override
    protected Answer answer(Call call, Store store) throws Exception {
        JSONObject params = call.data.getJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        synchronized (store.data()) {
            JSONObject login = store.data().getJSONObject("login");
            if (login == null) {
                login = new JSONObject();
                store.data().put("login", login);
            }
            if ((LOGIN + "unifyLogin").equals(call.api)) {
                return Answer.success(passwordLogin(login, object(params, "loginInfo")));
            } else if ((LOGIN + "loginByToken").equals(call.api)) {
                return Answer.success(tokenLogin(login, object(params, "loginInfo")));
            } else if ((LOGIN + "foundHavanaUrls").equals(call.api)) {
                return Answer.success(findPasswordUrl(login, object(params, "accountCenterParam")));
            } else if ((REGISTER + "countryList").equals(call.api)) {
                JSONObject countries = login.getJSONObject("countries");
                return Answer.success(countries == null ? result(FAILED, "no country list", null, null)
                        : result(SUCCESS, "", "SUCCESS", countries));
            } else if ((REGISTER + "register").equals(call.api)) {
                return Answer.success(register(login, object(params, "registerInfo")));
            } else if ((REGISTER + "sendSMS").equals(call.api) || (REGISTER + "resendSMS").equals(call.api)) {
                return Answer.success(sendSms(login, object(params, "registerInfo")));
            } else if ((REGISTER + "verifySMS").equals(call.api)) {
                return Answer.success(verifySms(login, object(params, "registerInfo")));
            }
        }
        return Answer.failure("API_NOT_FOUND", "no login call " + call.api);
    }

    private JSONObject passwordLogin(JSONObject login, JSONObject info) {
        String account = info.getString("loginAccount");
        String password = info.getString("loginPassword");
        JSONObject user = findAccount(login, account);
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            JSONObject answer = result(FAILED, "Wrong account or password", "TOAST", null);
            answer.put("codeGroup", "pwdError");
            return answer;
        }
        return session(login, user);
    }

    private JSONObject tokenLogin(JSONObject login, JSONObject info) {
        String token = info.getString("token");
        String userId = token == null ? null : map(login, "tokens").getString(token);
        JSONObject user = userId == null ? null : findUser(login, userId);
        if (user == null) {
            return result(FAILED, "The login token is not valid", "TOAST", null);
        }
        return session(login, user);
    }

    /** A new session for the user: its id, a token for later logins, and the times in seconds. */
    private JSONObject session(JSONObject login, JSONObject user) {
        String userId = user.getString("userId");
        String sid = UUID.randomUUID().toString();
        String autoLoginToken = UUID.randomUUID().toString();
        map(login, "sessions").put(sid, userId);
        map(login, "tokens").put(autoLoginToken, userId);
        long now = System.currentTimeMillis() / 1000;
        Long seconds = login.getLong("sessionSeconds");
        JSONObject data = new JSONObject();
        data.put("sid", sid);
        data.put("userId", userId);
        data.put("nick", user.getString("nick"));
        data.put("email", user.getString("email"));
        data.put("headPicLink", user.getString("headPicLink"));
        data.put("autoLoginToken", autoLoginToken);
        data.put("loginTime", now);
        data.put("expires", now + (seconds != null ? seconds : 86400L));
        JSONObject value = new JSONObject();
        value.put("data", JSON.toJSONString(data));
        return result(SUCCESS, "", "SUCCESS", value);
    }

    private JSONObject findPasswordUrl(JSONObject login, JSONObject param) throws Exception {
        JSONObject answer = new JSONObject();
        String url = login.getString("findPasswordUrl");
        if (url == null) {
            answer.put("errorMesssage", "Finding a password is not offered");
        } else {
            String account = param.getString("userInputName");
            answer.put("h5Url", account == null ? url
                    : url + (url.contains("?") ? "&" : "?") + "account=" + URLEncoder.encode(account, "UTF-8"));
        }
        return answer;
    }

    /**
     * A register with a phone number waits for its SMS check (MAINLANDSMS for China, OVERSEASMS
     * elsewhere); one without is done at once and answers a token that logs the account in.
     */
    private JSONObject register(JSONObject login, JSONObject info) {
        String email = info.getString("email");
        if (email == null || email.isEmpty()) {
            return result(FAILED, "An email is needed", null, null);
        }
        if (findAccount(login, email) != null) {
            return result(FAILED, "This email is already registered", null, null);
        }
        JSONObject user = new JSONObject();
        user.put("account", email);
        user.put("email", email);
        user.put("password", info.getString("password"));
        user.put("nick", info.getString("firstName"));
        user.put("userId", UUID.randomUUID().toString());
        String mobile = info.getString("mobileNum");
        JSONObject value = new JSONObject();
        if (mobile == null || mobile.isEmpty()) {
            accounts(login).add(user);
            value.put("continueLoginToken", token(login, user.getString("userId")));
            return result(SUCCESS, "", "SUCCESS", value);
        }
        String sessionId = UUID.randomUUID().toString();
        JSONObject check = new JSONObject();
        check.put("mobileNum", mobile);
        check.put("account", user);
        check.put("code", code());
        map(login, "sms").put(sessionId, check);
        value.put("sdkSessionId", sessionId);
        return result(SUCCESS, "", "cn".equalsIgnoreCase(info.getString("countryCode")) ? "MAINLANDSMS" : "OVERSEASMS", value);
    }

    private JSONObject sendSms(JSONObject login, JSONObject info) {
        JSONObject check = map(login, "sms").getJSONObject(String.valueOf(info.getString("sessionId")));
        if (check == null) {
            return result(FAILED, "No SMS check under way", null, null);
        }
        String mobile = info.getString("mobileNum");
        if (mobile != null && !mobile.isEmpty()) {
            check.put("mobileNum", mobile);
        }
        check.put("code", code());
        return result(SUCCESS, "", "SUCCESS", null);
    }

    private JSONObject verifySms(JSONObject login, JSONObject info) {
        String sessionId = String.valueOf(info.getString("sessionId"));
        JSONObject check = map(login, "sms").getJSONObject(sessionId);
        if (check == null) {
            return result(FAILED, "No SMS check under way", null, null);
        }
        if (!check.getString("code").equals(info.getString("checkCode"))) {
            return result(FAILED, "The code is not right", null, null);
        }
        map(login, "sms").remove(sessionId);
        JSONObject user = check.getJSONObject("account");
        accounts(login).add(user);
        JSONObject value = new JSONObject();
        value.put("continueLoginToken", token(login, user.getString("userId")));
        return result(SUCCESS, "", "SUCCESS", value);
    }

    private String token(JSONObject login, String userId) {
        String token = UUID.randomUUID().toString();
        map(login, "tokens").put(token, userId);
        return token;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static JSONObject result(int code, String message, String actionType, Object returnValue) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("actionType", actionType);
        answer.put("returnValue", returnValue);
        return answer;
    }

    private static JSONObject findAccount(JSONObject login, String account) {
        if (account == null) {
            return null;
        }
        for (Object o : accounts(login)) {
            JSONObject user = (JSONObject) o;
            if (account.equals(user.getString("account")) || account.equals(user.getString("email"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject findUser(JSONObject login, String userId) {
        for (Object o : accounts(login)) {
            JSONObject user = (JSONObject) o;
            if (userId.equals(user.getString("userId"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONArray accounts(JSONObject login) {
        JSONArray accounts = login.getJSONArray("accounts");
        if (accounts == null) {
            accounts = new JSONArray();
            login.put("accounts", accounts);
        }
        return accounts;
    }

    private static JSONObject map(JSONObject login, String name) {
        JSONObject map = login.getJSONObject(name);
        if (map == null) {
            map = new JSONObject();
            login.put(name, map);
        }
        return map;
    }

    /** A parameter that carries an object as JSON text; empty when it is missing. */
    private static JSONObject object(JSONObject params, String name) {
        String text = params.getString(name);
        JSONObject value = text == null ? null : JSON.parseObject(text);
        return value != null ? value : new JSONObject();
    }
}
