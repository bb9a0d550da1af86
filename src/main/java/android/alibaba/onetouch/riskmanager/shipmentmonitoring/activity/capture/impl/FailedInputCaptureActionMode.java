/*
 * Capture mode for rejecting a task with typed input only. The template is built locally with a
 * single input group, and submission sends the reason and remark without any template. A
 * successful submit shows a toast, sets a reject result on the activity, logs an analytics event
 * and finishes the activity. Leaving the screen deletes captured files asynchronously, passing the
 * task id only when the template was submitted.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.widget.Toast;

public class FailedInputCaptureActionMode extends BaseCaptureActionMode {

    public FailedInputCaptureActionMode(ShipmentMonitoringCaptureActivity activity,
                                       String taskId) {

        super(activity, taskId);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_reject_input;
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception{

        // Built locally from two string resources with no network call, so fetchFromNet and
        // getTemplateType are not used by this mode.
        MediaFileCaptureTemplate template = PojoHelper.buildTemplateOnlyInput(activity.getString(R.string.otp_packTemp_step_remark),
                activity.getString(R.string.title_shipment_capture_template_group_input));

        if (template != null) {

            template.hasBeenUploaded = false;
        }

        return template;

    }

    @Override
    public String getTemplateType() {
        return null;
    }

    @Override
    public void onExit() {

        // Reads the template held by the activity and hands asyncDelete the task id only after a
        // submit, otherwise null.
        if (getMediaFileCaptureTemplate().isSubmit) {

            MediaFileCapturedManager.asyncDelete(mTaskId, getMediaFileCaptureTemplate());
        } else {

            MediaFileCapturedManager.asyncDelete(null, getMediaFileCaptureTemplate());
        }
    }


    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_reject_failed;
    }


    @Override
    public boolean shouldSaveInDB() {
        return false;
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.message_shipment_capture_unnormal_input_leave_uploading;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        // Returns the sentinel -1 instead of a resource id, the same value the other modes return
        // when they have no exit text.
        return -1;
    }

    @Override
    public boolean validateNecessary() {
        // The only precondition for submitting is a non-empty task id.
        return StringUtils.isNotEmpty(mTaskId);
    }

    /**
     * Posts the failure report with a null template, so only the activity's reason and remark are
     * sent. Any exception is printed and the method returns false.
     */
    @Override
    public boolean submitTemplate() {

        boolean r = false;

        try {
            r = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(activity, mTaskId, null,
                    getReason(), getRemark());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return r;
    }


    @Override
    public void onSubmitPaused() {

    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onSubmitSuccess() {

        Toast.makeText(activity, R.string.message_shipment_task_reject_success, Toast.LENGTH_LONG).show();

        // The reject result must be set before finishActivity below so that it reaches the caller.
        ActivityResultHelper.setResultForReject(activity, getResultIntent(), mTaskId);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("", "canNotHoldOk", "", 0);
        activity.finishActivity();
    }

    /**
     * All three button states use the same confirm label.
     */
    @Override
    public int getButtonStringRes() {
        return R.string.action_submit_confirm;
    }



    @Override
    public int getButtonUploadPausedStringRes() {
        return R.string.action_submit_confirm;
    }

    @Override
    public int getButtonUploadingStringRes() {
        return R.string.action_submit_confirm;
    }
}
