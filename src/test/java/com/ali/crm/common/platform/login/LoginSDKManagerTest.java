package com.ali.crm.common.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.ui.R;
import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.login.LoginActivity;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginSDKManagerTest {
    private CrmTestEnv env;
    private final LoginSDKManager manager = LoginSDKManager.getInstence();

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
    }

    @After
    public void tearDown() {
        manager.unregisterLoginReceiver(env.app);
        env.close();
    }

    /** The screen that the next startActivity of the app opened, started up to resumed. */
    private <T extends Activity> T open(Class<T> page) {
        Intent intent = shadowOf(env.app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return env.auth.open(page, intent).get();
    }

    /** The after-login screen once a login opened it (other screens that open meanwhile are passed over). */
    private Intent awaitAfterLogin() throws Exception {
        final Intent[] started = new Intent[1];
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(env.app).getNextStartedActivity();
                if (intent != null && Activity.class.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void memberSignsIn(Activity page) {
        ((EditText) page.findViewById(R.id.aliuser_id_account_frag_member_signin_et)).setText(CrmTestEnv.MEMBER);
        ((EditText) page.findViewById(R.id.aliuser_id_password_frag_member_signin_et)).setText(CrmTestEnv.MEMBER_PASSWORD);
        page.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();
    }

    private void staffSignsIn(Activity page) {
        env.auth.bindDevice(CrmTestEnv.STAFF_EMP_ID);
        AuthTestEnv.type(page, com.obravex.alilang.login.R.id.et_login_username, AuthTestEnv.OVERSEAS_USER);
        AuthTestEnv.type(page, com.obravex.alilang.login.R.id.et_login_password, AuthTestEnv.OVERSEAS_PASSWORD);
        page.findViewById(com.obravex.alilang.login.R.id.btn_login).performClick();
    }

    @Test
    public void memberLoginOpensTheAfterLoginScreenWithItsSession() throws Exception {
        manager.initIcbuSDK(env.app, true, "ocean-key", Activity.class);
        manager.login(env.app, LoginSDKManager.ICBU_LOGIN_TYPE);
        AliUserLoginActivity page = open(AliUserLoginActivity.class);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("aliuser_login") instanceof CustomLoginFragment);

        memberSignsIn(page);

        Intent afterLogin = awaitAfterLogin();
        assertEquals(LoginSDKManager.ICBU_LOGIN_TYPE, afterLogin.getIntExtra("SP_LOGIN_TYPE", 0));
        assertNotNull(Login.getSid());
        assertEquals(Login.getSid(), afterLogin.getStringExtra("accessToken"));
        assertEquals(Login.getSid(), manager.getAccessToken(LoginSDKManager.ICBU_LOGIN_TYPE));
        assertEquals(CrmTestEnv.MEMBER_ID, manager.getIcbuUserId());
        assertTrue(env.server.getStore().received().get(0).bodyText().contains("ocean-key"));
        assertTrue(page.isFinishing());

        manager.logout(env.app, LoginSDKManager.ICBU_LOGIN_TYPE);
        assertNull(manager.getAccessToken(LoginSDKManager.ICBU_LOGIN_TYPE));
    }

    @Test
    public void staffLoginOpensTheAfterLoginScreenWithItsToken() throws Exception {
        manager.initAlilangSDK(env.app, true, AuthTestEnv.APP_CODE, Activity.class);
        manager.login(env.app, LoginSDKManager.ALILANG_LOGIN_TYPE);
        LoginActivity page = open(LoginActivity.class);

        staffSignsIn(page);

        Intent afterLogin = awaitAfterLogin();
        assertEquals(LoginSDKManager.ALILANG_LOGIN_TYPE, afterLogin.getIntExtra("SP_LOGIN_TYPE", 0));
        String token = manager.getAccessToken(LoginSDKManager.ALILANG_LOGIN_TYPE);
        assertNotNull(token);
        assertEquals(token, afterLogin.getStringExtra("accessToken"));
        assertEquals(token, PlatformConfiguration.getNewAccessToken());

        manager.logout(env.app, LoginSDKManager.ALILANG_LOGIN_TYPE);
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void eachLoginPageOpensTheOther() throws Exception {
        manager.initIcbuSDK(env.app, true, "ocean-key", Activity.class);
        manager.initAlilangSDK(env.app, true, AuthTestEnv.APP_CODE, Activity.class);
        manager.login(env.app, LoginSDKManager.ICBU_LOGIN_TYPE);
        AliUserLoginActivity memberPage = open(AliUserLoginActivity.class);
        assertFalse(memberPage.getSupportActionBar().isShowing());

        memberPage.findViewById(R.id.aliuser_id_forgot_password_frag_member_signin_tv).performClick();
        LoginActivity staffPage = open(LoginActivity.class);
        staffPage.findViewById(com.ali.crm.common.R.id.btnCustom).performClick();

        assertEquals(AliUserLoginActivity.class.getName(), shadowOf(env.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberReLoginForTheTokenDoesNotOpenTheAfterLoginScreen() throws Exception {
        manager.initIcbuSDK(env.app, true, "ocean-key", Activity.class);
        env.memberSignIn();
        CrmTestEnv.idle();
        assertNotNull(shadowOf(env.app).getNextStartedActivity());

        manager.setCurrentLoginType(LoginSDKManager.ICBU_LOGIN_TYPE);
        assertTrue(manager.refreshToken());
        assertEquals(AliUserLoginActivity.class.getName(), shadowOf(env.app).getNextStartedActivity().getComponent().getClassName());
        LoginBroadcastHelper.sendLoginBroadcast(env.app, LoginAction.NOTIFY_LOGIN_SUCCESS, null);
        CrmTestEnv.idle();

        assertNull(shadowOf(env.app).getNextStartedActivity());
    }

    @Test
    public void aStaffTokenRefreshRefreshesTheStaffTokenOnly() throws Exception {
        manager.initIcbuSDK(env.app, true, "ocean-key", Activity.class);
        manager.initAlilangSDK(env.app, true, AuthTestEnv.APP_CODE, Activity.class);
        manager.login(env.app, LoginSDKManager.ALILANG_LOGIN_TYPE);
        staffSignsIn(open(LoginActivity.class));
        awaitAfterLogin();
        final String token = manager.getAccessToken(LoginSDKManager.ALILANG_LOGIN_TYPE);
        manager.setCurrentLoginType(LoginSDKManager.ALILANG_LOGIN_TYPE);
        // a token refreshed within the last second counts as fresh
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        manager.refreshToken();
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !token.equals(manager.getAccessToken());
            }
        });

        assertNull(shadowOf(env.app).getNextStartedActivity());
    }
}
