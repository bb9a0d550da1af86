package com.ali.crm.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.setting.SettingsFragment;
import com.ali.crm.common.update.UpdatePreference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainTabActivityTest {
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
    public void theHomeShowsTheServersTabsUnreadSignAndKeepsItsDoNotDisturbSettings() throws Exception {
        synchronized (env.data()) {
            crm().put("pushSettings", JSON.parseObject("{\"lisi\": {\"msgOn\": \"1\", \"beginTime\": \"21:30\", \"endTime\": \"07:45\"}}"));
        }
        env.launch();

        MainTabActivity home = (MainTabActivity) env.loginAsStaff();

        assertEquals(Arrays.asList("首页", "客户", "消息", "我的"), InitialInfoActivityTest.tabs(home));
        // one announcement and one notice of the user's not read: the message tab shows its sign
        assertEquals(1, Global.getSettingMgr().getStaticInt("annUnreadCnt"));
        assertEquals(1, Global.getSettingMgr().getStaticInt("noticeUnreadCnt"));
        assertEquals(View.VISIBLE, tab(home, 2).findViewById(R.id.id_main_tab_spec_dot).getVisibility());
        assertEquals(View.GONE, tab(home, 0).findViewById(R.id.id_main_tab_spec_dot).getVisibility());
        // the server's do-not-disturb settings replace the device's
        assertTrue(Global.getSettingMgr().getSettingBoolean("openDnd"));
        assertEquals("21:30", Global.getSettingMgr().getSettingString("dndStartTime"));
        assertEquals("07:45", Global.getSettingMgr().getSettingString("dndEndTime"));

        // a tap on a tab shows its page
        tab(home, 3).performClick();
        env.follow();
        assertTrue(home.getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void anOfferedUpdateIsDownloadedWhenTheUserAgrees() throws Exception {
        synchronized (env.data()) {
            crm().put("update", JSON.parseObject("{\"versionCode\": 330, \"versionName\": \"3.3.0\", \"url\": \""
                    + env.server.getBaseUrl() + "/files/crm-3.3.0.apk\", \"hint\": \"客户页更快了\", \"fileSize\": 2097152}"));
        }
        env.launch();
        Activity home = env.loginAsStaff();

        AlertDialog offer = (AlertDialog) AppTestEnv.dialogOf(home);
        assertNotNull(offer);
        assertTrue(AppTestEnv.texts(home).contains("客户页更快了\n" + home.getString(R.string.update_file_size) + "2.00MB"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        env.follow();

        // the update service hands the download to the home screen, which has the system download it
        DownloadManager downloads = (DownloadManager) home.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        long id = UpdatePreference.getInstance(home).getSharedPreferences().getLong(UpdatePreference.KEY_DOWNLOAD_ID, -1);
        assertEquals(env.server.getBaseUrl() + "/files/crm-3.3.0.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertEquals("3.3.0", UpdatePreference.getInstance(home).getSharedPreferences().getString(UpdatePreference.KEY_IS_DOWNLOAD_SIGN, null));
    }

    @Test
    public void theFaceAuthenticationGateAsksForTheCheckOrExitsWhenItsServiceIsDown() throws Exception {
        synchronized (env.data()) {
            crm().put("faceAuth", JSON.parseObject("{\"lisi\": {\"isNeedAuth\": \"y\", \"isValid\": \"n\", \"url\": \"https://auth.example/face\"}}"));
        }
        env.launch();
        MainTabActivity home = (MainTabActivity) env.loginAsStaff();
        assertTrue(AppTestEnv.texts(home).contains(home.getString(R.string.alipay_face_auth_tip)));

        // the person goes to the check (no payment app here: its web page opens) and comes back while the
        // check's service is down: the home asks again and offers only to leave
        synchronized (env.data()) {
            crm().put("faceAuthDown", true);
        }
        AppTestEnv.dialogOf(home).findViewById(R.id.go_cert).performClick();
        assertEquals("https://m.alipay.com", shadowOf(home).getNextStartedActivity().getDataString());
        env.leaveAndComeBack();
        assertTrue(AppTestEnv.texts(home).contains(home.getString(R.string.alipay_face_server_error)));
        AlertDialog tips = (AlertDialog) AppTestEnv.dialogOf(home);
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        env.follow();
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void aBannerIsKeptWithItsPictureAndPopsUpOnceADayOnAStart() throws Exception {
        synchronized (env.data()) {
            env.data().put("files", JSON.parseObject("{\"banner.png\": {\"base64\": \"" + PNG + "\"}}"));
            crm().put("popupBanners", JSON.parseArray("[{\"bannerId\": 7, \"imgUrl\": \"" + env.server.getBaseUrl()
                    + "/files/banner.png\", \"routerUri\": \"plugin://crmSettings\", \"times\": 3, \"startDate\": 0,"
                    + " \"endDate\": " + (System.currentTimeMillis() + 86400000L) + "}]"));
        }
        env.launch();
        Activity home = env.loginAsStaff();
        // the first home learns of the banner and keeps its picture; the next start pops it up
        assertNull(AppTestEnv.dialogOf(home));

        home = env.afterLogin(env.relaunch());

        AlertDialog banner = (AlertDialog) AppTestEnv.dialogOf(home);
        assertNotNull(banner);
        banner.findViewById(R.id.img_work_home_img).performClick();
        env.follow();
        // the banner's link opens its tab
        assertTrue(((MainTabActivity) home).getCurrentFragment() instanceof SettingsFragment);
        assertFalse(banner.isShowing());
        // shown today: the next start shows none
        assertNull(AppTestEnv.dialogOf(env.afterLogin(env.relaunch())));
    }

    @Test
    public void aBizLineWithoutHomeTabsLogsOut() throws Exception {
        synchronized (env.data()) {
            crm().getJSONObject("homeTabs").put("CGS", JSON.parseArray("[\"noSuchPlugin\"]"));
        }
        env.launch();

        Activity screen = env.loginAsStaff();

        assertTrue(screen instanceof LoginActivity);
        assertEquals(String.format(screen.getString(R.string.app_init_home_plugins_fail), "!"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBackKeyMovesTheAppBehindOtherApps() throws Exception {
        env.launch();
        MainTabActivity home = (MainTabActivity) env.loginAsStaff();

        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    /** An 8x4 orange picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEklEQVR4nGP4n8aAFWEXJUsCANf8LKHe1FMgAAAAAElFTkSuQmCC";

    private JSONObject crm() {
        return env.data().getJSONObject("crm");
    }

    private static View tab(Activity home, int index) {
        return ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
    }
}
