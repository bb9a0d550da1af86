package com.ali.crm.base.plugin.radio;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RadioListActivityTest {
    /** How long each broadcast plays. */
    private static final int MINUTE = 60000;

    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.atHome();
        // the player (a device) knows the broadcasts' streams: a minute each, ready half a second after asked
        for (int i = 1; i <= 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plugins.env.server.getBaseUrl() + "/files/radio/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(MINUTE, 500));
        }
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void theUnheardBroadcastsPlayOneAfterAnother() throws Exception {
        RadioListActivity radio = (RadioListActivity) plugins.tap(plugins.home, "电台");
        List<String> shown = AppTestEnv.texts(radio);
        // newest first
        assertTrue(shown.toString(), shown.indexOf("新品上线") < shown.indexOf("本周销售快讯")
                && shown.indexOf("本周销售快讯") < shown.indexOf("旧闻"));
        assertFalse(unheard(radio, "新品上线"));
        // the first broadcast not heard yet plays at once, and is heard
        plugins.env.follow();
        assertTrue(playing(radio, "本周销售快讯"));
        assertFalse(unheard(radio, "本周销售快讯"));
        assertEquals(Arrays.asList(2, 1), heard());

        listen(MINUTE);
        assertFalse(playing(radio, "本周销售快讯"));
        assertTrue(playing(radio, "旧闻"));
        assertEquals(Arrays.asList(2, 1, 3), heard());

        // the last one over, the radio stops
        listen(MINUTE);
        for (String title : new String[]{"新品上线", "本周销售快讯", "旧闻"}) {
            assertFalse(title, playing(radio, title));
        }
    }

    @Test
    public void aHeardBroadcastPlaysAndPausesOnTap() throws Exception {
        RadioListActivity radio = (RadioListActivity) plugins.tap(plugins.home, "电台");
        plugins.env.follow();
        // one already heard, played on the person's tap
        icon(radio, "新品上线").performClick();
        plugins.env.follow();
        assertTrue(playing(radio, "新品上线"));
        assertFalse(playing(radio, "本周销售快讯"));
        icon(radio, "新品上线").performClick();
        plugins.env.follow();
        assertFalse(playing(radio, "新品上线"));
    }

    @Test
    public void aBroadcastsPageAsksHowFarItHasPlayedAndPausesIt() throws Exception {
        RadioListActivity radio = (RadioListActivity) plugins.tap(plugins.home, "电台");
        plugins.env.follow();
        listen(15000);
        // the broadcast's article, opened from its row, asks the player through the bridge
        PluginH5Activity page = (PluginH5Activity) plugins.tap(radio, "本周销售快讯");
        List<String> answers = plugins.call(page, "CommonService", "audioPlayer", "{\"controlType\": \"getProgress\"}");
        assertSame(page, plugins.env.top());
        assertEquals(answers.toString(), 1, answers.size());
        JSONObject played = JSON.parseObject(answers.get(0).substring("success ".length())).getJSONObject("result");
        assertEquals(MINUTE, played.getIntValue("duration"));
        assertTrue(played.toString(), played.getIntValue("current") >= 14000);
        assertEquals(100 * played.getIntValue("current") / MINUTE, played.getIntValue("progress"));

        plugins.call(page, "CommonService", "audioPlayer", "{\"controlType\": \"pause\"}");
        assertFalse(playing(radio, "本周销售快讯"));
    }

    @Test
    public void aPageOpenedFromTheHomeBindsToThePlayerAndHearsThatNothingPlays() throws Exception {
        PluginH5Activity page = (PluginH5Activity) plugins.route("plugin://salesKits");
        List<String> answers = plugins.call(page, "CommonService", "audioPlayer", "{\"controlType\": \"getProgress\"}");
        assertSame(page, plugins.env.top());
        assertEquals(answers.toString(), 1, answers.size());
        JSONObject played = JSON.parseObject(answers.get(0).substring("success ".length())).getJSONObject("result");
        assertEquals(0, played.getIntValue("duration"));
        assertEquals(0, played.getIntValue("progress"));
    }

    @Test
    public void aBroadcastWhoseStreamFailsIsPassedForTheNext() throws Exception {
        // the first unheard broadcast's stream never gets ready, and the player says so
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plugins.env.server.getBaseUrl() + "/files/radio/1.mp3"),
                new ShadowMediaPlayer.MediaInfo(MINUTE, -1));
        final List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        RadioListActivity radio = (RadioListActivity) plugins.tap(plugins.home, "电台");
        plugins.env.follow();
        for (ShadowMediaPlayer player : new java.util.ArrayList<>(players)) {
            if (player.getState() == ShadowMediaPlayer.State.PREPARING) {
                player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
        plugins.env.follow();
        assertTrue(playing(radio, "旧闻"));
    }

    /** The time passes while the radio plays. */
    private void listen(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        plugins.env.follow();
    }

    private static View row(RadioListActivity radio, String title) {
        View text = PluginsTestEnv.find(radio.getWindow().getDecorView(), title);
        while (text.getId() != R.id.ann_msg_item) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static ImageView icon(RadioListActivity radio, String title) {
        return (ImageView) row(radio, title).findViewById(R.id.msg_imageView);
    }

    /** The row shows the pause button: its broadcast plays. */
    private static boolean playing(RadioListActivity radio, String title) {
        return shadowOf(icon(radio, title).getDrawable()).getCreatedFromResId() == R.drawable.pause;
    }

    private static boolean unheard(RadioListActivity radio, String title) {
        return row(radio, title).findViewById(R.id.msg_dot).getVisibility() == View.VISIBLE;
    }

    /** The broadcasts that the server keeps as heard by the user, in order. */
    private List<Object> heard() {
        synchronized (plugins.env.data()) {
            JSONArray heard = plugins.crm().getJSONObject("radioRead").getJSONArray("lisi");
            return new java.util.ArrayList<Object>(heard);
        }
    }
}
