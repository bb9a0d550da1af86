/*
 * Wraps PowerMsgService calls for one chat room, with roomId passed as the room's identifier:
 * reading room statistics, sending a text message and adding likes. Every call is asynchronous and
 * reports through an IPowerMsgCallback, where result code 1000 counts as success and any other
 * code as failure.
 */
package com.ali.crmmsg.business;

import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.core.interfaces.ILoginStrategy;
import com.ali.crmmsg.core.interfaces.IRoomDataProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.utils.LiveLog;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播室的业务逻辑层,包含:获取直播间信息、赞、评论之类的逻辑
 */
public class InteractBusiness {
    private static final String TAG = InteractBusiness.class.getSimpleName();

    /**
     * 获取聊天室的信息
     *
     * @param roomId   房间号
     * @param listener 回调的监听器{@link IRoomDataProvider.IGetChatRoomInfoListener}
     */
    public void getChatRoomInfo(final String roomId, final IRoomDataProvider.IGetChatRoomInfoListener listener) {
        // 业务类型 10，请求类型 402
        PowerMsgService.sendRequest(10, roomId, 402, 0, 0, new IPowerMsgCallback() {
            @Override
            public void onResult(int resultCode, Map<String, Object> map, Object... objs) {
                // Success needs code 1000, a non-null map and a SysBizV1.TopicStat under "data";
                // if any of these is missing, the listener gets onGetChatRoomInfoFail instead.
                if (resultCode == 1000) {
                    LiveLog.Logi(TAG, "getChatRoomInfo SUCCESS");
                    if (map != null) {
                        Object topicStatV1 = map.get("data");
                        if (topicStatV1 instanceof SysBizV1.TopicStat) {
                            SysBizV1.TopicStat topicStat = (SysBizV1.TopicStat) topicStatV1;
                            LiveLog.Logi(TAG, "TopicStat " + topicStat.totalNum);
                            ChatRoomInfo info = new ChatRoomInfo();
                            info.favorNum = topicStat.digNum;
                            info.onlineCount = topicStat.onlineNum;
                            // totalCount is clamped to at least 1, so a totalNum of 0 or less is
                            // reported as 1, while favorNum and onlineCount pass through
                            // unchanged.
                            info.totalCount = topicStat.totalNum < 1 ? 1 : topicStat.totalNum;
                            // A null listener is allowed, and the result is then only logged.
                            if (listener != null) {
                                listener.onGetChatRoomInfoSuccess(info);
                            }
                            // Returning here stops the failure call below from firing after a
                            // success.
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onGetChatRoomInfoFail();
                    }

                } else {
                    LiveLog.Logi(TAG, "getChatRoomInfo FAIL");
                    if (listener != null) {
                        listener.onGetChatRoomInfoFail();
                    }
                }
            }
        });
    }

    public void sendMessage(String roomId, String content) {
        LiveLog.Logi(TAG,"sendMessage roomId = " + roomId + " content = " + content);
        TextPowerMessage sendMessage = new TextPowerMessage();
        sendMessage.bizCode = 10;
        sendMessage.topic = roomId;
        sendMessage.text = content;
        // The sender nick is filled in only when a login strategy is registered with LiveRuntime;
        // otherwise from keeps its default value.
        ILoginStrategy loginStrategy = LiveRuntime.getInstance().getLoginStrategy();
        if(loginStrategy != null){
            sendMessage.from = loginStrategy.getNick();
        }
        // 发送PowerMessage
        PowerMsgService.sendText(10, sendMessage, new IPowerMsgCallback() {
            // The outcome is only logged, and callers of sendMessage get no result back.
            @Override
            public void onResult(int resultCode, Map<String, Object> resultMap, Object... args) {
                if (resultCode == 1000) {
                    LiveLog.Logi(TAG, "sendMessage SUCCESS");
                } else {
                    LiveLog.Logi(TAG, "sendMessage FAIL");
                }
            }
        });
    }

    public void addFavor(final String roomId, final long favor, final IPowerMsgCallback callback){
        LiveLog.Logi(TAG,"addFavor ccode = " + roomId + " count = " + favor);
        // The count is sent as a double under the key "dig", so a favor of 3 becomes 3.0.
        Map<String, Double> map = new HashMap<String, Double>(){
            {
                // 喜欢
                put("dig", (double)favor);
            }
        };
        // The result is logged and then passed on to the callback, when one is given.
        PowerMsgService.countValue(10, roomId, map, false, new IPowerMsgCallback() {
            @Override
            public void onResult(int resultCode, Map<String, Object> resultMap, Object... args) {
                if (resultCode == 1000) {
                    LiveLog.Logi(TAG, "addFavor SUCCESS");
                } else {
                    LiveLog.Logi(TAG, "addFavor FAIL");
                }
                if (callback != null) {
                    callback.onResult(resultCode, resultMap, args);
                }
            }
        });
    }
}
