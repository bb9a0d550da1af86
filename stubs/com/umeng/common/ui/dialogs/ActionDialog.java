// Stand-in for the community UI library, which no registry serves: the action sheet of a feed
// (copy, forbid, share, delete, report, report user, recommend, cancel).
package com.umeng.common.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.utils.ResFinder;

/**
 * The action views are made with the dialog. The base wires report, report user and cancel; a
 * subclass wires the rest in initViewClickListeners and decides which actions show.
 */
public abstract class ActionDialog extends Dialog {

    protected Context mContext;
    protected FeedItem mFeedItem;

    protected TextView mCopyView;
    /** The forbid-user action. */
    protected TextView mSaveView;
    protected TextView mShareView;
    protected TextView mDeleteView;
    protected TextView mReportView;
    protected TextView mReportUser;
    protected TextView mSetRecommened;
    protected TextView mCancelView;

    public ActionDialog(Context context) {
        super(context);
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mCopyView = addAction(root, "umeng_comm_action_copy");
        mSaveView = addAction(root, "umeng_comm_action_forbid");
        mShareView = addAction(root, "umeng_comm_action_share");
        mDeleteView = addAction(root, "umeng_comm_action_delete");
        mReportView = addAction(root, "umeng_comm_action_report");
        mReportUser = addAction(root, "umeng_comm_action_report_user");
        mSetRecommened = addAction(root, "umeng_comm_action_recommend");
        mCancelView = addAction(root, "umeng_comm_action_cancel");
        setContentView(root);
        initViewClickListeners();
    }

    private TextView addAction(LinearLayout root, String label) {
        TextView view = new TextView(mContext);
        view.setText(ResFinder.getString(label));
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected void initViewClickListeners() {
        mReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                report();
            }
        });
        mReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                reportUser();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Reports the feed. */
    protected abstract void report();

    /** Reports the feed's author. */
    protected abstract void reportUser();
}
