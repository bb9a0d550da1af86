package com.ali.crm.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.constants.NetTypeEnum;
import com.ali.crm.base.plugin.bussinesscard.CardEditActivity;
import com.ali.crm.base.setting.SettingsFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.obravex.alilang.login.login.LoginActivity;
import com.ta.utdid2.device.UTDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GlobalBroadcastReceiverTest {
    private AppTestEnv env;
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        env = AppTestEnv.startData();
        env.launch();
        home = (MainTabActivity) env.loginAsStaff();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theHomeBindsTheUserForPushesAndRegistersTheDevice() throws Exception {
        String device = UTDevice.getUtdid(env.app());

        assertEquals(device, env.crmRequests("regDevice").get(0).getString("pushToken"));
        synchronized (env.data()) {
            assertEquals(JSON.parseArray("[\"" + device + "\"]"), env.data().getJSONObject("crm").getJSONObject("devices").getJSONArray("lisi"));
        }
    }

    @Test
    public void logoutClearsThePushNotificationAndTheUnreadCounts() throws Exception {
        NotificationManager notifications = (NotificationManager) env.app().getSystemService(Context.NOTIFICATION_SERVICE);
        env.leaveAndComeBackWith(new Runnable() {
            @Override
            public void run() {
                env.app().startService(new Intent(env.app(), com.ali.crm.TaobaoIntentService.class).putExtra("body", "{}"));
                try {
                    env.follow();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertEquals(1, shadowOf(notifications).size());

        com.ali.crm.base.app.LoginManager.logout(home);
        Activity screen = env.follow();

        assertTrue(screen instanceof LoginActivity);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, Global.getSettingMgr().getStaticInt("annUnreadCnt"));
        assertEquals(0, Global.getSettingMgr().getStaticInt("noticeUnreadCnt"));
    }

    @Test
    public void aRecognisedCardOpensTheCardEditor() throws Exception {
        CardFace face = new CardFace();
        face.setOld_json("{\"result\": {\"names\": [{\"mText\": \"Li Lei\"}]}}");

        env.app().sendBroadcast(new Intent("com.alibaba.icbu.ocr.sdk.intent.action.ACTION_OCR_RESULT").putExtra("face", face));
        Activity screen = env.follow();

        assertTrue(screen instanceof CardEditActivity);
        assertEquals(face.getOld_json(), ((CardFace) screen.getIntent().getParcelableExtra("face")).getOld_json());
    }

    @Test
    public void aScannedCodeIsRouted() throws Exception {
        env.app().sendBroadcast(new Intent("com.ali.crm.intent.action.ACTION_MA_RESULT").putExtra("MaResult", "plugin://crmSettings"));
        env.follow();
        assertTrue(home.getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void theNetworkTypeFollowsTheConnectionFromAStartAndWiFiWinsOverMobile() throws Exception {
        // tracked from a start of the app (the login page before it ended the tracking with the app's set-up)
        AppTestEnv.drawPattern(env.relaunch(), AppTestEnv.PATTERN);
        env.follow();

        connect(null, mobile("HSPA"));
        assertEquals(NetTypeEnum.NETTYPE_3G, AppRuntime.NET_TYPE);
        connect(null, mobile("EDGE"));
        assertEquals(NetTypeEnum.NETTYPE_2G, AppRuntime.NET_TYPE);
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED), mobile("HSPA"));
        assertEquals(NetTypeEnum.NETTYPE_WIFI, AppRuntime.NET_TYPE);
        connect(null, null);
        assertEquals(NetTypeEnum.NETTYPE_NONETWORK, AppRuntime.NET_TYPE);
    }

    private static NetworkInfo mobile(String subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED);
        info.setSubtype(0, subtype);
        return info;
    }

    /** The phone has these connections (null: none of that type), and the system says that they changed. */
    private void connect(NetworkInfo wifi, NetworkInfo mobile) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) env.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(wifi != null ? wifi : mobile);
        env.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        env.follow();
    }
}
