/*
 * Extends the feed action menu with handlers for copy, delete, muting the author, share and
 * report, and decides which of these actions are visible for the current feed. Each handler closes
 * the menu. Delete, report and muting are handed to a detail presenter. That presenter gets the
 * context in the constructor, the view through attachView and the feed through setFeedItem.
 * updateViewState recomputes visibility when listeners are set, when the feed changes and when the
 * dialog attaches to a window, so a dialog reused for another feed shows that feed's actions.
 */
package com.umeng.commm.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.ShareActivity;
import com.ali.crm.base.util.UrlUtils;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listener.Listeners;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.common.ui.dialogs.ActionDialog;
import com.umeng.common.ui.mvpview.MvpFeedDetailActivityView;
import com.umeng.common.ui.presenter.impl.FeedDetailActivityPresenter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedActionDialog extends ActionDialog {

    /**
     * Holds the same FeedItem as mFeedItem once setFeedItem runs, so its confirm dialogs and
     * forbid call act on the feed this menu shows.
     */
    FeedDetailActivityPresenter mPresenter = new FeedDetailActivityPresenter();
    
    public FeedActionDialog(Context context) {
        super(context);
        mPresenter.attach(context);
    }

    /**
     * Passes the detail view to the presenter used by the delete, report and forbid actions.
     */
    public void attachView(MvpFeedDetailActivityView view) {
        mPresenter.setActivityView(view);
    }
    
    /**
     * set feed id. In this case, we just need to update feed id.
     * 
     * @param feedId
     */
    public void setFeedId(String feedId) {
        // Builds an item carrying only the id; the other fields keep whatever a new FeedItem
        // holds, and copy, share and the permission checks read those fields.
        mFeedItem = new FeedItem();
        mFeedItem.id = feedId;
        setFeedItem(mFeedItem);
    }

    /**
     * Sets the click listeners of the action views
     */
    protected void initViewClickListeners() {
        super.initViewClickListeners();
        mCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard();
                dismiss();
            }
        });
        
        // The menu is dismissed in both onStart and doAfterLogin, and only doAfterLogin opens the
        // presenter's delete confirmation.
        mDeleteView.setOnClickListener(new Listeners.LoginOnViewClickListener() {
            
            @Override
            protected void onStart(View v) {
                dismiss();
            }
            
            @Override
            protected void doAfterLogin(View v) {
                dismiss();
                mPresenter.showDeleteConfirmDialog();
            }
        });

        mSaveView.setOnClickListener(new Listeners.LoginOnViewClickListener() {

            @Override
            protected void onStart(View v) {
                dismiss();
            }
            
            @Override
            public void doAfterLogin(View v) {
                dismiss();
                // The forbid call is scoped to the feed's first topic, so a feed with no creator
                // or no topics only closes the menu.
                if (mFeedItem.creator != null && mFeedItem.topics != null && !mFeedItem.topics.isEmpty()) {
                    mPresenter.forbidUser(mFeedItem.creator, mFeedItem.topics.get(0).id);
                }

            }
        });

        mShareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("title", mFeedItem.title);
                // The description is the title followed by the localized onlookers string, so
                // title "Plan" yields "Plan" plus that suffix.
                intent.putExtra("description", mFeedItem.title + mContext.getResources().getString(R.string.umeng_comm_share_onlookers));
                List<ImageItem> imageItems = mFeedItem.imageUrls;
                // 有图片才分享一张图片
                if (imageItems != null && imageItems.size() > 0) {
                    intent.putExtra("imgUrl", imageItems.get(0).thumbnail);
                }
                // The detail link is the online wap base plus a router page whose query ends in
                // the feed id, e.g. id 42 ends with feedId=42.
                intent.putExtra("detailUrl", UrlUtils.getOnLineCrmWapURL() + "down/crmrouter.html?router=alib2bcrm://?url=plugin://crmCommunityDetail?feedId=" + mFeedItem.id);
                intent.putExtra("_dd", "1");
                intent.putExtra("_copy", "1");
                mContext.startActivity(intent);
                dismiss();

            }
        });
        // Applies visibility as soon as the listeners exist, before the dialog is attached.
        updateViewState();
    }

    private void updateViewState() {

        // Save is hidden just before the check, so the check picks the top-rounded background for
        // share.
        mShareView.setVisibility(View.VISIBLE);
        mSaveView.setVisibility(View.GONE);
        if (mSaveView.getVisibility() == View.GONE) {
            mShareView.setBackgroundResource(ResFinder.getResourceId(ResFinder.ResType.DRAWABLE,
                    "umeng_comm_more_radius_top"));
        } else {
            mShareView.setBackgroundResource(ResFinder.getResourceId(ResFinder.ResType.DRAWABLE,
                    "umeng_comm_more_radius_none"));
        }
        // User reporting stays hidden whatever isReportable returns.
        if (!isReportable()) {
            mReportUser.setVisibility(View.GONE);
        } else {
            mReportUser.setVisibility(View.GONE);
        }
        // Delete shows for the author or for a feed whose permission reaches the delete code.
        if (!isDeleteable()) {
            mDeleteView.setVisibility(View.GONE);
        } else {
            mDeleteView.setVisibility(View.VISIBLE);
        }

        // Report is hidden for deletable or reportable feeds; if neither holds, its visibility
        // stays as the parent set it.
        if (isDeleteable()) {
            mReportView.setVisibility(View.GONE);
        } else if (isReportable()) {
            // 隐藏ui和点击事件
            mReportView.setVisibility(View.GONE);
        }
        mSetRecommened.setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes visibility each time the dialog is shown, so a login or feed change since the
        // last show is reflected.
        updateViewState();
    }

    public void setFeedItem(FeedItem item) {
        // Both this dialog and the presenter keep the item; call this or setFeedId before any
        // action that reads mFeedItem.
        mFeedItem = item;
        mPresenter.setFeedItem(item);
        updateViewState();
    }

    private boolean isReportable() {
        boolean isReportable = false;
        // Reads loginedUser.id and creator.id directly, so with a feed set both the logged-in user
        // and the creator must be present.
        CommUser user = CommConfig.getConfig().loginedUser;
        // the feed exists and current user is not its author
        isReportable = mFeedItem == null ? false : !(user.id.equals(mFeedItem.creator.id));
        return isReportable;
    }

    @SuppressLint("NewApi")
    private void copyToClipboard() {
        if (mFeedItem != null) {
            String ret = "";
            // router-style feed text is JSON; copy only its text field
            if (mFeedItem.text.contains("alib2bcrm")) {

                try {
                    JSONObject obj = new JSONObject(mFeedItem.text);
                    // Inside the try, a parse failure on text that only mentions the marker drops
                    // to the raw text below.
                    ret = obj.optString("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret = mFeedItem.text;
                }
            } else {
                ret = mFeedItem.text;
            }

            // API 11 and later copy through ClipData labelled feed_text, and older devices use the
            // text clipboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipData clip = ClipData.newPlainText("feed_text", ret);
                ClipboardManager mClipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                mClipboard.setPrimaryClip(clip);
            } else {
                final android.text.ClipboardManager mClipboard = (android.text.ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                mClipboard.setText(ret);
            }
        }
    }

    private boolean isDeleteable() {
        boolean isDeleteable = false;
        // As in isReportable, a set feed requires a logged-in user and a creator.
        CommUser user = CommConfig.getConfig().loginedUser;
        // current user is its author
        boolean hasPermission = mFeedItem != null && user.id.equals(mFeedItem.creator.id);
        // current user is editor or admin or owner
        boolean hasDeletePermission = mFeedItem == null ? false :
                (mFeedItem.permission >= Constants.PERMISSION_CODE_DELETE);
        // Either condition suffices; a non-author whose feed permission is at least
        // PERMISSION_CODE_DELETE may delete.
        isDeleteable = hasPermission || hasDeletePermission;
        return isDeleteable;
    }

    @Override
    protected void report() {
        String uid = CommConfig.getConfig().loginedUser.id;
        // Reporting one's own feed shows a toast instead of the confirmation, and mFeedItem and
        // its creator must be set.
        if (mFeedItem.creator.id.equals(uid)) {
            // 不能举报自己的信息
            ToastMsg.showShortMsgByResName("umeng_comm_do_not_spam_yourself_content");
        } else {
            mPresenter.showReportConfirmDialog();
        }
    }
    
    @Override
    protected void reportUser() {
        // User reports go straight to the presenter's confirmation, without the self-check that
        // report applies.
        mPresenter.showReportUserConfirmDialog();
    }
    
}
