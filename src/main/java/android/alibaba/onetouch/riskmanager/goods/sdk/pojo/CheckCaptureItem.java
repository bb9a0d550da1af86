/*
 * Serializable capture element of a check step. Its public fields carry the item's data and back
 * the getters and setters of CaptureComponentModel, so code that uses the interface and code that
 * touches the fields see the same values. The capture data and upload state are the only private
 * fields; they can be reached only through their accessors.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.SimpleCaptureData;

import com.pnf.dex2jar2;

import java.io.Serializable;

/**
 * Each accessor reads or writes one field directly, with no checks or copies, so values passed in
 * are stored as they are, null included.
 */
public class CheckCaptureItem implements CaptureComponentModel, Serializable {

    public String address;
    public String itemName;
    public String mediaURL;
    public long timestamp;
    public String firstFrame;
    public boolean isNecessary;
    public String gps;
    public String demoURL;
    public String itemId;
    public String templateDesc;
    public String mediaType;
    public boolean isForge;
    public String poProductId;

    /**
     * Null until setCaptureData is called, so callers of getCaptureData must allow for null.
     */
    private SimpleCaptureData mCaptureData;
    /**
     * Like the capture data, this stays null until its setter runs.
     */
    private CaptureUploadState mCaptureUploadState;

    @Override
    public String getItemName() {
        return itemName;
    }

    @Override
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getMediaURL() {
        return mediaURL;
    }

    @Override
    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    @Override
    public long getTimestamp() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return timestamp;
    }

    @Override
    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getFirstFrame() {
        return firstFrame;
    }

    @Override
    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    @Override
    public boolean isNecessary() {
        return isNecessary;
    }

    @Override
    public void setNecessary(boolean necessary) {
        // The field keeps the is prefix that the setter name drops, so isNecessary() and
        // setNecessary(...) work on the same value.
        isNecessary = necessary;
    }

    @Override
    public String getGps() {
        return gps;
    }

    @Override
    public void setGps(String gps) {
        this.gps = gps;
    }

    @Override
    public String getDemoURL() {
        return demoURL;
    }

    @Override
    public void setDemoURL(String demoURL) {
        this.demoURL = demoURL;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getTemplateDesc() {
        return templateDesc;
    }

    @Override
    public void setTemplateDesc(String templateDesc) {
        this.templateDesc = templateDesc;
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }

    @Override
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public boolean isForge() {
        return isForge;
    }

    @Override
    public void setForge(boolean forge) {
        // Like setNecessary, this writes the isForge field that isForge() returns.
        isForge = forge;
    }

    @Override
    public String getPoProductId() {
        return poProductId;
    }

    @Override
    public void setPoProductId(String poProductId) {
        this.poProductId = poProductId;
    }

    @Override
    public SimpleCaptureData getCaptureData() {
        return mCaptureData;
    }

    @Override
    public void setCaptureData(SimpleCaptureData captureData) {
        mCaptureData = captureData;
    }

    @Override
    public String getItemType() {
        // Every instance returns this fixed tag, which sets capture elements apart from CheckStep,
        // whose tag is "_STEP".
        return "_CAPTURE";
    }

    @Override
    public CaptureUploadState getCaptureUploadState() {
        return mCaptureUploadState;
    }

    @Override
    public void setCaptureUploadState(CaptureUploadState captureUploadState) {
        this.mCaptureUploadState = captureUploadState;
    }
}
