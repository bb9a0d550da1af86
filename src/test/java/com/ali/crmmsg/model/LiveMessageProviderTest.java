package com.ali.crmmsg.model;

import android.os.Looper;

import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the provider sorts what the message channel hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageProviderTest {
    private LiveMessageProvider provider;
    private final List<Object[]> received = new ArrayList<>();

    @Before
    public void setUp() {
        provider = new LiveMessageProvider("room-7", new LiveMessageProvider.IMessageListener() {
            @Override
            public void onMessageReceived(int type, Object data) {
                received.add(new Object[]{type, data});
            }
        });
        provider.start();
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    private static PowerMessage message(int type, String topic, String data) {
        PowerMessage message = new PowerMessage();
        message.type = type;
        message.topic = topic;
        message.data = data.getBytes(StandardCharsets.UTF_8);
        return message;
    }

    private static TextPowerMessage text(String topic, long time, String text) {
        TextPowerMessage message = new TextPowerMessage();
        message.topic = topic;
        message.timestamp = time;
        message.text = text;
        message.userId = "2002";
        return message;
    }

    @Test
    public void liveStartHandsOnTheStreamAddress() {
        provider.dispatchPowerMessage(message(LiveMessageProvider.MSG_TYPE_LIVE_START, "room-7", "{\"rtmpUrl\":\"rtmp://127.0.0.1/live/7\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LiveMessageProvider.MSG_TYPE_LIVE_START, received.get(0)[0]);
        assertEquals("rtmp://127.0.0.1/live/7", received.get(0)[1]);
    }

    @Test
    public void malformedLiveStartIsDropped() {
        provider.handlePowerMessage(message(LiveMessageProvider.MSG_TYPE_LIVE_START, "room-7", "not json"));
        assertTrue(received.isEmpty());
    }

    @Test
    public void messagesOfAnotherRoomAreDropped() {
        provider.handlePowerMessage(message(LiveMessageProvider.MSG_TYPE_ANCHOR_LEAVE, "room-8", ""));
        provider.handlePowerMessage(text("room-8", 5, "别处"));
        assertTrue(received.isEmpty());
        assertNull(provider.getMessagesFromPool(0, 5));
    }

    @Test
    public void aMessageWithoutARoomIsDropped() {
        provider.handlePowerMessage(message(LiveMessageProvider.MSG_TYPE_ANCHOR_LEAVE, null, ""));
        assertTrue(received.isEmpty());
    }

    @Test
    public void likesNeedADigCount() {
        CountPowerMessage noDig = new CountPowerMessage();
        noDig.topic = "room-7";
        noDig.value = Collections.singletonMap("share", 4L);
        provider.handlePowerMessage(noDig);
        assertTrue(received.isEmpty());

        CountPowerMessage dig = new CountPowerMessage();
        dig.topic = "room-7";
        dig.value = Collections.singletonMap("dig", 9L);
        provider.handlePowerMessage(dig);
        assertEquals(9L, received.get(0)[1]);
    }

    @Test
    public void textsWaitInThePoolInTimeOrder() {
        provider.handlePowerMessage(text("room-7", 30, "三"));
        provider.handlePowerMessage(text("room-7", 10, "一"));
        provider.handlePowerMessage(text("room-7", 20, "二"));

        assertTrue(received.isEmpty());
        assertEquals("一", provider.getMessagesFromPool(0, 5).get(0).mContent);
        assertEquals("三", provider.getMessagesFromPool(0, 5).get(2).mContent);
        // polling goes on after the last message it got
        assertEquals(1, provider.getMessagesFromPool(20, 5).size());
        assertNull(provider.getMessagesFromPool(30, 5));
    }

    @Test
    public void otherTypesReachTheListenerAsTheyCame() {
        PowerMessage end = message(LiveMessageProvider.MSG_TYPE_LIVE_END, "room-7", "");
        provider.handlePowerMessage(end);
        assertEquals(end, received.get(0)[1]);
    }

    @Test
    public void stoppedProviderDropsEverything() {
        provider.stop();
        provider.handlePowerMessage(message(LiveMessageProvider.MSG_TYPE_ANCHOR_LEAVE, "room-7", ""));
        provider.handlePowerMessage(text("room-7", 10, "晚了"));
        assertTrue(received.isEmpty());
        assertNull(provider.getMessagesFromPool(0, 5));
    }
}
