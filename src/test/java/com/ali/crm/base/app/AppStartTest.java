package com.ali.crm.base.app;

import android.app.Activity;
import android.view.KeyEvent;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.setting.SettingsFragment;
import com.ali.crm.base.util.ReflectorUtils;
import com.ali.crm.cgs.home.HomeFragment;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.obravex.patternlock.PatternLockAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    private AppTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = AppTestEnv.startData();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theAppStartsAndWithNoSavedLoginSettlesOnTheLoginChoice() throws Exception {
        Activity screen = env.launch();

        assertTrue(screen instanceof LoginTypeChoose);
        assertEquals(Arrays.asList(screen.getString(R.string.login_type_choose_title),
                screen.getString(R.string.login_type_alilang), screen.getString(R.string.login_type_icbu)),
                AppTestEnv.texts(screen));
        // the application's set-up (the app keys of the settings), the splash's thread and the SDK service ran
        assertEquals("23456001", AppRuntime.APP_KEY);
        assertEquals("600001", AppRuntime.OCEAN_APP_KEY);
        assertSame(env.app(), SourcingBase.getInstance().getApplicationContext());
        assertSame(env.app(), IWB.getApplication());
        assertNotNull(OcrSDK.getInstance().getOcrConfig());
        // EntryAppContext's class map
        assertSame(HomeFragment.class, ReflectorUtils.getClassByName("crmHomeTab", null));
        assertSame(SettingsFragment.class, ReflectorUtils.getClassByName("crmSettings", null));
    }

    @Test
    public void aKeptLoginStartsAgainThroughThePatternCheckToHome() throws Exception {
        env.launch();
        assertTrue(env.loginAsStaff() instanceof MainTabActivity);
        int sent = env.crmRequests("getAllPlugins").size();

        Activity screen = env.relaunch();

        // no login page and no what's-new pages: the pattern check, then home
        assertTrue(screen instanceof PatternLockAuthActivity);
        assertEquals(screen.getString(com.obravex.patternlock.R.string.patternlock_action_validate),
                ((android.widget.TextView) screen.findViewById(com.obravex.patternlock.R.id.title)).getText().toString());
        AppTestEnv.drawPattern(screen, AppTestEnv.PATTERN);
        assertTrue(env.follow() instanceof MainTabActivity);
        // the auto-login asked whether the plug-in definitions that the app kept are still the latest
        java.util.List<JSONObject> asked = env.crmRequests("getAllPlugins");
        assertEquals(sent + 1, asked.size());
        assertEquals(1700000000000L, asked.get(sent).getLongValue("pluginLatestModified"));
    }

    @Test
    public void aWrongPatternFiveTimesLogsOut() throws Exception {
        env.launch();
        env.loginAsStaff();
        String token = new OAuthTokenStore(env.app()).getToken().getAccessToken();
        Activity screen = env.relaunch();

        for (int i = 0; i < 5; i++) {
            AppTestEnv.drawPattern(screen, 6, 7, 8, 5);
            env.follow();
        }

        // logged out: the staff login page again, the CRM session ended on the server
        assertTrue(env.top() instanceof com.obravex.alilang.login.login.LoginActivity);
        assertTrue(crmSession(token).getBooleanValue("revoked"));
        assertEquals(null, new OAuthTokenStore(env.app()).getToken().getAccessToken());
    }

    @Test
    public void aKeptLoginWithoutBizLineOrWithAnotherTokenIsLoggedOut() throws Exception {
        env.launch();
        env.loginAsStaff();
        CRMPermission.getInstance().setCurrentBizLine("");
        assertTrue(env.relaunch() instanceof com.obravex.alilang.login.login.LoginActivity);

        env.loginAsStaff();
        OAuthTokenStore store = new OAuthTokenStore(env.app());
        OAuthToken token = store.getToken();
        token.setAccessToken("not-the-login-token");
        store.setToken(token, false);
        assertTrue(env.relaunch() instanceof com.obravex.alilang.login.login.LoginActivity);
    }

    @Test
    public void theSplashKeepsTheBackKey() throws Exception {
        AppStart splash = org.robolectric.Robolectric.buildActivity(AppStart.class).get();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    private JSONObject crmSession(String token) {
        synchronized (env.data()) {
            return env.data().getJSONObject("crm").getJSONObject("sessions").getJSONObject(token);
        }
    }
}
