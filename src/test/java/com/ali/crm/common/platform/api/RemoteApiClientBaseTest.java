package com.ali.crm.common.platform.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.MD5Helper;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.LoginManager;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteApiClientBaseTest {
    private CrmTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
        env.initMemberLogin();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The client as the app extends it (the app's RemoteApiClient adds its commands). */
    private final class Client extends RemoteApiClientBase {
        Client() {
            super(env.app);
        }

        void update(Handler handler, int what, OAuthTokenStore store) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("clientVersion", "1");
            params.put("isManual", "y");
            sendRequest("update", params, handler, what, store);
        }
    }

    /** The replies that the app's handler gets, in order. */
    private static final class Replies extends Handler {
        final List<Message> messages = new ArrayList<>();

        Replies() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }

        RemoteApiResponse await(final int count) throws Exception {
            CrmTestEnv.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return messages.size() >= count;
                }
            });
            return (RemoteApiResponse) messages.get(count - 1).obj;
        }
    }

    /** A CRM login as the app makes it after the member login: signed, with the device's fields. */
    private RemoteApiResponse crmLogin(String sid) throws Exception {
        Replies replies = new Replies();
        new Client().crmAppLogin(replies, "WIFI", 1, sid, LoginSDKManager.ICBU_LOGIN_TYPE, new HashMap<String, Object>());
        return replies.await(1);
    }

    @Test
    public void crmLoginWithTheMemberSessionAnswersTheCrmSession() throws Exception {
        String sid = env.memberSignIn();

        RemoteApiResponse response = crmLogin(sid);

        assertEquals(100, response.status);
        assertEquals(CrmTestEnv.MEMBER_CRM_NAME, response.obj.getString("userName"));
        assertEquals(sid, response.obj.getString("accessToken"));
        assertEquals("buyer01", response.obj.getString("crmLoginId"));
        assertEquals(7200, response.obj.getInt("accessTokenTimeout"));
        JSONObject sent = env.crmRequests().get(0);
        assertEquals("crmAppLogin", sent.getString("operationType"));
        assertEquals("intl", sent.getString("accountType"));
        assertEquals("icbu_crm", sent.getString("appID"));
        assertEquals("600000", sent.getString("app_channelId"));
        assertEquals(TelephoneInfoHelper.getTelephoneHelper().deviceId(), sent.getString("deviceId"));
        assertEquals("ANDROID", sent.getString("platform"));
    }

    @Test
    public void refusedCallsAnswerTheirStatus() throws Exception {
        // a token that no login gave
        assertEquals(100100, crmLogin("not-a-session").status);
        // a staff login token for the member login
        Replies replies = new Replies();
        new Client().crmAppLogin(replies, "WIFI", 1, env.memberSignIn(), LoginSDKManager.ALILANG_LOGIN_TYPE, new HashMap<String, Object>());
        assertEquals(100100, replies.await(1).status);
        // a request signed with another key
        com.ali.crm.common.platform.PlatformConfiguration.setSignatureKey("another-key");
        assertEquals(49998, crmLogin(env.memberSignIn()).status);
    }

    @Test
    public void aSyncRequestFillsTheCallersMessage() throws Exception {
        String sid = env.memberSignIn();
        crmLogin(sid);
        OAuthTokenStore store = env.tokenStore(CrmTestEnv.MEMBER_CRM_NAME, sid, null);
        Message msg = new Message();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clientVersion", "1");

        new Client().sendRequestSync("update", params, msg, 5, store);

        assertEquals(5, msg.what);
        assertEquals(2, ((RemoteApiResponse) msg.obj).status);
        assertEquals("false", ((RemoteApiResponse) msg.obj).obj.getString("needUpdate"));
    }

    @Test
    public void anExpiredSessionWaitsForTheRefreshedTokenAndIsSentAgain() throws Exception {
        LoginSDKManager.getInstence().setCurrentLoginType(LoginSDKManager.ICBU_LOGIN_TYPE);
        String sid = env.memberSignIn();
        crmLogin(sid);
        OAuthTokenStore store = env.tokenStore(CrmTestEnv.MEMBER_CRM_NAME, sid, null);
        env.expire(sid);
        Replies replies = new Replies();

        new Client().update(replies, 3, store);

        RemoteApiResponse response = replies.await(1);
        assertEquals(2, response.status);
        assertEquals(3, replies.messages.get(0).what);
        assertEquals(Arrays.asList("crmAppLogin", "update", "crmAppTokenRefresh", "update"), env.crmCommands());
        JSONObject refresh = env.crmRequests().get(2);
        assertEquals(sid, refresh.getString("originAccessToken"));
        assertEquals(sid, refresh.getString("newAccessToken"));
    }

    @Test
    public void anExpiredSessionThatCanNotBeRefreshedAnswersTheExpiry() throws Exception {
        LoginSDKManager.getInstence().setCurrentLoginType(LoginSDKManager.ICBU_LOGIN_TYPE);
        String sid = env.memberSignIn();
        crmLogin(sid);
        OAuthTokenStore store = env.tokenStore(CrmTestEnv.MEMBER_CRM_NAME, sid, null);
        env.expire(sid);
        // the member has signed out meanwhile, so no new token can be had
        Login.logout(env.app);
        Replies replies = new Replies();

        new Client().update(replies, 3, store);

        assertEquals(100101, replies.await(1).status);
        assertEquals(Arrays.asList("crmAppLogin", "update"), env.crmCommands());
    }

    @Test
    public void anExpiredStaffSessionIsSentAgainAfterTheStaffTokenRefresh() throws Exception {
        String token = env.staffSignIn();
        LoginSDKManager.getInstence().setCurrentLoginType(LoginSDKManager.ALILANG_LOGIN_TYPE);
        Replies login = new Replies();
        new Client().crmAppLogin(login, "WIFI", 1, token, LoginSDKManager.ALILANG_LOGIN_TYPE, new HashMap<String, Object>());
        assertEquals(CrmTestEnv.STAFF_CRM_NAME, login.await(1).obj.getString("userName"));
        OAuthTokenStore store = env.tokenStore(CrmTestEnv.STAFF_CRM_NAME, token, null);
        env.expire(token);
        // a staff token refreshed within the last second counts as fresh
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Replies replies = new Replies();

        new Client().update(replies, 3, store);

        assertEquals(2, replies.await(1).status);
        JSONObject refresh = env.crmRequests().get(2);
        assertEquals(token, refresh.getString("originAccessToken"));
        assertEquals(LoginManager.getInstance().getSession().getAccessToken(), refresh.getString("newAccessToken"));
    }

    @Test
    public void withoutASessionTheRequestGoesWithoutTokenAndIsRefused() throws Exception {
        OAuthTokenStore store = new OAuthTokenStore(env.app);
        Replies replies = new Replies();

        new Client().update(replies, 3, store);

        assertEquals(100104, replies.await(1).status);
        ReplacementServer.Request sent = env.server.getStore().received().get(0);
        assertNull(JSON.parseObject(sent.bodyText()).getString("accessToken"));
    }

    @Test
    public void aServerThatCanNotBeReachedAnswersStatus10000() throws Exception {
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:1");
        Replies replies = new Replies();

        new Client().crmAppLogin(replies, "WIFI", 1, "sid", LoginSDKManager.ICBU_LOGIN_TYPE, new HashMap<String, Object>());

        assertEquals(10000, replies.await(1).status);
    }

    @Test
    public void devBuildsSendTheDevVersionAndTheProjectHeader() throws Exception {
        env.config.stage = PlatformConstants.Stage.TESTING;
        DevUrlReplacer.DEV_CRM_MTOP_VERSION = "6.6";

        assertEquals(100, crmLogin(env.memberSignIn()).status);

        ReplacementServer.Request sent = null;
        for (ReplacementServer.Request request : env.server.getStore().received()) {
            if (request.path.startsWith("/mtop/" + "mtop.mobileserver.api.work.do")) {
                sent = request;
            }
        }
        assertEquals("/mtop/mtop.mobileserver.api.work.do/6.6", sent.path);
        assertEquals("scm_project=" + DevUrlReplacer.DEV_CRM_PROJECT_IDENTIFICATION, sent.headers.get("eagleeye-userdata"));
        JSONObject data = JSON.parseObject(sent.bodyText());
        assertEquals(MD5Helper.md5(data.getString("requestData") + CrmTestEnv.SIGNATURE_KEY), data.getString("sign"));
        assertNull(data.getString("accessToken"));
    }
}
