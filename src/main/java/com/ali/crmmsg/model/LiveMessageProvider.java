/*
 * Connects one live room, identified by its ccode topic, to PowerMsgService. start registers a
 * dispatcher, enterChatRoom and exitChatRoom subscribe and unsubscribe, and stop unregisters the
 * dispatcher and clears state. Dispatcher pushes and subscribe results are posted as Messages to a
 * WeakHandler and processed in handleMessage. Text messages (type 101) for the room go into a
 * 100-entry pool ordered by timestamp, which callers poll through getMessagesFromPool. Other
 * messages for the room go straight to the single IMessageListener, and failed enters and leaves
 * are retried up to three times.
 */
package com.ali.crmmsg.model;

import android.os.Message;
import android.text.TextUtils;

import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.core.interfaces.ILoginStrategy;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.utils.IHandler;
import com.ali.crmmsg.utils.LiveLog;
import com.ali.crmmsg.utils.MsgUtil;
import com.ali.crmmsg.utils.WeakHandler;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.Utils.SortedFixedSizeMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理核心类，和server交互的消息通道
 */
public class LiveMessageProvider implements IEnterListener, ILeaveListener, IHandler {

    private static final String TAG = LiveMessageProvider.class.getSimpleName();

    /**
     * JSON key read from the live-start payload; its string value is what the listener receives
     * for MSG_TYPE_LIVE_START.
     */
    private final String RTMP_URL = "rtmpUrl";  // 开播时服务器返回的关键字key

    /**
     * Internal handler codes, separate from the MSG_TYPE_* codes delivered to the listener.
     */
    private static final int MSG_POWER_MSG = 1000;
    private static final int MSG_SUBSCRIBE = 1001;
    private static final int MSG_UNSUBSCRIBE = 1002;
    private static final int MSG_DISPATCH_ERROR = 1003;

    /**
     * Listener type codes: live start, live end and favor come from PowerMessage.type, while enter
     * success, enter fail and dispatch error are produced in this class.
     */
    public static final int MSG_TYPE_LIVE_START = 10001;
    public static final int MSG_TYPE_LIVE_END = 10003;
    public static final int MSG_TYPE_ANCHOR_LEAVE = 10002;
    public static final int MSG_TYPE_USER_UPDATE = 10005;
    public static final int MSG_TYPE_ENTER_SUCCESS = 10006;
    public static final int MSG_TYPE_ENTER_FAIL = 10007;
    public static final int MSG_TYPE_GET_ROOM_INFO = 10008;
    public static final int MSG_TYPE_DISPATCH_ERROR = 10010;

    public static final int MSG_TYPE_ONLINE_COUNT_UPDATE = 10009;

    /**
     *用表情代表dig
     */
    public static final int MSG_TYPE_FAVOR = 102;

    /**
     *有用户进入直播间，目前也代表点击关注
     */
    public static final int MSG_TYPE_JOIN = 103;

    /**
     * 消息池
     */
    private SortedFixedSizeMap<Long, TextPowerMessage> msgs;


    /**
     * 设定重试的最大次数
     */
    private static final int MAX_RETRY_COUNT = 3;


    protected WeakHandler mHandler;

    private String mCCode;

    /**
     * Set by stop and cleared by start; while true, handlePowerMessage ignores messages even for
     * this room.
     */
    private boolean mPaused;

    /**
     * Counts enter retries; it returns to 0 once the retry limit is reached.
     */
    private int mRetryCount = 0;

    private int mLeaveRetryCount = 0;

    private IPowerMsgDispatcher mDispatcher;

    protected LiveMessageProvider.IMessageListener mMessageListener;

    public interface IMessageListener {
        public void onMessageReceived(int type, Object data);

    }

    public LiveMessageProvider(String ccode, LiveMessageProvider.IMessageListener messageListener) {

        // The handler gets this object as its IHandler, so the messages posted to it end up in
        // handleMessage.
        mHandler = new WeakHandler(this);
        //消息池指定上限
        msgs = new SortedFixedSizeMap<Long, TextPowerMessage>(100, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                // Orders pool keys by ascending timestamp; for example, 5 against 9 gives -4, so
                // the method returns -1.
                long result = lhs - rhs;
                return (0L == result) ? 0 : (result > 0 ? 1 : (-1));
            }
        });


        mDispatcher = new IPowerMsgDispatcher() {
            @Override
            public void onDispatch(PowerMessage pmsg) {
                dispatchPowerMessage(pmsg);
            }

            @Override
            public void onError(int errorCode, Object syncData) {
                LiveLog.Logi(TAG, "onDispatch  onError----");

                // Only error code -3006 is forwarded, through the handler, and it reaches the
                // listener as MSG_TYPE_DISPATCH_ERROR with null data.
                if (errorCode == -3006) {
                    Message msg = mHandler.obtainMessage(MSG_DISPATCH_ERROR);
                    msg.sendToTarget();
                }

            }
        };

        mCCode = ccode;
        mMessageListener = messageListener;

    }

    public void setMessageListener(IMessageListener messageListener) {
        mMessageListener = messageListener;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_POWER_MSG:
                PowerMessage pmsg = (PowerMessage) msg.obj;
                handlePowerMessage(pmsg);
                break;
            case MSG_SUBSCRIBE:
                handleEnterResult(msg.arg1);
                break;
            case MSG_UNSUBSCRIBE:
                handleLeaveResult(msg.arg1);
                break;
            case MSG_DISPATCH_ERROR:
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_DISPATCH_ERROR, null);
                }
                break;
        }
    }

    protected void dispatchPowerMessage(PowerMessage pmsg) {
        if (pmsg != null) {
            Message msg = mHandler.obtainMessage(MSG_POWER_MSG);
            msg.obj = pmsg;
            msg.sendToTarget();
        }
    }

    protected void handlePowerMessage(PowerMessage pmsg) {
        LiveLog.Logi(TAG, "handlePowerMessage--type--" + pmsg.type);

        // A message is accepted only when not paused and when its topic is non-empty and equals
        // this room's ccode. A rejected message is reported only when its topic differs, so a
        // message for this room that arrives while paused is dropped silently.
        if (!mPaused && !TextUtils.isEmpty(pmsg.topic) && pmsg.topic.equals(mCCode)) {
            int type = pmsg.type;
            // 101: 文本消息
            if (type == 101) {
                // Text is pooled rather than pushed; callers collect it later through
                // getMessagesFromPool.
                msgs.putInOrder(pmsg.timestamp, (TextPowerMessage) pmsg);
                LiveLog.Logi(TAG, "onDispatch  textMessage data = " + ((TextPowerMessage) pmsg).text);

            } else if (type == LiveMessageProvider.MSG_TYPE_FAVOR) {
                //点赞需要更新
                LiveLog.Logi(TAG, "onDispatch  dig----");
                CountPowerMessage countPowerMessage = (CountPowerMessage) pmsg;

                // The like count comes from the "dig" entry of the count map; if the map or the
                // entry is missing, nothing is sent.
                Long dig = null;
                if (countPowerMessage.value != null) {
                    dig = countPowerMessage.value.get("dig");
                }

                if (mMessageListener != null && dig != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_FAVOR, dig);
                }

            } else if (type == MSG_TYPE_LIVE_START) {
                //下发关键字，保持视频和消息同步
                String data = new String(pmsg.data);
                LiveLog.Logi(TAG, "onDispatch  live start data = " + data);

                // The payload is decoded with the platform default charset and parsed as JSON. The
                // listener gets the rtmpUrl value, or an empty string if the key is absent, and a
                // parse failure sends nothing.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(type, jsonObject.optString(RTMP_URL));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Any other type, such as MSG_TYPE_LIVE_END or MSG_TYPE_JOIN, reaches the listener
                // with the whole PowerMessage as data.
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(type, pmsg);
                }
            }
        } else {
            //无法识别的消息(非本直播间消息)
            if (!TextUtils.equals(pmsg.topic, mCCode)) {
                //错误类型消息
                PowerMsgService.report(10, pmsg, 502);
            }
        }

    }


    /**
     * 进入直播间动作
     */
    public void enterChatRoom() {
        // The pool is emptied before every subscribe, including retries from onEnterFail.
        msgs.clear();
        // An empty nick is sent when no login strategy is set.
        String nick = "";
        ILoginStrategy loginStrategy = LiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            nick = loginStrategy.getNick();
        }

        PowerMsgService.setMsgFetchMode(10, mCCode, 3);
        IPowerMsgCallback call = new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> param, Object... attachment) {
                LiveLog.Logi(TAG, "subscribe onResult----- result = " + result);
                // The result is posted to the handler, so handleEnterResult runs from
                // handleMessage and not inside the library callback.
                Message msg = mHandler.obtainMessage(MSG_SUBSCRIBE);
                msg.arg1 = result;
                msg.sendToTarget();
            }
        };

        PowerMsgService.subscribe(10, mCCode, nick, call);
    }


    /**
     * 离开直播间动作
     */
    public void exitChatRoom() {
        String nick = "";
        ILoginStrategy loginStrategy = LiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            nick = loginStrategy.getNick();
        }

        IPowerMsgCallback call = new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> param, Object... attachment) {
                LiveLog.Logi(TAG, "unSubscribe onResult----- result = " + result);
                Message msg = mHandler.obtainMessage(MSG_UNSUBSCRIBE);
                msg.arg1 = result;
                msg.sendToTarget();
            }
        };
        PowerMsgService.unSubscribe(10, mCCode, nick, call);
    }


    private void handleEnterResult(int result) {
        // Result 1000 counts as success; any other code is a failure and may trigger a retry.
        if (result == 1000) {
            LiveLog.Logi(TAG, "onEnterSuccess----");
            onEnterSuccess();
        } else {
            LiveLog.Logi(TAG, "onEnterFail----");
            onEnterFail();
        }
    }

    private void handleLeaveResult(int result) {
        if (result == 1000) {
            LiveLog.Logi(TAG, "onLeaveSuccess----");
            onLeaveSuccess();
        } else {
            LiveLog.Logi(TAG, "onLeaveFail----");
            onLeaveFail();
        }
    }


    /**
     * Registers the dispatcher that feeds dispatchPowerMessage; LiveVideoEngine calls this before
     * enterChatRoom.
     */
    public void start() {
        mPaused = false;
        PowerMsgService.registerDispatcher(10, mDispatcher);
    }

    public void stop() {
        mPaused = true;
        // With the listener gone, results that arrive after stop, such as a late subscribe result,
        // reach no one.
        mMessageListener = null;

        msgs.clear();
        PowerMsgService.registerDispatcher(10, null);
    }

    @Override
    public void onEnterSuccess() {
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(MSG_TYPE_ENTER_SUCCESS, 0);
        }
    }

    /**
     * 加入到直播间失败后台重试间
     */
    @Override
    public void onEnterFail() {
        // Example: after three failures in a row the room is re-subscribed three times, and a
        // fourth failure reports MSG_TYPE_ENTER_FAIL and resets the counter.
        if (mRetryCount < MAX_RETRY_COUNT) {
            mRetryCount++;
            enterChatRoom();
        } else {
            if (mMessageListener != null) {
                mMessageListener.onMessageReceived(MSG_TYPE_ENTER_FAIL, 0);
            }
            mRetryCount = 0;
        }
    }

    @Override
    public void onLeaveSuccess() {

    }


    @Override
    public void onLeaveFail() {
        // Leave failures are retried the same way up to three times; after that the counter resets
        // and the listener is not told.
        if (mLeaveRetryCount < MAX_RETRY_COUNT) {
            mLeaveRetryCount++;
            exitChatRoom();
        } else {
            mLeaveRetryCount = 0;
        }
    }

    /**
     * 给业务提供从消息池获取消息的动作（轮询的动作，把startTime以后的消息都拿回去）
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long startTime, int limit) {
        // Stays null when the pool returns nothing; if every pooled message is the user's own, an
        // empty list is returned instead.
        ArrayList<ChatMessage> msgsResult = null;
        List<TextPowerMessage> currentMsg = msgs.getFromOrder(startTime, limit);
        String userId = "";
        ILoginStrategy loginStrategy = LiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            userId = loginStrategy.getUserId();
        }
        if (currentMsg != null && currentMsg.size() > 0) {
            msgsResult = new ArrayList<>();
            for (TextPowerMessage msg : currentMsg) {
                // Messages whose sender id, as a string, equals the logged-in user's id are left
                // out.
                if (!String.valueOf(msg.userId).equals(userId)) {
                    msgsResult.add(MsgUtil.PowerMessageToChatMessage(msg));
                }
            }
        }

        return msgsResult;
    }


}
