// The replacement server's answers to the staff login library (com.obravex.alilang), whose auth server is
// not part of this tree: the paths that the library calls under /auth/rpc/, each a signed form POST, each
// answered {"success", "code", "name", "reason", "data"} (code 0 when it succeeds). The run's data file gives
// {"auth": {"md5Salt", "partnerId", "blowFishKey", "accessTokenTtl" (seconds, default 7200),
//   "accounts": [{"account", "password", "empId", "nickName", "lastName", "department", "mainland",
//     "cellphone", "credId", "accountType", "ownerInfo", "available", "publicAccounts": [names]}, ...],
//   "devices": {"<device id>": "<empId of its owner>"}}}.
// Every request must carry partner_id and _sign = md5 of its other fields ("k=v" sorted by name, joined by
// "&") followed by md5Salt, and (but for the server time) a ts within 5 minutes of the server's clock (else
// code 3).
// Everything the server makes is kept in the data under "auth": "authCodes", "smsCodes" (by auth code:
// {"code", "cellphone"}: a run reads the SMS code there, and the server prints it), "tokens", "umids",
// "devices", "events" (one-step logins: the staff app, which is outside, confirms one by putting "account"
// into it) and "certificates". Client certificates are issued by a CA that the server makes at start.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AuthRpc implements ReplacementServer.Handler {

    static final int SIGN_ERROR = 2;
    static final int REQUEST_EXPIRED = 3;
    static final int TOKEN_INVALID = 101;
    static final int TOKEN_EXPIRED = 102;
    static final int TOKEN_REFRESHED = 103;
    static final int WRONG_PASSWORD = 110;
    static final int NO_DEVICE_ID = 111;
    static final int REFRESH_TOKEN_USED = 116;
    static final int WRONG_CREDENTIAL = 117;
    static final int WRONG_SMS_CODE = 118;
    static final int AUTH_CODE_INVALID = 119;
    static final int DEVICE_NOT_BOUND = 121;
    static final int NO_CELLPHONE = 122;
    static final int NOT_PERMITTED = 123;
    static final int ACCOUNT_UNAVAILABLE = 124;
    static final int EVENT_INVALID = 125;
    static final int EVENT_NOT_CONFIRMED = 126;
    static final int DEVICE_NOT_EXIST = 200;

    private static final String PREFIX = "/auth/rpc/";
    private static final long TS_WINDOW_MILLIS = 5 * 60 * 1000L;
    private static final long CODE_LIFE_MILLIS = 10 * 60 * 1000L;
    private static final String SHA256_RSA = "1.2.840.113549.1.1.11";

    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;
    private final X509Certificate caCert;

    AuthRpc() {
        try {
            caKeys = newKeyPair();
            caCert = certificate("Replacement Auth CA", caKeys.getPublic(), true);
        } catch (Exception e) {
            throw new IllegalStateException("can't make the CA", e);
        }
    }

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        String op = request.path.substring(PREFIX.length());
        Map<String, String> form = ReplacementServer.parseQuery(request.bodyText());
        synchronized (store.data()) {
            JSONObject auth = child(store.data(), "auth");
            JSONObject answer = check(op, form, auth);
            if (answer == null) {
                answer = answer(op, form, auth);
            }
            answer.put("name", op);
            return ReplacementServer.Reply.json(200, answer);
        }
    }

    /** The signature and the time of the request: an error answer, or null when both are right. */
    private JSONObject check(String op, Map<String, String> form, JSONObject auth) throws Exception {
        String sign = form.get("_sign");
        if (sign == null || !equal(form.get("partner_id"), auth.getString("partnerId"))) {
            return error(SIGN_ERROR, "请求未签名");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<String, String>(form).entrySet()) {
            if (!field.getKey().startsWith("_")) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        String salt = auth.getString("md5Salt");
        if (!sign.equalsIgnoreCase(md5(text + (salt == null ? "" : salt)))) {
            return error(SIGN_ERROR, "签名错误");
        }
        if (!"otp/getServerTime.json".equals(op)) {
            long ts;
            try {
                ts = Long.parseLong(form.get("ts"));
            } catch (NumberFormatException e) {
                return error(REQUEST_EXPIRED, "请求时间缺失");
            }
            if (Math.abs(System.currentTimeMillis() - ts) > TS_WINDOW_MILLIS) {
                return error(REQUEST_EXPIRED, "请求已过期");
            }
        }
        return null;
    }

    private JSONObject answer(String op, Map<String, String> form, JSONObject auth) throws Exception {
        if ("identify/login.json".equals(op)) {
            return login(form, auth);
        } else if ("identify/getAccessToken.json".equals(op)) {
            return getAccessToken(form, auth);
        } else if ("identify/sendOauthCode.json".equals(op)) {
            return sendSmsCode(form, auth);
        } else if ("identify/authValidate.json".equals(op)) {
            return authValidate(form, auth);
        } else if ("identify/refreshToken.json".equals(op)) {
            return refreshToken(form, auth);
        } else if ("identify/logout.json".equals(op)) {
            return logout(form, auth);
        } else if ("identify/verify.json".equals(op)) {
            String deviceId = param(form, "device_id");
            return deviceId != null && child(auth, "devices").containsKey(deviceId)
                    ? success("T") : error(DEVICE_NOT_EXIST, "设备不存在");
        } else if ("identify/exchangePublicAccountAccessToken.json".equals(op)) {
            return exchange(form, auth);
        } else if ("userinfo/getUserAccounts.json".equals(op)) {
            return publicAccounts(form, auth);
        } else if ("cert/apply.json".equals(op)) {
            return applyCertificate(form, auth);
        } else if ("otp/getServerTime.json".equals(op)) {
            JSONObject time = new JSONObject();
            time.put("server_time", System.currentTimeMillis());
            return success(time);
        } else if ("login/generateSsoEventId.json".equals(op)) {
            JSONObject event = new JSONObject();
            event.put("sessionId", newId());
            event.put("appCode", param(form, "exteriorAppCode"));
            event.put("createdAt", System.currentTimeMillis());
            String eventId = newId();
            child(auth, "events").put(eventId, event);
            JSONObject data = new JSONObject();
            data.put("sessionId", event.getString("sessionId"));
            data.put("eventId", eventId);
            return success(data);
        } else if ("login/generateAccessTokenByEventId.json".equals(op)) {
            return verifyEvent(form, auth);
        }
        return error(404, "no such call: " + op);
    }

    private JSONObject login(Map<String, String> form, JSONObject auth) throws Exception {
        JSONObject account = account(auth, param(form, "account"));
        String password = decryptPassword(param(form, "pwd"), auth.getString("blowFishKey"));
        if (account == null || password == null || !password.equals(account.getString("password"))) {
            return error(WRONG_PASSWORD, "账号或密码错误");
        }
        String deviceId = param(form, "device_id");
        if (deviceId == null) {
            return error(NO_DEVICE_ID, "缺少设备标识");
        }
        String owner = child(auth, "devices").getString(deviceId);
        JSONObject code = new JSONObject();
        code.put("account", account.getString("account"));
        code.put("deviceId", deviceId);
        code.put("appCode", param(form, "appCode"));
        code.put("issuedAt", System.currentTimeMillis());
        String authCode = newId();
        child(auth, "authCodes").put(authCode, code);

        JSONObject data = user(account, umid(auth, deviceId));
        data.put("authCode", authCode);
        data.put("owner", owner == null ? "" : owner);
        data.put("departmentDesc", account.getString("department"));
        data.put("accountType", account.getString("accountType") == null ? "1" : account.getString("accountType"));
        data.put("accountOwnerInfo", account.getString("ownerInfo"));
        data.put("deviceType", param(form, "osType"));
        data.put("deviceStatus", owner == null ? "new" : "bound");
        return success(data);
    }

    private JSONObject getAccessToken(Map<String, String> form, JSONObject auth) {
        JSONObject code = authCode(auth, param(form, "authCode"));
        if (code == null) {
            return error(AUTH_CODE_INVALID, "授权码无效或已过期");
        }
        JSONObject account = account(auth, code.getString("account"));
        if (!equal(child(auth, "devices").getString(code.getString("deviceId")), account.getString("empId"))) {
            return error(DEVICE_NOT_BOUND, "设备未绑定，请先验证身份");
        }
        code.put("used", true);
        return success(issueTokens(auth, account.getString("account"), code.getString("deviceId"), code.getString("appCode")));
    }

    private JSONObject sendSmsCode(Map<String, String> form, JSONObject auth) {
        String authCode = param(form, "authCode");
        JSONObject code = authCode(auth, authCode);
        if (code == null) {
            return error(AUTH_CODE_INVALID, "授权码无效或已过期");
        }
        JSONObject account = account(auth, code.getString("account"));
        String cellphone = account.getString("cellphone");
        if (cellphone == null || cellphone.isEmpty()) {
            return error(NO_CELLPHONE, "未登记手机号");
        }
        JSONObject sms = new JSONObject();
        sms.put("code", String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        sms.put("cellphone", cellphone);
        sms.put("sentAt", System.currentTimeMillis());
        child(auth, "smsCodes").put(authCode, sms);
        System.out.println("auth: SMS code " + sms.getString("code") + " to " + cellphone
                + " for " + account.getString("account"));
        JSONObject data = new JSONObject();
        data.put("cellphone", cellphone.length() > 7
                ? cellphone.substring(0, 3) + "****" + cellphone.substring(cellphone.length() - 4) : cellphone);
        return success(data);
    }

    private JSONObject authValidate(Map<String, String> form, JSONObject auth) {
        String authCode = param(form, "authCode");
        JSONObject code = authCode(auth, authCode);
        if (code == null) {
            return error(AUTH_CODE_INVALID, "授权码无效或已过期");
        }
        JSONObject account = account(auth, code.getString("account"));
        if (account.getBooleanValue("mainland")) {
            JSONObject sms = child(auth, "smsCodes").getJSONObject(authCode);
            if (sms == null || !sms.getString("code").equals(param(form, "phoneCode"))
                    || System.currentTimeMillis() - sms.getLongValue("sentAt") > CODE_LIFE_MILLIS) {
                return error(WRONG_SMS_CODE, "短信验证码错误");
            }
        }
        String credId = param(form, "credId");
        if (credId == null || !credId.equalsIgnoreCase(account.getString("credId"))) {
            return error(WRONG_CREDENTIAL, "证件号码错误");
        }
        code.put("used", true);
        child(auth, "smsCodes").remove(authCode);
        child(auth, "devices").put(code.getString("deviceId"), account.getString("empId"));
        return success(issueTokens(auth, account.getString("account"), code.getString("deviceId"), code.getString("appCode")));
    }

    private JSONObject refreshToken(Map<String, String> form, JSONObject auth) {
        JSONObject tokens = child(auth, "tokens");
        String accessToken = param(form, "accessToken");
        JSONObject token = accessToken == null ? null : tokens.getJSONObject(accessToken);
        if (token == null || !"active".equals(token.getString("state"))
                || !equal(token.getString("refreshToken"), param(form, "refreshToken"))
                || !equal(token.getString("appCode"), param(form, "appCode"))) {
            return error(REFRESH_TOKEN_USED, "刷新令牌无效或已使用");
        }
        token.put("state", "refreshed");
        return success(issueTokens(auth, token.getString("account"), token.getString("deviceId"), token.getString("appCode")));
    }

    private JSONObject logout(Map<String, String> form, JSONObject auth) {
        JSONObject token = child(auth, "tokens").getJSONObject(String.valueOf(param(form, "accessToken")));
        if (token == null || !equal(token.getString("account"), param(form, "account"))) {
            return error(TOKEN_INVALID, "令牌无效");
        }
        token.put("state", "revoked");
        if ("Y".equals(param(form, "isdel_device"))) {
            child(auth, "devices").remove(token.getString("deviceId"));
        }
        return success("");
    }

    private JSONObject publicAccounts(Map<String, String> form, JSONObject auth) {
        JSONObject token = token(form, auth);
        JSONObject refused = refusal(token, form);
        if (refused != null) {
            return refused;
        }
        JSONArray users = new JSONArray();
        JSONArray names = account(auth, token.getString("account")).getJSONArray("publicAccounts");
        for (int i = 0; names != null && i < names.size(); i++) {
            JSONObject publicAccount = account(auth, names.getString(i));
            JSONObject user = new JSONObject();
            user.put("account", names.getString(i));
            user.put("available", publicAccount != null && available(publicAccount) ? "T" : "F");
            users.add(user);
        }
        JSONObject userAccounts = new JSONObject();
        userAccounts.put("users", users);
        JSONObject data = new JSONObject();
        data.put("userAccounts", userAccounts);
        return success(data);
    }

    private JSONObject exchange(Map<String, String> form, JSONObject auth) {
        JSONObject user = token(form, auth);
        JSONObject refused = refusal(user, form);
        if (refused != null) {
            return refused;
        }
        String name = param(form, "public_account");
        JSONArray names = account(auth, user.getString("account")).getJSONArray("publicAccounts");
        JSONObject publicAccount = account(auth, name);
        if (name == null || names == null || !names.contains(name) || publicAccount == null) {
            return error(NOT_PERMITTED, "无权使用该公共账号");
        }
        if (!available(publicAccount)) {
            return error(ACCOUNT_UNAVAILABLE, "该公共账号暂不可用");
        }
        return success(issueTokens(auth, publicAccount.getString("account"), user.getString("deviceId"), user.getString("appCode")));
    }

    private JSONObject applyCertificate(Map<String, String> form, JSONObject auth) throws Exception {
        JSONObject user = token(form, auth);
        JSONObject refused = refusal(user, form);
        if (refused != null) {
            return refused;
        }
        String deviceId = param(form, "device_id");
        if (!equal(user.getString("account"), param(form, "account")) || !equal(user.getString("deviceId"), deviceId)) {
            return error(NOT_PERMITTED, "账号或设备与令牌不符");
        }
        KeyPair keys = newKeyPair();
        String subject = user.getString("account") + "|" + umid(auth, deviceId) + "|" + deviceId;
        X509Certificate cert = certificate(subject, keys.getPublic(), false);
        String password = newId();
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(null, null);
        p12.setKeyEntry("client", keys.getPrivate(), password.toCharArray(), new Certificate[] {cert, caCert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p12.store(out, password.toCharArray());

        JSONObject issued = new JSONObject();
        issued.put("serial", cert.getSerialNumber().toString(16));
        issued.put("subject", subject);
        issued.put("account", user.getString("account"));
        issued.put("deviceId", deviceId);
        issued.put("dn", param(form, "dn"));
        issued.put("macs", param(form, "macs"));
        child(auth, "certificates").put(issued.getString("serial"), issued);

        JSONObject data = new JSONObject();
        data.put("p12File", Base64.getEncoder().encodeToString(out.toByteArray()));
        data.put("p12Pwd", password);
        return success(data);
    }

    private JSONObject verifyEvent(Map<String, String> form, JSONObject auth) {
        JSONObject events = child(auth, "events");
        String eventId = param(form, "exteriorEventId");
        JSONObject event = eventId == null ? null : events.getJSONObject(eventId);
        if (event == null || !equal(event.getString("sessionId"), param(form, "exteriorSessionId"))
                || !equal(event.getString("appCode"), param(form, "exteriorAppCode"))
                || System.currentTimeMillis() - event.getLongValue("createdAt") > CODE_LIFE_MILLIS) {
            return error(EVENT_INVALID, "一键登录会话无效或已过期");
        }
        JSONObject account = account(auth, event.getString("account"));
        if (account == null) {
            return error(EVENT_NOT_CONFIRMED, "尚未在员工应用中确认登录");
        }
        String deviceId = param(form, "device_id");
        if (deviceId == null) {
            return error(NO_DEVICE_ID, "缺少设备标识");
        }
        events.remove(eventId);
        child(auth, "devices").put(deviceId, account.getString("empId"));
        JSONObject data = user(account, umid(auth, deviceId));
        data.putAll(issueTokens(auth, account.getString("account"), deviceId, param(form, "appCode")));
        return success(data);
    }

    /** The access token entry of a request that needs a session (null: unknown). */
    private static JSONObject token(Map<String, String> form, JSONObject auth) {
        String accessToken = param(form, "accessToken");
        return accessToken == null ? null : child(auth, "tokens").getJSONObject(accessToken);
    }

    /** Why the request's access token can't be used, or null when it can. */
    private static JSONObject refusal(JSONObject token, Map<String, String> form) {
        if (token == null || "revoked".equals(token.getString("state"))
                || !equal(token.getString("appCode"), param(form, "appCode"))) {
            return error(TOKEN_INVALID, "令牌无效");
        }
        if ("refreshed".equals(token.getString("state"))) {
            return error(TOKEN_REFRESHED, "令牌已刷新");
        }
        if (token.getLongValue("expiresAt") < System.currentTimeMillis()) {
            return error(TOKEN_EXPIRED, "令牌已过期");
        }
        return null;
    }

    private JSONObject issueTokens(JSONObject auth, String account, String deviceId, String appCode) {
        Long ttl = auth.getLong("accessTokenTtl");
        JSONObject token = new JSONObject();
        token.put("account", account);
        token.put("deviceId", deviceId);
        token.put("appCode", appCode);
        token.put("refreshToken", newId());
        token.put("expiresAt", System.currentTimeMillis() + (ttl == null ? 7200L : ttl) * 1000L);
        token.put("state", "active");
        String accessToken = newId();
        child(auth, "tokens").put(accessToken, token);
        JSONObject pair = new JSONObject();
        pair.put("accessToken", accessToken);
        pair.put("refreshToken", token.getString("refreshToken"));
        return pair;
    }

    private JSONObject authCode(JSONObject auth, String authCode) {
        JSONObject code = authCode == null ? null : child(auth, "authCodes").getJSONObject(authCode);
        if (code == null || code.getBooleanValue("used")
                || System.currentTimeMillis() - code.getLongValue("issuedAt") > CODE_LIFE_MILLIS) {
            return null;
        }
        return code;
    }

    private static JSONObject user(JSONObject account, String umid) {
        JSONObject data = new JSONObject();
        data.put("realAccount", account.getString("account"));
        data.put("umid", umid);
        data.put("empId", account.getString("empId"));
        data.put("nickName", account.getString("nickName"));
        data.put("lastName", account.getString("lastName"));
        data.put("mainland", account.getBooleanValue("mainland"));
        JSONArray names = account.getJSONArray("publicAccounts");
        data.put("publicAccountAmount", names == null ? 0 : names.size());
        return data;
    }

    private static boolean available(JSONObject account) {
        Boolean available = account.getBoolean("available");
        return available == null || available;
    }

    private String umid(JSONObject auth, String deviceId) {
        JSONObject umids = child(auth, "umids");
        if (!umids.containsKey(deviceId)) {
            umids.put(deviceId, newId());
        }
        return umids.getString(deviceId);
    }

    private static JSONObject account(JSONObject auth, String name) {
        JSONArray accounts = auth.getJSONArray("accounts");
        for (int i = 0; name != null && accounts != null && i < accounts.size(); i++) {
            if (name.equalsIgnoreCase(accounts.getJSONObject(i).getString("account"))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The password as the library sends it: hex of Blowfish/CFB64 with the key, the IV its first 8 bytes. */
    private static String decryptPassword(String hex, String key) {
        if (hex == null || key == null || key.length() < 8 || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("Blowfish/CFB64/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"),
                    new IvParameterSpec(key.substring(0, 8).getBytes("UTF-8")));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** A field of the form; null when absent or empty. */
    private static String param(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static JSONObject child(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        if (child == null) {
            child = new JSONObject();
            parent.put(name, child);
        }
        return child;
    }

    private static JSONObject success(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("code", 0);
        answer.put("data", data);
        return answer;
    }

    private static JSONObject error(int code, String reason) {
        JSONObject answer = new JSONObject();
        answer.put("success", false);
        answer.put("code", code);
        answer.put("reason", reason);
        return answer;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private String newId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return String.format("%032x", new BigInteger(1, bytes));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    // ---- X.509 v3 certificates, DER-encoded here and signed by the CA with SHA256withRSA ----

    private X509Certificate certificate(String commonName, PublicKey key, boolean isCa) throws Exception {
        long now = System.currentTimeMillis();
        byte[] algorithm = seq(oid(SHA256_RSA), new byte[] {0x05, 0x00});
        ByteArrayOutputStream tbs = new ByteArrayOutputStream();
        tbs.write(tlv(0xa0, integer(BigInteger.valueOf(2))));
        tbs.write(integer(new BigInteger(64, random)));
        tbs.write(algorithm);
        tbs.write(isCa ? name(commonName) : caCert.getSubjectX500Principal().getEncoded());
        tbs.write(seq(time(new Date(now - 60000L)), time(new Date(now + (isCa ? 3650L : 365L) * 86400000L))));
        tbs.write(name(commonName));
        tbs.write(key.getEncoded());
        if (isCa) {
            // basicConstraints (critical): cA true
            byte[] yes = {0x01, 0x01, (byte) 0xff};
            tbs.write(tlv(0xa3, seq(seq(oid("2.5.29.19"), yes, tlv(0x04, seq(yes))))));
        }
        byte[] tbsCertificate = tlv(0x30, tbs.toByteArray());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(caKeys.getPrivate());
        signature.update(tbsCertificate);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] der = seq(tbsCertificate, algorithm, tlv(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] name(String commonName) throws Exception {
        return seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x0c, commonName.getBytes("UTF-8")))));
    }

    private static byte[] time(Date date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, format.format(date).getBytes("US-ASCII"));
    }

    private static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    private static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]);
            int shift = 0;
            while ((arc >> (shift + 7)) > 0) {
                shift += 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write((int) (0x80 | ((arc >> shift) & 0x7f)));
            }
            out.write((int) (arc & 0x7f));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return tlv(0x30, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = value.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xffff ? 3 : length > 0xff ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >> (8 * i)) & 0xff);
            }
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
