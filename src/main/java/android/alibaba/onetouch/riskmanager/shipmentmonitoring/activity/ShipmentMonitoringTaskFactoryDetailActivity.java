/*
 * Shows one factory inspection task, identified by the task id extra, and lets the user start,
 * order, forward or reject it, or open chat. The presenter built from the task id also acts as the
 * controller. The inner adapter turns each loaded detail into a view model whose visible actions
 * depend on the task's sub-state. A status change returned from a child screen is first copied
 * into this screen's own result, then dispatched to the controller, so the list screen that opened
 * this one sees the same change. When the task turns out to be expired, missing or cancelled, the
 * matching status is set as the result and a message dialog closes the screen.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TaskFactoryDetailPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskStatusFlow;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.taobao.ma.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Deprecated
@RouteScheme(scheme_host = "task_factory_detail")
public class ShipmentMonitoringTaskFactoryDetailActivity extends
    BaseActivityShipmentMonitoringTaskDetail<TaskFactoryDetailPresent, TaskFactoryDetailPresent, TaskFactoryDetail> {
    /**
     * Intent extra key for the task id; onActivityResult and the exitWith methods read it back
     * from the launching intent.
     */
    public static final String _TASK_ID = "task_id";
    /**
     * Request code used when the list screen starts this activity for a result.
     */
    public static final int _REQUEST_CODE = 6;

    /**
     * Starts the screen for a result, so the caller's onActivityResult receives the status change
     * this screen reports.
     */
    public static void start(Activity from, String taskId) {
        Intent intent = new Intent();
        intent.setClass(from, ShipmentMonitoringTaskFactoryDetailActivity.class);
        intent.putExtra(_TASK_ID, taskId);
        from.startActivityForResult(intent, _REQUEST_CODE);
    }


    @Override
    public void onNavIconLeftClickAction() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail",
            "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail",
            "backPress", "", 0);
    }

    @Override
    protected TaskFactoryDetailPresent getPresent(String taskID) {
        return new TaskFactoryDetailPresent(taskID, this);
    }

    /**
     * The presenter is returned as the controller, so one object fills both roles.
     */
    @Override
    protected TaskFactoryDetailPresent getController(TaskFactoryDetailPresent present) {
        return present;
    }

    /**
     * Dismissing the dialog here keeps it from staying attached to the destroyed activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Logs "emptyPull" only when the pull came from the empty-state refresh view, checked after
     * the parent has handled the refresh.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mEmptyRefreshV != null && mEmptyRefreshV.isRefreshing()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail",
                "emptyPull", "", 0);
        }
    }

    /**
     * Every click that reaches this handler is logged as "errorClick" after the parent's handling
     * runs.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_detail",
            "errorClick", "", 0);
    }

    @Override
    public ITaskDetailConcat.ITaskDetailViewAdapter<TaskFactoryDetail> buildViewAdapter() {
        return new TaskFactoryViewAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Acts only when the screen was opened with a non-empty task id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String taskId = getIntent().getStringExtra(_TASK_ID);
        if (StringUtils.isNotEmpty(taskId) ) {
            final TaskFactoryStatusChangePasser passer = ActivityResultHelper.getResultTaskFactory(resultCode, data);
            // The passer is written into this screen's result before dispatch, so when this screen
            // finishes its caller receives the same status change.
            ActivityResultHelper.setResultContinue(this, getResultIntent(), passer);
            if (passer != null) {
                // Each returned state maps to one controller callback. A null state becomes "null"
                // through String.valueOf and, like any unlisted state, triggers nothing.
                switch (String.valueOf(passer.changeStateTo)) {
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
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contrat_us, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The contact item asks the presenter to open chat and consumes the event; every other item
     * goes to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean _flag;
        if (R.id.contrat_us == item.getItemId()) {
            if(mPresent != null){
                mPresent.onJumpChat();
            }
            _flag = true;
        } else {
            _flag = super.onOptionsItemSelected(item);
        }
        return _flag;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.message_todo);
    }

    @Override
    public void jumpForward(TaskFactoryDetail taskFactoryDetail) {
        TaskForwardTemplateActivity.startFactory(this, taskFactoryDetail);
    }

    @Override
    public void jumpReject(TaskFactoryDetail taskFactoryDetail) {
        ShipmentMonitoringFailedReasonActivity.startFactory(this, taskFactoryDetail);
    }

    @Override
    public void jumpOrder(TaskFactoryDetail taskFactoryDetail) {
        TaskOrderTimeActivity.startFactory(this, taskFactoryDetail.getTaskId(), taskFactoryDetail.getStateBeginDate());
    }

    @Override
    public void jumpStart(TaskFactoryDetail taskFactoryDetail) {
        FactoryAllTemplateActivity.start(this, taskFactoryDetail.getTaskId());
    }

    /**
     * Sets an expired status for this task as the activity result before showing the message, so
     * the caller can update its lists even though this screen closes itself.
     */
    @Override
    public void exitWithDetailExpired() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
            TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
    }

    /**
     * Follows the same order as the expired case: result first, then the closing dialog, here with
     * a not-found status.
     */
    @Override
    public void exitWithDetailNotFound() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
            TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_not_found));
    }

    /**
     * Follows the same order again, with a cancelled status and the changed-task message.
     */
    @Override
    public void exitWithDetailCanceled() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
            TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_changed));
    }

    @Override
    public void jumpChat(String cnUserId, String cnSellerId) {
        OneTouchRouteImpl.getInstance().jumpToChat(this, cnUserId, cnSellerId, getPageInfo().getPageName());
    }

    /**
     * Reused across calls to showDialogAndFinished and dismissed in onDestroy.
     */
    public DialogConfirm mDialog;

    /**
     * Shows the message and closes the screen when the dialog is dismissed or after two seconds.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(ShipmentMonitoringTaskFactoryDetailActivity.this);
        }
        // With cancel disabled, empty labels and a no-op click listener, the dialog only shows
        // text. The screen closes through the dismiss listener or the timer below.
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
        // Closes the screen after 2000 ms even if the dialog is still up. The isFinishing check
        // skips the call when the screen is already finishing. Each call posts its own timer.
        mDetailView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000L);
        // Showing only when not already visible lets a second call update the text of the dialog
        // already on screen.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Maps a TaskFactoryDetail to the TaskDetailViewModel that the base detail screen renders.
     */
    public class TaskFactoryViewAdapter extends AbsViewAdapter {

        /**
         * Starts from defaults that suit finished states, then overrides them by sub-state code; a
         * null model yields null.
         */
        @Override
        public TaskDetailViewModel buildViewModel(TaskFactoryDetail model, boolean isCached) {
            TaskDetailViewModel viewV = null;
            if (model != null) {
                String title = model.getMobileSubStateName();
                String taskName = model.getTaskName();
                String taskNumber = getString(R.string.otp_factory_task_number).replace("{taskNumber}", model.getId());
                String stateTimeText = model.getDaysLimitDesc();
                int taskStateTextColor = R.color.color_standard_B1_4;
                String companyAddress = model.getRegistAddress();
                String taskRequire = null;
                boolean isFactory = true;
                boolean isCanForward = model.isForwardValiable();
                boolean isCanFailed = true;
                boolean isRightActionVisiable = false;
                boolean isBottomActionVisiable = false;
                boolean showTips = false;
                String tipsTitle = "";
                String tipsContent = "";
                String btnText = null;
                boolean isCanJump = false;
                boolean stateTimeVisiable = true;
                String startTimeText = getString(R.string.otp_task_detail_order_time);
                String startTimeHint = getString(R.string.otp_task_detail_order_time_hint);
                String startTime = model.getAppointmentTime();
                boolean isCanModifyStart = false;
                boolean showCantact = true;
                List<ListItemDesc> contractList = model.getContactList();
                List<ListItemDesc> companyInfo = model.getCompanyInfo();
                ArrayList<ListItemDesc> statusFlow = new ArrayList<>();
                // Status-flow entries with a zero event time are dropped; the rest become rows
                // formatted "yyyy-MM-dd HH:mm". For a FAILED task only the entry at original index
                // 0 is flagged as a warning. With times [t0, 0, t2] the list holds two rows and
                // the first is flagged. If entry 0 has a zero time, no row is flagged.
                if(model.getStatusFlow() != null && model.getStatusFlow().size() > 0){
                    boolean isFailed = "FAILED".equals(model.getMobileSubStateCode());
                    for(int i = 0;i < model.getStatusFlow().size();i++){
                        if(((TaskStatusFlow) model.getStatusFlow().get(i)).getEventTimeStamp() != 0) {
                            ListItemDesc listItemDesc = new ListItemDesc();
                            listItemDesc.setName(TimeUtil.convertLongFormat("yyyy-MM-dd HH:mm", ((TaskStatusFlow) model.getStatusFlow().get(i)).eventTimeStamp));
                            listItemDesc.setValue(((TaskStatusFlow) model.getStatusFlow().get(i)).eventDesc);
                            listItemDesc.setActionType("NORMAL");
                            listItemDesc.setValueType("STRING");
                            listItemDesc.warning = isFailed ? i == 0 : false;
                            statusFlow.add(listItemDesc);
                        }
                    }
                }

                // The name and then the mobile are added only when non-empty, so the contact
                // dialog list holds zero, one or two entries.
                List<String> contractDialogList = new ArrayList<>();
                if (StringUtils.isNotEmpty(model.getContactName())) {
                    contractDialogList.add(model.getContactName());
                }
                if(StringUtils.isNotEmpty(model.getContactMobile())){
                    contractDialogList.add(model.getContactMobile());
                }
                // Formats the state timestamp as a plain date in the device's default time zone;
                // the result is appended to each state-specific label.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // String.valueOf maps a null code to "null", which matches no case, so the
                // defaults stay: the days-limit text and no actions.
                switch (String.valueOf(model.getMobileSubStateCode())) {
                    // Waiting for an appointment: the start time can be edited, both action areas
                    // and the hint bubble show, and a warned task gets the warning color.
                    case "WAIT_FOR_APPOINTMENT":
                        isCanModifyStart = true;
                        isRightActionVisiable = true;
                        isBottomActionVisiable = true;
                        btnText = getString(R.string.otp_task_detail_action_start);
                        showTips = true;
                        tipsTitle = "";
                        tipsContent = getString(R.string.otp_task_detail_hint_bubble);
                        stateTimeText = getString(R.string.otp_detail_time_wait_order) + simpleDateFormat.format(model.getStateTimestamp());
                        if (model.isIsWarn()) {
                            taskStateTextColor = R.color.color_standard_F2_1;
                        }
                        break;
                    // Waiting for the visit: the button reads continue when the detail came from
                    // cache and start otherwise, and jumping is enabled.
                    case "WAIT_FOR_SERVE":
                        isRightActionVisiable = true;
                        isBottomActionVisiable = true;
                        startTime = model.getAppointmentTime();
                        isCanJump = true;
                        if (isCached) {
                            btnText = getString(R.string.otp_task_detail_action_continue);
                        } else {
                            btnText = getString(R.string.otp_task_detail_action_start);
                        }
                        stateTimeText = getString(R.string.otp_detail_time_wait_todo) + simpleDateFormat.format(model.getStateTimestamp());
                        if (model.isIsWarn()) {
                            taskStateTextColor = R.color.color_standard_F2_1;
                        }
                        break;
                    // Waiting for more information: only the bottom button shows, forwarding and
                    // failing are turned off, and the state time row is hidden even though its
                    // text is still set.
                    case "WAIT_FOR_COMPLEMENT":
                        isRightActionVisiable = false;
                        isBottomActionVisiable = true;
                        startTime = model.getAppointmentTime();
                        isCanJump = true;
                        stateTimeVisiable = false;
                        isCanFailed = false;
                        isCanForward = false;
                        btnText = getString(R.string.otp_task_detail_action_more_info);
                        stateTimeText = getString(R.string.otp_detail_time_wait_fix) + simpleDateFormat.format(model.getStateTimestamp());
                        if (model.isIsWarn()) {
                            taskStateTextColor = R.color.color_standard_F2_1;
                        }
                        break;
                    // Finished states change only the time label and keep every action hidden.
                    case "FAILED":
                        stateTimeText = getString(R.string.otp_detail_time_failed) + simpleDateFormat.format(model.getStateTimestamp());
                        break;
                    case "EXPIRED":
                        stateTimeText = getString(R.string.otp_detail_time_expire) + simpleDateFormat.format(model.getStateTimestamp());
                        break;
                    case "DONE":
                        stateTimeText = getString(R.string.otp_detail_time_done) + simpleDateFormat.format(model.getStateTimestamp());
                        break;
                    case "FORWARDED":
                        stateTimeText = getString(R.string.otp_detail_time_forwarded) + simpleDateFormat.format(model.getStateTimestamp());
                        break;
                }
                // Arguments are positional and many are adjacent booleans, so a reordering still
                // compiles but swaps flags. taskRequire stays null and isFactory stays true for
                // every factory task.
                viewV = new TaskDetailViewModel(title,
                    taskName,
                    taskNumber,
                    stateTimeText,
                    taskStateTextColor,
                    companyAddress,
                    isFactory,
                    isCanForward,
                    isCanFailed,
                    statusFlow,
                    companyInfo,
                    contractDialogList,
                    taskRequire,
                    startTimeText,
                    startTime,
                    startTimeHint,
                    isCanModifyStart,
                    btnText,
                    isCanJump,
                    stateTimeVisiable,
                    isRightActionVisiable,
                    isBottomActionVisiable,
                    showTips,
                    tipsTitle,
                    tipsContent,
                    contractList,
                    showCantact);
            }
            return viewV;
        }
    }
}
