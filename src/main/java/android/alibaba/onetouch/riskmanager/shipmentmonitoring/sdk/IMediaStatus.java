package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;

import java.util.Queue;

/**
 * 上传任务所需的媒体状态：待上传文件队列、提交状态与本地保存
 */
public interface IMediaStatus {

    boolean isSubmited();

    /**
     * @return 是否没有任何媒体
     */
    boolean isEmpty();

    void setSubmited();

    boolean isAlluploaded();

    /**
     * @return 等待上传的媒体文件
     */
    Queue<AMediaFile> getMediaFileWaitUpload();

    void saveLocally() throws Exception;

    void deletFromLocal() throws Exception;
}
