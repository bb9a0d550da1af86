package com.ali.crm.base.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.SecurityLock;
import com.ali.crm.base.app.LoginTypeChoose;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.weex.WXPluginActivity;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.login.LoginActivity;
import com.obravex.patternlock.PatternLockAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsFragmentTest {
    private AppTestEnv env;
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        env = AppTestEnv.startData();
        env.launch();
        home = (MainTabActivity) env.loginAsStaff();
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        env.follow();
        assertTrue(home.getCurrentFragment() instanceof SettingsFragment);
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theSettingsOpenTheirScreensAndPages() throws Exception {
        Intent roles = tap(R.id.profile_btn);
        assertEquals(WXPluginActivity.class.getName(), roles.getComponent().getClassName());
        assertTrue(roles.getStringExtra("weexUrl").contains("/role-switch.html"));
        assertTrue(tap(R.id.about_btn).getStringExtra("weexUrl").contains("/about.html"));
        assertEquals(AlarmSetActivity.class.getName(), tap(R.id.tip_btn).getComponent().getClassName());
        assertEquals(SecurityLockSettingActivity.class.getName(), tap(R.id.settings_security_lock_btn).getComponent().getClassName());
        assertEquals(SystemActivity.class.getName(), tap(R.id.system_btn).getComponent().getClassName());
        // a release build has no debug entry
        assertEquals(View.GONE, view(R.id.debug_btn).getVisibility());

        // no newer version on the server
        view(R.id.update_btn).performClick();
        env.follow();
        assertTrue(AppTestEnv.texts(home).contains(home.getString(R.string.newest_version)));
    }

    @Test
    public void quietHoursGoToTheServerWithTheTimesPickedWhileSoundAndVibrationStayOnThePhone() throws Exception {
        boolean sound = Global.getSettingMgr().getSettingBoolean("openSound");
        Activity alarms = open(R.id.tip_btn);
        alarms.findViewById(R.id.sound_alarm).performClick();
        env.back();
        assertEquals(!sound, Global.getSettingMgr().getSettingBoolean("openSound"));
        assertEquals(0, env.crmRequests("updatePushSettings").size());

        alarms = open(R.id.tip_btn);
        alarms.findViewById(R.id.DND_state).performClick();
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.start).getVisibility());
        alarms.findViewById(R.id.start).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7:05", ((TextView) alarms.findViewById(R.id.start_time)).getText().toString());
        env.back();

        List<JSONObject> sent = env.crmRequests("updatePushSettings");
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).getString("msgOn"));
        assertEquals("7:05", sent.get(0).getString("beginTime"));
        assertEquals("08:00", sent.get(0).getString("endTime"));
        assertEquals(home.getString(R.string.setting_dnd_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Global.getSettingMgr().getSettingBoolean("openDnd"));
        assertEquals("7:05", Global.getSettingMgr().getSettingString("dndStartTime"));
    }

    @Test
    public void aSoundSwitchTurnedBackAfterLeavingTheAppIsKept() throws Exception {
        boolean sound = Global.getSettingMgr().getSettingBoolean("openSound");
        Activity alarms = open(R.id.tip_btn);
        alarms.findViewById(R.id.sound_alarm).performClick();
        env.leaveAndComeBack();
        assertEquals(!sound, Global.getSettingMgr().getSettingBoolean("openSound"));
        alarms.findViewById(R.id.sound_alarm).performClick();
        env.back();
        assertEquals(sound, Global.getSettingMgr().getSettingBoolean("openSound"));
    }

    @Test
    public void thePatternIsAskedAfterFifteenMinutesAwayNotBefore() throws Exception {
        env.leaveAndComeBackWith(away(15 * 60 * 1000L - 1));
        assertTrue(env.top() instanceof MainTabActivity);

        Activity lock = env.leaveAndComeBackWith(away(15 * 60 * 1000L));
        assertTrue(lock instanceof PatternLockAuthActivity);
        AppTestEnv.drawPattern(lock, AppTestEnv.PATTERN);
        assertTrue(env.follow() instanceof MainTabActivity);
    }

    @Test
    public void logoutAsksFirstThenEndsTheSession() throws Exception {
        view(R.id.logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        env.follow();
        assertTrue(env.top() instanceof MainTabActivity);
        assertFalse(CRMPermission.getInstance().getCurrentBizLine().isEmpty());

        view(R.id.logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(env.follow() instanceof LoginActivity);
        assertEquals("", CRMPermission.getInstance().getCurrentBizLine());
        assertNull(new OAuthTokenStore(env.app()).getToken().getAccessToken());
    }

    @Test
    public void clearingTheDataLeavesNoFilesLogsOutAndEndsTheProcess() throws Exception {
        Activity system = open(R.id.system_btn);
        File kept = new File(env.app().getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());

        system.findViewById(R.id.clearPlugin).performClick();
        ((AlertDialog) AppTestEnv.dialogOf(system)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(kept.exists());
        assertEquals(0, env.app().databaseList().length);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // nothing kept, not even the login type: the choice of login as on a first start
        assertTrue(env.follow() instanceof LoginTypeChoose);
        assertNull(new OAuthTokenStore(env.app()).getToken().getAccessToken());
    }

    /** Away from the app for that long, counted from now (following the app after it was left took some seconds). */
    private Runnable away(final long millis) {
        return new Runnable() {
            @Override
            public void run() {
                SecurityLock.setAppToBackgroundTime();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            }
        };
    }

    private View view(int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    /** Taps the entry and answers the screen that it starts (not opened). */
    private Intent tap(int id) {
        view(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(env.app()).getNextStartedActivity();
    }

    private Activity open(int id) throws Exception {
        view(id).performClick();
        return env.follow();
    }
}
