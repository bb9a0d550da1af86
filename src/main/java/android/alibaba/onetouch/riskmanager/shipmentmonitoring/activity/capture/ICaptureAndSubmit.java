package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;

/**
 * 拍摄页的一种工作模式：提供模板、文案和上传提交逻辑
 */
public interface ICaptureAndSubmit extends ISubmit {

    MediaFileCaptureTemplate fetchTemplate() throws Exception;

    String getTemplateType();

    /**
     * 校验进入页面的条件是否满足
     */
    boolean validateNecessary();

    void saveLocally() throws Exception;

    void onUploadStart();

    void onExit();

    void onExitWhenUploadingCancel();

    void onExitWhenUnUploadingCancel();

    void onDestroy();

    int getTitleStringRes();

    int getButtonStringRes();

    int getButtonUploadingStringRes();

    int getButtonUploadPausedStringRes();

    int getSubmitFailedStringRes();

    int getExitWhenUploadingStringRes();

    int getExitWhenUploadingConfirmStringRes();

    int getExitWhenUploadingCancelStringRes();

    int getExitWhenUnUploadingStringRes();

    int getExitWhenUnUploadingConfirmStringRes();

    int getExitWhenUnUploadingCancelStringRes();
}
