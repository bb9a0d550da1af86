package com.obravex.alilang.login.network;

import android.os.Looper;

import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.exchange.PublicAccountData;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import static com.obravex.alilang.login.AuthTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private static final String ACCOUNTS = "/auth/rpc/userinfo/getUserAccounts.json";

    private AuthTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = new AuthTestEnv();
        mEnv.init();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    @Test
    public void signedRequestWithAWrongClockIsRetriedOnServerTime() throws Exception {
        mEnv.loginAsOwner();
        Session session = LoginContext.getInstance().getSession();
        session.setServerTimeOffset(60 * 60 * 1000L);

        Result result = accounts();
        await(() -> result.done);
        assertEquals(2, result.data.userAccounts.users.size());
        assertTrue(Math.abs(session.getServerTimeOffset()) < 60 * 1000L);
        assertEquals(1, mEnv.requests("/auth/rpc/otp/getServerTime.json").size());
        // the first try was answered "expired", the second went with the server's time
        assertEquals(2, mEnv.requests(ACCOUNTS).size());
        Map<String, String> signed = mEnv.requests(ACCOUNTS).get(1);
        assertEquals(AuthTestEnv.PARTNER_ID, signed.get("partner_id"));
        assertEquals("md5", signed.get("_sign_type"));
        assertEquals(session.getAccessToken(), signed.get("accessToken"));
        assertEquals(AuthTestEnv.EMP_ID, signed.get("employee_no"));
    }

    @Test
    public void expiredTokenIsRefreshedOnceForRequestsAtTheSameTime() throws Exception {
        mEnv.loginAsOwner();
        String old = LoginManager.getInstance().getSession().getAccessToken();
        expire(old);

        Result first;
        Result second;
        synchronized (mEnv.server.getStore().data()) {
            // both requests have checked the token when the server answers the first of them
            first = accounts();
            second = accounts();
            while (mEnv.requests(ACCOUNTS).size() < 2) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        await(() -> first.done && second.done);
        assertEquals(2, first.data.userAccounts.users.size());
        assertEquals(2, second.data.userAccounts.users.size());
        assertEquals(1, mEnv.requests("/auth/rpc/identify/refreshToken.json").size());
        String fresh = LoginManager.getInstance().getSession().getAccessToken();
        assertNotEquals(old, fresh);
        // kept for the next start
        mEnv.restart();
        assertEquals(fresh, LoginManager.getInstance().getSession().getAccessToken());
    }

    @Test
    public void refusedRefreshLogsOut() throws Exception {
        mEnv.loginAsOwner();
        String token = LoginManager.getInstance().getSession().getAccessToken();
        expire(token);
        synchronized (mEnv.server.getStore().data()) {
            mEnv.auth().getJSONObject("tokens").getJSONObject(token).put("refreshToken", "spent");
        }

        Result result = accounts();
        await(() -> result.done && !mEnv.callback.logouts.isEmpty());
        assertEquals(102, result.code);
        assertEquals("令牌已过期", result.message);
        assertEquals(Integer.valueOf(LoginCallback.LogoutReason.TOKEN_EXPIRED), mEnv.callback.logouts.get(0));
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals(116, LoginManager.getInstance().getSession().refreshTokenWithErrCode());
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        FileOutputStream settings = new FileOutputStream(System.getProperty("securityguard.settings"));
        settings.write(("sdk_debug.AlilangMd5Salt=other\nsdk_debug.BlowFishKey=" + AuthTestEnv.BLOWFISH_KEY
                + "\nsdk_debug.PartnerId=" + AuthTestEnv.PARTNER_ID + "\n").getBytes("UTF-8"));
        settings.close();
        mEnv.restart();

        Result result = call(new NetworkRequest().path("/auth/rpc/otp/getServerTime.json")
                .method(NetworkRequest.Method.POST).needSession(false));
        await(() -> result.done);
        assertEquals(2, result.code);
        assertEquals("签名错误", result.message);
    }

    @Test
    public void aFormFieldArrivesAsTyped() throws Exception {
        Result result = call(new NetworkRequest().path("/auth/rpc/otp/getServerTime.json")
                .method(NetworkRequest.Method.POST).needSession(false).addParam("note", "a b+c"));
        await(() -> result.done);
        assertEquals("a b+c", mEnv.requests("/auth/rpc/otp/getServerTime.json").get(0).get("note"));
    }

    @Test
    public void transportFailuresGetTheirOwnCodes() throws Exception {
        Result missing = call(new NetworkRequest().path("/auth/none.json")
                .method(NetworkRequest.Method.POST).needSession(false));
        await(() -> missing.done);
        assertEquals(-404, missing.code);

        mEnv.server.stop();
        Result down = call(new NetworkRequest().path("/auth/rpc/otp/getServerTime.json")
                .method(NetworkRequest.Method.POST).needSession(false));
        await(() -> down.done);
        assertEquals(MessageHandler.ERROR_NETWORK, down.code);
        assertEquals(mEnv.app.getString(R.string.alilang_network_error), down.message);
        assertNull(down.data);
    }

    private void expire(String token) {
        synchronized (mEnv.server.getStore().data()) {
            mEnv.auth().getJSONObject("tokens").getJSONObject(token).put("expiresAt", System.currentTimeMillis() - 1000);
        }
    }

    private Result accounts() {
        return call(new NetworkRequest().path(ACCOUNTS).method(NetworkRequest.Method.POST));
    }

    private Result call(NetworkRequest request) {
        final Result result = new Result();
        LoginContext.getInstance().getNetworkClient().execute(request, new NetworkClient.Callback<PublicAccountData>() {
            @Override
            public void onResult(PublicAccountData data) {
                result.data = data;
                result.done = true;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                result.code = errCode;
                result.message = errMsg;
                result.done = true;
            }
        });
        return result;
    }

    private static class Result {
        volatile boolean done;
        volatile PublicAccountData data;
        volatile int code;
        volatile String message;
    }
}
