/*
 * Runs the normal shipment-capture flow for one task. It loads a capture template, submits it,
 * reports upload progress and the outcome to the capture activity, and on exit either deletes or
 * saves the local data. The template comes from local storage when that copy already holds files
 * or input, and from the network otherwise. Any exception thrown during submission is kept in
 * mError, and onSubmitFailed later reads it to tell an expired task or a changed status from other
 * failures.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.widget.Toast;

import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;

public class NormalCaptureActionMode extends BaseCaptureActionMode {

    /**
     * Holds the exception from the last failed submitTemplate call. onSubmitFailed reads it, and
     * it stays null when submission did not throw.
     */
    Exception mError;

    public NormalCaptureActionMode(ShipmentMonitoringCaptureActivity activity, String taskId) {
        super(activity, taskId);
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {

        MediaFileCaptureTemplate obj = null;
        boolean preUploaded = false;

        // The local copy is validated against both the task id and the task number before it is
        // used.
        obj = BizShipmentMonitoring.getInstance().getLocalTaskTemplatedOldAndNewDataValidate(mTaskId, getTaskNum());
        if (obj != null) {
            TaskOptLocalSessionInfo taskOptLocalSessionInfo = BizShipmentMonitoring.getInstance().getTaskUploadingStatus(mTaskId);
            // A missing session record counts as not yet uploaded.
            preUploaded = (taskOptLocalSessionInfo == null ? false : taskOptLocalSessionInfo.hasBeenUploaded);
            // A local template with no stored file and no input is dropped, so the network copy is
            // fetched instead of an empty draft.
            if (!PojoHelper.hasFileStored(obj) && !PojoHelper.hasInputed(obj)) {
                obj = null;
            }
        }

        if (obj == null) {
            obj = fetchFromNet();
        } else {
            // Only a local template gets the uploaded flag from the session record; a freshly
            // fetched one keeps its own value.
            obj.hasBeenUploaded = preUploaded;
        }

        if (obj != null) {

            // Only the first step is flagged to show the failure action, and only when steps
            // exist.
            if (obj.stepList != null && !obj.stepList.isEmpty()) {
                obj.stepList.get(0).showFaildAction = true;
            }

            //dont exsit input,auto append a one to user input remark
            if (PojoHelper.doNotContainInput(obj)) {
                obj.stepList.add(PojoHelper.buildInputMediaGroup(activity.getString(R.string.otp_packTemp_step_remark)));
            }

        }

        return obj;
    }

    @Override
    public boolean validateNecessary() {
        return StringUtils.isNotEmpty(mTaskId) && StringUtils.isNotEmpty(getTaskNum());
    }

    @Override
    public String getTemplateType() {
        return "feedbackSuccess";
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_normal;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.otp_packTemp_retry_upload_alert;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        // The exit prompt is used only when something was captured or typed and the user has not
        // paused; otherwise -1 is returned in place of a string resource.
        if ((PojoHelper.hasFileStored(getMediaFileCaptureTemplate()) || PojoHelper.hasInputed(getMediaFileCaptureTemplate()))
                && !activity.mPersonalPaused) {
            return R.string.otp_packTemp_unfinish_exit_alert;
        } else {
            return -1;
        }
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.otp_packTemp_uploading_exit_alert;
    }

    public String getTaskNum() {
        return activity.getTaskNum();
    }

    @Override
    public boolean shouldSaveInDB() {
        return true;
    }

    @Override
    public boolean submitTemplate() {
    	boolean success = false;
    	try {
			// Old-format data is submitted under the task number, and new data under the task id.
			// The isOldData flag is also passed through.
			success = BizShipmentMonitoring.getInstance().postSubmitNormalTask(activity,
					(getMediaFileCaptureTemplate().isOldData ? getTaskNum() : mTaskId),
					getMediaFileCaptureTemplate(), getMediaFileCaptureTemplate().isOldData ,getRemark());
		} catch (Exception e) {
			// A thrown exception is stored rather than rethrown, so the method returns false and
			// onSubmitFailed can inspect the cause.
			mError = e;
			e.printStackTrace();
		}
		return success;
    }

    @Override
    public void onSubmitPaused() {

    }

    @Override
    public void onUploadStart() {
        // The first element is passed as the uploaded count and the second as the total, so the
        // caller's result intent always carries current progress.
        int[] sizes = PojoHelper.getUploadAndTotalCount(getMediaFileCaptureTemplate());
        ActivityResultHelper.setResultForUploading(activity, getResultIntent(), mTaskId, sizes[0], sizes[1]);
    }

    @Override
    public void onFileUploadSizeChanged() {
        int[] sizes = PojoHelper.getUploadAndTotalCount(getMediaFileCaptureTemplate());
        ActivityResultHelper.setResultForUploading(activity, getResultIntent(), mTaskId, sizes[0], sizes[1]);
    }

    @Override
    public void onUploadSuccess() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "UploadSuccess", "", 0);
    }

    @Override
    public void onSubmitSuccess() {
        Toast.makeText(activity, R.string.message_shipment_capture_upload_success, Toast.LENGTH_LONG).show();
        ActivityResultHelper.setResultForDone(activity, getResultIntent(), mTaskId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "SubmitSuccess", "", 0);
    }

    @Override
    public void onSubmitFailed(Exception exp) {
        // The base failure handling runs first, and then the task-specific result is chosen from
        // mError.
        super.onSubmitFailed(exp);
        //根据任务状态来返回
        if(mError != null && mError instanceof TaskGoodExpiredException){
        	// For an expired task, the caller gets an expiry marker, the local task record is
        	// deleted in the background, and the activity shows a message and finishes.
        	ActivityResultHelper.setResultContinue(activity, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
			BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
			activity.showDialogAndFinished(activity.getResources().getString(R.string.otp_task_error_expired));
    	}else if(mError != null && mError instanceof TaskGoodStatusChangedException){
    		// A status change is handled the same way as expiry but with its own marker and
    		// message.
    		ActivityResultHelper.setResultContinue(activity, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
			BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
			activity.showDialogAndFinished(activity.getResources().getString(R.string.otp_task_error_changed));
    	} else {
    		// Any other failure clears the stored error, so a later failure is not taken for a
    		// status problem.
    		mError = null;
    	}

    }

    @Override
    public void onExit() {
        if (getMediaFileCaptureTemplate() != null) {
            // After a submit, the captured media are deleted. Otherwise the template is saved, so
            // the draft can be reloaded by fetchTemplate next time.
            if (getMediaFileCaptureTemplate().isSubmit) {
                MediaFileCapturedManager.asyncDelete(mTaskId, activity.getMediaFileCaptureTemplate());
            } else {
                asyncSaved(getMediaFileCaptureTemplate(), mTaskId);
            }
        }
    }

    public static void asyncSaved(final MediaFileCaptureTemplate template, final String taskId) {
        //如果提交失败则保存
        if (template != null) {
            // A null template saves nothing. The save runs on a background executor, so the caller
            // does not wait for it.
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BizShipmentMonitoring.getInstance().saveTaskTemplatedData(taskId, template);
                }
            });
        }
    }

}
