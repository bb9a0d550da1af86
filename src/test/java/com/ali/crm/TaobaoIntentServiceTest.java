package com.ali.crm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TabWidget;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.app.BroadcastAction;
import com.ali.crm.base.setting.SettingsFragment;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TaobaoIntentServiceTest {
    private AppTestEnv env;
    private MainTabActivity home;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        env = AppTestEnv.startData();
        synchronized (env.data()) {
            // everything read: the message tab starts without its sign
            env.data().getJSONObject("crm").getJSONObject("messages").put("read", JSON.parseObject("{\"lisi\": [\"a1\", \"n1\"]}"));
        }
        env.launch();
        home = (MainTabActivity) env.loginAsStaff();
        notifications = (NotificationManager) env.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aPushWhileTheAppIsInFrontSignsTheMessageTab() throws Exception {
        assertEquals(View.GONE, dot());

        push("{\"title\": \"新客户\", \"text\": \"你有一个新客户\"}");
        env.follow();

        assertEquals(View.VISIBLE, dot());
        assertEquals(1, newMessageBroadcasts());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aPushWhileTheAppIsAwayIsANotificationThatOpensItsLink() throws Exception {
        env.leaveAndComeBackWith(pushing("{\"title\": \"新客户\", \"text\": \"你有一个新客户\", \"url\": \"plugin://crmSettings\"}"));

        Notification notification = shadowOf(notifications).getNotification(1688);
        assertEquals("新客户", shadowOf(notification).getContentTitle().toString());
        assertEquals("你有一个新客户", shadowOf(notification).getContentText().toString());
        // it sounds, vibrates and blinks
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS,
                notification.defaults & Notification.DEFAULT_ALL);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        env.open(tap);
        assertTrue(home.getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void aPushWithoutTitleOrNotInJsonHasTheGenericTextAndAnEmptyOneIsDropped() throws Exception {
        env.leaveAndComeBackWith(pushing("{\"text\": \"only text\"}"));
        Notification notification = shadowOf(notifications).getNotification(1688);
        assertEquals(home.getString(R.string.notification_tip), shadowOf(notification).getContentTitle().toString());
        assertEquals(home.getString(R.string.notification_tip), shadowOf(notification).getContentText().toString());

        env.leaveAndComeBackWith(pushing("plain words"));
        notification = shadowOf(notifications).getNotification(1688);
        assertEquals(home.getString(R.string.notification_tip), shadowOf(notification).getContentTitle().toString());
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("actionName"));

        notifications.cancelAll();
        int broadcasts = newMessageBroadcasts();
        env.leaveAndComeBackWith(pushing(""));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(broadcasts, newMessageBroadcasts());
    }

    @Test
    public void quietHoursKeepAPushInTheBackgroundSilent() throws Exception {
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        Global.getSettingMgr().saveSettingBoolean("openDnd", true);
        Global.getSettingMgr().saveSettingString("dndStartTime", hhmm.format(new Date(System.currentTimeMillis() - 3600000L)));
        Global.getSettingMgr().saveSettingString("dndEndTime", hhmm.format(new Date(System.currentTimeMillis() + 3600000L)));

        env.leaveAndComeBackWith(pushing("{\"title\": \"新客户\", \"text\": \"你有一个新客户\"}"));

        assertEquals(0, shadowOf(notifications).size());
        // still counted: the message tab shows its sign
        assertEquals(View.VISIBLE, dot());
    }

    @Test
    public void aPushWhileTheAppIsInFrontSoundsAndVibratesAsTheRingerAndTheSwitchesAllow() throws Exception {
        // outside the quiet hours, the ringer normal with its volume up, both switches on
        Global.getSettingMgr().saveSettingBoolean("openDnd", false);
        AudioManager audio = (AudioManager) env.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowVibrator vibrator = shadowOf((Vibrator) env.app().getSystemService(Context.VIBRATOR_SERVICE));
        final List<MediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        // a sound longer than the test, so that the ringtone is still playing when looked at (one that ends is
        // released by the ringtone, on the push service's thread, while follow() runs)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(env.app(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(600000, 0));

        push("{\"title\": \"新客户\", \"text\": \"你有一个新客户\"}");
        env.follow();
        assertEquals(1, sounds.size());
        ShadowMediaPlayer.State state = shadowOf(sounds.get(0)).getState();
        assertEquals(ShadowMediaPlayer.State.STARTED, state);
        assertEquals(300, vibrator.getMilliseconds());

        // the ringer on vibrate: only a vibration; then the vibrate switch off too: nothing
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ShadowVibrator.reset();
        push("{\"title\": \"新客户\", \"text\": \"你有一个新客户\"}");
        env.follow();
        assertEquals(1, sounds.size());
        assertEquals(300, vibrator.getMilliseconds());
        Global.getSettingMgr().saveSettingBoolean("openVibrate", false);
        ShadowVibrator.reset();
        push("{\"title\": \"新客户\", \"text\": \"你有一个新客户\"}");
        env.follow();
        assertEquals(0, vibrator.getMilliseconds());
    }

    private void push(String body) {
        env.app().startService(new Intent(env.app(), TaobaoIntentService.class).putExtra("body", body).putExtra("id", "m1")
                .putExtra("type", "crm"));
    }

    private Runnable pushing(final String body) {
        return new Runnable() {
            @Override
            public void run() {
                push(body);
                try {
                    env.follow();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private int dot() {
        return ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2)
                .findViewById(R.id.id_main_tab_spec_dot).getVisibility();
    }

    private int newMessageBroadcasts() {
        int sent = 0;
        for (Intent intent : shadowOf(env.app()).getBroadcastIntents()) {
            if (BroadcastAction.ACTION_PUSH_NEW_MSG.equals(intent.getAction())) {
                sent++;
            }
        }
        return sent;
    }
}
