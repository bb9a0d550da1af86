/*
 * Keeps a CaptureComponentModel in step with a MediaFileCaptureWrapper by overriding the wrapper's
 * setters so each value is written both to the wrapper and to the held model. The constructor
 * stores the model first and then copies its fields into the wrapper through
 * CaptureUtils.convertData. Upload progress and the compressed flag go into the model's
 * CaptureUploadState, file paths and encryption values into its SimpleCaptureData, and the rest
 * onto the model itself. Either holder is created on first write if the model has none. Parceling
 * writes the wrapper state followed by the model as a Serializable, and reads them back in that
 * order.
 */
package android.alibaba.onetouch.riskmanager.base.model;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.SimpleCaptureData;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * <p/>
 * 媒体文件拍摄代理包装类
 * 目的是为了解决，媒体文件存在CaptureModel与MediaFileCaptureWrapper两个模型
 * 此类对MediaFileCaptureWrapper和CaptureComponentModel做了数据映射，
 * </p>
 */
public class MediaFileCaptureWrapperProxy extends MediaFileCaptureWrapper {

    /**
     * The mirrored model, shared by reference with whoever built this proxy. Every overridden
     * setter writes to it after calling super, so it must be non-null before any setter runs.
     */
    private CaptureComponentModel mCaptureComponentModel;

    /**
     * Creates the upload state on first use so that an early progress update is kept rather than
     * dropped. Each call also logs the value at error level.
     */
    public void setProgress(int progress) {
        super.setProgress(progress);
        CaptureUploadState uploadState = mCaptureComponentModel.getCaptureUploadState();
        if (null == uploadState) {
            uploadState = new CaptureUploadState();
            mCaptureComponentModel.setCaptureUploadState(uploadState);
        }
        Log.e("capture.proxy", "setProgress: " + progress);
        uploadState.setProgress(progress);
    }

    public void setCompressed(boolean compressed) {
        super.setCompressed(compressed);
        CaptureUploadState uploadState = mCaptureComponentModel.getCaptureUploadState();
        if (null == uploadState) {
            uploadState = new CaptureUploadState();
            mCaptureComponentModel.setCaptureUploadState(uploadState);
        }
        uploadState.setCompressed(compressed);
    }

    /**
     * CaptureUtils.convertData calls this setter while the constructor runs, so it relies on the
     * model field already being assigned.
     */
    public void setIsForge(boolean isForge) {
        super.setIsForge(isForge);
        mCaptureComponentModel.setForge(isForge);
    }

    public void setMediaURL(String mediaURL) {
        super.setMediaURL(mediaURL);
        mCaptureComponentModel.setMediaURL(mediaURL);
    }

    /**
     * Only the model-level timestamp is written here. The SimpleCaptureData capture timestamp,
     * which convertData reads when it fills a wrapper, is left as it was.
     */
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        mCaptureComponentModel.setTimeStamp(timestamp);
    }


    public void setGps(String gps) {
        super.setGps(gps);
        mCaptureComponentModel.setGps(gps);
    }

    /**
     * Same lazy-creation pattern as the other capture-data setters: a missing SimpleCaptureData is
     * created and attached to the model before the path is stored in it.
     */
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (null == captureData) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFilePath(filePath);
    }

    public void setFirstFramePath(String firstFramePath) {
        super.setFirstFramePath(firstFramePath);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (null == captureData) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFirstFramePath(firstFramePath);
    }

    /**
     * The first frame value is stored on the model itself, while the first frame path lives in the
     * capture data.
     */
    public void setFirstFrame(String firstFrame) {
        super.setFirstFrame(firstFrame);
        mCaptureComponentModel.setFirstFrame(firstFrame);
    }

    public void setEncryptType(String encryptType) {
        super.setEncryptType(encryptType);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (null == captureData) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setEncryptType(encryptType);
    }

    public void setEncryptCode(String encryptCode) {
        super.setEncryptCode(encryptCode);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (null == captureData) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setEncryptCode(encryptCode);
    }

    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        super.setFirstFrameEncryptType(firstFrameEncryptType);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (null == captureData) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFirstFrameEncryptType(firstFrameEncryptType);
    }

    public void setFirstFrameEncryptCode(String firstFrameEncryptCode) {
        super.setFirstFrameEncryptCode(firstFrameEncryptCode);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (null == captureData) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFirstFrameEncryptCode(firstFrameEncryptCode);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which restores both the wrapper fields
     * and the mirrored model.
     */
    public static final Parcelable.Creator<MediaFileCaptureWrapperProxy> CREATOR = new Parcelable.Creator<MediaFileCaptureWrapperProxy>() {
        @Override
        public MediaFileCaptureWrapperProxy createFromParcel(Parcel source) {
            return new MediaFileCaptureWrapperProxy(source);
        }

        @Override
        public MediaFileCaptureWrapperProxy[] newArray(int size) {
            return new MediaFileCaptureWrapperProxy[size];
        }
    };

    /**
     * The field must be assigned before convertData runs, because convertData calls the overridden
     * setIsForge, which writes to this model; reversing the two lines would throw a
     * NullPointerException.
     */
    public MediaFileCaptureWrapperProxy(CaptureComponentModel captureComponentModel) {
        this.mCaptureComponentModel = captureComponentModel;
        CaptureUtils.convertData(captureComponentModel, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, superclass fields first and then the serialized model, must match the
        // reads in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.mCaptureComponentModel);
    }

    protected MediaFileCaptureWrapperProxy(Parcel in) {
        super(in);
        // After unparceling, the model is a deserialized copy and no longer the instance the
        // sender held.
        this.mCaptureComponentModel = (CaptureComponentModel) in.readSerializable();
    }


}
