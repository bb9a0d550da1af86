package com.ali.crmmsg.core;

import com.ali.crmlive.LiveRoomTestSupport;
import com.ali.crmmsg.business.InteractBusiness;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.model.message.MessageTypeFilter;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.ali.crmlive.LiveRoomTestSupport.OTHER_MEMBER;
import static com.ali.crmlive.LiveRoomTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live-room chat engine against the in-process message service. A second member of the room
 * is the test itself, subscribed under its own business code.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoEngineTest {
    private LiveRoomTestSupport room;
    private String topic;
    private LiveVideoEngine engine;
    private final List<Object[]> received = new ArrayList<>();
    private List<PowerMessage> otherReceived;

    private final LiveMessageProvider.IMessageListener listener = new LiveMessageProvider.IMessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            received.add(new Object[]{type, data});
        }
    };

    @Before
    public void setUp() {
        room = new LiveRoomTestSupport("room-" + UUID.randomUUID());
        topic = room.topic;
        otherReceived = room.otherReceived;
        engine = LiveVideoEngine.getInstance();
        engine.registerMessageListener(listener, new MessageTypeFilter() {
            @Override
            public boolean filter(int msgType) {
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        LiveVideoEngine.getInstance().destroy();
        room.leave();
        idle();
    }

    /** The service stamps messages with the wall clock; the pool keys them by that time. */
    private static void nextMillisecond() {
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
    }

    private List<Object> receivedOf(int type) {
        List<Object> list = new ArrayList<>();
        for (Object[] r : received) {
            if ((Integer) r[0] == type) {
                list.add(r[1]);
            }
        }
        return list;
    }

    @Test
    public void membersOfARoomChatAndLike() {
        engine.setParams(topic);
        engine.start();
        idle();
        assertEquals(1, receivedOf(LiveMessageProvider.MSG_TYPE_ENTER_SUCCESS).size());
        // the room was empty when asked: the total is at least one
        assertEquals(1, ((ChatRoomInfo) receivedOf(LiveMessageProvider.MSG_TYPE_GET_ROOM_INFO).get(0)).totalCount);

        room.otherMemberJoins();
        List<Object> joins = receivedOf(LiveMessageProvider.MSG_TYPE_JOIN);
        assertEquals(2, ((JoinPowerMessage) joins.get(joins.size() - 1)).totalCount);

        room.otherMemberSays("大家好");
        ArrayList<ChatMessage> messages = engine.getMessagesFromPool(0, 5);
        assertEquals(1, messages.size());
        assertEquals("大家好", messages.get(0).mContent);
        assertEquals("小李", messages.get(0).mUserNick);

        nextMillisecond();
        new InteractBusiness().sendMessage(topic, "欢迎");
        idle();
        TextPowerMessage heard = (TextPowerMessage) otherReceived.get(otherReceived.size() - 1);
        assertEquals("欢迎", heard.text);
        assertEquals("小王", heard.from);
        // the engine leaves out what this user wrote
        assertEquals(Collections.emptyList(), engine.getMessagesFromPool(messages.get(0).mMessageId, 5));

        PowerMsgService.countValue(OTHER_MEMBER, topic, Collections.singletonMap("dig", 3d), false, null);
        idle();
        new InteractBusiness().addFavor(topic, 2, null);
        idle();
        List<Object> favors = receivedOf(LiveMessageProvider.MSG_TYPE_FAVOR);
        assertEquals(3L, favors.get(0));
        assertEquals(5L, favors.get(1));
        assertEquals(5L, ((CountPowerMessage) otherReceived.get(otherReceived.size() - 1)).value.get("dig").longValue());
    }

    @Test
    public void afterLeavingNothingArrives() {
        engine.setParams(topic);
        engine.start();
        idle();
        room.otherMemberJoins();
        room.otherMemberSays("一");
        long last = engine.getMessagesFromPool(0, 5).get(0).mMessageId;

        engine.pause();
        idle();
        room.otherMemberSays("二");

        assertNull(engine.getMessagesFromPool(last, 5));

        engine.resume();
        idle();
        room.otherMemberSays("三");
        assertEquals("三", engine.getMessagesFromPool(last, 5).get(0).mContent);
    }

    @Test
    public void enteringWithoutATopicFailsAfterThreeRetries() {
        engine.setParams("");
        engine.start();
        idle();

        assertEquals(1, receivedOf(LiveMessageProvider.MSG_TYPE_ENTER_FAIL).size());
        assertTrue(receivedOf(LiveMessageProvider.MSG_TYPE_ENTER_SUCCESS).isEmpty());
    }

    @Test
    public void destroyedEngineHasNoPoolAndTellsNoOne() {
        engine.setParams(topic);
        engine.start();
        idle();
        engine.destroy();
        received.clear();

        room.otherMemberJoins();
        room.otherMemberSays("还在吗");

        assertNull(engine.getMessagesFromPool(0, 5));
        assertTrue(received.isEmpty());
        // a new engine starts without the old listeners
        LiveVideoEngine next = LiveVideoEngine.getInstance();
        next.setParams(topic);
        next.start();
        idle();
        assertTrue(received.isEmpty());
    }

    @Test
    public void filterChoosesWhatAListenerHears() {
        final List<Integer> favorsOnly = new ArrayList<>();
        engine.registerMessageListener(new LiveMessageProvider.IMessageListener() {
            @Override
            public void onMessageReceived(int type, Object data) {
                favorsOnly.add(type);
            }
        }, new MessageTypeFilter() {
            @Override
            public boolean filter(int msgType) {
                return msgType == LiveMessageProvider.MSG_TYPE_FAVOR;
            }
        });
        engine.setParams(topic);
        engine.start();
        idle();
        new InteractBusiness().addFavor(topic, 1, null);
        idle();

        assertEquals(Collections.singletonList(LiveMessageProvider.MSG_TYPE_FAVOR), favorsOnly);
    }
}
