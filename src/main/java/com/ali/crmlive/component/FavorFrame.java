/*
 * Tracks the live room's like total and batches the viewer's own likes before sending them. The
 * engine listener is registered in the constructor and removed in onDestroy. It stores the total
 * carried by like messages and by room-info messages. sendFavor counts taps, and the first tap of
 * a window posts a task one second later. That task reports the accumulated count to the caller's
 * listener and the business call, then reopens the window.
 */
package com.ali.crmlive.component;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.ali.crmlive.R;
import com.ali.crmlive.view.FavorLayout;
import com.ali.crmmsg.business.InteractBusiness;
import com.ali.crmmsg.core.LiveVideoEngine;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.model.message.MessageTypeFilter;

public class FavorFrame extends BaseFrame {
    private static final int MAX_COUNT = 10;

    private FavorLayout mFavorView;
    private int mMineFavoutCount;
    /**
     * True when no flush is pending. The first tap clears it, and the posted task sets it again.
     */
    private boolean mNeedSendFavor = true;
    private InteractBusiness mInteractBusiness = new InteractBusiness();
    /**
     * -1 means no total is known yet; reset restores that state.
     */
    private long mLastBizCount = -1;

    public FavorFrame(Context context) {
        super(context);
        LiveVideoEngine.getInstance()
                .registerMessageListener(mMessageListener, new MessageTypeFilter() {
                    @Override public boolean filter(int msgType) {
                        return msgType == LiveMessageProvider.MSG_TYPE_FAVOR
                                || msgType == LiveMessageProvider.MSG_TYPE_GET_ROOM_INFO;
                    }
                });
    }

    @Override
    public void onCreateView(ViewStub container) {
        if (container != null) {
            container.setLayoutResource(R.layout.live_frame_favor);
            mFavorView = (FavorLayout)container.inflate();
        }
    }

    public void onDestroy() {
        LiveVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    public void reset() {
        mLastBizCount = -1;
    }

    public void addFavor(long bizCount) {
        mLastBizCount = bizCount;
    }

    /**
     * For example, three taps within one second post a single task, which reports 3 and resets the
     * counter to 0. The view must already be inflated, since the task is posted on it.
     */
    public void sendFavor(final String ccode, final OnSendFavorListener onSendFavorListener) {
        mMineFavoutCount++;
        if (mNeedSendFavor) {
            mNeedSendFavor = false;
            mFavorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onSendFavorListener != null) {
                        onSendFavorListener.OnSendFavor(mMineFavoutCount);
                    }
                    mInteractBusiness.addFavor(ccode, mMineFavoutCount, null);
                    mMineFavoutCount = 0;
                    mNeedSendFavor = true;
                }
            }, 1000);
        }
    }

    public void initBizCount(long count) {
        mLastBizCount = count;
    }

    public void hide() {
        mFavorView.setVisibility(View.GONE);
    }

    public void show() {
        mFavorView.setVisibility(View.VISIBLE);
    }

    private LiveMessageProvider.IMessageListener mMessageListener = new LiveMessageProvider.IMessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object message) {
            if (msgType == LiveMessageProvider.MSG_TYPE_FAVOR) {
                // Like messages carry a Long total that is unboxed here. Room-info messages supply
                // favorNum instead.
                long count = (Long)message;
                addFavor(count);
            } else if (msgType == LiveMessageProvider.MSG_TYPE_GET_ROOM_INFO) {
                ChatRoomInfo roomInfo = (ChatRoomInfo)message;
                initBizCount(roomInfo.favorNum);
            }
        }
    };

    public interface OnSendFavorListener {
        void OnSendFavor(int value);
    }
}
