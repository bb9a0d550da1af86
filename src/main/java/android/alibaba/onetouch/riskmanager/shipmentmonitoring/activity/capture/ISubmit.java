package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;

/**
 * 上传任务的回调：文件上传完后由 submitTemplate 提交模板
 */
public interface ISubmit {

    /**
     * 所有文件上传完后提交模板
     *
     * @return 是否提交成功
     */
    boolean submitTemplate() throws Exception;

    void onSubmitSuccess();

    void onSubmitFailed(Exception e);

    void onSubmitPaused();

    /**
     * 单个文件上传成功
     */
    void onUploadSuccess();

    void onFileUploadSizeChanged();

    void onFileProgressChanged();

    void onOneFileError(AMediaFile file, UploadFileException e);

    /**
     * @return 上传进度是否要保存到数据库
     */
    boolean shouldSaveInDB();
}
