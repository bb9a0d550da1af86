/*
 * Describes one captured picture or video file as public mutable fields that Java serialization
 * can write: its task, location, file names and paths, timestamp, length and upload progress. The
 * static strings hold type values and label prefixes, and the two int constants name upload
 * states.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import com.pnf.dex2jar2;

import java.io.Serializable;

public class MediaFileCapture implements Serializable {
    public static String _PRE_PRODUCT_NAME  = "产品:";
    public static String _PRE_PRODUCT_BRAND = "铭牌:";
    public static String TYPE_PIC           = "pic";
    public static String TYPE_VIDEO         = "video";
    public static final int STATE_UPLOADING = 1;//上传中
    public static final int STATE_LOADING   = 2;//加载中

    public String taskId;
    public String GPS;//GPS位置
    public String address;//地址
    public String type;
    public String fileName;//存储的文件名称
    public String firstFrame;//存储的第一帧
    public long timestamp;//生成时间
    public String filePath;//文件路径
    public String firstFramePath;//第一帧的路径
    public String productName;
    public int progress;//上传的进度
    public int length;//视频的长度
    public int uploadStatus;//上传状态

    /**
     * Lists every field in declaration order; null strings print as null, and no value is checked,
     * trimmed or shortened.
     */
    @Override
    public String toString() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return "MediaFileCapture{" +
               "taskId='" + taskId + '\'' +
               ", GPS='" + GPS + '\'' +
               ", address='" + address + '\'' +
               ", type='" + type + '\'' +
               ", fileName='" + fileName + '\'' +
               ", firstFrame='" + firstFrame + '\'' +
               ", timestamp=" + timestamp +
               ", filePath='" + filePath + '\'' +
               ", firstFramePath='" + firstFramePath + '\'' +
               ", productName='" + productName + '\'' +
               ", progress=" + progress +
               ", length=" + length +
               ", uploadStatus=" + uploadStatus +
               '}';
    }
}
