package com.obravex.alilang.login;

import android.content.Intent;

import com.obravex.alilang.login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private AuthTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = new AuthTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    @Test
    public void loginRefreshAndLogout() throws Exception {
        mEnv.init();
        LoginManager manager = LoginManager.getInstance();
        assertFalse(manager.isLogin());
        manager.login(mEnv.app);
        Intent intent = shadowOf(mEnv.app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        mEnv.loginAsOwner();
        assertTrue(manager.isLogin());
        assertEquals(AuthTestEnv.EMP_ID, manager.getUser().getEmpId());
        assertEquals(AuthTestEnv.USER, manager.getUser().getUserId());
        assertTrue(manager.getUser().isMainLand());
        assertEquals(mEnv.deviceId(), manager.getSession().getDeviceId());
        assertNotNull(manager.getSession().getUmid());
        String token = manager.getSession().getAccessToken();
        assertEquals("active", mEnv.auth().getJSONObject("tokens").getJSONObject(token).getString("state"));

        assertTrue(manager.getSession().refreshToken());
        String refreshed = manager.getSession().getAccessToken();
        assertNotEquals(token, refreshed);
        assertEquals("refreshed", mEnv.auth().getJSONObject("tokens").getJSONObject(token).getString("state"));

        manager.logout(mEnv.app);
        assertFalse(manager.isLogin());
        AuthTestEnv.await(() -> !mEnv.callback.logouts.isEmpty());
        assertEquals(Integer.valueOf(LoginCallback.LogoutReason.BY_USER), mEnv.callback.logouts.get(0));
        AuthTestEnv.await(() -> "revoked".equals(mEnv.auth().getJSONObject("tokens").getJSONObject(refreshed).getString("state")));
    }
}
