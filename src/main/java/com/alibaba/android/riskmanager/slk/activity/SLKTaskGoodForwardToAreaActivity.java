/*
 * Lets the user pick a province, city and district and forward a goods task to that area with an
 * optional remark. initRuntimeEnv reads the task id, source code and task type from the launching
 * intent and copies the last two into RiskManagerContext. Choosing an area in the picker fills
 * mAreaModel and enables submit. Submit opens a confirmation dialog whose positive button runs
 * ForwardTask, which calls BizSlk off the main thread. onPostExecute either sets a result, deletes
 * the local task and shows a closing message, or on success sets the forward result and opens the
 * finish screen. The success, warning and closing dialogs share mDialog, so each one resets its
 * labels, text and listeners before showing.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.component.view.sdk.CityDataTask;
import com.alibaba.android.riskmanager.component.view.view.DialogPickerView;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.AreaModel;
import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.HashMap;

/**
 * Description：Forward Task by AreaModel
 */
public class SLKTaskGoodForwardToAreaActivity extends ActivityParentSecondary implements View.OnClickListener{

    /**
     * Request code that start passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 4;

    /**
     * Intent extra key for the task id; initRuntimeEnv reads it, and ForwardTask.onPostExecute
     * reads it again from getIntent().
     */
    public static final String _TASK_ID = "task_id";

    /**
     * Shared by showForwardSucDialogAndFinish, showWarning and showDialogAndFinished; created on
     * first use and reconfigured by each.
     */
    private DialogConfirm mDialog;

    /**
     * Created lazily by getResultIntent, so every ActivityResultHelper call in onPostExecute fills
     * the same Intent.
     */
    protected Intent mActivityResultIntent;

    /**
     * Built once on the first confirmDialog call; its listener and text are replaced on every
     * call.
     */
    private DialogConfirm mDialogWarningConfirm;

    /**
     * Remark field; its text becomes the fourth parameter sent to forwardGoodsTaskByArea.
     */
    private TextInputLimit mTextInputLimit;

    /**
     * These default to empty and stay empty when the intent has no task_id extra, because
     * initRuntimeEnv then skips all assignments.
     */
    public String mSrcCode ="";
    public String mTaskType ="";
    public String mTaskId ="";
    /**
     * Area text shown in the confirmation message; null from the picker is passed through
     * StringUtils.resetNullString first.
     */
    private String mArea;
    private View mSubmitV;
    private DialogPickerView mAddressDialog;
    private TextView selectAreaTv;
    /**
     * Null until the picker reports a selection; doInBackground reads it on the worker thread, and
     * submit stays disabled until it is set.
     */
    private AreaModel mAreaModel;

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the parent's onBackPressed directly, so this class's onBackPressed override does
        // not run and only backClick is logged, not backPress as well.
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
        // Dismisses any dialog still held so none outlives the destroyed activity window.
        super.onDestroy();
        if(mDialog != null){
            mDialog.dismiss();
        }
        if(mDialogWarningConfirm != null){
            mDialogWarningConfirm.dismiss();
        }
        if(mAddressDialog != null){
            mAddressDialog.dismiss();
        }
    }

    /**
     * Puts the three values in the extras that initRuntimeEnv checks first.
     */
    public static void start(Activity activity, String taskId, String srcCode, String taskType) {
        Intent intent = new Intent(activity, SLKTaskGoodForwardToAreaActivity.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("srcCode", srcCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try{
            // The whole block depends on the task_id extra; without it mSrcCode and mTaskType are
            // not read and the context statics are left untouched.
            if(getIntent() != null && getIntent().hasExtra(_TASK_ID)){
                mTaskId = getIntent().getStringExtra(_TASK_ID);
                if (getIntent().hasExtra("srcCode")) {
                    mSrcCode = getIntent().getStringExtra("srcCode");
                } else if (getIntent().getData().getQueryParameter("srcCode") != null) {
                    mSrcCode = getIntent().getData().getQueryParameter("srcCode");
                } else {
                    mSrcCode = "";
                }
                if (getIntent().hasExtra("taskType")) {
                    mTaskType = getIntent().getStringExtra("taskType");
                } else if (getIntent().getData().getQueryParameter("taskType") != null) {
                    mTaskType = getIntent().getData().getQueryParameter("taskType");
                } else {
                    mTaskType = "";
                }
                // Publishes the source code and task type through static fields shared with the
                // rest of the module.
                RiskManagerContext.SRC_CODE = mSrcCode;
                RiskManagerContext.TASK_TYPE = mTaskType;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        // Requests the city data with the application context before the user can open the area
        // picker.
        CityDataTask.requestData(getApplicationContext());
        mSubmitV = findViewById(R.id.task_forward_submit_v);
        mSubmitV.setOnClickListener(this);
        // Submit starts disabled; onDataSet enables it once the area text is non-empty.
        mSubmitV.setEnabled(false);

        selectAreaTv = (TextView) findViewById(R.id.select_area_tv);
        selectAreaTv.setOnClickListener(this);
        mTextInputLimit = (TextInputLimit) findViewById(R.id.forward_remark_v);
        // Caps the remark at 50 characters.
        mTextInputLimit.setLimitSize(50);
        mTextInputLimit.setHint(getString(R.string.otp_task_common_input));
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_task_goods_forward_to_area;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_forward_to_area_automaticly);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.task_forward_submit_v){
            // Passes the area text captured by the last picker selection.
            confirmDialog(mArea);
        }else if(view.getId() == R.id.select_area_tv){
            showAreaSelector();
        }
    }

    private void showAreaSelector() {
        // Nulling first makes the null check below pass every time, so each tap builds a fresh
        // picker.
        mAddressDialog = null;
        if (mAddressDialog == null) {

            mAddressDialog = new DialogPickerView(this, new DialogPickerView.OnAddressSetListener() {
                @Override
                public void onDataSet(HashMap<String, String> dataMap) {

                    // Picker keys map as: province and provinceName to the province, city and
                    // cityName to the city, area and areaName to the district.
                    mAreaModel = new AreaModel();
                    mAreaModel.setProvinceId(dataMap.get("province"));
                    mAreaModel.setProvinceName(dataMap.get("provinceName"));
                    mAreaModel.setCityId(dataMap.get("city"));
                    mAreaModel.setCityName(dataMap.get("cityName"));
                    mAreaModel.setDistrictId(dataMap.get("area"));
                    mAreaModel.setDistrictName(dataMap.get("areaName"));

                    // mArea gets the null-reset value, while the label below shows the raw detail
                    // value.
                    mArea = StringUtils.resetNullString(dataMap.get("detail"));

                    selectAreaTv.setText(dataMap.get("detail"));

                    // For example, a null detail leaves the label empty, so submit stays disabled.
                    mSubmitV.setEnabled(!TextUtils.isEmpty(selectAreaTv.getText()));
                }
            });
            mAddressDialog.setTitle(getString(R.string.otp_address_selection_title));
        }

        mAddressDialog.setCancelable(false);
        mAddressDialog.show();
    }

    /**
     * Returns the same Intent on every call so results set in separate steps accumulate in one
     * object.
     */
    public final Intent getResultIntent(){
        if(mActivityResultIntent == null){
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * The parameter shadows the field; it fills the {{address}} placeholder in the message. The
     * listener is replaced on each call, and the positive button forwards with the remark text as
     * it is when the button is pressed, while the negative button does nothing.
     */
    public void confirmDialog(final String mArea) {
        if(mDialogWarningConfirm == null){
            mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
            mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.otp_forward_ensure_addess_selection));
        }

        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int status) {
                switch (status) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        forwardTaskAction(mTaskId, mSrcCode, mTaskType, mTextInputLimit.getText());
                        break;
                }
            }
        });
        mDialogWarningConfirm.setTextContent(getString(R.string.otp_forward_ensure_addess_selection_tip).replace("{{address}}", mArea));
        // Guards against showing the same dialog twice.
        if(!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    /**
     * Shows a message that closes the screen either when dismissed or 2000 ms later, whichever
     * comes first.
     */
    public final void showForwardSucDialogAndFinish(){
        if(mDialog == null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int status) {
                switch (status) {
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                }
            }
        });
        // Both labels are empty, so the dialog ends by dismissal or by the timer below.
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(getString(R.string.otp_forward_success));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The isFinishing check stops the dismiss listener and the timer from both
                // finishing the activity.
                if(!isFinishing()){
                    finishActivity();
                }
            }
        });
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    finishActivity();
                }
            }
        }, 2000);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Shows a title and message with only an OK label.
     */
    public final void showWarning(String titie, String warning){
        if(mDialog == null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int status) {
                switch (status) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                }
            }
        });
        mDialog.setConfirmLabel(getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(warning);
        mDialog.setCustomTitle(titie);
        // Clears any finishing dismiss listener left on the shared dialog by the other two
        // methods, so closing a warning keeps the screen open.
        mDialog.setOnDismissListener(null);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Shows a closing message after a task-state error; dismissing it finishes the activity with
     * no isFinishing check, and the timer finishes it after 2000 ms.
     */
    public final void showDialogAndFinished(String msg){
        if(mDialog == null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int status) {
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
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    finishActivity();
                }
            }
        }, 2000);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void forwardTaskAction(String id, String srcCode, String taskType, String content) {
        // The array order id, srcCode, taskType, content matches params[0] to params[3] in
        // doInBackground.
        new ForwardTask().execute(2, new String[]{id, srcCode, taskType, content});
    }

    /*
    * Async task that forwards the task to the selected area
    * */
    public class ForwardTask extends AsyncTask<String, Void, PartnerInfo>{
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute to choose the
         * outcome.
         */
        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable; onPostExecute dismisses it unless the activity is already finishing.
            showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected PartnerInfo doInBackground(String... params) {
            PartnerInfo pair = null;
            // Empty parameters return null, which onPostExecute reports as a forward failure.
            if(params == null || params.length == 0){
                return pair;
            }
            try {
                // Every exception type is only stored; onPostExecute tells them apart. On any
                // exception pair stays null.
                pair = BizSlk.getInstance().forwardGoodsTaskByArea(mAreaModel, params[0], params[1], params[2], params[3]);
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
            return pair;
        }

        @Override
        protected void onPostExecute(PartnerInfo info) {
            super.onPostExecute(info);
            // If the screen is closing, the loading dialog is left and no result or message is
            // handled.
            if(isFinishing()){
                return;
            }
            dismissDialogLoading();
            // Expired builds its result with BuildExpire; the status-changed, finished and
            // strong-relation cases use BuildStatusChanged. Each of these four sets the result,
            // deletes the local task and shows a closing message with its own text.
            if(mError != null && mError instanceof TaskGoodExpiredException){
                ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToAreaActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildExpire(getIntent().getStringExtra(_TASK_ID)));

                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.otp_task_error_expired));
            }else if(mError != null && mError instanceof TaskGoodStatusChangedException){
                ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToAreaActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));

                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.otp_task_error_changed));
            }else if(mError != null && mError instanceof TaskGoodFinishedException){
                ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToAreaActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));

                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.otp_task_error_finish));
            }else if(mError != null && mError instanceof TaskGoodStrongRelationException){
                ActivityResultHelper.setResultContinue(SLKTaskGoodForwardToAreaActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));

                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.ot_task_error_strong_relation));
            }else{
                // The error message is lowercased and prefixed to form a string key, e.g. "ABC"
                // becomes "otp_forward_abc"; if a localized string exists it is toasted and the
                // screen stays open.
                if(mError != null && mError instanceof TaskMsgException){
                    String msg = ResStringUtil.getLocalLanguageByKey(SLKTaskGoodForwardToAreaActivity.this,
                            "otp_forward_" + ((TaskMsgException)mError).getErrorMsg().toLowerCase());
                    if(!TextUtils.isEmpty(msg)){
                        Toast.makeText(SLKTaskGoodForwardToAreaActivity.this, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                mError = null;
                // Success deletes the task's captured media, sets the forward result and opens the
                // finish screen with the returned PartnerInfo; this screen is not finished here.
                if(info != null){
                    MediaFileCapturedManager.asyncDelete(getIntent().getStringExtra(_TASK_ID), null);
                    Toast.makeText(SLKTaskGoodForwardToAreaActivity.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                    ActivityResultHelper.setResultForForward(SLKTaskGoodForwardToAreaActivity.this, getResultIntent(), getIntent().getStringExtra(_TASK_ID));
                    SlkTaskGoodForwardFinishActivity.start(SLKTaskGoodForwardToAreaActivity.this, info);
                }else{
                    // Reached for a null result, such as an unmapped exception, a TaskMsgException
                    // with no localized text, or empty parameters.
                    Toast.makeText(SLKTaskGoodForwardToAreaActivity.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use; the back handlers take its page name for their tracking events.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TaskGoodForwardArea", "TGFA01", "");
        }
        return mPageTrackInfo;
    }


}
