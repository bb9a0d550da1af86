/*
 * Lets the user pick why a shipment-monitoring task cannot be carried out, then submits that
 * reason to the server. The task can be a goods task or a factory task. startGood or startFactory
 * open the screen with a task id and a type extra. initBodyControl builds the list and posts
 * fetchReasons, which loads reasons in the background and hands them to setData. Reason taps go
 * through onClick, and submitReason posts the choice off the main thread. The outcome is then
 * written into one shared result Intent through ActivityResultHelper, and a dialog is shown that
 * finishes the activity. isUploading blocks repeat submissions. The type extra is read again at
 * each branch point.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.ShipmentReasonAdapter;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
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

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;

import java.util.List;

/**
 * Every branch compares the type extra against _TYPE_GOODS only, so any other value, including a
 * missing one, takes the factory path.
 */
@Deprecated
public class ShipmentMonitoringFailedReasonActivity extends ActivityParentSecondary
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String PAGE_NAME = "";
    /**
     * Intent extra key holding either _TYPE_GOODS or _TYPE_FACTORY; the launchers below always set
     * it.
     */
    public static final String _TASK_TYPE = "type";
    public static final String _TASK_DETAIL = "_TASK_DETAIL";
    public static final String _TYPE_FACTORY = "factory";
    public static final String _TYPE_GOODS = "good";
    public static final String TASK_ID = "TASK_ID";
    /**
     * Request code used by both launchers, so the caller can recognise this screen's result in its
     * own onActivityResult.
     */
    public static final int REQUEST_CODE = 10001;

    /**
     * Dialog owned by showDialogAndFinished, kept apart from mDialogConfirm so a status-change
     * notice never shares listeners with the submit result dialog.
     */
    private DialogConfirm mDialog;

    /**
     * Goods launch carries only the id and type, so submitReason later sends no stage data for
     * goods tasks.
     */
    public static void startGood(Activity ctx, String taskId) {
        Intent intent = new Intent(ctx, ShipmentMonitoringFailedReasonActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        ctx.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Factory launch also parcels the whole detail, because the factory submit path reads stage
     * codes and the state begin date from it; taskDetail must be non-null since getTaskId is
     * called on it.
     */
    public static void startFactory(Activity ctx, TaskFactoryDetail taskDetail) {
        Intent intent = new Intent(ctx, ShipmentMonitoringFailedReasonActivity.class);
        intent.putExtra(TASK_ID, taskDetail.getTaskId());
        intent.putExtra(_TASK_DETAIL, taskDetail);
        intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        ctx.startActivityForResult(intent, REQUEST_CODE);
    }

    private SwipeRefreshLayoutFixConflict mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewExtended;
    /**
     * Created lazily by setData on the first fetch result and reused after that; it holds the
     * selected reason and the remark text.
     */
    public ShipmentReasonAdapter adapter;

    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Set to true when a submit starts; it is cleared only when the submit ends in plain success
     * or failure, so reason taps and further submits are ignored meanwhile.
     */
    boolean isUploading = false;

    private String mTaskId;

    /**
     * Lets setData clear the window background only once, on the first data delivery.
     */
    private boolean notFillWindowsBackGrounded = true;
    DialogConfirm mDialogConfirm;
    /**
     * Read by both listeners of mDialogConfirm, which are created once, so the value from the most
     * recent onDisplayDialogConfirm call always decides.
     */
    boolean mClickFinish = false;//弹层 点击后 是否关闭 Activity

    protected Intent mActivityResultIntent;

    /**
     * Builds the result Intent on first use and returns the same instance after that, so every
     * setResult call in this class fills one shared Intent.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onBackPressed();
        // The back-navigation event is tracked only for factory tasks; goods tasks send nothing
        // here.
        if (!_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backClick", "", 0);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Cached once at startup and used by every fetch, capture launch, submit and local delete;
        // it is null if the launcher gave no id.
        mTaskId = getIntent().getStringExtra(TASK_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, including the one from the photo capture screen opened by the
        // "photo" reason.
        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * 处理前面任务类修改后，带过来的状态
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        // When an activity opened from here reports a rejection, that passer is copied into this
        // screen's own result and the screen closes, so the rejection reaches the original caller.
        TaskGoodStatusChangePasser tempResult = ActivityResultHelper.getResultTask(resultCode, data);
        if ((tempResult != null) && tempResult.isReject()) {
            ActivityResultHelper.setResultContinue(this, new Intent(), tempResult);
            finish();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.shipment_reason_srl);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh starts disabled; fetchReasons turns it on only after an empty or failed
        // load, so a pull can retry.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.shipment_reasons);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewExtended.setLayoutManager(mLinearLayoutManager);
        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Draws a divider along the top edge of each visible row, then stretches a final divider
        // from the bottom of the last row down to the list's bottom edge. Example: divider height
        // 2, last row bottom 500, list height 800 gives bounds top 498 and bottom 800; if the row
        // bottom were 900, bottom would stay 900.
        RecyclerView.ItemDecoration mDividerItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int bottom = 0;
                int position = 0;
                int childcount = parent.getChildCount();
                for (int i = 0; i < childcount; i++) {
                    View child = parent.getChildAt(i);

                    // The divider is placed from the row's decorated top down by the drawable's
                    // intrinsic height.
                    bottom = manager.getDecoratedTop(child);
                    position = parent.getChildAdapterPosition(child);
                    int temp = mDivider.getIntrinsicHeight();
                    int top = bottom;
                    bottom += temp;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);

                    // After the loop, bottom and position describe the last child visited, which
                    // the final-divider check below relies on.
                    bottom = manager.getDecoratedBottom(child);
                }
                // The trailing fill is drawn only when the last visible child is also the last
                // adapter item, meaning the list has scrolled to its end.
                if ((parent != null) && (parent.getAdapter() != null) && position == parent.getAdapter().getItemCount() - 1) {//绘制最后一项的分隔线
                    int top = bottom - mDivider.getIntrinsicHeight();
                    bottom = bottom < parent.getHeight() ? parent.getHeight() : bottom;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        };
        mRecyclerViewExtended.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewExtended.addItemDecoration(mDividerItemDecoration);

        // The reason fetch is posted to run after the view is laid out, and only when the network
        // is available. Otherwise the base class shows its unavailable state, and
        // onCallRefreshAction retries from there.
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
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
        // Opts into the base class network-unavailable handling that displayNetworkUnavailable and
        // onCallRefreshAction depend on.
        return true;
    }

    /**
     * 网络异常重试!
     */
    @Override
    protected void onCallRefreshAction() {
        super.onCallRefreshAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "emptyPull", "", 0);
        // Retries the same fetch used at startup once the network error view asks to refresh.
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
        // The tracking info is built once and cached; goods and factory tasks report under
        // different page names.
        if (mPageTrackInfo == null) {
            if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                mPageTrackInfo = new PageTrackInfo(PAGE_NAME);
            } else {
                mPageTrackInfo = new PageTrackInfo("task_factory_reject");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.input_et == id) {
            // Tapping the remark input scrolls the list to its end so the field stays visible
            // above the keyboard.
            scrollToBottm();
        } else if (id == R.id.shipment_reason_submit) {
            // A submit goes out only when none is in flight and the adapter holds a selected
            // reason.
            if (!isUploading && (adapter.getSelectReason() != null)) {
                submitReason(adapter.getSelectReason());
            }
        } else if (id == R.id.shipment_reason_click_v) {
            if (!isUploading && (v.getTag() != null) && (v.getTag() instanceof ShipmentFailedReason)) {
                ShipmentFailedReason data = (ShipmentFailedReason) v.getTag();
                // String.valueOf turns a null operationType into "null", which falls to the
                // default case. "remark" selects the reason and opens the remark box. "photo"
                // opens the capture screen with the reason code without changing the selection,
                // and its outcome comes back through onTaskStatusResult.
                switch (String.valueOf(data.operationType)) {
                    case "remark":
                        adapter.setSelectReason(data);
                        adapter.showRemark();
                        adapter.notifyDataSetChanged();
                        break;
                    case "photo":
                        ShipmentMonitoringCaptureActivity.startForFailedTemplate(this, mTaskId, data.reasonCode);
                        break;
                    default:
                        adapter.hideRemark();
                        adapter.setSelectReason(data);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // The keyboard is hidden after every accepted reason tap, whichever branch ran.
                hideKeyBoard();
            }
        }
    }

    public void hideKeyBoard() {
        // With no focused view there is no window token, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void fetchReasons() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=start", 0);

        new AsyncTask<Void, Void, List<ShipmentFailedReason>>() {
            @Override
            protected void onPreExecute() {
                mSwipeRefreshLayout.setRefreshing(true);
                super.onPreExecute();
            }

            @Override
            protected List<ShipmentFailedReason> doInBackground(Void... voids) {
                // Only the factory request is wrapped in try/catch; an exception there becomes a
                // null list, which onPostExecute treats like an empty result.
                if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                    return BizShipmentMonitoring.getInstance().getFailedReason();
                } else {
                    List<ShipmentFailedReason> list = null;
                    try {
                        list = BizShipmentMonitoring.getInstance().getTaskFactoryFailedReason();
                    } catch (Exception e) {
                    }
                    return list;
                }
            }

            @Override
            protected void onPostExecute(List<ShipmentFailedReason> shipmentFailedData) {
                super.onPostExecute(shipmentFailedData);
                // If the activity is already closing, the result is dropped so no views or
                // trackers are touched.
                if (isFinishing()) {
                    return;
                }
                // A non-empty list fills the adapter and keeps pull-to-refresh off. A null or
                // empty list clears the adapter through setData(null), and enabling
                // pull-to-refresh lets onRefresh call fetchReasons again.
                if ((shipmentFailedData != null) && (shipmentFailedData.size() > 0)) {
                    setData(shipmentFailedData);
                    mSwipeRefreshLayout.setEnabled(false);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=success", 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=failed", 0);
                    setData(null);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        }.execute(2);
    }

    public void setData(List<ShipmentFailedReason> data) {
        if (notFillWindowsBackGrounded) {
            // Removing the decor background once the list has content avoids painting the window
            // background beneath the list's own layout.
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
        if (adapter == null) {
            adapter = new ShipmentReasonAdapter(this, this);
            mRecyclerViewExtended.setAdapter(adapter);
        }
        // A null list is passed straight through on failure, leaving how it is shown to the
        // adapter.
        adapter.setReansons(data);
        adapter.notifyDataSetChanged();
        // This is where the spinner started in fetchReasons' onPreExecute is stopped, on both
        // success and failure.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void submitReason(final ShipmentFailedReason reason) {
        // Set before the task starts, so a second tap on submit arriving before the background
        // work begins is already blocked.
        isUploading = true;
        if (!_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=start", 0);
        }
        new AsyncTask<Void, Void, Boolean>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask orders these calls,
            // so the main thread sees what the background thread stored.
            Exception mError;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Goods path: sends the reason code and the adapter's remark text; any exception
                // leaves status false and is kept in mError.
                if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                    Boolean status = false;
                    try {
                        status = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(ShipmentMonitoringFailedReasonActivity.this, mTaskId, null, reason.reasonCode, adapter.getRemark());
                    } catch (Exception e) {
                        mError = e;
                    }
                    return status;
                } else {
                    Boolean status = false;
                    // Factory path: sends the reason's description, or the typed remark in its
                    // place when the reason's operation type is "remark".
                    String description = reason.reasonDescription;
                    if ("remark".equals(reason.operationType)) {
                        description = adapter.getRemark();
                    }
                    String stageCode = null, subStageCode = null;
                    long unionId = 0;
                    try {
                        // Stage codes and the state begin date come from the detail parcelled by
                        // startFactory; without it, null codes and 0 are sent.
                        TaskFactoryDetail detail = getIntent().getParcelableExtra(_TASK_DETAIL);
                        if (detail != null) {
                            subStageCode = detail.getMobileSubStateCode();
                            stageCode = detail.getMobileStateCode();
                            unionId = detail.getStateBeginDate();
                        }

                        status = BizShipmentMonitoring.getInstance().postTaskFactoryFailed(mTaskId, description, stageCode, subStageCode, unionId);
                    } catch (Exception e) {
                        mError = e;
                    }
                    return status;
                }
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if (isFinishing()) {
                    return;
                }

                // A recognised status exception stores a passer describing the change in the
                // result, shows a self-closing notice and returns early. isUploading and the
                // spinner are left on until the screen closes. Any other exception falls through
                // with status false to the failure dialog.
                if (mError != null) {
                    if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {//物流反馈失败友好提示语
                        if (mError instanceof TaskGoodExpiredException) {
                            ActivityResultHelper.setResultContinue(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(),
                                    TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                            showDialogAndFinished(getString(R.string.otp_task_error_expired));
                            return;
                        } else if (mError instanceof TaskGoodStatusChangedException) {
                            ActivityResultHelper.setResultContinue(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(),
                                    TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                            showDialogAndFinished(getString(R.string.otp_task_error_changed));
                            return;
                        }
                    } else {
                        if (mError instanceof TaskFactoryExpiredException) {
                            ActivityResultHelper.setResultContinue(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(),
                                    TaskFactoryStatusChangePasser.BuildExpired(null, mTaskId));
                            showDialogAndFinished(getString(R.string.otp_task_error_expired));
                            // On factory expiry, status change or not-found, the local copy of the
                            // task is also removed.
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);    //本地移除 过期/改变的任务
                            return;
                        } else if (mError instanceof TaskFactoryStatusChangedException) {
                            ActivityResultHelper.setResultContinue(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(),
                                    TaskFactoryStatusChangePasser.BuildCancel(null, mTaskId));
                            showDialogAndFinished(getString(R.string.otp_task_error_changed));
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);    //本地移除 过期/改变的任务
                            return;
                        } else if (mError instanceof TaskFactoryNotFoundException) {
                            ActivityResultHelper.setResultContinue(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(),
                                    TaskFactoryStatusChangePasser.BuildNotFound(null, mTaskId));
                            showDialogAndFinished(getString(R.string.opt_task_not_found));
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);    //本地移除 过期/改变的任务
                            return;
                        }
                    }
                }

                // Reached only on plain success or failure, so submitting becomes possible again
                // if the screen stays open.
                isUploading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // On success, captured media for the task is deleted. Goods tasks then report a
                // rejection result; factory tasks delete the local task and report a reject
                // passer. The success dialog finishes the screen on tap, on dismiss or after two
                // seconds.
                if ((status != null) && status) {
                    MediaFileCapturedManager.asyncDelete(mTaskId, null);
                    if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHoldOk", "", 0);
                        ActivityResultHelper.setResultForReject(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(), mTaskId);
                    } else {
                        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=success", 0);
                        ActivityResultHelper.setResultContinue(ShipmentMonitoringFailedReasonActivity.this, getResultIntent(),
                                TaskFactoryStatusChangePasser.BuildReject(null, mTaskId));
                    }
                    onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_success), true, false);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=failed", 0);
                    // On failure, the dialog shows an OK button and does not finish the screen, so
                    // the user can pick again and resubmit.
                    onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_failed), false, true);
                }
            }
        }.execute(2);
    }

    /***
     * 显示 弹层
     *
     * @param content      提示内容
     * @param clickFinish  是否 单击后关闭
     * @param showConfirm  是否显示确认按钮；不显示时 2s 后关闭页面
     * @return
     */
    private boolean onDisplayDialogConfirm(String content, boolean clickFinish, boolean showConfirm) {
        // Set before the dialog is dismissed and shown below, so the listeners created once here
        // always act on this call's choice.
        mClickFinish = clickFinish;
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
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
        if (showConfirm) {
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        } else {
            // An empty confirm label and a two-second timer are used together; the timer finishes
            // the screen whatever clickFinish is, unless it is already finishing.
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

        // The dialog is dismissed before its text changes. If it was showing and clickFinish is
        // true, this dismiss runs the dismiss listener and finishes the activity straight away.
        mDialogConfirm.dismiss();
        mDialogConfirm.setTextContent(content);

        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the window goes away, so neither outlives the
        // activity.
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
            // Goods tasks track the cancel under the page name from getPageInfo; factory tasks use
            // a fixed event.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHoldCancel", "", 0);
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backPress", "", 0);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is enabled only after a failed fetch, so this runs the fetch again.
        fetchReasons();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus triggers the scroll; losing focus does nothing.
            scrollToBottm();
        }
    }

    ///输入框有焦点并且 获得焦点 需要调起键盘时 需要调整 列表的位置
    protected void scrollToBottm() {
        // The 300 ms delay gives the keyboard and layout time to settle before scrolling to the
        // last adapter position.
        mRecyclerViewExtended.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewExtended.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 300);
    }

    /**
     * 显示提示弹层，关闭时或 2s 后 finish
     */
    public final void showDialogAndFinished(String msg) {
        // The notice cannot be cancelled and has no buttons, so it ends through the two-second
        // timer or a dismiss, and both finish the activity. The no-op click listener replaces any
        // earlier one on the reused dialog.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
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
        }, 2000);//2s
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
