package com.obravex.alilang.login.login;

import android.content.Intent;
import android.os.Looper;

import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import static com.obravex.alilang.login.AuthTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValidateDeviceServiceTest {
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
    public void startingLoggedInChecksTheDevice() throws Exception {
        mEnv.loginAsOwner();
        mEnv.restart();
        assertTrue(LoginManager.getInstance().isLogin());

        runStartedService();
        await(() -> mEnv.requests("/auth/rpc/identify/verify.json").size() == 1);
        Map<String, String> request = mEnv.requests("/auth/rpc/identify/verify.json").get(0);
        assertEquals(mEnv.deviceId(), request.get("device_id"));
        assertEquals(AuthTestEnv.APP_CODE, request.get("appCode"));
        Thread.sleep(100);
        AuthTestEnv.idle();
        assertTrue(LoginManager.getInstance().isLogin());
        assertTrue(mEnv.callback.logouts.isEmpty());
    }

    @Test
    public void deviceRemovedOnTheServerLogsOut() throws Exception {
        mEnv.loginAsOwner();
        synchronized (mEnv.server.getStore().data()) {
            mEnv.auth().getJSONObject("devices").remove(mEnv.deviceId());
        }
        mEnv.restart();

        runStartedService();
        await(() -> !mEnv.callback.logouts.isEmpty());
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getSession().getAccessToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(mEnv.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startingLoggedOutChecksNothing() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(mEnv.app).getNextStartedService());
    }

    /** Half a second after init the SDK starts the service: run it as the system would. */
    private void runStartedService() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(mEnv.app).getNextStartedService();
        assertEquals(ValidateDeviceService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ValidateDeviceService.class, started).create().startCommand(0, 1);
    }
}
