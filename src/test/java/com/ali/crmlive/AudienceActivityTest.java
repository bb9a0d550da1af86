package com.ali.crmlive;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ali.crmlive.utils.LiveConstants;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudienceActivityTest {
    private LiveRoomTestSupport room;
    private ActivityController<AudienceActivity> controller;

    @Before
    public void setUp() {
        room = new LiveRoomTestSupport("room-" + UUID.randomUUID());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        room.leave();
        LiveRoomTestSupport.idle();
    }

    private AudienceActivity open(String status, String topic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class)
                .putExtra(LiveConstants.RTMP_URL, "rtmp://127.0.0.1/live/1")
                .putExtra(LiveConstants.TOPIC, topic)
                .putExtra(LiveConstants.STATUS, status)
                .putExtra(LiveConstants.CREATOR, "主播小张")
                .putExtra(LiveConstants.TITLE, "新品发布")
                .putExtra(LiveConstants.DESC, "春季新品")
                .putExtra(LiveConstants.START_TIME, "10:00");
        controller = Robolectric.buildActivity(AudienceActivity.class, intent).setup();
        LiveRoomTestSupport.idle();
        return controller.get();
    }

    @Test
    public void viewerWatchesChatsAndLikes() {
        AudienceActivity page = open("GOING", room.topic);
        View noStream = page.findViewById(R.id.live_no_stream);
        assertEquals(View.VISIBLE, noStream.getVisibility());

        // the video surface appears: the player starts and the no-stream panel goes
        SurfaceView surface = (SurfaceView) ((FrameLayout) page.findViewById(R.id.GLViewContainer)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        LiveRoomTestSupport.idle();
        assertEquals(View.GONE, noStream.getVisibility());

        View decor = page.getWindow().getDecorView();
        assertEquals("主播小张", ((TextView) page.findViewById(R.id.live_nick)).getText().toString());
        int before = AnchorActivityTest.online(page);
        room.otherMemberJoins();
        assertEquals(before + 1, AnchorActivityTest.online(page));
        assertTrue(LiveRoomTestSupport.chatRows(decor).contains("小李进入了直播间"));

        room.otherMemberSays("大家好");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("小李  大家好", LiveRoomTestSupport.chatRows(decor).get(LiveRoomTestSupport.chatRows(decor).size() - 1));

        page.findViewById(R.id.live_chat_msg).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText("主播好");
        assertEquals("还可输入509字", ((TextView) input.findViewById(R.id.input_left)).getText().toString());
        input.findViewById(R.id.input_sure).performClick();
        LiveRoomTestSupport.idle();
        PowerMessage heard = room.otherReceived.get(room.otherReceived.size() - 1);
        assertEquals("主播好", ((TextPowerMessage) heard).text);
        assertEquals("小王  主播好", LiveRoomTestSupport.chatRows(decor).get(LiveRoomTestSupport.chatRows(decor).size() - 1));

        page.findViewById(R.id.live_favour).performClick();
        page.findViewById(R.id.live_favour).performClick();
        assertEquals("2", ((TextView) page.findViewById(R.id.live_favor_count)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the two taps went out as one request
        CountPowerMessage likes = (CountPowerMessage) room.otherReceived.get(room.otherReceived.size() - 1);
        assertEquals(2L, likes.value.get("dig").longValue());

        page.findViewById(R.id.live_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutATopicOnlyATipShows() {
        AudienceActivity page = open("GOING", null);
        assertEquals(page.getString(R.string.live_topic_url_empty), ShadowToast.getTextOfLatestToast());
        assertNull(((FrameLayout) page.findViewById(R.id.GLViewContainer)).getChildAt(0));
    }

    @Test
    public void endedLiveShowsTheEndAndNoVideo() {
        AudienceActivity page = open("END", room.topic);
        assertEquals(page.getString(R.string.live_end), ((TextView) page.findViewById(R.id.no_stream_status)).getText().toString());
        assertEquals("开始时间：10:00", ((TextView) page.findViewById(R.id.no_stream_startTime)).getText().toString());
        assertEquals("结束时间：", ((TextView) page.findViewById(R.id.no_stream_endTime)).getText().toString());
        assertNull(((FrameLayout) page.findViewById(R.id.GLViewContainer)).getChildAt(0));
    }

    @Test
    public void cancelledCommentIsKeptForTheNextBox() {
        AudienceActivity page = open("BEFORE", room.topic);
        page.findViewById(R.id.live_chat_msg).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText("草稿");
        assertTrue(input.findViewById(R.id.input_sure).isEnabled());
        input.findViewById(R.id.input_cancel).performClick();
        LiveRoomTestSupport.idle();

        page.findViewById(R.id.live_chat_msg).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("草稿", ((EditText) next.findViewById(R.id.input)).getText().toString());
        ((EditText) next.findViewById(R.id.input)).setText("");
        assertFalse(next.findViewById(R.id.input_sure).isEnabled());
        assertFalse(LiveRoomTestSupport.chatRows(page.getWindow().getDecorView()).contains("小王  草稿"));
    }
}
