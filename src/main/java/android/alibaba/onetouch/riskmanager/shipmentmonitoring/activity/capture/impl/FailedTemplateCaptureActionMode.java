/*
 * Capture mode for rejecting a task with captured evidence. It fetches the "feedbackFail" template
 * through fetchFromNet, appends an input group, and submits the whole template with the reason and
 * remark. An exit warning appears while uploading, and when idle only if files or input exist.
 * Unlike FailedInputCaptureActionMode, its onSubmitSuccess does not finish the activity itself.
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

import java.util.ArrayList;

public class FailedTemplateCaptureActionMode extends BaseCaptureActionMode {

    public FailedTemplateCaptureActionMode(ShipmentMonitoringCaptureActivity activity,
                                           String taskId) {

        super(activity, taskId);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_reject_template;
    }

    @Override
    public String getTemplateType() {
        // Template type passed to fetchFromNet.
        return "feedbackFail";
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {

        MediaFileCaptureTemplate mediaFileCaptureTemplate = fetchFromNet();

        if (mediaFileCaptureTemplate != null) {

            // A server template without steps gets an empty list so the input group can still be
            // appended.
            if (mediaFileCaptureTemplate.stepList == null) {
                mediaFileCaptureTemplate.stepList = new ArrayList<>();
            }

            // The input group is always added as the last step.
            mediaFileCaptureTemplate.stepList.add(PojoHelper.buildInputMediaGroup(activity.getString(R.string.title_shipment_capture_template_group_input)));
            mediaFileCaptureTemplate.hasBeenUploaded = false;
        }

        return mediaFileCaptureTemplate;
    }

    @Override
    public void onExit() {

        // A missing or unsubmitted template is deleted with a null task id; only a submitted one
        // passes mTaskId.
        if (getMediaFileCaptureTemplate() != null && getMediaFileCaptureTemplate().isSubmit) {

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
        return R.string.otp_packTemp_exception_exit_alert;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        // For example, a template with no stored files and no input returns -1, while a single
        // stored file or one typed field returns the alert.
        if (!PojoHelper.hasFileStored(getMediaFileCaptureTemplate()) && !PojoHelper.hasInputed(getMediaFileCaptureTemplate())) {

            return -1;
        }

        return R.string.otp_packTemp_exception_exit_alert;
    }

    @Override
    public boolean validateNecessary() {
        return StringUtils.isNotEmpty(mTaskId);
    }

    @Override
    public boolean submitTemplate() {

        boolean r = false;

        try {
            // Unlike the input-only mode, the captured template is sent along with the reason and
            // remark; any exception is printed and the method returns false.
            r = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(activity, mTaskId, getMediaFileCaptureTemplate(),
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

        // Shows a toast, sets the reject result and logs the event, but leaves closing the screen
        // to the caller.
        Toast.makeText(activity, R.string.message_shipment_task_reject_success, Toast.LENGTH_LONG).show();

        ActivityResultHelper.setResultForReject(activity, getResultIntent(), mTaskId);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("", "canNotHoldOk", "", 0);
    }
}
