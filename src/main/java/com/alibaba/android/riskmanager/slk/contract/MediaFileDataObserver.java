package com.alibaba.android.riskmanager.slk.contract;

/**
 * Receives the field updates that MediaFileCaptureFactoryProxy forwards after changing its own
 * state. Media and first-frame URLs arrive already made absolute when they were given as relative
 * values.
 */
public interface MediaFileDataObserver {

    /**
     * 设置上传进度,100百分之百，负数代表失败
     *
     * @param progress
     */
    void setProgress(int progress);

    /**
     * 文件是否被压缩过
     *
     * @param bCompressed
     */
    void setCompressed(boolean bCompressed);

    /**
     * 文件是否经过本工具水印
     *
     * @param isForge
     */
    void setIsForge(boolean isForge);

    /**
     * 媒体上传之后的url
     *
     * @param mediaURL
     */
    void setMediaURL(String mediaURL);

    /**
     * 视频第一帧的url
     *
     * @param firstFrame
     */
    void setFirstFrame(String firstFrame);

    /**
     * 压缩后文件的绝对路径
     *
     * @param value
     */
    void setValue(String value);

    /**
     * 拍摄坐标,GPS等
     *
     * @param gps
     */
    void setGps(String gps);

    /**
     * 存储文件的绝对路径
     *
     * @param filePath
     */
    void setFilePath(String filePath);

    /**
     * 视频第一帧文件绝对路径
     *
     * @param firstFramePath
     */
    void setFirstFramePath(String firstFramePath);
}
