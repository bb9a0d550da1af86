package android.alibaba.onetouch.riskmanager.base.component.model;

import java.io.Serializable;

/**
 * 本地拍摄结果：文件路径、首帧路径及其加密信息
 */
public interface CaptureData extends Serializable {

    String getFilePath();

    void setFilePath(String filePath);

    String getEncryptType();

    void setEncryptType(String encryptType);

    String getEncryptCode();

    void setEncryptCode(String encryptCode);

    String getFirstFramePath();

    void setFirstFramePath(String firstFramePath);

    String getFirstFrameEncryptType();

    void setFirstFrameEncryptType(String firstFrameEncryptType);

    String getFirstFrameEncryptCode();

    void setFirstFrameEncryptCode(String firstFrameEncryptCode);

    long getCaptureTimestamp();

    void setCaptureTimestamp(long captureTimestamp);

    int getLength();

    void setLength(int length);
}
