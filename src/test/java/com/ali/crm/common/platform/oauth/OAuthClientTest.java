package com.ali.crm.common.platform.oauth;

import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.api.RemoteApiClientBase;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OAuthClientTest {
    private CrmTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
        env.initMemberLogin();
        // the device has been up for more than the 5 s between two refreshes
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The member's CRM login as the app makes it; the token store holds what it answered. */
    private OAuthTokenStore crmLogin(String sid) {
        Message msg = new Message();
        new RemoteApiClientBase(env.app) {
            void login(Message msg, String sid) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("accessToken", sid);
                params.put("accountType", "intl");
                sendRequestSync("crmAppLogin", params, msg, 1, null);
            }
        }.login(msg, sid);
        RemoteApiResponse response = (RemoteApiResponse) msg.obj;
        assertEquals(100, response.status);
        OAuthTokenStore store = env.tokenStore(response.obj.optString("userName"), response.obj.optString("accessToken"),
                response.obj.optString("refreshToken"));
        OAuthToken token = store.getToken();
        token.putExt("crmLoginId", response.obj.optString("crmLoginId"));
        store.setToken(token, false);
        return store;
    }

    @Test
    public void aRefreshRenewsTheSessionOnceInFiveSeconds() throws Exception {
        OAuthTokenRefreshExtRegister.register(Collections.singletonList("crmLoginId"));
        String sid = env.memberSignIn();
        OAuthTokenStore store = crmLogin(sid);
        String firstRefreshToken = store.getToken().getRefreshToken();

        OAuthToken refreshed = OAuthClient.syncRefreshToken(store);

        assertEquals(sid, refreshed.getAccessToken());
        assertNotEquals(firstRefreshToken, refreshed.getRefreshToken());
        assertEquals("buyer01", refreshed.getExt("crmLoginId"));
        OAuthToken kept = new OAuthTokenStore(env.app).getToken();
        assertEquals(refreshed.getRefreshToken(), kept.getRefreshToken());
        assertEquals(CrmTestEnv.MEMBER_CRM_NAME, kept.getUsername());
        assertTrue(kept.getExpiresOn() > System.currentTimeMillis() + 7000 * 1000L);
        int sent = env.crmCommands().size();

        assertSame(store.getToken(), OAuthClient.syncRefreshToken(store));
        assertEquals(sent, env.crmCommands().size());
    }

    @Test
    public void aRefusedRefreshThrowsTokenInvalidAndTheStoreKeepsItsToken() throws Exception {
        OAuthTokenStore store = crmLogin(env.memberSignIn());
        OAuthToken token = store.getToken();
        token.setRefreshToken("not-the-refresh-token");
        store.setToken(token, false);

        try {
            OAuthClient.syncRefreshToken(store);
            fail("a refused refresh throws TokenInvalidException");
        } catch (TokenInvalidException expected) {
            assertEquals("the refresh token is not valid", expected.getMessage());
        }
        assertEquals("not-the-refresh-token", store.getToken().getRefreshToken());
    }

    @Test
    public void theCrmTokenFollowsTheLoginSdksNewToken() throws Exception {
        String first = env.memberSignIn();
        OAuthTokenStore store = crmLogin(first);
        final String[] sdkToken = {env.memberSignIn()};
        PlatformConfiguration.setAccessTokenProductor(new OAuthClient.AccessTokenProductor() {
            @Override
            public String getNewAccessToken() {
                return sdkToken[0];
            }
        });

        assertEquals(sdkToken[0], OAuthClient.getValidAccessToken(store).getAccessToken());
        assertEquals(sdkToken[0], new OAuthTokenStore(env.app).getToken().getAccessToken());
        assertTrue(OAuthClient.refreshAlilangToken(first, sdkToken[0]));

        String swapped = sdkToken[0];
        sdkToken[0] = "no-login-gave-this";
        assertNull(OAuthClient.getValidAccessToken(store));
        assertEquals(swapped, store.getToken().getAccessToken());
        assertFalse(OAuthClient.crmAppTokenRefresh("unknown-session", swapped));
    }

    @Test
    public void theTokenStoreKeepsTheSessionInTheSecurityStoreAndTakesOverTheOldPreferences() {
        PreferenceManager.getDefaultSharedPreferences(env.app).edit().putString("userName", "old_user")
                .putString("accessToken", "old-token").putLong("expiredOn", 42L)
                .putString("oAuthExtKeys", "crmLoginId").putString("oAuthExt_crmLoginId", "old01").commit();

        OAuthTokenStore store = new OAuthTokenStore(env.app);

        assertEquals("old-token", store.getToken().getAccessToken());
        assertEquals("old01", store.getToken().getExt("crmLoginId"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(env.app).contains("accessToken"));
        assertEquals("old_user", SecurityGuardManager.getInstance(env.app).getDynamicDataStoreComp().getString("userName"));
        assertTrue(store.isTokenExpired());
        store.updateAccessToken("new-token");
        assertEquals("new-token", new OAuthTokenStore(env.app).getToken().getAccessToken());

        store.clear();

        OAuthTokenStore restarted = new OAuthTokenStore(env.app);
        assertFalse(restarted.hasToken());
        assertNull(restarted.getToken().getExt("crmLoginId"));
        assertNull(restarted.getToken().getUsername());
    }
}
