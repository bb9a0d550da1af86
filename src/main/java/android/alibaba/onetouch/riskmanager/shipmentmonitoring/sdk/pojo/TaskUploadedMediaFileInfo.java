/*
 * Serializable record of a task's uploaded media for aliId and taskId: a list for before packaging
 * and single holders for during and after packaging.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskUploadedMediaFileInfo implements Serializable {
    public long aliId;
    public String taskId;


    //当前该任务已经上传的属于包装后的媒体文件（注意和包装前作区分）
    public PackageFinishMediaFile packagePost;

    //当前该任务已经上传的属于包装前的媒体文件
    public ArrayList<PackageProductMediaFile> beforePackage;

    //当前该任务已经上传的属于包装中的媒体文件
    public PackageProcessingMediaFile packageProcessing;
}
