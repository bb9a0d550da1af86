/*
 * Shows a list of failure or refusal reasons for one task, lets the user pick one, and submits it
 * as a goods or factory rejection. startGood or startFactory sets the task id and type in the
 * intent. Every later branch compares the type with the goods value, so anything else takes the
 * factory path. initBodyControl sets up the list and posts fetchReasons, whose background result
 * reaches setData and the adapter. Row taps change the adapter's selection, and the submit button
 * runs submitReason. Its outcome becomes an activity result through ActivityResultHelper and a
 * dialog that usually finishes the screen, while isUploading blocks further taps meanwhile.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Context;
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

import com.alibaba.android.riskmanager.slk.adapter.SLKReasonAdapter;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkFailedReason;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;

import java.util.List;

/**
 * One instance serves as the pull-to-refresh listener, the click handler for the input field, the
 * submit button and reason rows, and the focus listener; it is also passed to the adapter's
 * constructor.
 */
public class SLKFailedReasonActivity extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Both start methods launch with this code, so the caller can recognise the result in its own
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 10001;
    public final static String PAGE_NAME = "";
    /**
     * Intent extra key for the task id; initRuntimeEnv copies it into mTaskId, which every network
     * call and result passer uses.
     */
    public final static String TASK_ID = "TASK_ID";
    /**
     * Intent extra key for the task type; code only tests it for equality with _TYPE_GOODS, so a
     * missing extra follows the factory branches.
     */
    public final static String _TASK_TYPE = "type";
    public final static String _TYPE_FACTORY = "factory"; //代表查厂
    public final static String _TYPE_GOODS = "good"; //代表查货
    private SwipeRefreshLayoutFixConflict mSwipeRefreshLayout;
    protected LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewExtended mRecyclerViewExtended;
    public SLKReasonAdapter adapter;
    /**
     * Set true when a submit starts; while true, onClick ignores both the submit button and
     * reason-row taps.
     */
    boolean isUploading = false;
    private String mTaskId;
    /**
     * Lets setData clear the window's decor background only on its first call.
     */
    private boolean notFillWindowsBackGrounded = true;
    /**
     * Result dialog reused across submits; mClickFinish decides whether its click or dismiss
     * finishes the screen.
     */
    DialogConfirm mDialogConfirm;
    boolean mClickFinish = false;
    /**
     * Created lazily by getResultIntent so every result call in this screen writes into the same
     * Intent.
     */
    protected Intent mActivityResultIntent;
    /**
     * Separate dialog used only for terminal task errors, see showDialogAndFinished.
     */
    private DialogConfirm mDialog;

    /**
     * Returns the same Intent on every call after the first, so extras set by several
     * ActivityResultHelper calls end up on one object.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the base class back handling directly, so this class's onBackPressed override and
        // its tracking events do not run; only the factory path logs backClick here.
        super.onBackPressed();
        if (!_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backClick", "", 0);
        }
    }

    /**
     * Opens the screen for a goods task; the result comes back to pActivity with REQUEST_CODE.
     */
    public static void startGood(Activity pActivity, String mTaskId) {
        final Intent mIntent = new Intent(pActivity, SLKFailedReasonActivity.class);
        mIntent.putExtra(TASK_ID, mTaskId);
        mIntent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        pActivity.startActivityForResult(mIntent, REQUEST_CODE);
    }

    /**
     * Opens the screen for a factory task, reading the id from pSlkTaskDetail, which therefore
     * must not be null.
     */
    public static void startFactory(Activity pActivity, SlkTaskDetail pSlkTaskDetail) {
        final Intent mIntent = new Intent(pActivity, SLKFailedReasonActivity.class);
        mIntent.putExtra(TASK_ID, pSlkTaskDetail.getId());
        mIntent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        pActivity.startActivityForResult(mIntent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Read once at startup; if the extra is absent mTaskId is null and is passed along as is.
        mTaskId = getIntent().getStringExtra(TASK_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child result is forwarded, whatever its requestCode; onTaskStatusResult decides
        // from the data alone.
        onTaskStatusResult(requestCode, resultCode, data);
    }

    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        // When a started screen, such as the capture screen opened for a photo reason, reports a
        // rejected task, that state is passed on to this screen's caller and this screen closes;
        // any other result leaves it open.
        TaskGoodStatusChangePasser mResultTask = ActivityResultHelper.getResultTask(resultCode, data);
        if (mResultTask != null && mResultTask.isReject()) {
            ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, new Intent(), mResultTask);
            finish();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayoutFixConflict) this.findViewById(R.id.shipment_reason_srl);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh starts disabled and is enabled only after a fetch returns no reasons, so
        // the gesture works as a retry after failure.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerViewExtended = (RecyclerViewExtended) this.findViewById(R.id.shipment_reasons);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewExtended.setLayoutManager(mLinearLayoutManager);
        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Draws the divider over the top edge of each visible row. When the last visible row is
        // the adapter's last item, it also fills the space below that row down to the list's
        // bottom with the divider drawable.
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                final int childCount = parent.getChildCount();
                // pos and bottom keep the values of the last child after the loop, which the fill
                // step below relies on.
                int pos = 0;
                int bottom = 0;
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    int top = layoutManager.getDecoratedTop(child);
                    pos = parent.getChildAdapterPosition(child);
                    // Each divider strip is exactly the drawable's intrinsic height, starting at
                    // the row's decorated top.
                    bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                    // Stores the row's decorated bottom so the step after the loop knows where the
                    // last row ends.
                    bottom = layoutManager.getDecoratedBottom(child);
                }
                //适应父view 填充下遗留的灰块
                if (parent != null && parent.getAdapter() != null && pos == parent.getAdapter().getItemCount() - 1) {
                    // Example: intrinsic height 2, last row bottom 500 and list height 800 give a
                    // block from 498 to 800; if the row already reaches 800 or lower, only a
                    // 2-pixel strip ending at the row bottom is drawn.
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
        mRecyclerViewExtended.addItemDecoration(dividerItemDecoration);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
        // Reasons load only when the base network check returns false; posting to the list defers
        // the fetch until after initBodyControl has returned.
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
        // Opts into the base class's network-unavailable handling used in initBodyControl.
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
        return R.layout.activity_shipment_failed_reason;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_shipment_task_failed_feedback);
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Built on the first call and cached; goods tasks get a page info from PAGE_NAME, all
        // other types the factory page info.
        if (mPageTrackInfo == null) {
            if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                mPageTrackInfo = new PageTrackInfo(PAGE_NAME);
            } else {
                mPageTrackInfo = new PageTrackInfo("slkTaskReturn", "S06");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the input field scrolls the list, the submit button sends the
        // selected reason, and a reason row changes the selection.
        int id = v.getId();
        if (R.id.input_et == id) {
            scrollToBottm();
        } else if (id == R.id.shipment_reason_submit) {
            // Submitting needs no upload in progress and a reason already selected in the adapter.
            if (!isUploading && adapter.getSelectReason() != null) {
                submitReason(adapter.getSelectReason());
            }
        } else if (id == R.id.shipment_reason_click_v) {
            // The row's tag carries its reason; the instanceof test also rejects a null tag.
            if (!isUploading && v.getTag() != null && v.getTag() instanceof SlkFailedReason) {
                final SlkFailedReason pItem = (SlkFailedReason) v.getTag();
                // String.valueOf turns a null action into "null", so the switch cannot throw and
                // such reasons take the default branch.
                switch (String.valueOf(pItem.action)) {
                    case "photo":
                        // Opens capture for this reason without selecting it; a rejection reported
                        // by that screen returns through onActivityResult.
                        ShipmentMonitoringCaptureActivity.startForFailedTemplate(this, mTaskId, pItem.reasonCode);
                        break;
                    case "remark":
                        // Selects the reason and shows the remark input; submitReason later sends
                        // the remark text with it.
                        adapter.setSelectReason(pItem);
                        adapter.showRemark();
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        // Plain reasons hide the remark input before becoming the selection.
                        adapter.hideRemark();
                        adapter.setSelectReason(pItem);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Runs after any handled row tap, including the photo case.
                hideKeyBoard();
            }
        }
    }

    public void hideKeyBoard() {
        // Hiding needs the window token of a focused view; with no focus nothing happens.
        View pCurrentFocus = getCurrentFocus();
        if (pCurrentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pCurrentFocus.getWindowToken(), 0);
        }
    }

    public void fetchReasons() {
        // Logs a start event, then shows the spinner, loads reasons in the background and hands
        // them to setData.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=start", 0);
        new AsyncTask<Void, Void, List<SlkFailedReason>>() {
            @Override
            protected void onPreExecute() {
                mSwipeRefreshLayout.setRefreshing(true);
                super.onPreExecute();
            }

            @Override
            protected List<SlkFailedReason> doInBackground(Void[] params) {
                List<SlkFailedReason> mFailedReason = null;
                try {
                    // Both task types load reasons from this same call; an exception leaves the
                    // list null, which onPostExecute handles like an empty list.
                    mFailedReason = BizSlk.getInstance().getTaskFactoryRefuseReason(mTaskId);
                } catch (Exception e) {
                }
                return mFailedReason;
            }

            @Override
            protected void onPostExecute(List<SlkFailedReason> failedReasons) {
                super.onPostExecute(failedReasons);
                // Skips all view updates once the activity is finishing.
                if (!isFinishing()) {
                    // A non-empty list is shown and pull-to-refresh disabled. Null or empty clears
                    // the list through setData(null) and enables pull, so onRefresh can retry.
                    if(failedReasons != null && failedReasons.size() > 0){
                        setData(failedReasons);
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

    public void setData(List<SlkFailedReason> pShipmentFailedReasonInfos) {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
        // Creates and attaches the adapter on the first call only; later calls just replace its
        // reasons.
        if (adapter == null) {
            adapter = new SLKReasonAdapter(this, this);
            mRecyclerViewExtended.setAdapter(adapter);
        }
        adapter.setReansons(pShipmentFailedReasonInfos);
        adapter.notifyDataSetChanged();
        // Stops the spinner started by the fetch or submit task that called this.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void submitReason(final SlkFailedReason pSlkFailedReason) {
        // Set on the UI thread before the task starts, so a second tap on submit is ignored at
        // once.
        isUploading = true;
        if (!_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=start", 0);
        }
        new AsyncTask<Void, Void, Boolean>() {
            // Holds the exception caught in the background; onPostExecute uses its type to choose
            // between terminal handling and the generic failure path.
            Exception mError;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            protected Boolean doInBackground(Void[] params) {
                Boolean isSuccess = false;
                // Goods tasks always send the adapter's remark with the reason code; factory tasks
                // also send the reason text, and the remark only when the reason's action is
                // "remark", otherwise an empty string.
                if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                    try {
                        isSuccess = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(SLKFailedReasonActivity.this, mTaskId, null, pSlkFailedReason.reasonCode, adapter.getRemark());
                    } catch (Exception e) {
                        mError = e;
                        isSuccess = false;
                    }
                } else {
                    String reasonDesc = pSlkFailedReason.reasonDesc;
                    String remark = "";
                    if ("remark".equals(pSlkFailedReason.action)) {
                        remark = adapter.getRemark();
                    }
                    try {
                        isSuccess = BizSlk.getInstance().postTaskFactoryRefuse(mTaskId, pSlkFailedReason.reasonCode, reasonDesc, remark);
                    } catch (Exception e) {
                        mError = e;
                        isSuccess = false;
                    }
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean submitResult) {
                super.onPostExecute(submitResult);
                if (!isFinishing()) {
                    // Known expiry, status-change and not-found errors each set a matching result
                    // passer, show a self-closing dialog and return early. Factory errors also
                    // call asyncDeleteTaskFactory for the task. Any other exception falls through,
                    // because isSuccess is already false, to the generic failure message.
                    if (mError != null) {
                        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                            if (mError instanceof TaskGoodExpiredException) {
                                ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_expired));
                                return;
                            } else if (mError instanceof TaskGoodStatusChangedException) {
                                ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_changed));
                                return;
                            }
                        } else {
                            if (mError instanceof TaskFactoryExpiredException) {
                                ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_expired));
                                PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                                return;
                            } else if (mError instanceof TaskFactoryStatusChangedException) {
                                ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_changed));
                                PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                                return;
                            } else if (mError instanceof TaskFactoryNotFoundException) {
                                ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, mTaskId));
                                showDialogAndFinished(getString(R.string.opt_task_not_found));
                                PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                                return;
                            }
                        }
                    }
                    // Reached only on success or on a generic failure; the early returns above
                    // keep the flag set while the screen closes.
                    isUploading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (submitResult != null && submitResult) {
                        // On success the captured media for the task is deleted. Goods tasks
                        // record a reject result; factory tasks call asyncDeleteTaskFactory and
                        // record a reject passer.
                        MediaFileCapturedManager.asyncDelete(mTaskId, null);
                        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHoldOk", "", 0);
                            ActivityResultHelper.setResultForReject(SLKFailedReasonActivity.this, getResultIntent(), mTaskId);
                        } else {
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=success", 0);
                            ActivityResultHelper.setResultContinue(SLKFailedReasonActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildReject(null, mTaskId));
                        }
                        // Success shows the message with no confirm label and finishes after a
                        // delay; failure shows an OK button and keeps the screen open so the user
                        // can submit again.
                        onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_success), true, false);
                    } else {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=failed", 0);
                        onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_failed), false, true);
                    }
                }
            }
        }.execute(2, new Void[0]);
    }

    private boolean onDisplayDialogConfirm(String mMessage, boolean pIsFinish, boolean pShowConfirm) {
        // Kept in a field because the listeners below are created once and read it when clicked,
        // so the flag from the latest call applies.
        mClickFinish = pIsFinish;
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int pID) {
                    if (mClickFinish) {
                        finishActivity();
                    }
                }
            });
            mDialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mClickFinish) {
                        finishActivity();
                    }
                }
            });
        }
        // Without a confirm button the screen finishes after 2000 ms unless it is already
        // finishing.
        if (pShowConfirm) {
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
        // The dialog is dismissed before the new text is set and shown again, so a reused dialog
        // displays the latest message.
        mDialogConfirm.dismiss();
        mDialogConfirm.setTextContent(mMessage);
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        // Returns true on every path.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before destruction so no dialog window outlives the activity.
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
        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            // Logs after the base back handling; goods tasks use the current page name, factory
            // tasks a fixed event.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHoldCancel", "", 0);
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backPress", "", 0);
        }
    }

    @Override
    public void onRefresh() {
        // Called by the pull gesture, which is enabled only after a fetch that returned no
        // reasons.
        fetchReasons();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus scrolls the list to the end, the same as clicking the input field.
        if (hasFocus) {
            scrollToBottm();
        }
    }

    protected void scrollToBottm() {
        mRecyclerViewExtended.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later and targets the adapter's last position; for example, 5 items
                // scroll to position 4.
                mRecyclerViewExtended.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 300);
    }

    public final void showDialogAndFinished(String mMessage) {
        // Created once and reconfigured on every call; it cannot be cancelled and has no button
        // labels, so it closes only by dismissal or the timer.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        // Replaces any earlier click listener with one that does nothing.
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

            @Override
            public void onDialogClick(int pID) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(mMessage);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal finishes the screen, whichever happens first, the dismissal or the
                // 2000 ms timer below.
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
}
