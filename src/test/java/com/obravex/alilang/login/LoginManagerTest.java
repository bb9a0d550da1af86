package com.obravex.alilang.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obravex.alilang.login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

    @Test
    public void uiHooksAndPluginTakePartInTheLoginPages() throws Exception {
        mEnv.init();
        LoginManager manager = LoginManager.getInstance();
        List<View> hooked = new ArrayList<>();
        manager.setUIController(new LoginUIController() {
            @Override
            public void loadLoginInputArea(View area, EditText user, EditText password, CheckBox show) {
                hooked.add(user);
                hooked.add(password);
            }

            @Override
            public void loadFooterView(FrameLayout footer) {
                TextView link = new TextView(footer.getContext());
                link.setText("其他方式登录");
                footer.addView(link);
            }
        });
        List<Activity> attached = new ArrayList<>();
        manager.setResourceHook((activity, base) -> attached.add(activity));
        String[] interrupted = new String[1];
        manager.setPlugin((context, authCode, exchange) -> interrupted[0] = authCode);

        LoginActivity page = mEnv.start(LoginActivity.class, null);
        assertSame(page, attached.get(0));
        assertSame(page.findViewById(R.id.et_login_username), hooked.get(0));
        assertSame(page.findViewById(R.id.et_login_password), hooked.get(1));
        assertEquals("其他方式登录", ((TextView) ((FrameLayout) page.findViewById(R.id.fl_footer)).getChildAt(0)).getText());

        AuthTestEnv.type(page, R.id.et_login_username, AuthTestEnv.USER);
        AuthTestEnv.type(page, R.id.et_login_password, AuthTestEnv.PASSWORD);
        page.findViewById(R.id.btn_login).performClick();
        AuthTestEnv.await(() -> interrupted[0] != null);
        assertTrue(mEnv.auth().getJSONObject("authCodes").containsKey(interrupted[0]));
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void deviceIsValidatedOnlyWithASession() throws Exception {
        mEnv.init();
        Boolean[] result = new Boolean[1];
        ValidateDeviceCallback callback = new ValidateDeviceCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailed() {
                result[0] = false;
            }
        };
        LoginManager.getInstance().validateDevice(mEnv.app, callback);
        assertEquals(Boolean.FALSE, result[0]);
        assertTrue(mEnv.server.getStore().received().isEmpty());

        mEnv.loginAsOwner();
        result[0] = null;
        LoginManager.getInstance().validateDevice(mEnv.app, callback);
        AuthTestEnv.await(() -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void initNeedsAnAppCode() {
        LoginManager.getInstance().init("", new Config.Builder(mEnv.app).build());
    }
}
