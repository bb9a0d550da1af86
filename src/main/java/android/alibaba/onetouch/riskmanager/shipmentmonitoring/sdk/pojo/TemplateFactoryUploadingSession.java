/*
 * Serializable upload session for one task: total and uploaded file counts, plus info, media and
 * waiting flags that all start false.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

/**
 * 工厂期上传相关本地文件信息
 */
public class TemplateFactoryUploadingSession implements Serializable {
    public String taskId;
    public int fileTotalCount;
    public int fileUploadedCount;
    public boolean infoUploaded = false;

    public boolean mediaUploaded = false;
    //是否在等待上传
    public boolean isWaitUpload = false;
}
