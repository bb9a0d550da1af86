/*
 * Shows one shipment-monitoring goods task, fetched by id, and lets the user call the customer,
 * reject, forward, or start or continue the task. onCreate starts LoadTaskDetailAsync, which
 * either jumps straight into the capture flow for an already uploaded pending task, closes with a
 * message for canceled or expired tasks, or passes the detail to bindControl, which fills the
 * views and sets the footer and title from the task's minor status. onResume runs
 * LoadTaskLocalOptStatus to label the start button from local progress. Results from child
 * screens, and forward errors, are copied into one lazily built result intent before the screen
 * finishes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.AliRiskManagerRouteImpl;
import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerSellerOneTouchBridge;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityListItem;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogInput;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.alibaba.support.util.TimeUtil;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

@Deprecated
@RouteScheme(scheme_host = "task_goods_detail")
public class ShipmentMonitoringTaskDetailOldActivity extends ActivityParentSecondary implements View.OnClickListener {

    /**
     * Stays null until a load succeeds and bindControl stores it; onClick ignores every button
     * while it is null.
     */
    private TaskDetail mTaskDetail;
    /**
     * Comes from the "task_id" extra when opened through start(), otherwise from the "tid" query
     * parameter of the routed URI.
     */
    private String mTaskId;
    private View mTextViewRejectTask;
    private TextView mTextViewForwardTask;
    private TextView mTextViewStartTask;


    private TitleItemDescListView mCompanyInfosList;
    private TitleItemDescListView mOrdersList;
    private TitleItemDescListView mStatusFlowsList;
    private TitleItemDescListView mProductionsList;

    private TextView mTextViewTaskName;
    private TextView mTextViewTaskNumber;
    private TextView mTextViewTaskTime;
    private TextView mTextViewTaskAddress;
    private TextView mTextViewTaskOwnerPhoneNumber;
    private TextView mTextViewTaskRequirementDesc;//待处理状态显示
    private TextView mTextViewTaskRequirementDescTitle;
    private LinearLayout mLinearLayoutFooterBar;
    private DialogConfirm mDialog;
    private long mLoginMemberAliId = 0;
    /**
     * Built on first use by getResultIntent, so each status written through ActivityResultHelper
     * goes into the same intent returned to the caller.
     */
    private Intent mActivityResultIntent;
    /**
     * Once a local check finds saved progress this becomes true, and onResume stops checking
     * again.
     */
    private boolean isTaskOpted = false;
    /**
     * Local upload or session state for this task, set by the detail load for pending tasks and by
     * LoadTaskLocalOptStatus; onStartTaskAction passes it to BizGoodsMonitor to choose between the
     * new and the normal capture flow.
     */
    private TaskOptLocalSessionInfo mLocalSessionInfo;


    /**
     * Opens the screen for a result with the task id under "task_id", so status changes made here
     * come back to the fragment under REQUEST_TASK_CHANGED_CODE.
     */
    public static void start(Fragment parent, String id) {
        Intent intent = new Intent();
        intent.setClass(parent.getContext(), ShipmentMonitoringTaskDetailOldActivity.class);
        intent.putExtra("task_id", id);
        parent.startActivityForResult(intent, ActivityResultHelper.REQUEST_TASK_CHANGED_CODE);
    }

    /**
     * Returns the same intent on every call, so a second status written by setResultContinue lands
     * in the intent that already holds the first.
     */
    public Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail load needs mTaskId to be set already, and each path after it expects the
        // views found in initBodyControl.
        super.onCreate(savedInstanceState);

        onLoadTaskDetailAction();

        OneTouchSellerExt.getInstance().pushMessage2Readed(getIntent());
    }


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // A task_id extra wins; without it the id is read from the query of the intent's data URI,
        // which this screen receives when it is routed by the "task_goods_detail" scheme.
        if (getIntent() != null) {
            if (getIntent().hasExtra("task_id")) {
                mTaskId = getIntent().getStringExtra("task_id");
            } else {
                mTaskId = getIntent().getData().getQueryParameter("tid");
            }

            // The member id is parsed only when the bridge instance exists and returns a non-empty
            // string; otherwise mLoginMemberAliId stays 0.
            if (RiskManagerSellerOneTouchBridge.getInstance() != null) {
                String memberAliId = RiskManagerSellerOneTouchBridge.getInstance().getMemberAliId();
                if (!TextUtils.isEmpty(memberAliId)) {
                    mLoginMemberAliId = Long.parseLong(memberAliId);
                }
            }
        }
    }


    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mTextViewTaskName = (TextView) findViewById(R.id.task_name);
        mTextViewTaskNumber = (TextView) findViewById(R.id.task_number);
        mTextViewTaskTime = (TextView) findViewById(R.id.task_time);
        mTextViewTaskAddress = (TextView) findViewById(R.id.task_address);
        mTextViewTaskOwnerPhoneNumber = (TextView) findViewById(R.id.task_phone_number);
        // Tapping the phone line opens the bottom menu of numbers built in onCallPhoneAction.
        mTextViewTaskOwnerPhoneNumber.setOnClickListener(this);
        mStatusFlowsList = (TitleItemDescListView) findViewById(R.id.detail_status_flow_titledlist);
        mCompanyInfosList = (TitleItemDescListView) findViewById(R.id.detail_company_titledlist);
        mOrdersList = (TitleItemDescListView) findViewById(R.id.detail_order_titledlist);
        mProductionsList = (TitleItemDescListView) findViewById(R.id.detail_productions_titledlist);
        mTextViewTaskRequirementDescTitle = (TextView) findViewById(R.id.task_requirement_group_title);
        mTextViewTaskRequirementDesc = (TextView) findViewById(R.id.task_requirement_desc);


        mLinearLayoutFooterBar = (LinearLayout) findViewById(R.id.footer_bar);
        mTextViewRejectTask = findViewById(R.id.reject_task);
        mTextViewRejectTask.setOnClickListener(this);
        mTextViewForwardTask = (TextView) findViewById(R.id.forward_task);
        mTextViewForwardTask.setOnClickListener(this);
        mTextViewStartTask = (TextView) findViewById(R.id.start_task);
        // Replaces the start button's layout params with weight 1 and match-parent size, so it
        // takes the footer space left after the reject and forward buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        mTextViewStartTask.setLayoutParams(params);
        mTextViewStartTask.setOnClickListener(this);
        // The "more" link opens a list of every product; each entry gets a numbered title, so
        // three products give titles numbered 1, 2 and 3 and the page title carries the count 3.
        mProductionsList.setMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTaskDetail != null && mTaskDetail.productList != null) {
                    //埋点
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "go_more_productions", "", 0);
                    String title = getResources().getString(R.string.opt_productions_title).replace("{count}", String.valueOf(mTaskDetail.productList.size()));
                    ArrayList<String> titles = new ArrayList<String>();
                    for (int i = 0; i < mTaskDetail.productList.size(); i++) {
                        titles.add(getResources().getString(R.string.opt_production_title).replace("{count}", String.valueOf(i + 1)));
                    }
                    ActivityListItem.start(ShipmentMonitoringTaskDetailOldActivity.this, mTaskDetail.productList, titles, title, "task_goods_productions_list");
                }
            }
        });
        // These sections start hidden or shown here; bindControl later shows or hides the
        // requirement views, the center bar and the footer by status.
        findViewById(R.id.center_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.task_phones_other).setVisibility(View.GONE);
        findViewById(R.id.task_phones_other_line).setVisibility(View.GONE);
        findViewById(R.id.task_requirement_group_line).setVisibility(View.GONE);
        findViewById(R.id.task_requirement_group_title).setVisibility(View.GONE);
        findViewById(R.id.task_requirement_desc).setVisibility(View.GONE);
        findViewById(R.id.order_time).setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the local progress check on each resume until one finds a session, so returning
        // from capture can switch the button to "continue".
        if (!isTaskOpted) {
            onCheckTaskLocalOptStatus();
        }
    }

    public void onClick(View view) {
        // Every button is ignored until the detail has loaded, since each action below reads
        // mTaskId or mTaskDetail.
        if (mTaskDetail == null) {
            return;
        }

        if (view.getId() == R.id.task_phone_number) {
            onCallPhoneAction();
        } else if (view.getId() == R.id.reject_task) {
            onRejectTaskAction();
        } else if (view.getId() == R.id.forward_task) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "", 0);
            // The forward screen's result returns through onActivityResult and is handled by
            // onTaskStatusResult.
            TaskForwardTemplateActivity.startGood(ShipmentMonitoringTaskDetailOldActivity.this, mTaskId);
        } else if (view.getId() == R.id.start_task) {
            onStartTaskAction();
        }

    }


    /**
     * Takes the numbers back from the text bindControl wrote, in the form "name
     * mobile、telephone". For "Contact  111、222" the first space is at index 7, the substring "
     * 111、222" trims to "111、222", and the split gives the menu items "111" and "222". Without a
     * name the text starts with a digit, indexOf finds no space and the whole string is split.
     */
    public void onCallPhoneAction() {
        // Returns early when no customer info came with the detail, because bindControl then never
        // fills this view.
        if (mTaskDetail == null || mTaskDetail.customerInfo == null) {
            return;
        }
        String name = mTextViewTaskOwnerPhoneNumber.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            int index = name.indexOf(" ");
            if (index > 0 && index < name.length()) {
                name = name.substring(index, name.length());
            }
            final String[] phones = name.trim().split("、");
            ArrayList<String> menus = new ArrayList<String>();
            for (int i = 0; i < phones.length; i++) {
                menus.add(phones[i]);
            }
            DialogBottomMenu phoneDlg = new DialogBottomMenu(this);
            phoneDlg.setItems(menus);
            phoneDlg.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

                @Override
                public void onMenuSelected(DialogBottomMenu dialog, String item, int position) {
                    onMakePhoneCallAction(item);
                }

                @Override
                public void onCancel(DialogBottomMenu dialog) {

                }
            });
            phoneDlg.show();
            // The tracking event is sent only when the menu is shown, not when a number is picked.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "makeCall", "", 0);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; if no app can handle the
     * intent, the ActivityNotFoundException is caught and printed, so the tap does nothing.
     */
    private void onMakePhoneCallAction(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onRejectTaskAction() {
        // The failed-reason screen is started with the task id; its outcome comes back through
        // onActivityResult.
        ShipmentMonitoringFailedReasonActivity.startGood(this, mTaskId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHold", "", 0);
    }

    /**
     * Asks for feedback in a dialog and forwards the task with it through ForwardTask, unlike the
     * forward button in onClick, which opens the template screen.
     */
    public void onForwardTaskAction() {
        showFeedbackDialogAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "moveTask", "", 0);
    }

    private void showFeedbackDialogAction() {
        // The input dialog shows a red warning and an email hint; a confirmed input goes to
        // onPostFeedbackTaskAction, and both confirm and cancel are tracked.
        DialogInput dlg = new DialogInput(this);
        String title = getString(R.string.message_shipment_task_forward);
        String hint = getString(R.string.message_shipment_task_forward_hint_input_email);
        dlg.content(R.string.message_shipment_task_forward_warning);
        dlg.contentColorRes(R.color.red);
        dlg.editContentColorRes(R.color.color_value_3);
        dlg.title(title).input(hint, "", false, new DialogInput.InputCallback() {
            @Override
            public void onInput(CharSequence input) {
                if (input != null) {
                    onPostFeedbackTaskAction(input.toString());
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "moveTaskOk", "", 0);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "moveTaskCanel", "", 0);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result is handled by onTaskStatusResult, whatever the request code.
        onTaskStatusResult(requestCode, resultCode, data);
    }


    /**
     * Reads the status passed back by a child screen and, when present, copies it into this
     * screen's result intent so the opening screen sees it too. Done, reject and uploading just
     * close this screen; forward, expired and status-changed also delete the local task record
     * first. A null changeStateTo becomes the string "null", which matches no case and leaves the
     * screen open.
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser task = ActivityResultHelper.getResultTask(resultCode, data);
        if (task != null) {
            ActivityResultHelper.setResultContinue(this, getResultIntent(), task);

            switch (String.valueOf(task.changeStateTo)) {
                case "opt_done":
                case "opt_reject":
                case "opt_uploading":
                    finishActivity();
                    break;
                case "opt_forward":
                case "opt_expired":
                case "opt_status_changed": {
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    finishActivity();
                    break;
                }
            }
        }
    }


    /**
     * The flow is chosen from mLocalSessionInfo, which may still be null if no local check or
     * pending load has filled it; the same choice is made in LoadTaskDetailAsync for tasks that
     * were already uploaded.
     */
    public void onStartTaskAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "goToForm", "", 0);
        if (BizGoodsMonitor.getInstance().shouldProcessWithNew(mLocalSessionInfo)) {
            AliRiskManagerRouteImpl.getInstance().jumpToGoodsMonitorHomePage(this, mTaskId);
        } else {
            ShipmentMonitoringCaptureActivity.startForNormal(this, mTaskId, mTaskDetail.taskNumber);
        }
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.view_shipment_monitoring_task_detail;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once with the page name "OneTouchDetail" and reused for all the tracking events on
        // this screen.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OneTouchDetail");
        }
        return mPageTrackInfo;
    }


    /*导航条上的标题，在不同阶段是动态变化的*/
    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_todo);
    }


    /* **************************************** Code For Asyc ************************************ */

    public void onPostFeedbackTaskAction(String feedback) {
        // The feedback text is the only parameter, and ForwardTask reads it as params[0].
        new ForwardTask().execute(2, new String[]{feedback});
    }

    public void onLoadTaskDetailAction() {
        // Also called again from the retry button of the error dialog in bindControl when a load
        // fails.
        new LoadTaskDetailAsync().execute(2, new Void[0]);
    }

    public void onCheckTaskLocalOptStatus() {
        // Called from onResume while isTaskOpted is false.
        new LoadTaskLocalOptStatus().execute(1, new Void[0]);
    }


    /**
     * Posts a forward with feedback text and turns the outcome into a result for the caller. Four
     * task exceptions each lead to their own message and close the screen; any other failure shows
     * a failure toast and leaves the screen open.
     */
    public class ForwardTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Set only in doInBackground and read in onPostExecute to choose the error branch; the
         * false return cannot tell failure kinds apart.
         */
        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is created with false, and onPostExecute dismisses it only when
            // the screen is not finishing.
            showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // No feedback text means no request and a false result, which ends in the failure
            // toast because mError stays null.
            if (params == null || params.length == 0) {
                return false;
            }

            try {
                boolean success = BizShipmentMonitoring.getInstance().postForwardTaskFeedback(ShipmentMonitoringTaskDetailOldActivity.this, mTaskId, params[0]);
                return success;
            } catch (TaskGoodFinishedException e) {
                mError = e;
            } catch (TaskGoodStrongRelationException e) {
                mError = e;
            } catch (TaskGoodStatusChangedException e) {
                mError = e;
            } catch (TaskGoodExpiredException e) {
                mError = e;
            } catch (Exception e) {
                mError = e;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Nothing is touched once the screen is finishing, so a late result does not update
            // views or show a dialog on a closing screen.
            if (!isFinishing()) {
                dismissDialogLoading();

                // An expired task is reported with BuildExpire, while the finished, status-changed
                // and strong-relation cases below all report BuildStatusChanged. Each of these
                // deletes the local task record and shows a message dialog that closes the screen.
                if (mError != null && mError instanceof TaskGoodExpiredException) {
                    ActivityResultHelper.setResultContinue(ShipmentMonitoringTaskDetailOldActivity.this, ShipmentMonitoringTaskDetailOldActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                } else if (mError != null && mError instanceof TaskGoodStatusChangedException) {
                    ActivityResultHelper.setResultContinue(ShipmentMonitoringTaskDetailOldActivity.this, ShipmentMonitoringTaskDetailOldActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                } else if (mError != null && mError instanceof TaskGoodFinishedException) {
                    ActivityResultHelper.setResultContinue(ShipmentMonitoringTaskDetailOldActivity.this, ShipmentMonitoringTaskDetailOldActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.otp_task_error_finish));
                } else if (mError != null && mError instanceof TaskGoodStrongRelationException) {
                    ActivityResultHelper.setResultContinue(ShipmentMonitoringTaskDetailOldActivity.this, ShipmentMonitoringTaskDetailOldActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.ot_task_error_strong_relation));
                } else {
                    // Clears any non-task exception, leaving only the boolean result to decide
                    // between success and failure.
                    mError = null;

                    if (aBoolean != null && aBoolean) {
                        // On success the captured media files for the task are deleted, the
                        // forward is written into the result intent, and the screen closes.
                        MediaFileCapturedManager.asyncDelete(mTaskId, null);
                        Toast.makeText(ShipmentMonitoringTaskDetailOldActivity.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                        ActivityResultHelper.setResultForForward(ShipmentMonitoringTaskDetailOldActivity.this, ShipmentMonitoringTaskDetailOldActivity.this.getResultIntent(), mTaskId);
                        finishActivity();
                    } else {
                        Toast.makeText(ShipmentMonitoringTaskDetailOldActivity.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }


    /**
     * Fetches the task detail and decides between redirecting, closing with a message, or binding
     * the views. A fetch exception is printed and becomes a null result, which bindControl turns
     * into a retry dialog.
     */
    public class LoadTaskDetailAsync extends AsyncTask<Void, Void, TaskDetail> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected TaskDetail doInBackground(Void... params) {
            try {
                TaskDetail detail = BizShipmentMonitoring.getInstance().getShipmentMonitoringTaskDetail(mTaskId);
                return detail;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(TaskDetail aBoolean) {
            super.onPostExecute(aBoolean);
            // A null detail skips the status switch and goes straight to bindControl(null); a
            // detail whose minorStatus is null turns into the string "null" and falls to the
            // default case.
            if (!isFinishing()) {
                dismissDialogLoading();
                if (aBoolean != null) {
                    switch (String.valueOf(aBoolean.minorStatus)) {
                        // A pending task that already has uploaded local data skips this page: the
                        // user is sent to the new or the normal capture flow, chosen by
                        // BizGoodsMonitor, and this screen closes without binding views.
                        case "todo":
                            try {
                                // A failed status lookup is ignored, and mLocalSessionInfo keeps
                                // its earlier value, which may still be null.
                                mLocalSessionInfo = BizGoodsMonitor.getInstance().getTaskUploadingStatus(mTaskId);
                            } catch (Exception ex) {
                            }
                            if (mLocalSessionInfo != null && mLocalSessionInfo.hasBeenUploaded) {
                                if (BizGoodsMonitor.getInstance().shouldProcessWithNew(mLocalSessionInfo)) {
                                    AliRiskManagerRouteImpl.getInstance().jumpToGoodsMonitorHomePage(ShipmentMonitoringTaskDetailOldActivity.this, mTaskId);
                                } else {
                                    ShipmentMonitoringCaptureActivity.startForNormal(ShipmentMonitoringTaskDetailOldActivity.this, mTaskId, aBoolean.taskNumber);
                                }
                                finishActivity();
                                return;
                            }
                            break;

                        case "canceled":
                            // A canceled task gets only a message dialog and no result status, and
                            // no views are bound behind it.
                            showDialogAndFinished(getResources().getString(R.string.opt_task_good_canceled));
                            return;

                        case "expired": {
                            // Marks the result as expired and deletes the local task record before
                            // the closing dialog, the same as the expired branch of ForwardTask.
                            ActivityResultHelper.setResultContinue(ShipmentMonitoringTaskDetailOldActivity.this, ShipmentMonitoringTaskDetailOldActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                            BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                            showDialogAndFinished(getString(R.string.otp_task_error_expired));
                            return;
                        }

                        default:
                            break;
                    }
                }
                bindControl(aBoolean);
            }
        }
    }


    /**
     * Checks whether the task has local progress and sets the start button to "continue" or
     * "start" to match.
     */
    public class LoadTaskLocalOptStatus extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any non-null session counts as progress, whether or not it was uploaded; an
                // exception counts as none.
                mLocalSessionInfo = BizGoodsMonitor.getInstance().getTaskUploadingStatus(mTaskId);
                return mLocalSessionInfo != null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isOpted) {
            super.onPostExecute(isOpted);
            if (!isFinishing()) {
                // doInBackground always returns true or false, so the unboxing here never meets
                // null.
                isTaskOpted = isOpted;
                if (isTaskOpted) {
                    mTextViewStartTask.setText(R.string.action_shipment_task_continue);
                } else {
                    mTextViewStartTask.setText(R.string.action_shipment_task_start);
                }
            }
        }
    }


    /* **************************************** 界面处理 ****************************************** */

    @Override
    protected void onDestroy() {
        // Dismisses the shared closing dialog so it is not left attached to a destroyed window.
        super.onDestroy();

        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * A null detail shows a confirm dialog whose cancel closes the screen and whose confirm loads
     * again. Otherwise it stores the detail, gives it this screen's id, and fills the customer
     * block, status flow, shipper, order and product lists, requirements and footer in that order.
     */
    public void bindControl(TaskDetail taskDetail) {
        if (taskDetail == null) {
            DialogConfirm mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        finishActivity();
                    } else if (DialogInterface.BUTTON_POSITIVE == which) {
                        onLoadTaskDetailAction();
                    }
                }
            });
            mDialogWarningConfirm.setCancelLabel(getString(R.string.common_cancel));
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
            mDialogWarningConfirm.setTextContent(getString(R.string.notification_shipment_task_detail_fetch_error));
            mDialogWarningConfirm.show();
        } else {

            mTaskDetail = taskDetail;
            mTaskDetail.taskId = mTaskId;

            // 任务 --客户信息--基本信息
            if (taskDetail.customerInfo != null) {
                // The customer block, with name, numbers, time, address and phones, is filled only
                // when customerInfo is present; the lists below are rendered in any case.
                bindTextView(mTextViewTaskName, taskDetail.customerInfo.customerCompanyName + getString(R.string.message_shipment_task_customer_append));

                bindTextView(mTextViewTaskNumber, getString(R.string.message_shipment_task_detail_order_task_num, taskDetail.customerInfo.orderNumber, taskDetail.taskNumber));

                SpannableStringBuilder sbTime = new SpannableStringBuilder();
                // Done and failed tasks show their completion date, forwarded tasks their forward
                // date, and every other status the target date.
                if (!TextUtils.isEmpty(taskDetail.minorStatus) && ("done".equals(taskDetail.minorStatus) || "failed".equals(taskDetail.minorStatus))) {
                    sbTime.append(getString(R.string.message_shipment_task_time_done));
                    sbTime.append(TimeUtil.convertLongFormat("yyyy-MM-dd", mTaskDetail.completeTimestamp));
                } else if (!TextUtils.isEmpty(taskDetail.minorStatus) && "forwarded".equals(taskDetail.minorStatus)) {
                    sbTime.append(getString(R.string.message_shipment_task_time_forwarded));
                    sbTime.append(TimeUtil.convertLongFormat("yyyy-MM-dd", mTaskDetail.forwardTimestamp));
                } else {
                    long now = System.currentTimeMillis();
                    long delta = TimeUtil.getDateOffset(mTaskDetail.customerInfo.targetCompleteTimestamp, now);
                    // delta is a long, so only a value of exactly 1 passes this test and shows the
                    // highlighted days-left text; 0, negative values or 2 and above show the due
                    // date in the normal color.
                    if ((delta > 0) && (delta <= 1)) {
                        sbTime.clear();
                        sbTime.append(getString(R.string.message_shipment_task_time_left, String.valueOf(delta)));
                        mTextViewTaskTime.setTextColor(getResources().getColor(R.color.color_standard_F2_3));
                    } else {
                        sbTime.append(getString(R.string.message_shipment_task_time_todo, TimeUtil.convertLongFormat("yyyy-MM-dd", mTaskDetail.customerInfo.targetCompleteTimestamp)));
                        mTextViewTaskTime.setTextColor(getResources().getColor(R.color.color_value_9));
                    }
                }


                bindTextView(mTextViewTaskTime, "" + sbTime.toString());

                StringBuilder sbTaskAddress = new StringBuilder();
                if (!TextUtils.isEmpty(mTaskDetail.customerInfo.customerAddress))
                    sbTaskAddress.append(taskDetail.customerInfo.customerAddress);
                bindTextView(mTextViewTaskAddress, sbTaskAddress.toString());

                // Builds "name  mobile、telephone", adding the separator only when something comes
                // before it. onCallPhoneAction parses this text back, so the two-space gap and the
                // "、" separator must stay in step with it.
                StringBuilder sbPhoneNumbers = new StringBuilder();
                if (!TextUtils.isEmpty(taskDetail.customerInfo.customerName))
                    sbPhoneNumbers.append(mTaskDetail.customerInfo.customerName).append("  ");
                // Marks where the numbers start: for the name "Contact" plus two spaces it is 9,
                // and the span from 9 to the end colors only the numbers. With no name it is 0 and
                // the plain text is set.
                int nameColorDataLen = sbPhoneNumbers.length();
                if (!TextUtils.isEmpty(taskDetail.customerInfo.customerMobile))
                    sbPhoneNumbers.append(taskDetail.customerInfo.customerMobile);
                if (!TextUtils.isEmpty(taskDetail.customerInfo.customerTelephone)) {
                    if (sbPhoneNumbers.length() > 0)
                        sbPhoneNumbers.append("、");
                    sbPhoneNumbers.append(taskDetail.customerInfo.customerTelephone);
                }
                if (nameColorDataLen > 0) {
                    SpannableStringBuilder ssbPhoneData = new SpannableStringBuilder(sbPhoneNumbers.toString());
                    ForegroundColorSpan nameColor = new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4));
                    ssbPhoneData.setSpan(nameColor, nameColorDataLen, ssbPhoneData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextViewTaskOwnerPhoneNumber.setText(ssbPhoneData);
                } else {
                    mTextViewTaskOwnerPhoneNumber.setText(sbPhoneNumbers.toString());

                }
            }

            //任务流程信息
            ArrayList<ListItemDesc> listItemDescList = new ArrayList<ListItemDesc>();
            if (taskDetail.statusFlow != null && taskDetail.statusFlow.size() > 0) {
                // In a failed task only the entry at index 0 is flagged as a warning; entries with
                // a zero timestamp are skipped, so if index 0 is skipped no entry is flagged.
                boolean failed = "failed".equals(taskDetail.minorStatus);
                for (int i = 0; i < taskDetail.statusFlow.size(); i++) {
                    if (taskDetail.statusFlow.get(i).eventTimeStamp != 0) {
                        ListItemDesc desc = new ListItemDesc();
                        desc.setName(TimeUtil.convertLongFormat("yyyy-MM-dd HH:mm", taskDetail.statusFlow.get(i).eventTimeStamp));
                        desc.setValue(taskDetail.statusFlow.get(i).eventDesc);
                        desc.setActionType("NORMAL");
                        desc.setValueType("STRING");
                        if (failed) {
                            desc.warning = (i == 0);
                        } else {
                            desc.warning = false;
                        }
                        listItemDescList.add(desc);
                    }
                }
            }
            mStatusFlowsList.renderItems(getString(R.string.opt_status_flow), listItemDescList);


            //发货公司信息
            listItemDescList = new ArrayList<ListItemDesc>();
            // Each shipper field gets a row only when it is non-empty, so the list can end up with
            // zero to three rows.
            if (taskDetail.drawerInfo != null) {
                // 公司名称
                if (StringUtils.isNotEmpty(taskDetail.drawerInfo.drawerCompanyName)) {
                    ListItemDesc desc = new ListItemDesc();
                    desc.setName(getString(R.string.message_shipment_task_customer_company_name));
                    desc.setValue(taskDetail.drawerInfo.drawerCompanyName);
                    desc.setActionType("NORMAL");
                    desc.setValueType("STRING");

                    listItemDescList.add(desc);
                }

                // 公司所在地
                if (StringUtils.isNotEmpty(taskDetail.drawerInfo.drawerAddress)) {
                    ListItemDesc desc = new ListItemDesc();
                    desc.setName(getString(R.string.message_shipment_task_customer_company_area));
                    desc.setActionType("NORMAL");
                    desc.setValueType("STRING");
                    desc.setValue(taskDetail.drawerInfo.drawerAddress);

                    listItemDescList.add(desc);
                }

                // 联系人
                if (StringUtils.isNotEmpty(taskDetail.drawerInfo.drawerName)) {
                    ListItemDesc desc = new ListItemDesc();
                    desc.setName(getString(R.string.message_shipment_task_customer_company_man));
                    desc.setActionType("NORMAL");
                    desc.setValueType("STRING");
                    desc.setValue(taskDetail.drawerInfo.drawerName);

                    listItemDescList.add(desc);
                }

            }
            mCompanyInfosList.renderItems(getString(R.string.opt_task_goods_companyinfo), listItemDescList);
            //订单信息
            listItemDescList = taskDetail.billInfo;
            mOrdersList.renderItems(getString(R.string.opt_task_goods_order_info), listItemDescList);
            //货物信息
            int productionsNum = (taskDetail.productList == null ? 0 : taskDetail.productList.size());
            ArrayList<ListItemDesc> firstItemsDescList;
            if (taskDetail.productList == null || taskDetail.productList.isEmpty()) {
                firstItemsDescList = new ArrayList<ListItemDesc>();
            } else {
                firstItemsDescList = taskDetail.productList.get(0);
            }
            mProductionsList.renderItems(getString(R.string.opt_task_goods_production_info).replace("{count}", String.valueOf(productionsNum)), firstItemsDescList, productionsNum > 1, getString(R.string.opt_task_goods_productions_more));


            // A done major status hides the requirement block; any other status shows it, with "-"
            // when the requirements text is empty.
            if (!TextUtils.isEmpty(taskDetail.majorStatus) && "done".equals(taskDetail.majorStatus)) {
                mTextViewTaskRequirementDesc.setVisibility(View.GONE);
                findViewById(R.id.bottom_gap).setVisibility(View.GONE);
                mTextViewTaskRequirementDescTitle.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(mTaskDetail.taskRequirements)) {
                    mTextViewTaskRequirementDesc.setText(mTaskDetail.taskRequirements);
                } else {
                    mTextViewTaskRequirementDesc.setText("-");
                }
                mTextViewTaskRequirementDesc.setVisibility(View.VISIBLE);
                mTextViewTaskRequirementDescTitle.setVisibility(View.VISIBLE);
            }
            // Sets the footer and title from the minor status; a value that matches no case leaves
            // the layout as initBodyControl left it.
            if (!TextUtils.isEmpty(taskDetail.minorStatus)) {
                //设置底栏按钮
                switch (String.valueOf(taskDetail.minorStatus)) {
                    case "todo":
                        mLinearLayoutFooterBar.setVisibility(View.VISIBLE);
                        findViewById(R.id.center_bar).setVisibility(View.VISIBLE);
                        //标题栏
                        setActivityNavTitle(getString(R.string.message_todo));
                        // The forward button is only disabled here and never enabled again in this
                        // code.
                        if (!taskDetail.forwardValiable) {
                            mTextViewForwardTask.setEnabled(false);
                        }
                        break;

                    case "done":
                        mLinearLayoutFooterBar.setVisibility(View.GONE);
                        findViewById(R.id.center_bar).setVisibility(View.GONE);
                        setActivityNavTitle(getString(R.string.message_shipment_task_already_done));
                        break;

                    case "unlinked":
                        // Unlinked and expired tasks close with finish() directly, with no message
                        // and no result status.
                        finish();
                        break;

                    case "forwarded":
                        setActivityNavTitle(getString(R.string.message_shipment_task_already_forwarded));
                        mLinearLayoutFooterBar.setVisibility(View.GONE);
                        findViewById(R.id.center_bar).setVisibility(View.GONE);
                        break;

                    case "failed":
                        mLinearLayoutFooterBar.setVisibility(View.GONE);
                        setActivityNavTitle(getString(R.string.message_shipment_task_cannot_hold));
                        findViewById(R.id.center_bar).setVisibility(View.GONE);
                        break;

                    case "expired": {
                        finish();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Empty text hides the view instead of leaving a blank row, so each optional field takes no
     * space when it is missing.
     */
    public void bindTextView(TextView view, String value) {
        if (!TextUtils.isEmpty(value)) {
            view.setText(value);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a non-cancelable message with blank button labels and closes the screen when it is
     * dismissed, or after 2000 ms if the screen is not already finishing. The one dialog stored in
     * mDialog is reused, so a second call replaces the message and is shown only if the dialog is
     * not already showing.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                ;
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
        // The delay is posted on the start button's view only to get a main-thread callback; any
        // view in the layout would do.
        mTextViewStartTask.postDelayed(new Runnable() {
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
