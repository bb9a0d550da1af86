package com.umeng.common.ui.presenter.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.ForbidResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.common.ui.mvpview.MvpFeedDetailActivityView;

/**
 * Feed详情页的操作: 删除, 举报Feed, 举报用户(都先确认), 禁言Feed的作者; 结果以Toast告诉用户, 删除成功后告诉View
 */
public class FeedDetailActivityPresenter {

    private Context mContext;
    private CommunitySDK mCommunitySDK;
    private MvpFeedDetailActivityView mActivityView;
    private FeedItem mFeedItem;

    public void attach(Context context) {
        mContext = context;
        mCommunitySDK = CommunityFactory.getCommSDK(context);
    }

    public void setActivityView(MvpFeedDetailActivityView activityView) {
        mActivityView = activityView;
    }

    public void setFeedItem(FeedItem feedItem) {
        mFeedItem = feedItem;
    }

    public void showDeleteConfirmDialog() {
        showConfirmDialog("umeng_comm_delete_feed_tips", new Runnable() {
            @Override
            public void run() {
                mCommunitySDK.deleteFeed(mFeedItem.id, new Listeners.CommListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Response response) {
                        if (NetworkUtils.handleResponseComm(response)) {
                            return;
                        }
                        if (response.errCode == 0) {
                            ToastMsg.showShortMsgByResName("umeng_comm_delete_success");
                            if (mActivityView != null) {
                                mActivityView.deleteFeedSuccess();
                            }
                        } else {
                            ToastMsg.showShortMsgByResName("umeng_comm_delete_failed");
                        }
                    }
                });
            }
        });
    }

    public void forbidUser(CommUser user, String topicId) {
        mCommunitySDK.forbidUser(user.id, topicId, new Listeners.SimpleFetchListener<ForbidResponse>() {
            @Override
            public void onComplete(ForbidResponse response) {
                if (!NetworkUtils.handleResponseComm(response)) {
                    ToastMsg.showShortMsgByResName(response.errCode == 0 ? "umeng_comm_forbid_success"
                            : "umeng_comm_forbid_failed");
                }
            }
        });
    }

    public void showReportConfirmDialog() {
        showConfirmDialog("umeng_comm_report_feed_tips", new Runnable() {
            @Override
            public void run() {
                mCommunitySDK.spammerFeed(mFeedItem.id, mReportListener);
            }
        });
    }

    public void showReportUserConfirmDialog() {
        showConfirmDialog("umeng_comm_report_user_tips", new Runnable() {
            @Override
            public void run() {
                mCommunitySDK.spamUser(mFeedItem.creator.id, mReportListener);
            }
        });
    }

    private Listeners.SimpleFetchListener<SimpleResponse> mReportListener = new Listeners.SimpleFetchListener<SimpleResponse>() {
        @Override
        public void onComplete(SimpleResponse response) {
            if (!NetworkUtils.handleResponseComm(response)) {
                ToastMsg.showShortMsgByResName(response.errCode == 0 ? "umeng_comm_report_success"
                        : "umeng_comm_report_failed");
            }
        }
    };

    private void showConfirmDialog(String messageName, final Runnable action) {
        new AlertDialog.Builder(mContext)
                .setMessage(ResFinder.getString(messageName))
                .setPositiveButton(ResFinder.getString("umeng_comm_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .setNegativeButton(ResFinder.getString("umeng_comm_action_cancel"), null)
                .show();
    }
}
