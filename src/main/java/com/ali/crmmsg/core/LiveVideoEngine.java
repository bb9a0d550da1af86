/*
 * Drives one live room. After setParams supplies the topic, start requests room info through
 * InteractBusiness and creates, starts and enters a LiveMessageProvider. resume and pause re-enter
 * and exit the room. The engine is the provider's listener, and each message it receives is fanned
 * out to registered listeners whose MessageTypeFilter accepts the type. Room info arrives
 * asynchronously through the same dispatch path as MSG_TYPE_GET_ROOM_INFO. destroy clears the
 * listeners and drops the singleton, so the next getInstance builds a fresh engine.
 */
package com.ali.crmmsg.core;

import com.ali.crmmsg.business.InteractBusiness;
import com.ali.crmmsg.core.interfaces.IRoomDataProvider;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.model.message.MessageTypeFilter;
import com.ali.crmmsg.utils.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 直播间整个引擎
 */
public class LiveVideoEngine implements LiveMessageProvider.IMessageListener {

    private static final String TAG = LiveVideoEngine.class.getSimpleName();

    private static LiveVideoEngine sInstance;

    private String topic;

    private LiveMessageProvider mMessageProvider;

    private InteractBusiness mInteractBusiness;

    /**
     * Maps each listener to its filter; registering the same listener again replaces its filter,
     * and a listener stored with a null filter receives nothing.
     */
    private HashMap<LiveMessageProvider.IMessageListener, MessageTypeFilter> mMessageListeners = new HashMap<LiveMessageProvider.IMessageListener, MessageTypeFilter>();


    public static LiveVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new LiveVideoEngine();
        }
        return sInstance;
    }

    public void registerMessageListener(LiveMessageProvider.IMessageListener messageListener, MessageTypeFilter msgTypeFilter) {
        if (messageListener != null) {
            mMessageListeners.put(messageListener, msgTypeFilter);
        }
    }

    public void unRegisterMessageListener(LiveMessageProvider.IMessageListener messageListener) {
        if (messageListener != null) {
            mMessageListeners.remove(messageListener);
        }
    }

    /**
     * Call before start, because initRoomInfo passes this topic both to the room-info request and
     * to the provider's constructor.
     */
    public void setParams(String topic) {
        this.topic = topic;
    }

    public void start() {
        LiveLog.Logi(TAG, "start------");
        initRoomInfo();
    }

    public void resume() {
        LiveLog.Logi(TAG, "resume------");
        if (mMessageProvider != null) {
            mMessageProvider.enterChatRoom();
        }
    }

    public void pause() {
        LiveLog.Logi(TAG, "pause------");
        if (mMessageProvider != null) {
            mMessageProvider.exitChatRoom();
        }
    }

    public void destroy() {
        LiveLog.Logi(TAG, "destroy------");
        destroyRoomInfo();
        if (mMessageListeners != null) {
            mMessageListeners.clear();
            mMessageListeners = null;
        }

        // After this, getInstance creates a new engine with a new listener map, since this
        // instance's map is now null.
        sInstance = null;
    }

    public void destroyRoomInfo() {
        if (mMessageProvider != null) {
            mMessageProvider.exitChatRoom();
            mMessageProvider.stop();
            mMessageProvider = null;
        }
    }

    /**
     * Returns null when no provider exists, for example before start, or after a live-end message
     * or destroyRoomInfo has released it.
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long startId, int size) {
        if (mMessageProvider == null) {
            return null;
        }
        return mMessageProvider.getMessagesFromPool(startId, size);
    }

    public void initRoomInfo() {
        LiveLog.Logi(TAG, "initRoomInfo---- topic = " + topic);

        getChatRoomInfo();


        // An existing provider is reused, so a second start creates no new provider but does start
        // and enter the room again.
        if (mMessageProvider == null) {
            LiveLog.Logi(TAG, "initRoomInfo---- init messageProvider topic = " + topic);
            mMessageProvider = new LiveMessageProvider(topic, this);
        }
        mMessageProvider.start();
        mMessageProvider.enterChatRoom();
    }

    private void getChatRoomInfo() {
        if (mInteractBusiness == null) {
            mInteractBusiness = new InteractBusiness();
        }

        mInteractBusiness.getChatRoomInfo(topic, new IRoomDataProvider.IGetChatRoomInfoListener() {
            @Override
            public void onGetChatRoomInfoSuccess(ChatRoomInfo roomInfo) {
                LiveLog.Logi(TAG, "getChatRoomInfo SUCCESS");
                dispatchMesssage(LiveMessageProvider.MSG_TYPE_GET_ROOM_INFO, roomInfo);
            }

            @Override
            public void onGetChatRoomInfoFail() {
                LiveLog.Logi(TAG, "getChatRoomInfo FAIL");
            }
        });

    }

    @Override
    public void onMessageReceived(int type, Object message) {
        // On live end the provider is stopped and released before listeners hear of it, so their
        // later getMessagesFromPool calls return null.
        switch (type) {
            case LiveMessageProvider.MSG_TYPE_LIVE_END:
                destroyRoomInfo();
                break;
        }

        dispatchMesssage(type, message);

    }

    private void dispatchMesssage(int type, Object message) {
        if (mMessageListeners != null && mMessageListeners.size() > 0) {
            Set<LiveMessageProvider.IMessageListener> keys = mMessageListeners.keySet();
            for (LiveMessageProvider.IMessageListener listener : keys) {
                MessageTypeFilter typeFilter = mMessageListeners.get(listener);
                if (typeFilter != null) {
                    if (typeFilter.filter(type)) {
                        listener.onMessageReceived(type, message);
                    }
                }
            }
        }
    }


}
