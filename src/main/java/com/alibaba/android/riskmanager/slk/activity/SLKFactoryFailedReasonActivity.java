/*
 * Lets the user choose reasons for refusing the factory task named by the TASK_ID extra, and
 * submit them. initRuntimeEnv reads the task id. initBodyControl builds the list and posts
 * fetchReasons, whose background call fills the adapter through setData; swipe-to-refresh is
 * enabled only after an empty or failed load, so the user can retry. Tapping a reason row either
 * opens the capture screen for photo reasons or adds the reason to the adapter's selection, and
 * the submit button sends that selection through submitReason. The isUploading flag blocks taps
 * while a submission runs, and result intents and dialogs report the outcome to the caller before
 * the screen finishes.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.riskmanager.slk.adapter.SLKFactoryFailReasonAdapter;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkFailedReason;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;

import java.util.ArrayList;
import java.util.List;

public class SLKFactoryFailedReasonActivity extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnFocusChangeListener {


    /**
     * Intent extra key for the task id, written by startFactory and read in initRuntimeEnv.
     */
    public static final String TASK_ID = "TASK_ID";

    /**
     * Request code that startFactory passes to startActivityForResult; callers match it in their
     * own onActivityResult.
     */
    public static final int REQUEST_CODE = 0x2711;
    /**
     * Created on first use by getResultIntent, so every result branch in submitReason fills the
     * same Intent instance.
     */
    protected Intent mActivityResultIntent;

    private SwipeRefreshLayoutFixConflict mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewExtended;
    private String mTaskId;
    /**
     * True until the first setData call clears the window background, so the background is cleared
     * only once.
     */
    private boolean notFillWindowsBackGrounded = true;

    public SLKFactoryFailReasonAdapter adapter;

    /**
     * Set by submitReason before the request starts and cleared in onPostExecute on plain success
     * or failure; onClick ignores submit and reason taps while it is true.
     */
    boolean isUploading = false;
    /**
     * Read by the shared confirm dialog's click and dismiss listeners. Those listeners are
     * attached only once, so onDisplayDialogConfirm reassigns this flag on every call.
     */
    boolean mClickFinish = false;

    protected LinearLayoutManager mLinearLayoutManager;
    public static final String PAGE_NAME = "";

    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onBackPressed();
    }

    /**
     * The task must be non-null. Its id becomes the TASK_ID extra, and the result returns to the
     * caller's onActivityResult under REQUEST_CODE.
     */
    public static void startFactory(Activity activity, SlkTaskDetail task) {
        Intent intent = new Intent(activity, SLKFactoryFailedReasonActivity.class);
        intent.putExtra(TASK_ID, task.getId());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Null if the activity was started without the extra; fetch and submit then pass a null id
        // to BizSlk.
        mTaskId = getIntent().getStringExtra(TASK_ID);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the capture screen opened for photo reasons arrive here, and requestCode is
        // not checked.
        onTaskStatusResult(requestCode, resultCode, data);
    }


    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        // The helper returns a null passer when the result carries none, and then nothing happens.
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode, data);
        if (passer != null) {
            // A rejection made on the capture screen is passed on to this activity's caller, and
            // this screen closes because the task is already refused.
            if (passer.isReject()) {
                ActivityResultHelper.setResultContinue(this, new Intent(), passer);
                finish();
            }
        }

    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.shipment_reason_srl);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh stays off while the list loads; fetchReasons turns it on only after an
        // empty or failed load.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.shipment_reasons);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewExtended.setLayoutManager(mLinearLayoutManager);

        // set Divider
        final Drawable mDivider = this.getResources().getDrawable(R.drawable.divider_recyclerview);
        RecyclerView.ItemDecoration mDividerItemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Draws a divider at the top of each visible child. When the last child shown is
                // the adapter's last item, it draws one more divider whose bottom stretches down
                // to the parent's height, filling the blank space under the list.
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                int bottom = 0;
                int decorateTop = 0;
                // After the loop, bottom and position hold the values of the last child visited;
                // with no children, position stays 0.
                int position = 0;
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    decorateTop = layoutManager.getDecoratedTop(child);
                    position = parent.getChildAdapterPosition(child);
                    final int top = decorateTop;
                    bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                    // Replaces the divider bottom with the child's decorated bottom, so the
                    // trailing divider after the loop is anchored to the last child's lower edge.
                    bottom = layoutManager.getDecoratedBottom(child);
                }
                // Example: with 5 items all on screen, the last child has position 4, which equals
                // 5 - 1, so a divider is drawn from its bottom minus the divider height down to
                // the parent's bottom.
                if (parent != null && parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                    final int top = bottom - mDivider.getIntrinsicHeight();
                    if (bottom < parent.getHeight()) {
                        bottom = parent.getHeight();
                    }
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        };
        mRecyclerViewExtended.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewExtended.addItemDecoration(mDividerItemDecoration);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
        // Fetches only when the network-unavailable view is not shown. Posting to the RecyclerView
        // defers fetchReasons to a later turn of the main thread's message queue, so it does not
        // run inside initBodyControl.
        if (!displayNetworkUnavailable(null)) {
            mRecyclerViewExtended.post(new Runnable() {
                @Override
                public void run() {
                    fetchReasons();
                }
            });
        }

    }

    @Override
    protected boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    protected void onCallRefreshAction() {
        super.onCallRefreshAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "emptyPull", "", 0);
        fetchReasons();
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.activity_factory_failed_reason;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_shipment_task_failed_feedback);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("slkTaskReturn", "S06");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        // Taps on the remark input scroll the list to its last item after a short delay.
        if (R.id.input_et == vId) {
            scrollToBottm();
        } else if (vId == R.id.shipment_reason_submit) {
            // Submits only when no upload is running and the adapter has at least one selected
            // reason.
            if (!isUploading && (adapter.getSelectReasons() != null && adapter.getSelectReasons().size() > 0)) {
                submitReason(adapter.getSelectReasons());
            }
        } else if (vId == R.id.shipment_reason_click_v) {
            if (!isUploading && v.getTag() != null && v.getTag() instanceof SlkFailedReason) {
                SlkFailedReason reason = (SlkFailedReason) v.getTag();
                // String.valueOf turns a null action into the text "null", so the switch never
                // receives a null key, and such reasons fall to the default branch.
                switch (String.valueOf(reason.action)) {
                    case "photo":
                        // Photo reasons open the capture screen instead of being selected; its
                        // result comes back through onTaskStatusResult.
                        ShipmentMonitoringCaptureActivity.startForFailedTemplate(this, mTaskId, reason.reasonCode);
                        break;
                    default:
                        adapter.addSelectReason(reason);
                        adapter.notifyDataSetChanged();
                        break;
                }
                hideKeyBoard();
            }

        }

    }


    /**
     * Hides the soft keyboard for whichever view holds focus; does nothing when no view has focus.
     */
    public void hideKeyBoard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void fetchReasons() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=start", 0);
        new AsyncTask<Void, Void, List<SlkFailedReason>>() {
            @Override
            protected void onPreExecute() {
                mSwipeRefreshLayout.setRefreshing(true);
                super.onPreExecute();
            }

            @Override
            protected List<SlkFailedReason> doInBackground(Void... voids) {
                ArrayList<SlkFailedReason> reasonCodeDescs = null;
                // Any exception is swallowed, leaving the result null, which onPostExecute treats
                // like an empty list.
                try {
                    reasonCodeDescs = BizSlk.getInstance().getTaskFactoryRefuseReason(mTaskId);
                } catch (Exception e) {
                }
                return reasonCodeDescs;
            }


            @Override
            protected void onPostExecute(List<SlkFailedReason> list) {
                super.onPostExecute(list);
                // Skips UI updates once the activity is finishing, since the background task can
                // outlive the screen.
                if (!isFinishing()) {
                    if (list != null && list.size() > 0) {
                        setData(list);
                        mSwipeRefreshLayout.setEnabled(false);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=success", 0);
                    } else {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=failed", 0);
                        setData(null);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            }
        }.execute(2, new Void[0]);
    }

    /**
     * Creates and attaches the adapter on the first call, passing this activity as its listeners.
     * It then replaces the reasons and stops the refresh spinner; the fetch result calls it with
     * null on failure.
     */
    public void setData(List<SlkFailedReason> list) {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
        if (adapter == null) {
            adapter = new SLKFactoryFailReasonAdapter(this, this, this);
            mRecyclerViewExtended.setAdapter(adapter);
        }
        adapter.setReansons(list);
        adapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void submitReason(final List<SlkFailedReason> reasons) {

        // Set before the background work starts, so repeated submit taps are ignored until
        // onPostExecute.
        isUploading = true;

        new AsyncTask<Void, Void, Boolean>() {
            Exception error = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                Boolean isSuccess = false;
                String failedYouMeans = "", failedReasoncode = "";
                // Joins descriptions and codes with ";" between entries and none at the end.
                // Example: reasons with codes A and B give "A;B", and one reason gives just its
                // code.
                for (int i = 0; i < reasons.size(); i++) {
                    failedYouMeans += reasons.get(i).reasonDesc;
                    failedReasoncode += reasons.get(i).reasonCode;
                    if (i != reasons.size() - 1) {
                        failedYouMeans += ";";
                        failedReasoncode += ";";
                    }
                }
                // The remark typed in the list is read from the adapter on the background thread.
                String remark = adapter.getRemark();

                try {
                    isSuccess = BizSlk.getInstance().postTaskFactoryRefuse(mTaskId,
                            failedReasoncode,
                            failedYouMeans,
                            remark);
                } catch (Exception e) {
                    // Kept so onPostExecute, on the main thread, can branch on the exception type;
                    // isSuccess stays false.
                    error = e;
                }
                return isSuccess;
            }


            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (!isFinishing()) {
                    // Expired, status-changed and not-found errors each set a matching result for
                    // the caller, show a closing message, ask the platform to delete the local
                    // task, and return without clearing isUploading, so no further submit is
                    // accepted. Other exceptions fall through to the failed branch.
                    if (error != null) {
                        if (error instanceof TaskFactoryExpiredException) {
                            ActivityResultHelper.setResultContinue(SLKFactoryFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, mTaskId));
                            showDialogAndFinished(getString(R.string.otp_task_error_expired));
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                            return;
                        } else if (error instanceof TaskFactoryStatusChangedException) {
                            ActivityResultHelper.setResultContinue(SLKFactoryFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, mTaskId));
                            showDialogAndFinished(getString(R.string.otp_task_error_changed));
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                            return;
                        } else if (error instanceof TaskFactoryNotFoundException) {
                            ActivityResultHelper.setResultContinue(SLKFactoryFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, mTaskId));
                            showDialogAndFinished(getString(R.string.opt_task_not_found));
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                            return;
                        }
                    }
                    isUploading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // On success, captured media and the local task are deleted, a reject result
                    // is set, and the dialog is shown with finishing on and showConfirm false, so
                    // the screen closes after two seconds or on dismiss. On failure the dialog
                    // gets an OK label, and the screen stays open for another try.
                    if (aBoolean != null && aBoolean) {
                        MediaFileCapturedManager.asyncDelete(mTaskId, null);
                        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=success", 0);
                        ActivityResultHelper.setResultContinue(SLKFactoryFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildReject(null, mTaskId));
                        onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_success), true, false);
                    } else {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=failed", 0);
                        onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_failed), false, true);
                    }
                }

            }
        }.execute(2, new Void[0]);
    }

    DialogConfirm mDialogConfirm;

    /**
     * Reuses one dialog whose listeners read mClickFinish. When showConfirm is false, it also
     * schedules finishActivity after 2000 ms unless the activity is already finishing. It always
     * returns true.
     */
    private boolean onDisplayDialogConfirm(String tips, boolean mClickFinis, final boolean showConfirm) {
        mClickFinish = mClickFinis;
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int index) {
                    if (mClickFinish) {
                        finishActivity();
                    }
                }
            });
            mDialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mClickFinish) {
                        finishActivity();
                    }
                }
            });
        }
        if (showConfirm) {
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        } else {
            mDialogConfirm.setConfirmLabel("");
            mRecyclerViewExtended.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finishActivity();
                    }
                }
            }, 2000);
        }
        // If the dialog is already showing, this dismiss fires the dismiss listener, which
        // finishes the activity when mClickFinish has just been set true.
        mDialogConfirm.dismiss();
        mDialogConfirm.setTextContent(tips);
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return (true);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy, so no dialog window stays attached to
        // the destroyed activity.
        if (mDialogConfirm != null) {
            mDialogConfirm.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backPress", "", 0);
    }

    @Override
    public void onRefresh() {
        fetchReasons();
    }

    protected void scrollToBottm() {
        // Waits 300 ms and then scrolls to the adapter's last item; it reads the adapter, so it
        // relies on setData having created it.
        mRecyclerViewExtended.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewExtended.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 300);
    }

    private DialogConfirm mDialog;

    /**
     * Shows a non-cancelable message and closes the activity on dismiss or after 2000 ms,
     * whichever comes first. Its listeners are replaced on each call, and the click listener does
     * nothing.
     */
    public final void showDialogAndFinished(String message) {
        if (mDialog == null) {
            mDialog = new DialogConfirm((this));
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int index) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(message);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finishActivity();
            }
        });
        mRecyclerViewExtended.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Required by View.OnFocusChangeListener; focus changes are not acted on.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
