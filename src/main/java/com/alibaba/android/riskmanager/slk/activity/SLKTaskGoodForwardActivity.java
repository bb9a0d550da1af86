/*
 * Forwards one task, identified by the task id extra, to a partner, or opens the screens that
 * forward it to a colleague or an area. initRuntimeEnv reads the source code and task type first.
 * Finishing a work ID runs GetParnerTask, which looks up the partner, stores it in mPartnerInfo
 * and enables the submit view. Submit opens a confirmation dialog, and its positive button starts
 * ForwardTask. ForwardTask either writes a status result, deletes the cached task and shows a
 * dialog that closes the screen, or on success sets a forward result and opens the finish screen.
 */
package com.alibaba.android.riskmanager.slk.activity;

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
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.component.widget.atom.PasswordEditView;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.support.onetouch.model.ForwardInfo;

public class SLKTaskGoodForwardActivity extends ActivityParentSecondary implements	View.OnClickListener {

	// Startup the activity
	public static void start(Activity activity,String taskId,String taskSourceCode,String taskType) {
		// The extra keys "taskType" and "srcCode" must match the ones initRuntimeEnv reads. The
		// caller gets its result under REQUEST_CODE.
		Intent intent = new Intent(activity, SLKTaskGoodForwardActivity.class);
		intent.putExtra(_TASK_ID, taskId);
        intent.putExtra("taskType",taskType);
        intent.putExtra("srcCode",taskSourceCode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	// Request code
	public static final int REQUEST_CODE = 4;

	private static final String _FORWARD_URL = "https://help.example/partner_task_switch.html?taskId=";

	// Task Id
	public static final String _TASK_ID = "task_id";

    /**
     * Filled by initRuntimeEnv and passed unchanged to the forward request and to the colleague
     * and area screens. They stay empty when no value is found.
     */
    public String mSrcCode = "";
    public String mTaskType = "";

	// Widget View
	private TextView partnerCheckedTv;
    private TextView partnerCheckedTipsTv;
	private View mSubmitV;
	private TextInputLimit mTextInputLimit;
	private PasswordEditView receiverWorkIDEv;

	// Variables
	private DialogConfirm mDialog;
	private DialogConfirm mDialogWarningConfirm;
	/**
	 * Set only by a successful partner lookup and cleared when a new lookup starts. confirmDialog
	 * reads it, and so does ForwardTask on its background thread.
	 */
	private PartnerInfo mPartnerInfo;
    private ForwardInfo mForwardInfo;

    /**
     * Created lazily by getResultIntent, so every result written on this screen goes into the same
     * intent.
     */
    protected Intent mActivityResultIntent;


    @Override
	public void onNavIconLeftClickAction() {
        // Calls the superclass directly rather than this class's onBackPressed, so a nav-icon back
        // logs only "backClick" and not "backPress" as well.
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
		// Both dialogs are dismissed so that no dialog window stays attached after the activity is
		// destroyed.
		if(mDialog != null){
			mDialog.dismiss();
		}
		if(mDialogWarningConfirm != null){
			mDialogWarningConfirm.dismiss();
		}
	}


	@Override
	protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Any exception while reading is printed and swallowed, for example when an extra is
        // missing and the intent has no data URI. The fields then keep whatever was assigned
        // before the failure, and the shared context is not updated.
        try{
            // Both values are read only when the task id extra is present. An intent extra takes
            // precedence over a query parameter of the intent's data URI, and the fallback is an
            // empty string.
            if(getIntent() != null && getIntent().hasExtra(_TASK_ID)){
                if(getIntent().hasExtra("srcCode")){
                    mSrcCode = getIntent().getStringExtra("srcCode");
                }else if(getIntent().getData().getQueryParameter("srcCode") != null){
                    mSrcCode = getIntent().getData().getQueryParameter("srcCode");
                }else{
                    mSrcCode = "";
                }

                if(getIntent().hasExtra("taskType")){
                    mTaskType = getIntent().getStringExtra("taskType");
                }else if(getIntent().getData().getQueryParameter("taskType") != null){
                    mTaskType = getIntent().getData().getQueryParameter("taskType");
                }else{
                    mTaskType = "";
                }
                // The values are also copied into static fields of RiskManagerContext, which are
                // shared outside this activity.
                RiskManagerContext.SRC_CODE = mSrcCode;
                RiskManagerContext.TASK_TYPE = mTaskType;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

	}


	@Override
	protected final void initBodyControl() {
		super.initBodyControl();

		// Initialize the view
		partnerCheckedTv = (TextView) findViewById(R.id.partner_checked_tv);
        partnerCheckedTipsTv = (TextView) findViewById(R.id.partner_checked_tips_tv);
		mSubmitV = findViewById(R.id.task_forward_submit_v);
		mSubmitV.setOnClickListener(this);
		// Submit stays disabled until a partner lookup succeeds, which keeps mPartnerInfo non-null
		// whenever submit can be clicked.
		mSubmitV.setEnabled(false);
		receiverWorkIDEv = (PasswordEditView) findViewById(R.id.receiver_work_id_ev);
        // Each finished entry in the work ID field starts a new lookup, which resets the previous
        // partner and disables submit again.
        receiverWorkIDEv.setOnFinishEditListener(new PasswordEditView.OnFinishEditListener() {
            @Override
            public void onFinish(String text) {
                getPartner(text);
            }
        });
		findViewById(R.id.forward_to_colleague_btn)
				.setOnClickListener(this);
        findViewById(R.id.forward_to_area_btn)
                .setOnClickListener(this);
		mTextInputLimit = (TextInputLimit) findViewById(R.id.forward_remark_v);
		// The remark is capped at 50 characters and is sent as the fourth forward parameter.
		mTextInputLimit.setLimitSize(50);
		mTextInputLimit.setHint(getString(R.string.otp_task_common_input));
	}


	@Override
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("TaskGoodForward", "TGF01", "");
		}
		return mPageTrackInfo;
	}


	@Override
	protected final int getLayoutContent() {
		return R.layout.activity_task_goods_forward;
	}


	@Override
	public final String getActivityNavTitle() {
		return getString(R.string.otp_forward_title);
	}


    @Override
	public void onClick(View v) {
		// confirmDialog reads fields of the partner it is given, so it relies on submit being
		// enabled only after a lookup has stored a partner.
		if(v.getId() == R.id.task_forward_submit_v){
			confirmDialog(mPartnerInfo);
		}else if(v.getId() == R.id.forward_to_area_btn){
            SLKTaskGoodForwardToAreaActivity.start(this, getIntent().getStringExtra(_TASK_ID),mSrcCode,mTaskType);
        }else if(v.getId() == R.id.forward_to_colleague_btn){
            SLKTaskGoodForwardSelectPartnerActivity.start(this, getIntent().getStringExtra(_TASK_ID),mSrcCode,mTaskType);
        }
	}

	public void requestForward(){
		// The argument order (task id, source code, task type, remark) must match the params[0] to
		// params[3] that ForwardTask reads.
		forwardTaskAction(getIntent().getStringExtra(_TASK_ID),mSrcCode,mTaskType,	mTextInputLimit.getText());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=start", 0);
	}

    public final Intent getResultIntent(){
        if(mActivityResultIntent == null){
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }


	// Get partner user info
	private class GetParnerTask extends AsyncTask<String, Void, PartnerInfo> {

		/**
		 * Each task instance keeps its own error. It is set on the background thread and read in
		 * onPostExecute to choose which message to show.
		 */
		Exception mError;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Start tasks
			partnerCheckedTv.setVisibility(View.VISIBLE);
            partnerCheckedTipsTv.setVisibility(View.GONE);
			partnerCheckedTv.setText(getString(R.string.otp_forward_cargo_checking_employee_id));
			// The previous partner is cleared before checking, so a stale partner cannot be
			// submitted while the new ID is being looked up.
			mPartnerInfo = null;
			mSubmitV.setEnabled(false);
		}

		@Override
		protected PartnerInfo doInBackground(String... params) {
			try {
				// Check
				if(params == null || params.length != 1){
					return null;
				}

				// SDK
				return BizSlk.getInstance().getPartnerUserInfo(params[0]);
			} catch (TaskMsgException e) {
				// Task message exception
				mError = e;
			} catch (Exception e) {
				// Normal exception
				mError = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(PartnerInfo result) {
			super.onPostExecute(result);

			// Once the activity is finishing, the result is dropped and no views are touched.
			if(isFinishing()){
				return;
			}

			// Handle the results
			if(mError != null && mError instanceof TaskMsgException){
				partnerCheckedTv.setVisibility(View.GONE);
				// The error message is lowercased and prefixed to form a string key, so an error
				// "ABC" looks up "otp_forward_abc".
				String msg = ResStringUtil.getLocalLanguageByKey(SLKTaskGoodForwardActivity.this, "otp_forward_" + ((TaskMsgException)mError).getErrorMsg().toLowerCase());

				// Set the message
                if(!TextUtils.isEmpty(msg)){
                    partnerCheckedTipsTv.setText(msg);
                    partnerCheckedTipsTv.setVisibility(View.VISIBLE);
                    // With a localized tip shown, the partner stays null and submit stays
                    // disabled.
                    return;
                }

			}

            // Control also reaches this check when a TaskMsgException has no localized text. Since
            // result is then null, the generic network tip is shown instead.
            if(result != null){
                // Joins partner name, user name and phone with two spaces each, with
                // resetNullString applied to each part.
                partnerCheckedTv.setText(StringUtils.resetNullString(result.getPartnerName())+"  "+StringUtils.resetNullString(result.getPartnerUserName())+"  "+StringUtils.resetNullString(result.getPartnerPhone()));
                // Object
                mPartnerInfo = result;
                // Button
                mSubmitV.setEnabled(true);
            }else {
                partnerCheckedTv.setVisibility(View.GONE);
                partnerCheckedTipsTv.setText(getString(R.string.notification_network_check));
                partnerCheckedTipsTv.setVisibility(View.VISIBLE);
            }
		}
	}


    // Forward task
    public class ForwardTask extends
            AsyncTask<String, Void, PartnerInfo> {

        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The working dialog is dismissed in onPostExecute, but only if the activity is not
            // finishing.
            showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected PartnerInfo doInBackground(String... params) {
            PartnerInfo model = null;
            // A non-empty params array is assumed to hold four values in the order set by
            // requestForward.
            if(params != null && params.length != 0){
                try{
                    model = BizSlk.getInstance().forwardGoodsTaskByParter(mPartnerInfo, params[0], params[1], params[2], params[3]);
                }catch (TaskGoodFinishedException e) {
                    // Task finished
                    mError = e;
                }catch (TaskGoodStrongRelationException e){
                    // Task strong relationship changed
                    mError = e;
                }catch (TaskGoodStatusChangedException e) {
                    // Task status changed
                    mError = e;
                }catch (TaskGoodExpiredException e) {
                    // Task has expired
                    mError = e;
                }catch (Exception e) {
                    // Normal error
                    mError = e;
                }
            }
            return model;
        }

        @Override
        protected void onPostExecute(PartnerInfo result) {
            super.onPostExecute(result);
            // Handle the results
            if(!isFinishing()){
                // Dismiss
                dismissDialogLoading();

                // Expired, status-changed, finished and strong-relation errors each write a
                // result, delete the locally cached task and show a dialog that finishes the
                // screen. Only expiry builds its passer with BuildExpire; the other three use
                // BuildStatusChanged.
                if(mError != null && (mError instanceof TaskGoodExpiredException)){
                    ActivityResultHelper.setResultContinue(SLKTaskGoodForwardActivity.this, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(getIntent().getStringExtra(_TASK_ID)));
                    // delete the data
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                    // Show dialog and finish
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));

                }else if(mError != null && (mError instanceof TaskGoodStatusChangedException)){
                    ActivityResultHelper.setResultContinue(SLKTaskGoodForwardActivity.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));
                    // delete local cache
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));

                }else if(mError != null && (mError instanceof TaskGoodFinishedException)){
                    ActivityResultHelper.setResultContinue(SLKTaskGoodForwardActivity.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));
                    // delete local cache
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                    showDialogAndFinished(getString(R.string.otp_task_error_finish));

                }else if(mError != null && (mError instanceof TaskGoodStrongRelationException)){
                    ActivityResultHelper.setResultContinue(SLKTaskGoodForwardActivity.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));
                    // delete local cache
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                    showDialogAndFinished(getString(R.string.ot_task_error_strong_relation));

                }else{

                    // When a TaskMsgException has a localized text, it is shown as a toast and the
                    // method returns, leaving the screen open so the user can retry.
                    if(mError != null && mError instanceof TaskMsgException){
                        String tips = ResStringUtil.getLocalLanguageByKey(SLKTaskGoodForwardActivity.this, "otp_forward_" + ((TaskMsgException)mError).getErrorMsg().toLowerCase());
                        if(!TextUtils.isEmpty(tips)){
                            Toast.makeText(SLKTaskGoodForwardActivity.this, tips, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Reset status
                    mError = null;
                    // A non-null model means the forward succeeded. The task's captured media
                    // files are deleted, a forward result is set, and the finish screen opens with
                    // the returned partner info.
                    if(result != null){
                        // Delete the captured media files
                        MediaFileCapturedManager.asyncDelete(getIntent().getStringExtra(_TASK_ID), null);
                        // Toast
                        Toast.makeText(SLKTaskGoodForwardActivity.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                        ActivityResultHelper.setResultForForward(SLKTaskGoodForwardActivity.this, getResultIntent(), getIntent().getStringExtra(_TASK_ID));
                        SlkTaskGoodForwardFinishActivity.start(SLKTaskGoodForwardActivity.this, result);
                    }else{
                        // Reached when the call returned null, including after a generic exception
                        // or a TaskMsgException without localized text.
                        Toast.makeText(SLKTaskGoodForwardActivity.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    /*------------------------------Begin the logic---------------------------------*/
	// Do task forward action
	public void forwardTaskAction(String taskId,String taskSourceCode,String taskType,String str){
		// Start to forward the task.
		new ForwardTask().execute(2, new String[]{taskId,taskSourceCode,taskType,str});
	}

	// Start to check the partner
	private void getPartner(String userName){
		// Passes a single user name, matching the one-parameter check in GetParnerTask.
		new GetParnerTask().execute(2, new String[]{userName});
	}

    // Confirm dialog
    public void confirmDialog(PartnerInfo model) {
        // The dialog is built once and reused. Its listener and text are replaced on every call,
        // so the content always shows the latest partner.
        if(mDialogWarningConfirm == null){
            mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
            mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        }
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int resultCode) {
                switch (resultCode) {
                    case DialogInterface.BUTTON_NEGATIVE:// Cancelled
                        break;

                    case DialogInterface.BUTTON_POSITIVE:// Confirm forwarding
                        requestForward();
                        break;

                    default:
                        break;
                }
            }
        });

        // The template's {partnerName} receives partnerUserName and {partnerCompany} receives
        // partnerName, with null values reset by resetNullString.
        mDialogWarningConfirm.setTextContent(getString(R.string.otp_forward_get_partner_info_content)
                .replace("{partnerName}", StringUtils.resetNullString(model.partnerUserName))
                .replace("{partnerCompany}", StringUtils.resetNullString(model.partnerName)));
        // When the dialog is already showing, only its content and listener are refreshed.
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

	// Show warning message
	public final void showWarning(String title,String content){
		if(mDialog == null){
			mDialog = new DialogConfirm(this);
		}
		// The dialog cannot be cancelled. Its click listener does nothing, so it closes only
		// through its confirm label.
		mDialog.setCancelable(false);
		mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int resultCode) {
			}
		});
		mDialog.setConfirmLabel(getString(R.string.action_ok));
		mDialog.setCancelLabel("");
		mDialog.setTextContent(content);
		mDialog.setCustomTitle(title);
		// Clears any dismiss listener that showDialogAndFinished set on the shared mDialog, so
		// closing this warning does not finish the activity.
		mDialog.setOnDismissListener(null);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	// Show dialog
	public final void showDialogAndFinished(String content){
		if(mDialog == null){
			mDialog = new DialogConfirm(this);
		}
		mDialog.setCancelable(false);
		mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int resultCode) {
			}
		});
		// Both labels are empty, and the screen closes through the dismiss listener or the timer
		// below.
		mDialog.setConfirmLabel("");
		mDialog.setCancelLabel("");
		mDialog.setTextContent(content);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the dialog finishes the activity without an isFinishing check.
				finishActivity();
			}
		});
		// The activity also finishes 2000 ms later even if the dialog stays up, unless it is
		// already finishing.
		mSubmitV.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					finishActivity();
				}
			}
		}, 2000l);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

    protected boolean isActivityAvaiable() {
        if (this == null) {
            return false;
        }

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check only
        // isFinishing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !isFinishing();
        } else {
            return !isFinishing() && !isDestroyed();
        }
    }

}
