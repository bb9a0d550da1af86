/*
 * Shows the detail of one SLK task and sends the user on to the follow-up screens. initRuntimeEnv
 * copies srcCode and taskType from the launching intent into static RiskManagerContext fields, and
 * getPresent passes them to an SLKTaskDetailPresent that also serves as the controller. The inner
 * TaskFactoryViewAdapter turns a loaded SlkTaskDetail into a TaskDetailViewModel, choosing titles,
 * buttons and deadline text from the task's sub-status. The jump methods open the forward, reject,
 * booking, start and chat screens. onActivityResult passes any status change back to this screen's
 * own caller and notifies the controller, while the exitWith methods report expiry, absence or
 * cancellation and then close the screen behind a dialog.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.alibaba.android.riskmanager.slk.present.SLKTaskDetailPresent;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.DetailBlocksBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ItemsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 工厂工单详情
 *
 */
@RouteScheme(scheme_host = "slk_task_detail")
public class SlkTaskDetailActivity extends BaseActivitySLKTaskDetail<
        SLKTaskDetailPresent,
        SLKTaskDetailPresent,
        SlkTaskDetail> {

    /**
     * Request code that start uses, so the caller can recognise this screen's result in its own
     * onActivityResult.
     */
    public final static int _REQUEST_CODE = 6;
    /**
     * Extra key for the task id. start writes it, and the exit methods and onActivityResult read
     * it back from the launching intent.
     */
    public final static String _TASK_ID = "task_id";
    public DialogConfirm mDialog;

    /**
     * Launches the detail for a result. The taskType and srcCode extras written here are the ones
     * initRuntimeEnv looks for first.
     */
    public static void start(Activity activity, String taskId, String srcCode, String taskType) {
        Intent intent = new Intent();
        intent.setClass(activity, SlkTaskDetailActivity.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("srcCode", srcCode);
        activity.startActivityForResult(intent, _REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        // Intent extras take priority over query parameters of the intent's data URI, and an empty
        // string is stored when neither is present. If there is no extra and no data URI, the
        // exception is caught and the static field keeps whatever value it held before.
        super.initRuntimeEnv();
        try {
            if (getIntent().hasExtra("srcCode")) {
                RiskManagerContext.SRC_CODE =  getIntent().getStringExtra("srcCode");
            } else if (getIntent().getData().getQueryParameter("srcCode") != null) {
                RiskManagerContext.SRC_CODE =  getIntent().getData().getQueryParameter("srcCode");
            } else {
                RiskManagerContext.SRC_CODE =  "";
            }
            if (getIntent().hasExtra("taskType")) {
                RiskManagerContext.TASK_TYPE =  getIntent().getStringExtra("taskType");
            } else if (getIntent().getData().getQueryParameter("taskType") != null) {
                RiskManagerContext.TASK_TYPE =  getIntent().getData().getQueryParameter("taskType");
            }  else {
                RiskManagerContext.TASK_TYPE =  "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the superclass's onBackPressed directly instead of this class's override, so a
        // toolbar back logs only backClick and not backPress as well.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail", "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail", "backPress", "", 0);
    }

    @Override
    protected SLKTaskDetailPresent getPresent(String mTaskId) {
        // Reads the static values that initRuntimeEnv writes, so the presenter gets the source
        // code and task type of the current launch.
        return new SLKTaskDetailPresent(mTaskId, RiskManagerContext.TASK_TYPE, RiskManagerContext.SRC_CODE, this);
    }

    @Override
    protected SLKTaskDetailPresent getController(SLKTaskDetailPresent present) {
        // The presenter doubles as the controller, so mController and the presenter are the same
        // object.
        return present;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after showDialogAndFinished has run. Dismissing it here also
        // fires its dismiss listener.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The emptyPull event is logged only when the refresh came from a pull gesture on the
        // empty view, which is shown by its spinner still running.
        if (mEmptyRefreshV != null && mEmptyRefreshV.isRefreshing()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail", "emptyPull", "", 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail", "errorClick", "", 0);
    }

    @Override
    public ITaskDetailConcat.ITaskDetailViewAdapter<SlkTaskDetail> buildViewAdapter() {
        return new TaskFactoryViewAdapter();
    }

    public class TaskFactoryViewAdapter extends AbsViewAdapter {

        @Override
        public TaskDetailViewModel buildViewModel(SlkTaskDetail xTaskDetail, boolean taskLocallyStored) {
            TaskDetailViewModel detailViewModel = null;
            if (xTaskDetail != null) {
                String taskNum = null;

                boolean showOrderTime = true;
                String taskTipTitle = null;
                String taskDetailTitle = xTaskDetail.subStatusName;
                String taskDetailOrderNumber = xTaskDetail.taskName;
                // Picks the task-number text. For example, with an empty srcBizCode and a
                // taskNumber of "T1", the factory template gets "{taskNumber}" replaced by "T1".
                // If srcBizCode is set or taskNumber is empty, both values fill the order-task
                // format string instead.
                if (TextUtils.isEmpty(xTaskDetail.srcBizCode)
                        && !TextUtils.isEmpty(xTaskDetail.taskNumber))
                    taskNum = getString(R.string
                            .otp_factory_task_number)
                            .replace("{taskNumber}", xTaskDetail.taskNumber);
                else
                    taskNum = getString(R.string
                            .message_shipment_task_detail_order_task_num, xTaskDetail.srcBizCode, xTaskDetail.taskNumber);
                int taskTimeColor = R.color.color_standard_B1_4;
                String taskAddress = xTaskDetail.getAuthedEntity().getAuthedAddress();
                boolean enbaleForward = xTaskDetail.isTurn;
                // Marks a forward between partners as possible. The same condition in jumpForward
                // chooses the partner-selection screen. String.valueOf turns a null status into
                // "null", which never matches.
                boolean hasBtwPartTransform = xTaskDetail.hasBtwPartForward ||
                        String.valueOf(xTaskDetail.subStatus).equals("WAIT_HANDLE");
                String forwardRemark = xTaskDetail.forwardRemark;
                boolean isCanForward = xTaskDetail.canForward;
                boolean openReject = true;
                ArrayList<ListItemDesc> taskFlows = new ArrayList<>();
                // Builds the timeline of task flow entries. Entries whose flow time is 0 are
                // skipped.
                if (xTaskDetail.getTaskFlow() != null && xTaskDetail.getTaskFlow().size() > 0) {
                    boolean isFailed = "REFUSED".equals(xTaskDetail.subStatus);
                    for (int i = 0; i < xTaskDetail.getTaskFlow().size(); i++) {
                        if (xTaskDetail.getTaskFlow().get(i).getFlowTime() != 0) {
                            ListItemDesc flowItemDesc = new ListItemDesc();
                            flowItemDesc.setName(TimeUtil.convertLongFormat("yyyy-MM-dd HH:mm",
                                    xTaskDetail.getTaskFlow().get(i).getFlowTime()));
                            flowItemDesc.setValue(xTaskDetail.getTaskFlow().get(i).getFlowDesc());
                            flowItemDesc.setActionType("NORMAL");
                            flowItemDesc.setValueType("STRING");
                            // On a refused task only the entry at index 0 of the original flow
                            // list is flagged. If that entry has time 0 it was skipped, and no
                            // entry carries the warning.
                            flowItemDesc.warning = isFailed ? i == 0 : false;
                            taskFlows.add(flowItemDesc);
                        }
                    }
                }
                List<ListItemDesc> usedItemDesc = new ArrayList<>();
                // Only the elements of the first item in the first detail block are switched to
                // normal, plain-string display. Other blocks and items are left as they came.
                if (xTaskDetail.getDetailBlocks() != null && xTaskDetail.getDetailBlocks().size() > 0) {
                    DetailBlocksBean block = xTaskDetail.getDetailBlocks().get(0);
                    List<ItemsBean> itemBeans = block.getItems();
                    if (itemBeans != null && itemBeans.size() > 0) {
                        List<ListItemDesc> itemEles = itemBeans.get(0).getItemEles();
                        if (itemEles != null && itemEles.size() > 0) {
                            for (ListItemDesc ele : itemEles) {
                                ele.setActionType("NORMAL");
                                ele.setValueType("STRING");
                            }
                            usedItemDesc.addAll(itemEles);
                        }
                    }
                }
                String taskRequirements = null;
                //时间逻辑：计算下单时间，选择下单时间，和不同的任务类型
                String taskDetailOrderTime = TimeUtil.convertDisplayChinaTime(xTaskDetail.getTaskBookingTime());
                String taskDetailOrderTimeModify = "";
                // A booking time of zero or less means nothing is booked, so both time texts stay
                // empty. Otherwise the modify text shows one hour earlier. For example, a booking
                // at 10:30 gives "MM/dd 09:30", because 1000*60*60 is 3,600,000 ms.
                if (xTaskDetail.getTaskBookingTime() <= 0) {
                    taskDetailOrderTime = "";
                } else {
                    taskDetailOrderTimeModify = TimeUtil.convertLongFormat("MM/dd HH:mm", xTaskDetail.getTaskBookingTime() - 1000 * 60 * 60);
                }
                boolean taskDetailOrderTimeClickable = xTaskDetail.canBooking;//预约时间点击事件是否生效
                boolean isBooking = xTaskDetail.isBooking;//预约时间灰化，+预约选中状态
                boolean btnBordlessEnable = false;
                String btnBordlessTitle = null;//接单，转交的按钮名称
                boolean btnBordlessClickable = false;//底部按钮是否显示
                boolean btnBordFullEnable = false;//预约时间是否可修改
                boolean btnBorderShow = false;//是否显示中部按钮
                String taskDetailOrderTimeHint = getString(R.string.apc_booking_first_hint);
                String taskDetailOrderTimeAbove = getString(R.string.otp_task_detail_order_time);
                String tipTitle = "";
                String tipContent = "";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                boolean showTip = false;
                // The booking tip box is shown only when the server sent a non-empty tip, and the
                // tip is used as the content with an empty title.
                if (TextUtils.isEmpty(xTaskDetail.bookingTip)) {
                    showTip = false;
                } else {
                    showTip = true;
                    tipTitle = "";
                    tipContent = xTaskDetail.bookingTip;
                }
                // The sub-status decides the buttons and the deadline line. String.valueOf makes a
                // null status "null", which falls to default, so the title stays null and the
                // buttons stay off.
                switch (String.valueOf(xTaskDetail.subStatus)) {
                    case "WAIT_BOOKING":
                        taskDetailOrderTimeClickable = true;
                        // The booking deadline is the handled time plus bookingTerm hours in
                        // milliseconds. For example, a bookingTerm of 48 adds 48*3600*1000 =
                        // 172,800,000 ms (two days), and only the date part is shown.
                        long waitBookingTime = xTaskDetail.gmtHandled + xTaskDetail.bookingTerm * 3600L * 1000L;
                        btnBorderShow = true;
                        btnBordlessClickable = true;
                        btnBordlessTitle = getString(R.string.otp_task_detail_action_start);
                        taskTipTitle = getString(R.string.otp_detail_time_wait_order) +
                                simpleDateFormat.format(waitBookingTime);
                        break;
                    case "WAIT_HANDLE":
                        long waitHandledTime = xTaskDetail.gmtHandled + xTaskDetail.taskTerm * 3600L * 1000L;
                        // Enables, shows and makes clickable the main button in one chained
                        // assignment. The label depends on whether an unfinished run of this task
                        // is stored locally.
                        btnBordlessEnable = btnBorderShow = btnBordlessClickable = true;
                        if (taskLocallyStored)
                            btnBordlessTitle = getString(R.string.otp_task_detail_action_continue);
                        else
                            btnBordlessTitle = getString(R.string.otp_task_detail_action_start);
                        taskTipTitle = getString(R.string.otp_detail_time_wait_todo) +
                                simpleDateFormat.format(waitHandledTime);

                        openReject = true;
                        taskDetailOrderTimeClickable = false;
                        // In this state the booking time itself is not clickable, but the
                        // full-width button follows the server's canBooking flag.
                        btnBordFullEnable = xTaskDetail.canBooking;
                        break;
                    case "RETURN":
                        // A returned task gets taskTerm hours from the handled time to be fixed.
                        // The booking row and the reject action are hidden.
                        long waitRejectTime = xTaskDetail.gmtHandled + xTaskDetail.taskTerm * 3600L * 1000L;
                        btnBordlessEnable = true;
                        btnBordlessClickable = true;
                        openReject = false;
                        showOrderTime = false;
                        btnBordlessTitle = getString(R.string.otp_task_detail_action_more_info);
                        taskTipTitle = getString(R.string.otp_detail_time_wait_fix) +
                                simpleDateFormat.format(waitRejectTime);
                        break;
                    // Closed states only set the dated title line and leave every button flag at
                    // its default of false.
                    case "HANDLED":
                        taskTipTitle = getString(R.string.otp_detail_time_done) +
                                simpleDateFormat.format(xTaskDetail.getTaskFinishTime());
                        break;
                    case "FORWARDED":
                        taskTipTitle = getString(R.string.otp_detail_time_forwarded) +
                                simpleDateFormat.format(xTaskDetail.taskForwardTime);
                        break;
                    case "REFUSED":
                        taskTipTitle = getString(R.string.otp_detail_time_failed) +
                                simpleDateFormat.format(xTaskDetail.getTaskFinishTime());
                        break;
                    case "EXPIRED":
                        taskTipTitle = getString(R.string.otp_detail_time_expire) +
                                simpleDateFormat.format(xTaskDetail.getTaskFinishTime());
                        break;
                    default:
                        break;
                }
                // The arguments are positional, so their order must match the TaskDetailViewModel
                // constructor exactly. Swapping two booleans would compile but show the wrong
                // controls.
                detailViewModel = new TaskDetailViewModel(
                        taskDetailTitle,
                        taskDetailOrderNumber,
                        taskNum,
                        taskTipTitle,
                        taskTimeColor,
                        taskAddress,
                        enbaleForward,
                isCanForward,
                        openReject,
                        taskFlows,
                        xTaskDetail.getDetailBlocks(),
                        taskRequirements,
                        taskDetailOrderTimeAbove,
                        taskDetailOrderTime,
                        taskDetailOrderTimeModify,
                        taskDetailOrderTimeHint,
                        taskDetailOrderTimeClickable,
                        btnBordFullEnable,
                        btnBordlessTitle,
                        btnBordlessEnable,
                        showOrderTime,
                        btnBorderShow,
                        btnBordlessClickable,
                        showTip,
                        tipTitle,
                        tipContent,
                        xTaskDetail.getAuthedEntity().getContacts(), isBooking, hasBtwPartTransform, forwardRemark
                );
                // Cargo inspection is keyed off the static task type from the launch, not off the
                // detail itself.
                if (TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE)) {
                    detailViewModel.setTaskType("good");
                }
                // Third-party drawer checks also carry the key message object for the view to
                // show.
                if (TextUtils.equals("drawer_check_thirdparty", xTaskDetail.taskTypeCode)) {
                    detailViewModel.setThirdParty(true);
                    detailViewModel.setThirdPartyKeyMsg(xTaskDetail.thirdPartKeyMsgVO);
                }
            }
            return detailViewModel;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail every time the screen comes back into view, including after a child
        // screen returns, so any status change shows up.
        onRefresh();
    }

    @Override
    public String getActivityTitle() {
        return "";
    }

    @Override
    public void jumpForward(SlkTaskDetail xTaskDetail) {
        // Cargo inspection tasks go to partner selection when a partner forward is possible or the
        // task is waiting to be handled, and to the plain goods-forward screen otherwise. All
        // other task types use the generic forward screen.
        boolean isGood = TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE);
        if (isGood) {
            if (xTaskDetail.hasBtwPartForward || String.valueOf(xTaskDetail.subStatus).equals("WAIT_HANDLE")) {
                SLKTaskGoodForwardSelectPartnerActivity.start(SlkTaskDetailActivity.this, xTaskDetail.id,
                        RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE);
            } else {
                SLKTaskGoodForwardActivity.start(SlkTaskDetailActivity.this, xTaskDetail.id,
                        RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE);
            }
        } else {
            SLKTaskForwardActivity.start(SlkTaskDetailActivity.this, xTaskDetail.id,
                    RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE);
        }
    }

    @Override
    public void jumpReject(SlkTaskDetail xTaskDetail) {
        // Cargo inspection and credit survey share one failure-reason screen, and every other type
        // uses the factory one.
        if (TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE) ||
                TextUtils.equals("credit_survey", RiskManagerContext.TASK_TYPE)) {
            SLKFailedReasonActivity.startFactory(SlkTaskDetailActivity.this, xTaskDetail);
        } else {
            SLKFactoryFailedReasonActivity.startFactory(SlkTaskDetailActivity.this, xTaskDetail);
        }
    }

    @Override
    public void jumpOrder(SlkTaskDetail xTaskDetail) {
        // Passes the handled time, booking term and current booking so the booking screen can work
        // within the same window used for the WAIT_BOOKING deadline.
        SLKTaskOrderTimeActivity.start(SlkTaskDetailActivity.this, xTaskDetail.getId(), xTaskDetail.gmtHandled, xTaskDetail.bookingTerm, xTaskDetail.taskBookingTime);
    }

    @Override
    public void jumpStart(SlkTaskDetail xTaskDetail) {
        //开始执行任务
        if (xTaskDetail != null) {
            SlkTemplateHomeActivity.start(SlkTaskDetailActivity.this, xTaskDetail.getId());
        }
    }

    @Override
    public void exitWithDetailExpired() {
        // Reports the expiry to this screen's caller, built from the launching task id, before the
        // dialog closes the screen.
        ActivityResultHelper.setResultContinue(SlkTaskDetailActivity.this,
                getResultIntent(),
                TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
    }

    @Override
    public void exitWithDetailNotFound() {
        // Same as the expired case, but reports that the task was not found.
        ActivityResultHelper.setResultContinue(SlkTaskDetailActivity.this,
                getResultIntent(),
                TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_not_found));

    }

    @Override
    public void exitWithDetailCanceled() {
        // Same as the expired case, but reports a cancellation, with a message saying the task has
        // changed.
        ActivityResultHelper.setResultContinue(SlkTaskDetailActivity.this,
                getResultIntent(),
                TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_changed));
    }


    @Override
    public void jumpChat(String id, String name) {
        OneTouchRouteImpl.getInstance().jumpToChat(this, id, name, getPageInfo().getPageName());
    }

    /**
     * Shows a non-cancelable message and guarantees the screen closes. Dismissing the dialog calls
     * finishActivity, and a 2,000 ms timer calls it too unless the activity is already finishing.
     * The dialog is created once and reused on later calls.
     */
    public final void showDialogAndFinished(String content) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm
                .OnDialogClickListener() {
            @Override
            public void onDialogClick(int type) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(content);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mDetailView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2 * 1000);

        // Calls show only when the dialog is not already showing, so repeated calls just update
        // its text and listeners.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when this screen was opened with a task id.
        String taskId = getIntent().getStringExtra(_TASK_ID);
        if (StringUtils.isNotEmpty(taskId)) {
            // The status change is sent on to the previous page before the controller is notified,
            // so the caller learns of it even though this screen stays open.
            TaskFactoryStatusChangePasser retContent = ActivityResultHelper.getResultTaskFactory(resultCode, data);
            // 将状态变化继续回传给上一页
            ActivityResultHelper.setResultContinue(SlkTaskDetailActivity.this,
                    getResultIntent(),
                    retContent);
            if (retContent != null) {
                // String.valueOf maps a missing state to "null", which matches no case, and
                // unknown states are ignored.
                switch (String.valueOf(retContent.changeStateTo)) {
                    case "opt_wait_submit":
                        mController.onTaskWaitUpload();
                        break;
                    case "opt_done":
                        mController.onTaskDone();
                        break;
                    case "opt_order":
                        mController.onTaskOrdered();
                        break;
                    case "opt_forward":
                        mController.onTaskForward();
                        break;
                    case "opt_reject":
                        mController.onTaskReject();
                        break;
                    case "opt_uploading":
                        mController.onTaskUploading();
                        break;
                    case "opt_expired":
                        mController.onTaskExpired();
                        break;
                    case "opt_canceled":
                        mController.onTaskCanceled();
                        break;
                    case "opt_not_found":
                        mController.onTaskNotFound();
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
