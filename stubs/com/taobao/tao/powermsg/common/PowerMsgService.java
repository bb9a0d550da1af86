// Stand-in for the live-room messaging SDK, which no registry serves: a small working message service in
// this process. Topics are subscribed under a business code; a message sent to a topic reaches the
// dispatcher of every business code that has subscribed to it. The service keeps each topic's members,
// joins and counters, announces a join to the topic (JoinPowerMessage), adds up counted values and
// announces the totals (CountPowerMessage), and answers request 402 with the topic's statistics. Answers
// and messages arrive on the main thread. 1000 means done.
package com.taobao.tao.powermsg.common;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class PowerMsgService {
    public static final int RESULT_OK = 1000;
    /** The topic was not subscribed, or the message lacks a topic. */
    public static final int RESULT_BAD_TOPIC = -3001;
    /** The request type is not one this service answers. */
    public static final int RESULT_UNKNOWN_REQUEST = -3002;
    public static final int REQUEST_TOPIC_STAT = 402;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong IDS = new AtomicLong();
    private static final Map<Integer, IPowerMsgDispatcher> DISPATCHERS = new HashMap<Integer, IPowerMsgDispatcher>();
    private static final Map<String, Topic> TOPICS = new HashMap<String, Topic>();
    private static final Map<String, Integer> FETCH_MODES = new HashMap<String, Integer>();
    private static final List<Object[]> REPORTS = new ArrayList<Object[]>();

    private static final class Topic {
        /** Subscribed business codes, each with its members (user id or nick to nick). */
        final Map<Integer, Map<String, String>> members = new LinkedHashMap<Integer, Map<String, String>>();
        long joins;
        final Map<String, Long> counters = new HashMap<String, Long>();

        int online() {
            int n = 0;
            for (Map<String, String> m : members.values()) {
                n += m.size();
            }
            return n;
        }
    }

    private PowerMsgService() {
    }

    public static void registerDispatcher(int bizCode, IPowerMsgDispatcher dispatcher) {
        synchronized (DISPATCHERS) {
            if (dispatcher == null) {
                DISPATCHERS.remove(bizCode);
            } else {
                DISPATCHERS.put(bizCode, dispatcher);
            }
        }
    }

    public static void setMsgFetchMode(int bizCode, String topic, int mode) {
        synchronized (TOPICS) {
            FETCH_MODES.put(bizCode + "/" + topic, mode);
        }
    }

    public static void subscribe(int bizCode, String topic, String nick, IPowerMsgCallback callback) {
        if (topic == null || topic.length() == 0) {
            answer(callback, RESULT_BAD_TOPIC, null);
            return;
        }
        String userId = MsgEnvironment.getUserId();
        String member = userId != null && userId.length() > 0 ? userId : nick;
        JoinPowerMessage join = new JoinPowerMessage();
        synchronized (TOPICS) {
            Topic t = TOPICS.get(topic);
            if (t == null) {
                t = new Topic();
                TOPICS.put(topic, t);
            }
            Map<String, String> members = t.members.get(bizCode);
            if (members == null) {
                members = new LinkedHashMap<String, String>();
                t.members.put(bizCode, members);
            }
            members.put(member, nick);
            t.joins++;
            join.totalCount = t.joins;
            join.onlineCount = t.online();
        }
        answer(callback, RESULT_OK, null);
        join.bizCode = bizCode;
        join.topic = topic;
        join.userId = userId;
        join.from = nick;
        join.addUsers = new HashMap<String, String>();
        join.addUsers.put(member, nick);
        publish(join);
    }

    public static void unSubscribe(int bizCode, String topic, String nick, IPowerMsgCallback callback) {
        String userId = MsgEnvironment.getUserId();
        String member = userId != null && userId.length() > 0 ? userId : nick;
        boolean removed = false;
        synchronized (TOPICS) {
            Topic t = TOPICS.get(topic);
            Map<String, String> members = t == null ? null : t.members.get(bizCode);
            if (members != null) {
                removed = members.containsKey(member);
                members.remove(member);
                if (members.isEmpty()) {
                    t.members.remove(bizCode);
                }
            }
        }
        answer(callback, removed ? RESULT_OK : RESULT_BAD_TOPIC, null);
    }

    public static void sendText(int bizCode, TextPowerMessage message, IPowerMsgCallback callback) {
        if (message == null || message.topic == null || message.topic.length() == 0) {
            answer(callback, RESULT_BAD_TOPIC, null);
            return;
        }
        message.bizCode = bizCode;
        message.type = TextPowerMessage.TYPE;
        if (message.userId == null) {
            message.userId = MsgEnvironment.getUserId();
        }
        publish(message);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("messageId", message.messageId);
        answer(callback, RESULT_OK, result);
    }

    /** Adds each value (rounded) to the topic's counter of that name and announces the totals. */
    public static void countValue(int bizCode, String topic, Map<String, Double> values, boolean immediate,
            IPowerMsgCallback callback) {
        if (topic == null || topic.length() == 0 || values == null) {
            answer(callback, RESULT_BAD_TOPIC, null);
            return;
        }
        CountPowerMessage count = new CountPowerMessage();
        count.value = new HashMap<String, Long>();
        synchronized (TOPICS) {
            Topic t = TOPICS.get(topic);
            if (t == null) {
                t = new Topic();
                TOPICS.put(topic, t);
            }
            for (Map.Entry<String, Double> e : values.entrySet()) {
                Long old = t.counters.get(e.getKey());
                long total = (old == null ? 0 : old) + Math.round(e.getValue() == null ? 0 : e.getValue());
                t.counters.put(e.getKey(), total);
                count.value.put(e.getKey(), total);
            }
        }
        answer(callback, RESULT_OK, null);
        count.bizCode = bizCode;
        count.topic = topic;
        count.userId = MsgEnvironment.getUserId();
        publish(count);
    }

    /** Request 402 answers {"data": SysBizV1.TopicStat} for the topic; other requests are unknown. */
    public static void sendRequest(int bizCode, String topic, int requestType, int arg1, int arg2,
            IPowerMsgCallback callback) {
        if (requestType != REQUEST_TOPIC_STAT) {
            answer(callback, RESULT_UNKNOWN_REQUEST, null);
            return;
        }
        SysBizV1.TopicStat stat = new SysBizV1.TopicStat();
        synchronized (TOPICS) {
            Topic t = TOPICS.get(topic);
            if (t != null) {
                stat.totalNum = t.joins;
                stat.onlineNum = t.online();
                Long dig = t.counters.get("dig");
                stat.digNum = dig == null ? 0 : dig;
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("data", stat);
        answer(callback, RESULT_OK, result);
    }

    /** Records a message that the app could not use, with the reason code. */
    public static void report(int bizCode, PowerMessage message, int reason) {
        synchronized (REPORTS) {
            REPORTS.add(new Object[] {bizCode, message, reason});
        }
    }

    private static void publish(final PowerMessage message) {
        message.timestamp = System.currentTimeMillis();
        message.messageId = String.valueOf(IDS.incrementAndGet());
        List<Integer> codes;
        synchronized (TOPICS) {
            Topic t = TOPICS.get(message.topic);
            codes = t == null ? new ArrayList<Integer>() : new ArrayList<Integer>(t.members.keySet());
        }
        for (final Integer code : codes) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    IPowerMsgDispatcher dispatcher;
                    synchronized (DISPATCHERS) {
                        dispatcher = DISPATCHERS.get(code);
                    }
                    if (dispatcher != null) {
                        dispatcher.onDispatch(message);
                    }
                }
            });
        }
    }

    private static void answer(final IPowerMsgCallback callback, final int code, final Map<String, Object> result) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, result);
            }
        });
    }
}
