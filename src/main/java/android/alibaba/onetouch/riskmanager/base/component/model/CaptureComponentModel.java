/*
 * Defines the data a capture item exposes: identity, name and media type, demo and uploaded media
 * URLs, first frame, location, address, time, required and forge flags, and the local capture data
 * and upload-state objects that travel with the item.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

/**
 * 拍照录像组件抽象数据
 */
public interface CaptureComponentModel extends ComponentModel {
    String getItemId();

    void setItemId(String itemId);

    String getMediaType();

    void setMediaType(String mediaType);

    String getItemName();

    void setItemName(String itemName);

    String getDemoURL();

    String getPoProductId();

    void setPoProductId(String poProductId);

    void setDemoURL(String demoURL);

    boolean isNecessary();

    void setNecessary(boolean necessary);

    boolean isForge();

    void setForge(boolean forge);

    String getMediaURL();

    void setMediaURL(String url);

    String getFirstFrame();

    void setFirstFrame(String firstFrame);

    String getGps();

    void setGps(String gps);

    String getTemplateDesc();

    void setTemplateDesc(String templateDesc);

    String getAddress();

    void setAddress(String address);

    long getTimestamp();

    void setTimeStamp(long timeStamp);

    SimpleCaptureData getCaptureData();

    void setCaptureData(SimpleCaptureData simpleCaptureData);

    /**
     * May be null; CaptureComponentView treats null the same as no upload in progress.
     */
    CaptureUploadState getCaptureUploadState();

    void setCaptureUploadState(CaptureUploadState mediaUploadTaskState);
}
