package com.ali.crm.base.plugin.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alivc.player.AliVcMediaPlayer;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveAudienceActivityTest {
    /** Another viewer of the room, who talks through the message service. */
    private static final int OTHER_VIEWER = 11;
    /** A two-page slide deck, as the anchor shares it. */
    private static final String DECK = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n%%EOF\n";

    private PluginsTestEnv plugins;
    private final List<PowerMessage> otherGot = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long now = System.currentTimeMillis();
        synchronized (plugins.env.data()) {
            plugins.crm().put("lives", JSON.parseArray("[{\"liveId\": \"L1\", \"creator\": \"王经理\", \"title\": \"新品发布\","
                    + " \"desc\": \"五金新品讲解\", \"isVisible\": \"y\", \"startTime\": \"" + minutes.format(new Date(now - 3600000L))
                    + "\", \"endTime\": \"" + minutes.format(new Date(now + 3600000L)) + "\", \"rtmpUrl\": \"rtmp://127.0.0.1/live/L1\","
                    + " \"topic\": \"live-L1\", \"attchUrl\": \"live/deck.pdf\", \"fileName\": \"deck.pdf\"},"
                    + " {\"liveId\": \"L2\", \"creator\": \"王经理\", \"title\": \"下周预告\", \"desc\": \"敬请期待\","
                    + " \"startTime\": \"2099-01-01 10:00\", \"endTime\": \"2099-01-01 11:00\", \"rtmpUrl\": \"rtmp://127.0.0.1/live/L2\","
                    + " \"topic\": \"live-L2\"}]"));
            plugins.env.data().getJSONObject("files").put("fileservice/live/deck.pdf", JSON.parseObject("{\"text\": " + JSON.toJSONString(DECK) + "}"));
        }
        plugins.signIn();
    }

    @After
    public void tearDown() {
        PowerMsgService.registerDispatcher(OTHER_VIEWER, null);
        plugins.close();
    }

    @Test
    public void aSharedLiveIsWatchedWithItsChatAndSlides() throws Exception {
        LiveAudienceActivity live = open("L1");
        // the stream plays: the waiting panel goes
        assertFalse(live.findViewById(R.id.live_no_stream).isShown());
        List<String> shown = AppTestEnv.texts(live);
        assertTrue(shown.toString(), shown.contains("新品发布") && shown.contains("王经理"));
        assertEquals(1, plugins.env.crmRequests("watchLiveRecord").size());

        // another viewer talks; the user answers in the chat
        otherViewerJoins("live-L1");
        say("live-L1", "大家好");
        plugins.env.follow();
        assertTrue(AppTestEnv.texts(live).toString(), AppTestEnv.texts(live).contains("小李  大家好"));
        live.findViewById(R.id.live_chat_msg).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText("请问价格？");
        input.findViewById(R.id.input_sure).performClick();
        plugins.env.follow();
        boolean heard = false;
        for (PowerMessage message : otherGot) {
            heard |= message instanceof TextPowerMessage && "请问价格？".equals(((TextPowerMessage) message).text);
        }
        assertTrue(heard);

        // the anchor's slides: downloaded, shown page by page
        com.github.barteksc.pdfviewer.PDFView slides = (com.github.barteksc.pdfviewer.PDFView) live.findViewById(R.id.pdfView);
        plugins.env.until(() -> slides.getPageCount() == 2);
        View scene = live.findViewById(R.id.live_switch_scene);
        assertTrue(scene.isShown());
        scene.performClick();
        plugins.env.follow();
        assertTrue(live.findViewById(R.id.pdfView).isShown());
        live.findViewById(R.id.live_next).performClick();
        plugins.env.follow();
        assertEquals(1, slides.getCurrentPage());

        // leaving ends the watch record on the server
        plugins.env.back();
        JSONObject record;
        synchronized (plugins.env.data()) {
            record = plugins.crm().getJSONObject("liveRecords").getJSONObject("1");
        }
        assertEquals("L1", record.getString("liveId"));
        assertEquals("lisi", record.getString("crmLoginId"));
        assertTrue(record.getLongValue("leaveTime") >= record.getLongValue("enterTime"));
    }

    @Test
    public void aLiveNotStartedShowsItsTimesAndAnEndedStreamSaysSo() throws Exception {
        LiveAudienceActivity before = open("L2");
        List<String> shown = AppTestEnv.texts(before);
        assertTrue(shown.toString(), shown.contains("开始时间：2099-01-01 10:00"));
        assertTrue(before.findViewById(R.id.live_no_stream).isShown());
        plugins.env.back();

        LiveAudienceActivity live = open("L1");
        assertFalse(live.findViewById(R.id.live_no_stream).isShown());
        // the stream ends under the viewer
        AliVcMediaPlayer player = (AliVcMediaPlayer) PluginsTestEnv.field(LiveAudienceActivity.class, "mPlayer").get(live);
        assertNotNull(player);
        player.complete();
        plugins.env.follow();
        assertTrue(live.findViewById(R.id.live_no_stream).isShown());
        assertTrue(AppTestEnv.texts(live).contains("主播暂时离开，请稍候"));
    }

    /** Opens the live's share link, as the phone hands it to the app; answers the live screen. */
    private LiveAudienceActivity open(String liveId) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alib2bcrm://?url=plugin://watchLive?liveId=" + liveId));
        link.setPackage(plugins.env.app().getPackageName());
        Activity top = plugins.env.open(link);
        assertTrue(String.valueOf(top), top instanceof LiveAudienceActivity);
        plugins.showSurfaces(top);
        return (LiveAudienceActivity) top;
    }

    private void otherViewerJoins(String topic) {
        PowerMsgService.registerDispatcher(OTHER_VIEWER, new IPowerMsgDispatcher() {
            @Override
            public void onDispatch(PowerMessage message) {
                otherGot.add(message);
            }

            @Override
            public void onError(int errorCode, Object syncData) {
            }
        });
        PowerMsgService.subscribe(OTHER_VIEWER, topic, "小李", null);
    }

    private void say(String topic, String text) {
        // the service stamps messages with the wall clock, the chat pool keys them by it
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
        TextPowerMessage message = new TextPowerMessage();
        message.topic = topic;
        message.text = text;
        message.from = "小李";
        message.userId = "2002";
        PowerMsgService.sendText(OTHER_VIEWER, message, null);
    }
}
