/*
 * Drives the chat list. Once its view is inflated, it polls the engine's message pool every second
 * for up to five messages after the last seen id. It types each polled message as follow or text
 * and appends it to a ChatListAdapter. Join notifications arrive separately, through a listener
 * registered in the constructor, and become enter rows. Both paths scroll to the newest row only
 * while the list is idle, so a manual scroll is not interrupted. Polling starts after
 * onCreateView, stops on pause or destroy, and restarts on resume.
 */
package com.ali.crmlive.component;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.ali.crmlive.R;
import com.ali.crmlive.adapter.ChatListAdapter;
import com.ali.crmmsg.core.LiveVideoEngine;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.UserAvatar;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.model.message.MessageTypeFilter;
import com.ali.crmmsg.utils.IHandler;
import com.ali.crmmsg.utils.WeakHandler;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class ChatFrame extends BaseFrame implements IHandler {
    private static final String TAG = ChatFrame.class.getSimpleName();
    /**
     * Code of the polling tick. The same code is rescheduled after every join added through
     * addItem.
     */
    private static final int MSG_GET_CHAT_MESSAGES = 1000;
    private static final int DEFAULT_GET_CHAT_MESSAGES_DELAY = 1000;
    private static final int DEFAULT_GET_CHAT_MESSAGES_COUNT = 5;

    private Context mContext;
    private ChatListAdapter mAdapter;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Read cursor into the pool. getMessages advances it to the last fetched id, and reset returns
     * it to 0 so the pool is read from the start.
     */
    private Long mStartMessageId = 0L;
    /**
     * Set only in onCreateView. Until then addItem, resume, pause and destroy do nothing, because
     * the adapter and view are not yet built.
     */
    private boolean mIsAttatched = false;
    /**
     * Kept current by the scroll listener. Every auto-scroll is gated on it being idle.
     */
    private int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
    private TRecyclerView mMsgRecyclerView;
    private LiveMessageProvider.IMessageListener mMessageListener = new LiveMessageProvider.IMessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object message) {
            if (msgType == LiveMessageProvider.MSG_TYPE_JOIN) {
                JoinPowerMessage joinPowerMessage = (JoinPowerMessage)message;
                if (joinPowerMessage.addUsers != null) {
                    ArrayList<UserAvatar> list = new ArrayList<>();
                    // Only the map's values are used, as user names; keys are ignored, and row
                    // order follows the map's iteration order.
                    for (Map.Entry<String, String> entry:joinPowerMessage.addUsers.entrySet()) {
                        UserAvatar userAvatar = new UserAvatar();
                        userAvatar.name = entry.getValue();
                        list.add(userAvatar);
                    }
                    if (list != null && list.size() > 0) {
                        addItem(ChatMessage.createEnterMessage(list));
                    }
                }
            }
        }
    };

    public ChatFrame(Context context) {
        super(context);
        this.mContext = context;
        // Registered whether or not a view exists and removed in onDestroy. Joins that arrive
        // before onCreateView are dropped by addItem.
        LiveVideoEngine.getInstance()
                .registerMessageListener(mMessageListener, new MessageTypeFilter() {
                    @Override
                    public boolean filter(int msgType) {
                        return msgType == LiveMessageProvider.MSG_TYPE_JOIN;
                    }
                });
    }

    @Override
    public void onCreateView(ViewStub container) {
        if (container != null) {
            container.setLayoutResource(R.layout.live_frame_message);
            mMsgRecyclerView = (TRecyclerView)container.inflate();
            mAdapter = new ChatListAdapter(mContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // Stacking from the end keeps a short list pinned to the bottom of the view.
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgRecyclerView.setLayoutManager(layoutManager);
            mMsgRecyclerView.setAdapter(mAdapter);
            mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mRecyclerViewState = newState;
                }
            });
            this.mIsAttatched = true;
            // The first tick is sent at once; handleMessage schedules each later one.
            startLooper();
        }
    }

    public void onDestroy() {
        LiveVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    /**
     * Requires onCreateView to have run, since it uses the view and adapter directly.
     */
    public void reset() {
        mStartMessageId = 0L;
        mMsgRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.clear();
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        mMsgRecyclerView.setOnTouchListener(listener);
    }

    public void hide() {
        mMsgRecyclerView.setVisibility(View.GONE);
    }

    public void show() {
        mMsgRecyclerView.setVisibility(View.VISIBLE);
    }

    public void addItem(ChatMessage msg) {
        if (mIsAttatched) {
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            // Clears the pending tick and schedules a new one a full second after this join, so a
            // burst of joins postpones polling.
            mHandler.removeCallbacksAndMessages(null);
            mAdapter.addItem(msg);
            mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES,
                    DEFAULT_GET_CHAT_MESSAGES_DELAY);
            if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
                mMsgRecyclerView.getLayoutManager()
                        .scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }

    public void scrollToBottom() {
        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_CHAT_MESSAGES:
                ArrayList<ChatMessage> list = getMessages(mStartMessageId);
                if (list != null && list.size() > 0) {
                    onGetMessages(list);
                }
                // Reschedules whether or not anything arrived, so polling continues on an empty
                // pool until pause or destroy clears the handler.
                mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES,
                        DEFAULT_GET_CHAT_MESSAGES_DELAY);
                break;
            default:
                break;
        }
    }

    private ArrayList<ChatMessage> getMessages(long startId) {
        ArrayList<ChatMessage> list = LiveVideoEngine.getInstance()
                .getMessagesFromPool(startId, DEFAULT_GET_CHAT_MESSAGES_COUNT);
        if (list != null && list.size() > 0) {
            for (ChatMessage chatMsg : list) {
                if (!TextUtils.isEmpty(chatMsg.mContent)) {
                    // Content that starts with this fixed three-character prefix becomes a follow
                    // row, and bindData strips those three characters. Everything else, including
                    // empty content, becomes text.
                    if (chatMsg.mContent.startsWith("\u2042\u2230\u23c7")) {
                        chatMsg.mType = ChatMessage.MessageType.FOLLOW;
                        continue;
                    }
                }
                chatMsg.mType = ChatMessage.MessageType.TXT;
            }
            // The next poll starts from the id of the last message in this batch.
            mStartMessageId = list.get(list.size() - 1).mMessageId;
        }
        return list;
    }

    private void onGetMessages(ArrayList<ChatMessage> list) {
        mAdapter.addItems(list);
        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void startLooper() {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        // Clearing before sending keeps a single tick chain, so repeated resume calls do not speed
        // up polling.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_GET_CHAT_MESSAGES);
    }

    public void resume() {
        if (mIsAttatched) {
            this.startLooper();
        }
    }

    public void pause() {
        if (mIsAttatched) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void destroy() {
        if (mIsAttatched) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                // The handler is discarded; addItem and startLooper create a new one if called
                // again.
                mHandler = null;
            }
        }
    }
}
