package com.ali.crm.common.platform;

import android.app.Application;
import android.os.Looper;

import com.ali.crm.common.platform.api.MtopApiClientBaseProxy;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.config.DefaultAppConfig;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.oauth.OAuthClient;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.oauth.PlatformGlobal;
import com.ali.crm.common.update.UpdatePreference;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.login.LoginActivity;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.session.SessionManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test's world for the platform layer and the login screens: the replacement server (with the staff
 * login's auth data of AuthTestEnv, a member login account and the CRM's users), mtop.baseUrl pointed at
 * it, the platform set up as the app does (PlatformConfiguration.init, an app config, the signature key)
 * and the singletons that Robolectric keeps from test to test set back.
 */
public class CrmTestEnv {
    public static final String SIGNATURE_KEY = "crm-sign-7d1e";
    /** A member (buyer) account of the member login, which the CRM knows. */
    public static final String MEMBER = "buyer@example.com";
    public static final String MEMBER_PASSWORD = "Buyer#2024";
    public static final String MEMBER_ID = "2088001";
    /** The CRM user names of the member and of the staff user (AuthTestEnv.OVERSEAS_USER, who has no public accounts). */
    public static final String MEMBER_CRM_NAME = "buyer_crm";
    public static final String STAFF_CRM_NAME = "lisi_crm";
    public static final String STAFF_EMP_ID = "10002";

    public final AuthTestEnv auth;
    public final Application app;
    public final ReplacementServer server;
    public final TestConfig config = new TestConfig();

    public CrmTestEnv() throws Exception {
        resetStatics();
        auth = new AuthTestEnv();
        app = auth.app;
        server = auth.server;
        synchronized (server.getStore().data()) {
            server.getStore().data().put("login", JSON.parseObject("{\"accounts\": [{\"account\": \"" + MEMBER
                    + "\", \"email\": \"" + MEMBER + "\", \"password\": \"" + MEMBER_PASSWORD + "\", \"userId\": \""
                    + MEMBER_ID + "\", \"nick\": \"Buyer\"}], \"findPasswordUrl\": \"" + server.getBaseUrl()
                    + "/files/findpwd.html\", \"countries\": {\"flagBaseUrl\": \"" + server.getBaseUrl() + "/files/flags/\","
                    + " \"countryList\": [{\"countryName\": \"United States\", \"countryCode\": \"US\", \"areaCode\": \"1\"},"
                    + " {\"countryName\": \"China\", \"countryCode\": \"CN\", \"areaCode\": \"86\"},"
                    + " {\"countryName\": \"Brazil\", \"countryCode\": \"BR\", \"areaCode\": \"55\"}]}}"));
            server.getStore().data().put("crm", JSON.parseObject("{\"signatureKey\": \"" + SIGNATURE_KEY + "\", \"users\": ["
                    + "{\"accountType\": \"intl\", \"account\": \"" + MEMBER_ID + "\", \"userName\": \"" + MEMBER_CRM_NAME + "\","
                    + " \"crmLoginId\": \"buyer01\", \"userRealName\": \"Bea Buyer\", \"bucUserId\": \"900001\", \"language\": \"en\"},"
                    + "{\"accountType\": \"buc\", \"account\": \"" + AuthTestEnv.OVERSEAS_USER + "\", \"userName\": \"" + STAFF_CRM_NAME + "\","
                    + " \"crmLoginId\": \"lisi\", \"userRealName\": \"Li Si\", \"bucUserId\": \"900002\","
                    + " \"bucEmpId\": \"" + STAFF_EMP_ID + "\", \"crmBizLine\": \"GGS\"}]}"));
        }
        System.setProperty("mtop.baseUrl", server.getBaseUrl());
        SecurityGuardManager.getInstance(app);
        PlatformConfiguration.init(app);
        PlatformConfiguration.initAppConfig(config);
        PlatformConfiguration.setSignatureKey(SIGNATURE_KEY);
    }

    public void close() {
        auth.close();
        System.clearProperty("mtop.baseUrl");
        AppConfigFactory.registerAppConfig(null);
    }

    /** The server's "crm" data (lock on server.getStore().data() to change it). */
    public JSONObject crm() {
        return server.getStore().data().getJSONObject("crm");
    }

    /** The requestData of the CRM calls received so far, in order. */
    public List<JSONObject> crmRequests() {
        List<JSONObject> found = new ArrayList<>();
        for (ReplacementServer.Request request : server.getStore().received()) {
            if (request.path.startsWith("/mtop/mtop.mobileserver.api.work.do/")) {
                found.add(JSON.parseObject(JSON.parseObject(request.bodyText()).getString("requestData")));
            }
        }
        return found;
    }

    /** The operationType of each CRM call received so far. */
    public List<String> crmCommands() {
        List<String> found = new ArrayList<>();
        for (JSONObject request : crmRequests()) {
            found.add(request.getString("operationType"));
        }
        return found;
    }

    /** The member login set up as the app does it (LoginSDKManager.initIcbuSDK runs the same Login.init). */
    public void initMemberLogin() {
        Login.init(app, "600000@crm_android_1.0", "1.0", LoginEnvType.DEV, null);
    }

    /** Signs the member in with the member login (without its screens); answers the session id. */
    public String memberSignIn() {
        LoginParam param = new LoginParam();
        param.loginAccount = MEMBER;
        param.loginPassword = MEMBER_PASSWORD;
        param.loginSite = 4;
        RpcResponse<LoginReturnData> response = UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(param);
        assertEquals(3000, response.code);
        LoginDataHelper.processLoginReturnData(false, response.returnValue, null);
        return Login.getSid();
    }

    /** Signs the staff user (AuthTestEnv.OVERSEAS_USER) in on the staff login page of this device; answers the token. */
    public String staffSignIn() throws Exception {
        auth.init();
        auth.bindDevice(STAFF_EMP_ID);
        LoginActivity page = auth.start(LoginActivity.class, null);
        AuthTestEnv.type(page, com.obravex.alilang.login.R.id.et_login_username, AuthTestEnv.OVERSEAS_USER);
        AuthTestEnv.type(page, com.obravex.alilang.login.R.id.et_login_password, AuthTestEnv.OVERSEAS_PASSWORD);
        page.findViewById(com.obravex.alilang.login.R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.callback.controller != null;
            }
        });
        auth.callback.controller.finishLogin();
        return LoginManager.getInstance().getSession().getAccessToken();
    }

    /** A token store holding a CRM session as the app keeps one after its CRM login. */
    public OAuthTokenStore tokenStore(String userName, String accessToken, String refreshToken) {
        OAuthTokenStore store = new OAuthTokenStore(app);
        OAuthToken token = new OAuthToken();
        token.setUsername(userName);
        token.setAccessToken(accessToken);
        token.setRefreshToken(refreshToken);
        token.setExpiresOn(System.currentTimeMillis() + 3600 * 1000L);
        store.setToken(token, false);
        return store;
    }

    /** Ends the CRM session of the token at once on the server (its time is up). */
    public void expire(String accessToken) {
        synchronized (server.getStore().data()) {
            crm().getJSONObject("sessions").getJSONObject(accessToken).put("expiresAt", 0L);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        AuthTestEnv.await(condition);
    }

    /** The static state of the platform, the login SDK and the login screens, as a new process has it. */
    public static void resetStatics() throws Exception {
        setStatic(SessionManager.class, "sInstance", null);
        setStatic(UpdatePreference.class, "instance", null);
        setStatic(OAuthClient.class, "REFRESHED_TOKEN_RECENTLY_TIME", -1L);
        setStatic(MtopApiClientBaseProxy.class, "waitRequest", new CopyOnWriteArrayList<>());
        PlatformGlobal.clear();
        AliUserLogin.mAppreanceExtentions = null;
        LoginSDKManager manager = LoginSDKManager.getInstence();
        manager.setCurrentLoginType(0);
        manager.setRefreshToken(false);
        set(manager, "isRegister", false);
        set(manager, "mIcbuLoginBroadcastReceiver", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The app's config as a test sets it: app id, channel and the stage (production unless changed). */
    public static class TestConfig extends DefaultAppConfig {
        public PlatformConstants.Stage stage = PlatformConstants.Stage.PRODUCTION;

        @Override
        public String getAppId() {
            return "icbu_crm";
        }

        @Override
        public String getChannelId() {
            return "600000";
        }

        @Override
        public PlatformConstants.Stage getStage() {
            return stage;
        }
    }
}
