package com.ali.crmlive.component;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.ali.crmlive.LiveRoomTestSupport;
import com.ali.crmmsg.core.LiveVideoEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFrameTest {
    private LiveRoomTestSupport room;
    private FrameLayout root;
    private ChatFrame chat;

    @Before
    public void setUp() {
        room = new LiveRoomTestSupport("room-" + UUID.randomUUID());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveVideoEngine.getInstance().setParams(room.topic);
        LiveVideoEngine.getInstance().start();
        root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        activity.setContentView(root);
        chat = new ChatFrame(activity);
        chat.onCreateView(stub);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        chat.destroy();
        chat.onDestroy();
        LiveVideoEngine.getInstance().destroy();
        room.leave();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rowsAfterAPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return LiveRoomTestSupport.chatRows(root);
    }

    @Test
    public void pollShowsWhatOthersWriteAndJoins() {
        room.otherMemberJoins();
        room.otherMemberSays("大家好");
        room.otherMemberSays("第二句");

        List<String> rows = rowsAfterAPoll();

        assertTrue(rows.contains("小李进入了直播间"));
        assertEquals("小李  大家好", rows.get(rows.size() - 2));
        assertEquals("小李  第二句", rows.get(rows.size() - 1));
    }

    @Test
    public void followMarkerMakesAFollowRowNotAText() {
        room.otherMemberJoins();
        int before = rowsAfterAPoll().size();
        room.otherMemberSays("\u2042\u2230\u23c7关注了主播");

        List<String> rows = rowsAfterAPoll();

        // the follow gets a row of its own, but not as a text
        assertEquals(before + 1, rows.size());
        assertFalse(rows.contains("小李  \u2042\u2230\u23c7关注了主播"));
    }

    @Test
    public void pausedChatPollsNoMore() {
        room.otherMemberJoins();
        chat.pause();
        room.otherMemberSays("没人看见");

        List<String> rows = rowsAfterAPoll();
        assertFalse(rows.contains("小李  没人看见"));

        chat.resume();
        assertTrue(rowsAfterAPoll().contains("小李  没人看见"));
    }
}
