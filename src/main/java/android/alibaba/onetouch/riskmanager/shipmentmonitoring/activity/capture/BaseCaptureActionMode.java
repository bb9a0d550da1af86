/*
 * Shared base for the capture screen's action modes. It holds the hosting capture activity and the
 * task id, while subclasses supply the template type, fetch, submit and exit behaviour declared by
 * ICaptureAndSubmit. Template data comes from BizShipmentMonitoring through fetchFromNet and is
 * then held by the activity, which getMediaFileCaptureTemplate reads back. saveLocally persists
 * that template under the same task id. Whole-submit failures become a toast plus a monitor report
 * tagged with an error code, while per-file failures only get a toast. onDestroy nulls both
 * fields, so every method that uses the activity must run before it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.widget.Toast;

/**
 * 该抽象类用于Capture进行某些可分离性操作的抽离
 * 包括：
 * 1. UI展示
 * 2. UI数据请求
 * 3. 业务条件合法性验证
 * 4. 网络数据提交保存等
 */
public abstract class BaseCaptureActionMode implements ICaptureAndSubmit {

    /**
     * Host screen that every toast uses as its context; most getters here read straight from it.
     */
    protected ShipmentMonitoringCaptureActivity activity;

    /**
     * Task id sent with remote fetches, local saves and monitor reports; subclasses may reassign
     * it.
     */
    protected String mTaskId;


    public BaseCaptureActionMode(ShipmentMonitoringCaptureActivity activity,
                                       String taskId) {

        this.activity = activity;
        this.mTaskId = taskId;
    }


    /**
     * Loads the template for mTaskId and this mode's getTemplateType from BizShipmentMonitoring.
     * It returns null when the service does, and any exception from the service propagates to the
     * caller.
     */
    public MediaFileCaptureTemplate fetchFromNet() throws Exception {

        MediaFileCaptureTemplate mediaFileCaptureTemplate =
                BizShipmentMonitoring.getInstance().getRemoteTaskTemplatedData(mTaskId, getTemplateType());


        // A null template skips all normalisation and is returned as null.
        if (mediaFileCaptureTemplate != null) {

            // 视频首帧统一用本地图片
            if (!PojoHelper.isSetpListEmpty(mediaFileCaptureTemplate)) {
                // Null steps, and steps whose element list is null or empty, are skipped without
                // error.
                for (MediaFileCaptureGroup step: mediaFileCaptureTemplate.stepList) {

                    if (step != null && step.elementList != null && !step.elementList.isEmpty()) {

                        for (MediaFileCaptureWrapper element: step.elementList) {

                            if (element != null) {
                                // The equals call is case-sensitive and null-safe, so an element
                                // whose mediaType is null or spelled differently keeps the
                                // firstFrame it came with.
                                if ("video".equals(element.mediaType)) {
                                    element.firstFrame = "assets://_over_packaging.jpg";
                                }
                            }
                        }
                    }
                }
            }
            // A freshly fetched template is always marked as not uploaded, whatever the server
            // sent.
            mediaFileCaptureTemplate.hasBeenUploaded = false;
        }

        return mediaFileCaptureTemplate;
    }


    public MediaFileCaptureTemplate getMediaFileCaptureTemplate() {

        return activity.getMediaFileCaptureTemplate();
    }


    public Intent getResultIntent() {

        return activity.getResultIntent();
    }


    /**
     * Maps the failure to an error code for the monitor report. UploadFileException is mapped by
     * its type, FileValidateException becomes "encrypt_not_passed" plus an MD5 report, and
     * anything else, including a null exception, becomes "logical". Size-overflow and file-error
     * uploads are reported without a toast.
     */
    @Override
    public void onSubmitFailed(Exception e) {

        // 判断是网络错误, 逻辑错误, 文件错误, 需要告警等


        String error = "";

        if (e instanceof UploadFileException) {

            UploadFileException e1 = (UploadFileException) e;

            // An unmatched type leaves error as the empty string, which is still reported below.
            switch (e1.getType()) {

                case UploadFileException.FILE_SIZE_OVER_FLOW:
                    error = "file_over_flow";
                    break;

                case UploadFileException.FILE_ERROR:
                    error = "file_error";
                    break;

                case UploadFileException.NET_WORK_ERROR:
                    error = "net";
                    Toast.makeText(activity, R.string.opt_task_upload_failed_with_network, Toast.LENGTH_SHORT).show();
                    break;

                case UploadFileException.OTHER_ERROR:
                    error = "unknown";
                    Toast.makeText(activity, R.string.opt_task_upload_failed_with_known_network, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } else if (e instanceof FileValidateException) {

            AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
            // Placeholder sent in the MD5 report when no account info is available.
            String ali = "not initialized";
            if (info != null) {
                ali = info.aliId;
            }

            AliMonitorConfig.oneTouchTaskFileMD5Report("goods", mTaskId, ali);

            error = "encrypt_not_passed";

            Toast.makeText(activity, R.string.opt_file_encrypt_failed, Toast.LENGTH_SHORT).show();
        } else {

            error = "logical";

            Toast.makeText(activity, R.string.opt_task_upload_failed_with_unknown, Toast.LENGTH_SHORT).show();
        }

        // The report is wrapped so a monitoring exception cannot escape this callback; a null
        // exception is reported with the fixed message "submit failed".
        try {

            AliMonitorConfig.oneTouchUploadFailed(mTaskId, "goods", error, e != null ? e.getMessage() : "submit failed");
        } catch (Exception e1) {

        }
    }

    @Override
    public void onFileProgressChanged() {

    }

    @Override
    public void onFileUploadSizeChanged() {

    }

    public String getPageName() {

        return activity.getPageInfo().getPageName();
    }

    public String getRemark() {

        return activity.getRemark();
    }

    public String getReason() {

        return activity.getReason();
    }

    public String getNoOrderName() {

        return activity.getNoOrderName();
    }

    @Override
    public void onDestroy() {

        // Drops the references on teardown; methods that reach activity or mTaskId must not be
        // called after this.
        activity = null;
        mTaskId = null;
    }

    @Override
    public void onUploadStart() {

    }

    /**
     * Default labels for the upload button's idle, paused and uploading states; subclasses may
     * override them.
     */
    @Override
    public int getButtonStringRes() {

        return R.string.action_upload_now;
    }

    @Override
    public int getButtonUploadPausedStringRes() {

        return R.string.action_shipment_capture_uploading_pause_progress;
    }

    @Override
    public int getButtonUploadingStringRes() {

        return R.string.action_shipment_capture_uploading_progress;
    }

    /**
     * Shows one toast per failed file, prefixed with the file name, and sends no monitor report. A
     * null exception shows nothing, and a missing file or name leaves the prefix blank.
     */
    @Override
    public void onOneFileError(AMediaFile file, UploadFileException e) {

        if (e != null) {

            String name = file == null ? "" : file.getName();

            // Catches a null or empty name from getName so the toast never starts with "null".
            if (StringUtils.isEmpty(name)) {
                name = "";
            }

            switch (e.getType()) {

                case UploadFileException.FILE_SIZE_OVER_FLOW:
                    Toast.makeText(activity, name + " 文件太大", Toast.LENGTH_SHORT).show();
                    break;

                case UploadFileException.FILE_ERROR:
                    Toast.makeText(activity, name + " 文件不可用", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    Toast.makeText(activity, name + " 文件出错", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    public void showLoading() {

        activity.showDialogLoading();
    }


    public void hideLoading() {

        activity.dismissDialogLoading();
    }

    @Override
    public void saveLocally() throws Exception {

        // Persists the activity's current template under mTaskId; NoOrderCaptureActionMode
        // overrides this with its own draft stash.
        BizShipmentMonitoring.getInstance().saveTaskTemplatedData(mTaskId, getMediaFileCaptureTemplate());
    }

    ////////////////////////////////  抽象占位, 具体实现时需要注意 /////////////////////// BEGIN //////////////////////////

    @Override
    public int getExitWhenUploadingCancelStringRes() {
        // Default exit-dialog buttons are plain cancel and OK, and the matching cancel callbacks
        // do nothing unless overridden.
        return R.string.common_cancel;
    }

    @Override
    public void onExitWhenUploadingCancel() {

    }

    @Override
    public void onExitWhenUnUploadingCancel() {

    }

    @Override
    public int getExitWhenUploadingConfirmStringRes() {
        return R.string.common_ok;
    }

    @Override
    public int getExitWhenUnUploadingConfirmStringRes() {
        return R.string.common_ok;
    }

    @Override
    public int getExitWhenUnUploadingCancelStringRes() {
        return R.string.common_cancel;
    }
    ///////////////////////////////////////////////////////////// END ///////////////////////////////////////////////////////

}
