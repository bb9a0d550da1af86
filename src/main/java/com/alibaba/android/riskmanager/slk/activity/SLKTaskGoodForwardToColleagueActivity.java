/*
 * Lets the user forward a goods task to a colleague, whose PartnerInfo arrives with the launching
 * intent, with an optional remark of up to 50 characters. initRuntimeEnv reads the task id, source
 * code and task type from intent extras or the launch URI, and initBodyControl enables submit only
 * when a partner was passed. Submitting shows a confirmation naming the partner. Confirming runs
 * ForwardTask, which calls BizSlk in the background and then, in onPostExecute, turns the outcome
 * into a toast, a result for the caller, and either a finish screen or a self-closing dialog. The
 * two dialog fields are reused across calls and dismissed in onDestroy.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskMsgException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.alibaba.onetouch.riskmanager.util.ResStringUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.intl.android.graphics.AsyncTask;

/**
 * 任务转发
 */
public class SLKTaskGoodForwardToColleagueActivity extends ActivityParentSecondary implements View.OnClickListener{
    /**
     * Extra key for the task id; initRuntimeEnv only reads anything when this extra is present.
     */
    public static final String _TASK_ID = "task_id";
    public static final String PARTNER="partner";
    /**
     * Request code the caller must match in its onActivityResult to recognise results from this
     * screen.
     */
    public static final int REQUEST_CODE = 0x4;
    private TextInputLimit mForwardRemarkTv;
    private View mSubmitV;
    /**
     * Created lazily by getResultIntent so that every result helper call fills the same Intent.
     */
    protected Intent mActivityResultIntent;
    private PartnerInfo mPartnerInfo;
    /**
     * Shared by showWarning and showDialogAndFinished, so each call resets the listeners, labels
     * and text the other may have set.
     */
    private DialogConfirm mDialog;
    private DialogConfirm mDialogWarningConfirm;
    /**
     * These default to empty strings and stay that way when the intent has no task id or parsing
     * throws; they are passed unchanged to the forward call.
     */
    public String mSrcCode="";
    public String mTaskType="";
    public String mTaskId="";

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the parent's onBackPressed directly rather than this class's override, so a
        // toolbar back press logs only "backClick" and not "backPress" as well.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from leaking its window once the
        // activity is destroyed.
        if(mDialog!=null){
            mDialog.dismiss();
        }
        if(mDialogWarningConfirm!=null){
            mDialogWarningConfirm.dismiss();
        }
    }
    /**
     * The "taskType" and "srcCode" keys are literals that must match the ones read in
     * initRuntimeEnv; PartnerInfo travels as a Parcelable.
     */
    public static void start(Activity activity, String taskId,String srcCode,String taskType,PartnerInfo p) {
        Intent intent = new Intent(activity, SLKTaskGoodForwardToColleagueActivity.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra(PARTNER, p);
        intent.putExtra("srcCode", srcCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            // Nothing is parsed unless the task id extra exists, so a launch without it leaves all
            // three strings empty and mPartnerInfo null.
            if (getIntent() != null && getIntent().hasExtra(_TASK_ID)) {
                mTaskId = getIntent().getStringExtra(_TASK_ID);
                // An extra wins over a query parameter of the same name, and an empty string is
                // used when neither exists. For example, with no srcCode extra and a URI ending in
                // ?srcCode=abc, mSrcCode becomes "abc".
                if(getIntent().hasExtra("srcCode")){
                    mSrcCode = getIntent().getStringExtra("srcCode");
                }else if(getIntent().getData().getQueryParameter("srcCode")!=null){
                    mSrcCode = getIntent().getData().getQueryParameter("srcCode");
                }else{
                    mSrcCode="";
                }
                if(getIntent().hasExtra("taskType")){//先传taskType，若为空才取querytaskType
                    mTaskType = getIntent().getStringExtra("taskType");
                }else if(getIntent().getData().getQueryParameter("taskType")!=null){
                    mTaskType = getIntent().getData().getQueryParameter("taskType");
                }else{
                    mTaskType="";
                }
                if(getIntent().hasExtra(PARTNER)){ //传合作伙伴，后面直接拿来用
                    mPartnerInfo = (PartnerInfo) getIntent().getParcelableExtra(PARTNER);
                }
                // These static context fields are shared by the whole process, so the last screen
                // to initialise overwrites the values any other code reads from them.
                RiskManagerContext.SRC_CODE = mSrcCode;
                RiskManagerContext.TASK_TYPE = mTaskType;

            }

        }catch (Exception e){
            // Any failure while reading the intent is only logged, and the screen still opens with
            // whatever fields were set before the exception.
            e.printStackTrace();
        }

    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        mSubmitV = findViewById(R.id.task_forward_submit_v);
        mSubmitV.setOnClickListener(this);
        // Submit stays disabled until a partner is known; this is what keeps confirmDialog from
        // running with a null partner.
        mSubmitV.setEnabled(false);

        mForwardRemarkTv = (TextInputLimit) findViewById(R.id.forward_remark_v);
        mForwardRemarkTv.setLimitSize(50);
        mForwardRemarkTv.setHint(getString(R.string.otp_task_common_input));

        if(mPartnerInfo!=null){
            TextView forwardTo =(TextView) findViewById(R.id.select_partner_tv);
            // Shows the partner's user name followed by " YPD" and the employee id.
            forwardTo.setText(mPartnerInfo.getPartnerUserName()+" YPD"+mPartnerInfo.getEmpId());
            mSubmitV.setEnabled(true);
        }

        //校验登陆保护
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);

    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_task_goods_forward_to_colleague;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_forward_to_colleague);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.task_forward_submit_v){
            //执行转发
            confirmDialog(mPartnerInfo);
        }
    }

    public final Intent getResultIntent() {
        if (this.mActivityResultIntent == null) {
            this.mActivityResultIntent = new Intent();
        }

        return this.mActivityResultIntent;
    }


    public void confirmDialog(PartnerInfo partnerInfo){

        // The dialog is built once and then reused, but its click listener and text are replaced
        // on every call so they always reflect the current partner and remark.
        if (mDialogWarningConfirm == null) {
            mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
            mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        }
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {
                switch (button) {
                    case DialogInterface.BUTTON_NEGATIVE: {
                        break;
                    }
                    case DialogInterface.BUTTON_POSITIVE: {
                        // Reads the remark when the user confirms, not when the dialog opens, so
                        // edits made while it was showing are still sent.
                        forwardTaskAction(mTaskId, mSrcCode, mTaskType, mForwardRemarkTv.getText());
                        break;
                    }
                }

            }
        });
        // Fills the {partnerName} and {partnerCompany} placeholders of the localized template;
        // resetNullString is applied to each value before replace, since replace cannot take a
        // null.
        mDialogWarningConfirm.setTextContent(getString(R.string.otp_forward_get_partner_info_content).replace("{partnerName}",StringUtils.resetNullString(partnerInfo.partnerUserName)).replace("{partnerCompany}",StringUtils.resetNullString(partnerInfo.partnerName)));
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    public final void showWarning(String title, String content) {
        if (this.mDialog == null) {
            this.mDialog = new DialogConfirm(this);
        }

        // Non-cancelable with a no-op click listener, so only the OK button closes it.
        this.mDialog.setCancelable(false);
        this.mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            public void onDialogClick(int which) {
            }
        });
        this.mDialog.setConfirmLabel(this.getString(R.string.action_ok));
        this.mDialog.setCancelLabel("");
        this.mDialog.setTextContent(content);
        this.mDialog.setCustomTitle(title);
        // Clears the finish-on-dismiss listener that showDialogAndFinished may have left on the
        // shared dialog, so dismissing a warning does not close the screen.
        this.mDialog.setOnDismissListener(null);
        if (!this.mDialog.isShowing()) {
            this.mDialog.show();
        }

    }


    public final void showDialogAndFinished(String msg) {
        if (this.mDialog == null) {
            this.mDialog = new DialogConfirm(this);
        }

        this.mDialog.setCancelable(false);
        this.mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            public void onDialogClick(int which) {
            }
        });
        // With both labels empty, no button closes the dialog; it ends either when dismissed,
        // which calls finishActivity, or when the 2000 ms timer below fires.
        this.mDialog.setConfirmLabel("");
        this.mDialog.setCancelLabel("");
        this.mDialog.setTextContent(msg);
        this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        this.mSubmitV.postDelayed(new Runnable() {
            public void run() {
                // Skips the timed finish if the screen is already finishing, for example because
                // the dialog was dismissed first.
                if (!isFinishing()) {
                    finishActivity();
                }

            }
        }, 2000L);
        if (!this.mDialog.isShowing()) {
            this.mDialog.show();
        }

    }


    public void forwardTaskAction(String taskId,String srcCode,String taskType,String content){

        // Arguments after the 2 reach doInBackground in this order: task id, source code, task
        // type, remark.
        new ForwardTask().execute(2, taskId,srcCode,taskType,content);
    }

    public class ForwardTask extends AsyncTask<String, Void, PartnerInfo> {
        /**
         * Set in the background and read in onPostExecute; null means the call did not throw.
         */
        Exception mError;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The second argument false is passed to showDialogWorking for the whole request;
            // dismissDialogLoading in onPostExecute removes it.
            showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected PartnerInfo doInBackground(String... params) {
            // With no parameters this returns null and leaves mError null, which onPostExecute
            // reports as a plain forward failure.
            if (params != null && params.length != 0) {

                try {
                    // A non-null PartnerInfo means the forward succeeded; it is handed to
                    // SlkTaskGoodForwardFinishActivity.
                    return BizSlk.getInstance()
                            .forwardGoodsTaskByParter(mPartnerInfo,params[0],params[1],params[2],params[3]);
                }
                catch (TaskGoodFinishedException e) {
                    this.mError = e;
                }

                catch (TaskGoodStrongRelationException e) {
                    this.mError = e;
                }catch (TaskGoodStatusChangedException e) {
                    this.mError = e;
                }
                catch (TaskGoodExpiredException e) {
                    this.mError = e;
                }
                catch (Exception e) {
                    // Every exception is stored rather than rethrown, so the task always ends in
                    // onPostExecute with a null result.
                    this.mError = e;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(PartnerInfo obj) {
            super.onPostExecute(obj);
            // If the user has already left the screen, no dialog, toast or result is handled.
            if (!SLKTaskGoodForwardToColleagueActivity.this.isFinishing()) {
                dismissDialogLoading();
                // Errors are checked in a fixed order: expired, status changed, finished, strong
                // relation. Each leads to an else branch that marks the task as changed for the
                // caller, deletes it locally and shows a dialog that closes the screen.
                if (this.mError == null || !(this.mError instanceof TaskGoodExpiredException)) {
                    if (this.mError == null || !(this.mError instanceof TaskGoodStatusChangedException)) {
                        if (this.mError == null || !(this.mError instanceof TaskGoodFinishedException)) {
                            if (this.mError == null || !(this.mError instanceof TaskGoodStrongRelationException)) {
                                String messageKey="";
                                if(this.mError != null && this.mError instanceof TaskMsgException){
                                    // Builds a string resource key from the server message. For
                                    // example, a message "ABC" gives the key "otp_forward_abc",
                                    // and if a localized string exists it is toasted and handling
                                    // stops.
                                    messageKey="otp_forward_"+((TaskMsgException) this.mError).getErrorMsg().toLowerCase();
                                    String message = ResStringUtil.getLocalLanguageByKey(SLKTaskGoodForwardToColleagueActivity.this,messageKey);
                                    if(!TextUtils.isEmpty(message)) {
                                        Toast.makeText(SLKTaskGoodForwardToColleagueActivity.this, message, Toast.LENGTH_LONG).show();
                                        return;
                                    }else{
                                        // With no matching string the error is cleared, but obj is
                                        // null after any exception, so the generic failure toast
                                        // below is shown.
                                        this.mError=null;
                                    }
                                }
                                if (obj != null) {
                                    // Deletes the captured media stored for this task id, then
                                    // reports the forward to the caller before opening the finish
                                    // screen.
                                    MediaFileCapturedManager.asyncDelete(getIntent().getStringExtra(_TASK_ID), null);
                                    Toast.makeText(SLKTaskGoodForwardToColleagueActivity.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                                    ActivityResultHelper.setResultForForward(SLKTaskGoodForwardToColleagueActivity.this, getResultIntent(), getIntent().getStringExtra(_TASK_ID));

                                    SlkTaskGoodForwardFinishActivity.start(SLKTaskGoodForwardToColleagueActivity.this,obj);

                                } else {
                                    Toast.makeText(SLKTaskGoodForwardToColleagueActivity.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Strong relation, finished and status changed all report
                                // BuildStatusChanged to the caller; only the expired branch
                                // reports BuildExpire.
                                ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToColleagueActivity.this, SLKTaskGoodForwardToColleagueActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra("task_id")));
                                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra("task_id"));
                                SLKTaskGoodForwardToColleagueActivity.this.showDialogAndFinished(SLKTaskGoodForwardToColleagueActivity.this.getString(R.string.ot_task_error_strong_relation));
                            }
                        } else {
                            ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToColleagueActivity.this, SLKTaskGoodForwardToColleagueActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra("task_id")));
                            BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra("task_id"));
                            SLKTaskGoodForwardToColleagueActivity.this.showDialogAndFinished(SLKTaskGoodForwardToColleagueActivity.this.getString(R.string.otp_task_error_finish));
                        }
                    } else {
                        ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToColleagueActivity.this, SLKTaskGoodForwardToColleagueActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra("task_id")));
                        BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra("task_id"));
                        SLKTaskGoodForwardToColleagueActivity.this.showDialogAndFinished(SLKTaskGoodForwardToColleagueActivity.this.getString(R.string.otp_task_error_changed));
                    }
                } else {
                    ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToColleagueActivity.this, SLKTaskGoodForwardToColleagueActivity.this.getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(getIntent().getStringExtra("task_id")));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra("task_id"));
                    SLKTaskGoodForwardToColleagueActivity.this.showDialogAndFinished(SLKTaskGoodForwardToColleagueActivity.this.getString(R.string.otp_task_error_expired));
                }

            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once on first use, with fixed page name and id, so every analytics event from this
        // screen is logged under the same page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TaskGoodForwardColleague","TGFC01","");
        }
        return mPageTrackInfo;
    }
}
