/*
 * Serializable record of one task's local file upload progress: the total and uploaded file
 * counts, whether the upload finished, and two flags about registration and the id kind.
 * isVmTemplated starts true, while the other two flags start false.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import com.pnf.dex2jar2;

import java.io.Serializable;

/**
 * 待生产前期本地文件信息
 */
public class TaskOptLocalSessionInfo implements Serializable {
    public String taskId;
    //待生产前期总文件数量
    public int fileTotalCount;
    //待生产前期已经上传的文件索引
    public int fileUploadedCount;
    /**
     * Stays false until a caller sets it; nothing in this class changes it.
     */
    public boolean hasBeenUploaded = false;
    //是否已经提交临时登记
    public boolean isVmTemplated = true;
    //taskId是否是临时登记生成的的taskNum,false是正常taskId
    public boolean isTaskIdTaskNum = false;

    @Override
    public String toString() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return "TaskOptLocalSessionInfo{" +
                "taskId='" + taskId + '\'' +
                ", fileTotalCount=" + fileTotalCount +
                ", fileUploadedCount=" + fileUploadedCount +
                ", hasBeenUploaded=" + hasBeenUploaded +
                ", isVmTemplated=" + isVmTemplated +
                ", isTaskIdTaskNum=" + isTaskIdTaskNum +
                '}';
    }
}
