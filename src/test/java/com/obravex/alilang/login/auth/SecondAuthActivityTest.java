package com.obravex.alilang.login.auth;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.LoginActivity;
import com.obravex.alilang.login.widget.AlertDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;

import static com.obravex.alilang.login.AuthTestEnv.await;
import static com.obravex.alilang.login.AuthTestEnv.idle;
import static com.obravex.alilang.login.AuthTestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondAuthActivityTest {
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
    public void smsCodeAndCredentialLogInAndFetchTheCertificate() throws Exception {
        Intent intent = passwordLogin(AuthTestEnv.USER, AuthTestEnv.PASSWORD);
        String authCode = intent.getStringExtra("auth_code");
        SecondAuthActivity page = mEnv.start(SecondAuthActivity.class, intent);

        await(() -> text(page, R.id.tv_sms_tip).length() > 0);
        assertEquals(page.getString(R.string.alilang_auth_verification_code_tip, "138****8000"), text(page, R.id.tv_sms_tip));
        String code = mEnv.auth().getJSONObject("smsCodes").getJSONObject(authCode).getString("code");
        type(page, R.id.et_sms_code, code);
        type(page, R.id.et_identity, AuthTestEnv.CRED_ID);
        page.findViewById(R.id.btn_next).performClick();

        await(() -> mEnv.callback.controller != null);
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(AuthTestEnv.EMP_ID, mEnv.auth().getJSONObject("devices").getString(mEnv.deviceId()));
        KeyStore certificate = LoginContext.getInstance().getCertHelper().getKeyStore();
        X509Certificate cert = (X509Certificate) certificate.getCertificate(certificate.aliases().nextElement());
        assertEquals("CN=" + AuthTestEnv.USER + "|" + LoginManager.getInstance().getSession().getUmid() + "|" + mEnv.deviceId(),
                cert.getSubjectX500Principal().getName());
        assertEquals("CN=Replacement Auth CA", cert.getIssuerX500Principal().getName());
    }

    @Test
    public void wrongSmsCodeLetsTheUserTryAgain() throws Exception {
        Intent intent = passwordLogin(AuthTestEnv.USER, AuthTestEnv.PASSWORD);
        SecondAuthActivity page = mEnv.start(SecondAuthActivity.class, intent);
        await(() -> text(page, R.id.tv_sms_tip).length() > 0);
        String code = mEnv.auth().getJSONObject("smsCodes").getJSONObject(intent.getStringExtra("auth_code")).getString("code");
        type(page, R.id.et_sms_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        type(page, R.id.et_identity, AuthTestEnv.CRED_ID);
        page.findViewById(R.id.btn_next).performClick();

        DialogFragment alert = awaitAlert(page);
        assertEquals("短信验证码错误", ((TextView) alert.getView().findViewById(R.id.message)).getText().toString());
        alert.getView().findViewById(R.id.btn_positive).performClick();
        idle();
        assertFalse(page.isFinishing());
        assertTrue(mEnv.callback.errors.isEmpty());
        assertFalse(LoginContext.getInstance().getSession().isTokenValid());
        assertTrue(LoginContext.getInstance().getSession().hasUserInfo());
    }

    @Test
    public void spentAuthCodeEndsTheLogin() throws Exception {
        Intent intent = passwordLogin(AuthTestEnv.USER, AuthTestEnv.PASSWORD);
        SecondAuthActivity page = mEnv.start(SecondAuthActivity.class, intent);
        await(() -> text(page, R.id.tv_sms_tip).length() > 0);
        synchronized (mEnv.server.getStore().data()) {
            mEnv.auth().getJSONObject("authCodes").getJSONObject(intent.getStringExtra("auth_code")).put("used", true);
        }
        type(page, R.id.et_sms_code, "123456");
        type(page, R.id.et_identity, AuthTestEnv.CRED_ID);
        page.findViewById(R.id.btn_next).performClick();

        DialogFragment alert = awaitAlert(page);
        assertFalse(LoginContext.getInstance().getSession().hasUserInfo());
        alert.getView().findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(Integer.valueOf(119), mEnv.callback.errors.get(0));
        assertTrue(page.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(mEnv.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overseasUserNeedsNoSmsCode() throws Exception {
        SecondAuthActivity page = mEnv.start(SecondAuthActivity.class,
                passwordLogin(AuthTestEnv.OVERSEAS_USER, AuthTestEnv.OVERSEAS_PASSWORD));
        assertEquals(View.GONE, page.findViewById(R.id.rl_sms_layout).getVisibility());
        type(page, R.id.et_identity, AuthTestEnv.OVERSEAS_CRED_ID);
        assertTrue(page.findViewById(R.id.btn_next).isEnabled());
        page.findViewById(R.id.btn_next).performClick();

        await(() -> mEnv.callback.controller != null);
        assertTrue(mEnv.requests("/auth/rpc/identify/sendOauthCode.json").isEmpty());
        assertTrue(LoginManager.getInstance().isLogin());
        assertFalse(LoginManager.getInstance().getUser().isMainLand());
    }

    @Test
    public void smsCodeCanBeSentAgainAfterAMinute() throws Exception {
        Intent intent = passwordLogin(AuthTestEnv.USER, AuthTestEnv.PASSWORD);
        SecondAuthActivity page = mEnv.start(SecondAuthActivity.class, intent);
        await(() -> text(page, R.id.tv_sms_tip).length() > 0);
        JSONObject first = mEnv.auth().getJSONObject("smsCodes").getJSONObject(intent.getStringExtra("auth_code"));
        TextView send = page.findViewById(R.id.btn_sms_code);
        assertFalse(send.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.alilang_auth_send_disabled, 59), send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(page.getString(R.string.alilang_auth_send), send.getText().toString());

        send.performClick();
        await(() -> mEnv.requests("/auth/rpc/identify/sendOauthCode.json").size() == 2);
        await(() -> mEnv.auth().getJSONObject("smsCodes").getJSONObject(intent.getStringExtra("auth_code")) != first);
        assertFalse(send.isEnabled());
    }

    @Test
    public void secondTapWhileLoadingKeepsOneDialog() throws Exception {
        SecondAuthActivity page = mEnv.start(SecondAuthActivity.class, passwordLogin(AuthTestEnv.USER, AuthTestEnv.PASSWORD));
        page.auth();
        page.auth();
        idle();
        assertFalse(page.isFinishing());
    }

    /** Logs in with a password on a new device and answers the intent of the second factor page. */
    private Intent passwordLogin(String user, String password) throws Exception {
        LoginActivity login = mEnv.start(LoginActivity.class, null);
        type(login, R.id.et_login_username, user);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SecondAuthActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The alert (the loading dialog goes by the same tag). */
    private static DialogFragment awaitAlert(SecondAuthActivity page) throws Exception {
        await(() -> page.getSupportFragmentManager().findFragmentByTag("Error_Alert_Dialog") instanceof AlertDialogFragment
                && page.getSupportFragmentManager().findFragmentByTag("Error_Alert_Dialog").getView() != null);
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("Error_Alert_Dialog");
    }

    private static String text(SecondAuthActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
