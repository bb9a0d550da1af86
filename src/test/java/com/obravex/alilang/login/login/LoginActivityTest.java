package com.obravex.alilang.login.login;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.auth.SecondAuthActivity;
import com.obravex.alilang.login.login.onestep.OneStepSessionManager;
import com.obravex.alilang.login.login.onestep.OneStepUtils;
import com.obravex.permission.util.PermissionCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.obravex.alilang.login.AuthTestEnv.await;
import static com.obravex.alilang.login.AuthTestEnv.idle;
import static com.obravex.alilang.login.AuthTestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void passwordLoginOnANewDeviceGoesOnToTheSecondFactor() throws Exception {
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        login(page, AuthTestEnv.USER, AuthTestEnv.PASSWORD);

        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecondAuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
        Map<String, String> request = mEnv.requests("/auth/rpc/identify/login.json").get(0);
        assertEquals(AuthTestEnv.USER, request.get("account"));
        assertEquals(mEnv.deviceId(), request.get("device_id"));
        // the password goes encrypted (the server decrypts it to check it)
        assertNotEquals(AuthTestEnv.PASSWORD, request.get("pwd"));
        assertTrue(request.get("pwd").matches("[0-9a-f]+"));
        JSONObject code = mEnv.auth().getJSONObject("authCodes").getJSONObject(next.getStringExtra("auth_code"));
        assertEquals(AuthTestEnv.USER, code.getString("account"));
        assertTrue(mEnv.requests("/auth/rpc/identify/getAccessToken.json").isEmpty());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedWithoutARequest() throws Exception {
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        assertFalse(page.findViewById(R.id.btn_login).isEnabled());
        type(page, R.id.et_login_username, AuthTestEnv.USER);
        assertFalse(page.findViewById(R.id.btn_login).isEnabled());
        type(page, R.id.et_login_password, AuthTestEnv.PASSWORD);
        assertTrue(page.findViewById(R.id.btn_login).isEnabled());
        type(page, R.id.et_login_username, "");
        assertFalse(page.findViewById(R.id.btn_login).isEnabled());
        assertFalse(page.findViewById(R.id.btn_login).isClickable());
        idle();
        assertTrue(mEnv.server.getStore().received().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        login(page, AuthTestEnv.USER, "wrong");

        await(() -> !mEnv.callback.errors.isEmpty());
        assertEquals(Integer.valueOf(110), mEnv.callback.errors.get(0));
        assertEquals("账号或密码错误", alertMessage(page));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_login_area).getVisibility());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void accountNameIsCutToTheUserAndRemembered() throws Exception {
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        login(page, "CORP\\ZhangSan@corp.example", AuthTestEnv.PASSWORD);
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(AuthTestEnv.USER, mEnv.requests("/auth/rpc/identify/login.json").get(0).get("account"));

        LoginActivity again = mEnv.start(LoginActivity.class, null);
        assertEquals("CORP\\ZhangSan@corp.example", text(again, R.id.et_login_username));
    }

    @Test
    public void publicAccountsAndOtherUsersDevicesAreRefused() throws Exception {
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        login(page, AuthTestEnv.PUBLIC_ACCOUNT, "pub-pass");
        await(() -> mEnv.callback.errors.size() == 1);
        assertEquals(Integer.valueOf(LoginUseCase.ERROR_NOT_SUPPORT_PUBLIC_ACCOUNT), mEnv.callback.errors.get(0));
        assertEquals(page.getString(R.string.alilang_login_public_account_tip, "张三(10001)", AuthTestEnv.PUBLIC_ACCOUNT),
                alertMessage(page));

        mEnv.bindDevice("10002");
        login(page, AuthTestEnv.USER, AuthTestEnv.PASSWORD);
        await(() -> mEnv.callback.errors.size() == 2);
        assertEquals(Integer.valueOf(LoginUseCase.ERROR_NOT_DEVICE_OWNER), mEnv.callback.errors.get(1));
        assertTrue(mEnv.requests("/auth/rpc/identify/getAccessToken.json").isEmpty());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void deniedPermissionStopsTheLogin() throws Exception {
        shadowOf(mEnv.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        login(page, AuthTestEnv.USER, AuthTestEnv.PASSWORD);

        Intent check = shadowOf(mEnv.app).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), check.getComponent().getClassName());
        PermissionCheckActivity checkPage = mEnv.start(PermissionCheckActivity.class, check);
        idle();
        int requestCode = shadowOf(checkPage).getLastRequestedPermission().requestCode;
        Intent answer = new Intent();
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE});
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(checkPage).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, answer);
        idle();

        assertEquals(Integer.valueOf(-1), mEnv.callback.errors.get(0));
        assertEquals(page.getString(R.string.alilang_login_permission_check_fail), alertMessage(page));
        assertTrue(mEnv.server.getStore().received().isEmpty());
    }

    @Test
    public void forgotPasswordAndMissingStaffAppOpenTheirPages() {
        LoginActivity page = mEnv.start(LoginActivity.class, null);
        page.findViewById(R.id.btn_forgetPassword).performClick();
        Intent reset = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        assertEquals("https://login.corp.example/reset/resetPwdMethod.htm", reset.getDataString());

        page.findViewById(R.id.rl_OneStepLogin).performClick();
        idle();
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag("Install_Alilang_Dialog");
        assertEquals(page.getString(R.string.alilang_login_alilang_not_installed),
                ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString());
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        Intent download = shadowOf(mEnv.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example", download.getDataString());
        assertTrue(mEnv.server.getStore().received().isEmpty());
    }

    @Test
    public void oneStepLoginOpensTheStaffAppAndLogsInOnceItConfirms() throws Exception {
        installStaffApp();
        ActivityController<LoginActivity> controller = mEnv.open(LoginActivity.class, null);
        LoginActivity page = controller.get();
        page.findViewById(R.id.rl_OneStepLogin).performClick();

        await(() -> shadowOf(mEnv.app).peekNextStartedActivity() != null);
        Intent open = shadowOf(mEnv.app).getNextStartedActivity();
        String eventId = OneStepSessionManager.getInstance().getEventId();
        assertNotNull(mEnv.auth().getJSONObject("events").getJSONObject(eventId));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("alilang://qrAuth?existApp=true&eventId=" + eventId), open.getData());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the staff app confirms the event with its own server; then the user comes back
        synchronized (mEnv.server.getStore().data()) {
            mEnv.auth().getJSONObject("events").getJSONObject(eventId).put("account", AuthTestEnv.USER);
        }
        controller.pause().resume();
        await(() -> mEnv.callback.controller != null);
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(AuthTestEnv.EMP_ID, LoginManager.getInstance().getUser().getEmpId());
        assertFalse(OneStepSessionManager.getInstance().isSessionValid());
    }

    @Test
    public void unconfirmedOneStepLoginFailsAndIsForgotten() throws Exception {
        installStaffApp();
        ActivityController<LoginActivity> controller = mEnv.open(LoginActivity.class, null);
        LoginActivity page = controller.get();
        page.findViewById(R.id.rl_OneStepLogin).performClick();
        await(() -> OneStepSessionManager.getInstance().isSessionValid());

        controller.pause().resume();
        await(() -> !mEnv.callback.errors.isEmpty());
        assertEquals(Integer.valueOf(126), mEnv.callback.errors.get(0));
        assertEquals("尚未在员工应用中确认登录", alertMessage(page));
        assertFalse(OneStepSessionManager.getInstance().isSessionValid());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    private void installStaffApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(OneStepUtils.Alilang_Package_Name);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = OneStepUtils.Alilang_Package_Name;
        info.activityInfo.name = OneStepUtils.Alilang_Package_Name + ".Main";
        shadowOf(mEnv.app.getPackageManager()).addResolveInfoForIntent(launch, info);
        shadowOf(mEnv.app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(OneStepUtils.Alilang_Package_Name, info.activityInfo.name));
    }

    private static void login(LoginActivity page, String user, String password) {
        type(page, R.id.et_login_username, user);
        type(page, R.id.et_login_password, password);
        page.findViewById(R.id.btn_login).performClick();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String alertMessage(LoginActivity page) {
        idle();
        Fragment alert = page.getSupportFragmentManager().findFragmentByTag("Error_Alert_Dialog");
        return ((TextView) alert.getView().findViewById(R.id.message)).getText().toString();
    }
}
