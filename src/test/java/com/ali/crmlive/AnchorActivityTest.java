package com.ali.crmlive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ali.crmlive.utils.LiveConstants;
import com.taobao.tao.powermsg.common.PowerMsgService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnchorActivityTest {
    private LiveRoomTestSupport room;
    private ActivityController<AnchorActivity> controller;

    @Before
    public void setUp() {
        room = new LiveRoomTestSupport("room-" + UUID.randomUUID());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorActivity.class)
                .putExtra(LiveConstants.PUSH_URL, "rtmp://127.0.0.1/push/1")
                .putExtra(LiveConstants.TOPIC, room.topic)
                .putExtra(LiveConstants.TITLE, "新品发布");
        controller = Robolectric.buildActivity(AnchorActivity.class, intent).setup();
        LiveRoomTestSupport.idle();
    }

    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        room.leave();
        LiveRoomTestSupport.idle();
    }

    /** The shown count of people in the room ("N人在线"). */
    static int online(android.app.Activity page) {
        String text = ((TextView) page.findViewById(R.id.live_person_current_count)).getText().toString();
        return Integer.parseInt(text.substring(0, text.indexOf('人')));
    }

    @Test
    public void anchorSeesTheRoomAndChats() {
        AnchorActivity page = controller.get();
        assertEquals("新品发布", ((TextView) page.findViewById(R.id.live_title)).getText().toString());
        int before = online(page);

        room.otherMemberJoins();
        assertEquals(before + 1, online(page));
        PowerMsgService.countValue(LiveRoomTestSupport.OTHER_MEMBER, room.topic, Collections.singletonMap("dig", 120000d), false, null);
        LiveRoomTestSupport.idle();
        assertEquals("12万", ((TextView) page.findViewById(R.id.live_favor_count_head)).getText().toString());

        room.otherMemberSays("开始了吗");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LiveRoomTestSupport.chatRows(page.getWindow().getDecorView()).contains("小李  开始了吗"));
    }

    @Test
    public void backAsksBeforeEndingTheLive() {
        AnchorActivity page = controller.get();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(page.isFinishing());

        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LiveRoomTestSupport.idle();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.live_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveRoomTestSupport.idle();
        assertTrue(page.isFinishing());
    }
}
