// The replacement server's part of the gateway that the member module calls (see the three
// android.alibaba.member.sdk.api *_ApiWorker classes): sign-in with account and password, token refresh,
// account and contact info, profile edits, registration with an SMS code (mainland) or after the slide
// check (elsewhere), the country list, SNS sign-in (bind, add info, e-mail conflict), QR sign-in (scanned,
// confirmed, cancelled), order permission, free-call auth, the single sign-on token, sign-in records and
// message reads, on the gateway's base (see OceanApi), registered by the prefixes in PATHS.
// It answers from the "member" object of the data file and keeps there what it makes:
//   accounts           [{"loginId", "email", "password", "memberId", "aliId", "firstName", "lastName",
//                      "companyName", "country", "countryFullName", "personStatus", "portraitPath", "jobTitle",
//                      "mobileNO", "orderPermission", ...}]; an account signs in by loginId or email; a
//                      "personStatus" other than "enabled" is kept by the app but not signed in ("disabled"
//                      and "frozen" accounts are refused); a register adds one
//   accessTokenSeconds how long an access token lasts (default 36000)
//   countries          [{"aliCountryFullName", "aliCountryAbbr", "phoneCode"}]: the register country list
//                      and the countries that free calls reach
//   qrCodes            {key: {"expiresAt": ms, "state", "loginId"}}: the QR codes that a computer shows;
//                      an unknown or expired key answers errorCode 600
//   snsBindings        {"<snsType>:<sns user id>": loginId}: SNS accounts bound to members
//   tokens             {accessToken: {"loginId", "expiresAt"}}, refreshTokens {refreshToken: loginId},
//   ssoTokens          {token: loginId}, signIns {loginId: ms of the last good sign-in},
//   sms                {mobile: {"code", "validated"}}: the codes that the SMS would have carried,
//   loginRecords, messageReads: what was made or reported
// A sign-in or refresh answers the token itself, or HTTP 400 {"error_code", "error_message"} (40013: no such
// account, 40002: wrong password, 301/303: account disabled/frozen, 40005: refresh token not valid). Other
// calls answer {"responseCode", "entity"} or {"responseCode", "errorMsg", "error_code", "error_message"}; a
// call whose access_token is unknown or expired answers HTTP 401.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

final class MemberApi extends OceanApi {

    static final String OAUTH = "/openapi/param2/1/system.oauth2/";
    static final String MOBILE = "/openapi/param2/10/ali.intl.mobile/";
    static final String TRADE = "/quake/auth/trade/";

    static final String[] PATHS = {
            "/openapi/param2/3/system.oauth2/safeAuth/", OAUTH + "getAccessToken/",
            OAUTH + "scanedQrCode/", OAUTH + "confirmedQrCode/", OAUTH + "canceledQrCode/",
            MOBILE + "getAccountInfoByLoginIdNew/", MOBILE + "getAccountInfoByRelationNew/",
            MOBILE + "editAccountInfo/", MOBILE + "verifyCallAuth/", MOBILE + "applySsoToken/",
            MOBILE + "getCountrysInfoByInputedPartialCountryName/", MOBILE + "sendJoinInSMS/",
            MOBILE + "validateJoinInSMS/", MOBILE + "submitJoinInForm/", MOBILE + "submitIFMJoinInForm/",
            MOBILE + "snsBindLogin/", MOBILE + "snsLoginAfterAddInfo/", MOBILE + "snsLoginWhenConflict/",
            MOBILE + "loginErrorInfoStore/", MOBILE + "collectLoginInfo/",
            MOBILE + "readPushedMessageTrace/", MOBILE + "readOneTouchMessage/",
            TRADE + "allowBuy/", TRADE + "checkBuyerPlaceOrderPrivilege/"};

    /** A sign-in that a conflicting SNS account may be bound after, in ms. */
    private static final long CONFLICT_SIGN_IN_WINDOW = 10 * 60 * 1000L;

    private static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 3600;

    private final SecureRandom random = new SecureRandom();

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        String api = call.api;
        Map<String, String> p = call.params;
        JSONObject member = object(store.data(), "member");
        if ("safeAuth".equals(api)) {
            return signIn(member, p.get("account"), p.get("password"));
        } else if ("getAccessToken".equals(api)) {
            return refresh(member, p.get("refreshToken"));
        } else if ("getCountrysInfoByInputedPartialCountryName".equals(api)) {
            return ok(countries(member, p.get("partialCountryName")));
        } else if ("sendJoinInSMS".equals(api)) {
            return sendSms(member, p.get("mobileNO"));
        } else if ("validateJoinInSMS".equals(api)) {
            return ok(validateSms(member, p.get("mobileNO"), p.get("smsValidationCode"), false));
        } else if ("submitJoinInForm".equals(api) || "submitIFMJoinInForm".equals(api)) {
            return ok(join(member, p, "submitJoinInForm".equals(api)));
        } else if ("snsBindLogin".equals(api)) {
            return snsBind(member, p);
        } else if ("snsLoginAfterAddInfo".equals(api)) {
            return snsAddInfo(member, p);
        } else if ("snsLoginWhenConflict".equals(api)) {
            return snsConflict(member, p);
        } else if ("loginErrorInfoStore".equals(api) || "collectLoginInfo".equals(api)) {
            JSONObject record = new JSONObject();
            record.putAll(p);
            record.put("api", api);
            array(member, "loginRecords").add(record);
            return ok(new JSONObject());
        }
        JSONObject account = findAccount(member, memberLoginId(store.data(), p.get("access_token")));
        if (account == null) {
            return error(401, 401, "401", "The access token is not valid or has expired");
        }
        if ("scanedQrCode".equals(api) || "confirmedQrCode".equals(api) || "canceledQrCode".equals(api)) {
            return ReplacementServer.Reply.json(200, qrCode(member, account, api, p.get("key")));
        } else if ("getAccountInfoByLoginIdNew".equals(api)) {
            JSONObject target = findAccount(member, p.get("user_id"));
            return target == null ? error(200, 404, "40013", "This account does not exist") : ok(accountInfo(target));
        } else if ("getAccountInfoByRelationNew".equals(api)) {
            JSONObject target = findAccount(member, p.get("targetLoginId"));
            return target == null ? error(200, 404, "40013", "This account does not exist") : ok(contactInfo(target));
        } else if ("editAccountInfo".equals(api)) {
            edit(account, "firstName", p.get("firstName"));
            edit(account, "lastName", p.get("lastName"));
            edit(account, "portraitPath", p.get("avatarUrl"));
            return ok(accountInfo(account));
        } else if ("verifyCallAuth".equals(api)) {
            return freecall(member, p.get("calledNumber"), p.get("calledCountryCode"));
        } else if ("applySsoToken".equals(api)) {
            String token = UUID.randomUUID().toString();
            object(member, "ssoTokens").put(token, account.getString("loginId"));
            JSONObject loginToken = new JSONObject();
            loginToken.put("token", token);
            JSONObject entity = new JSONObject();
            entity.put("loginToken", loginToken);
            return ok(entity);
        } else if ("readPushedMessageTrace".equals(api) || "readOneTouchMessage".equals(api)) {
            JSONObject read = new JSONObject();
            read.putAll(p);
            read.remove("access_token");
            read.put("loginId", account.getString("loginId"));
            array(member, "messageReads").add(read);
            JSONObject entity = new JSONObject();
            entity.put("readPushedMessageTrace".equals(api) ? "isSuccess" : "success", true);
            return ok(entity);
        } else if ("allowBuy".equals(api) || "checkBuyerPlaceOrderPrivilege".equals(api)) {
            return ok(account.getBooleanValue("orderPermission"));
        }
        return error(404, 404, "isp.api-not-found", "no member API " + api);
    }

    private ReplacementServer.Reply signIn(JSONObject member, String name, String password) {
        JSONObject account = findAccount(member, name);
        if (account == null) {
            return tokenError("40013", "This account does not exist");
        }
        if (password == null || !password.equals(account.getString("password"))) {
            return tokenError("40002", "The email or password is not correct");
        }
        if ("disabled".equals(account.getString("personStatus"))) {
            return tokenError("301", "This account is disabled");
        }
        if ("frozen".equals(account.getString("personStatus"))) {
            return tokenError("303", "This account is frozen");
        }
        String loginId = account.getString("loginId");
        object(member, "signIns").put(loginId, System.currentTimeMillis());
        String refreshToken = UUID.randomUUID().toString();
        object(member, "refreshTokens").put(refreshToken, loginId);
        return ReplacementServer.Reply.json(200, token(member, account, refreshToken));
    }

    private ReplacementServer.Reply refresh(JSONObject member, String refreshToken) {
        String loginId = refreshToken == null ? null : object(member, "refreshTokens").getString(refreshToken);
        JSONObject account = findAccount(member, loginId);
        if (account == null) {
            return tokenError("40005", "The refresh token is not valid");
        }
        return ReplacementServer.Reply.json(200, token(member, account, refreshToken));
    }

    /** A new access token for the account, kept with its expiry, and the answer that carries it. */
    private JSONObject token(JSONObject member, JSONObject account, String refreshToken) {
        Long seconds = member.getLong("accessTokenSeconds");
        long timeout = seconds != null ? seconds : 36000L;
        String accessToken = UUID.randomUUID().toString();
        JSONObject kept = new JSONObject();
        kept.put("loginId", account.getString("loginId"));
        kept.put("expiresAt", System.currentTimeMillis() + timeout * 1000L);
        object(member, "tokens").put(accessToken, kept);
        JSONObject token = new JSONObject();
        token.put("accessToken", accessToken);
        token.put("accessTokenTimeout", timeout);
        token.put("refreshToken", refreshToken);
        token.put("refreshTokenTimeout", REFRESH_TOKEN_SECONDS);
        token.put("resourceOwnerId", account.getString("loginId"));
        token.put("aliId", account.getString("aliId"));
        return token;
    }

    private static JSONObject countries(JSONObject member, String partialName) {
        JSONArray list = new JSONArray();
        String part = partialName == null ? "" : partialName.trim().toLowerCase();
        for (Object o : array(member, "countries")) {
            JSONObject country = (JSONObject) o;
            String name = country.getString("aliCountryFullName");
            if (name != null && name.toLowerCase().contains(part)) {
                JSONObject item = new JSONObject();
                item.put("aliCountryFullName", name);
                item.put("aliCountryAbbr", country.getString("aliCountryAbbr"));
                list.add(item);
            }
        }
        JSONObject entity = new JSONObject();
        entity.put("countryList", list);
        return entity;
    }

    /** Mainland mobile numbers only: 11 digits. The code is kept for the number, a new one each time. */
    private ReplacementServer.Reply sendSms(JSONObject member, String mobile) {
        JSONObject entity = new JSONObject();
        if (mobile == null || !mobile.matches("\\d{11}")) {
            entity.put("isSentSuccess", false);
            JSONObject answer = new JSONObject();
            answer.put("responseCode", 400);
            answer.put("errorMsg", "The mobile number is not valid");
            answer.put("entity", entity);
            return ReplacementServer.Reply.json(200, answer);
        }
        JSONObject sms = new JSONObject();
        sms.put("code", String.format("%06d", random.nextInt(1000000)));
        sms.put("validated", false);
        object(member, "sms").put(mobile, sms);
        entity.put("isSentSuccess", true);
        return ok(entity);
    }

    /**
     * Checks the code sent to the number: {"isValid"}, with the reason in "validateResult" when it is not.
     * With registering set, the number's code must have been checked before and is used up.
     */
    private static JSONObject validateSms(JSONObject member, String mobile, String code, boolean registering) {
        JSONObject sms = mobile == null ? null : object(member, "sms").getJSONObject(mobile);
        String reason = null;
        if (sms == null) {
            reason = "Please get a verification code first";
        } else if (code == null || !code.equals(sms.getString("code"))) {
            reason = "The verification code is not correct";
        } else if (registering && !sms.getBooleanValue("validated")) {
            reason = "Please verify your mobile number first";
        }
        JSONObject result = new JSONObject();
        result.put("isValid", reason == null);
        if (reason != null) {
            result.put("validateResult", reasons(reason));
        } else if (registering) {
            object(member, "sms").remove(mobile);
        } else {
            sms.put("validated", true);
        }
        return result;
    }

    /** submitJoinInForm (mainland, after the SMS check) and submitIFMJoinInForm (after the slide check). */
    private JSONObject join(JSONObject member, Map<String, String> p, boolean mainland) {
        JSONObject result = new JSONObject();
        String reason = formProblem(member, p.get("emailAddress"), p.get("password"));
        if (reason == null && !mainland && (empty(p.get("ncToken")) || empty(p.get("ncSignature")) || empty(p.get("ncSessionId")))) {
            reason = "Please slide to verify";
        }
        if (reason == null && mainland) {
            JSONObject sms = validateSms(member, p.get("mobileNO"), p.get("smsValidationCode"), true);
            if (!sms.getBooleanValue("isValid")) {
                sms.put("isJoinSuccess", false);
                return sms;
            }
        }
        result.put("isJoinSuccess", reason == null);
        if (reason != null) {
            result.put("validateResult", reasons(reason));
            return result;
        }
        newAccount(member, p.get("emailAddress"), p.get("password"), p.get("firstName"), p.get("lastName"),
                p.get("companyName"), mainland ? "CN" : p.get("countryAbbr"), p.get("mobileNO"));
        return result;
    }

    private static String formProblem(JSONObject member, String email, String password) {
        if (empty(email)) {
            return "An email is needed";
        }
        if (findAccount(member, email) != null) {
            return "This email is already registered";
        }
        if (password == null || !password.matches("\\w{6,20}")) {
            return "The password must be 6 to 20 letters, digits or underscores";
        }
        return null;
    }

    private JSONObject newAccount(JSONObject member, String email, String password, String firstName,
                                  String lastName, String companyName, String countryAbbr, String mobile) {
        String country = countryAbbr == null ? "" : countryAbbr.toUpperCase();
        JSONObject account = new JSONObject();
        account.put("loginId", country.toLowerCase() + (100000000L + random.nextInt(900000000)));
        account.put("email", email);
        account.put("password", password);
        account.put("firstName", firstName);
        account.put("lastName", lastName);
        account.put("companyName", companyName);
        account.put("country", country);
        account.put("countryFullName", countryName(member, country));
        account.put("mobileNO", mobile);
        account.put("memberId", String.valueOf(200000000L + random.nextInt(800000000)));
        account.put("aliId", String.valueOf(1000000000L + random.nextInt(1000000000)));
        account.put("personStatus", "enabled");
        array(member, "accounts").add(account);
        return account;
    }

    /**
     * A bound SNS account signs in (200 with the tokens); one whose e-mail is a member's answers 1004 (sign
     * in to bind it); any other answers 1009 (the member information is needed).
     */
    private ReplacementServer.Reply snsBind(JSONObject member, Map<String, String> p) {
        if (empty(p.get("snsToken")) || empty(p.get("snsType")) || empty(p.get("userId"))) {
            return error(200, 400, "400", "The SNS account is not valid");
        }
        JSONObject entity = new JSONObject();
        entity.put("userId", p.get("userId"));
        String loginId = object(member, "snsBindings").getString(p.get("snsType") + ":" + p.get("userId"));
        JSONObject account = findAccount(member, loginId);
        if (account != null) {
            String refreshToken = UUID.randomUUID().toString();
            object(member, "refreshTokens").put(refreshToken, loginId);
            entity.putAll(token(member, account, refreshToken));
            entity.put("email", account.getString("email"));
            return ok(entity);
        }
        entity.put("email", p.get("email"));
        JSONObject answer = new JSONObject();
        if (!empty(p.get("email")) && findAccount(member, p.get("email")) != null) {
            answer.put("responseCode", 1004);
            answer.put("errorMsg", "This email is already registered");
        } else {
            entity.put("firstName", p.get("firstName"));
            entity.put("lastName", p.get("lastName"));
            answer.put("responseCode", 1009);
            answer.put("errorMsg", "The member information is needed");
        }
        answer.put("entity", entity);
        return ReplacementServer.Reply.json(200, answer);
    }

    /** Registers the member that the SNS account lacked and binds it: after the SMS check or the slide check. */
    private ReplacementServer.Reply snsAddInfo(JSONObject member, Map<String, String> p) {
        if (empty(p.get("snsToken")) || empty(p.get("snsType")) || empty(p.get("userId"))) {
            return error(200, 400, "400", "The SNS account is not valid");
        }
        String reason = formProblem(member, p.get("email"), p.get("password"));
        boolean mainland = !empty(p.get("mobileNo"));
        if (reason == null && mainland
                && !validateSms(member, p.get("mobileNo"), p.get("smsValidationCode"), true).getBooleanValue("isValid")) {
            reason = "The verification code is not correct";
        }
        if (reason == null && !mainland && (empty(p.get("ncToken")) || empty(p.get("ncSignature")) || empty(p.get("ncSessionId")))) {
            reason = "Please slide to verify";
        }
        if (reason != null) {
            return error(200, 400, "400", reason);
        }
        JSONObject account = newAccount(member, p.get("email"), p.get("password"), p.get("firstName"),
                p.get("lastName"), p.get("companyName"), mainland ? "CN" : p.get("countryAbbr"), p.get("mobileNo"));
        object(member, "snsBindings").put(p.get("snsType") + ":" + p.get("userId"), account.getString("loginId"));
        return ok(new JSONObject());
    }

    /**
     * Binds an SNS account whose e-mail is a member's once that member has signed in with the password
     * (within ten minutes); a failed sign-in is only recorded.
     */
    private ReplacementServer.Reply snsConflict(JSONObject member, Map<String, String> p) {
        JSONObject account = findAccount(member, p.get("email"));
        if (!"true".equals(p.get("loginResult")) || account == null) {
            JSONObject record = new JSONObject();
            record.put("api", "snsLoginWhenConflict");
            record.put("email", p.get("email"));
            record.put("failReason", p.get("failReason"));
            array(member, "loginRecords").add(record);
            return error(200, 400, "400", empty(p.get("failReason")) ? "The sign-in did not succeed" : p.get("failReason"));
        }
        Long signedIn = object(member, "signIns").getLong(account.getString("loginId"));
        if (signedIn == null || System.currentTimeMillis() - signedIn > CONFLICT_SIGN_IN_WINDOW) {
            return error(200, 400, "400", "Please sign in with this email first");
        }
        object(member, "snsBindings").put(p.get("snsType") + ":" + p.get("userId"), account.getString("loginId"));
        return ok(new JSONObject());
    }

    /** new -> scanned (by the app's member) -> confirmed or cancelled, each by that member. */
    private static JSONObject qrCode(JSONObject member, JSONObject account, String api, String key) {
        JSONObject code = key == null ? null : object(member, "qrCodes").getJSONObject(key);
        JSONObject result = new JSONObject();
        result.put("success", false);
        if (code == null || (code.containsKey("expiresAt") && code.getLongValue("expiresAt") <= System.currentTimeMillis())) {
            result.put("errorCode", 600);
            return result;
        }
        String loginId = account.getString("loginId");
        String state = code.getString("state");
        if ("scanedQrCode".equals(api)) {
            if (state != null && !("scanned".equals(state) && loginId.equals(code.getString("loginId")))) {
                result.put("errorCode", 601);
                return result;
            }
            code.put("state", "scanned");
            code.put("loginId", loginId);
        } else {
            if (!"scanned".equals(state) || !loginId.equals(code.getString("loginId"))) {
                result.put("errorCode", 601);
                return result;
            }
            code.put("state", "confirmedQrCode".equals(api) ? "confirmed" : "cancelled");
        }
        result.put("success", true);
        result.put("errorCode", 0);
        return result;
    }

    /** The called number as digits, with the country that its calling code belongs to. */
    private static ReplacementServer.Reply freecall(JSONObject member, String number, String countryCode) {
        String digits = number == null ? "" : number.replaceAll("[\\s()-]", "");
        if (!digits.matches("\\d{5,15}")) {
            return error(200, 400, "400", "The called number is not valid");
        }
        String code = countryCode == null ? "" : countryCode.replace("+", "").trim();
        for (Object o : array(member, "countries")) {
            JSONObject country = (JSONObject) o;
            if (code.equals(country.getString("phoneCode"))) {
                JSONObject entity = new JSONObject();
                entity.put("countryCode", code);
                entity.put("phoneNumber", digits);
                entity.put("countryAbbr", country.getString("aliCountryAbbr"));
                return ok(entity);
            }
        }
        return error(200, 400, "400", "Free calls do not reach this country");
    }

    private static JSONObject accountInfo(JSONObject account) {
        JSONObject info = new JSONObject();
        info.putAll(account);
        info.remove("password");
        info.remove("orderPermission");
        if (!info.containsKey("personStatus")) {
            info.put("personStatus", "enabled");
        }
        return info;
    }

    private static JSONObject contactInfo(JSONObject account) {
        JSONObject info = accountInfo(account);
        info.put("countryAbbr", account.getString("country"));
        info.put("status", info.remove("personStatus"));
        info.put("mobileNo", info.remove("mobileNO"));
        return info;
    }

    /** "false" leaves the field as it is. */
    private static void edit(JSONObject account, String field, String value) {
        if (value != null && !"false".equals(value)) {
            account.put(field, value);
        }
    }

    private static String countryName(JSONObject member, String abbr) {
        for (Object o : array(member, "countries")) {
            JSONObject country = (JSONObject) o;
            if (abbr.equalsIgnoreCase(country.getString("aliCountryAbbr"))) {
                return country.getString("aliCountryFullName");
            }
        }
        return abbr;
    }

    private static JSONObject findAccount(JSONObject member, String name) {
        if (empty(name)) {
            return null;
        }
        for (Object o : array(member, "accounts")) {
            JSONObject account = (JSONObject) o;
            if (name.equals(account.getString("loginId")) || name.equalsIgnoreCase(account.getString("email"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONArray reasons(String reason) {
        JSONObject item = new JSONObject();
        item.put("msg", reason);
        JSONArray list = new JSONArray();
        list.add(item);
        return list;
    }

    private static ReplacementServer.Reply error(int status, int responseCode, String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("responseCode", responseCode);
        answer.put("errorMsg", message);
        answer.put("error_code", code);
        answer.put("error_message", message);
        return ReplacementServer.Reply.json(status, answer);
    }

    private static ReplacementServer.Reply tokenError(String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("error_code", code);
        answer.put("error_message", message);
        return ReplacementServer.Reply.json(400, answer);
    }

}
