/*
 * Adapts a template media item, either a MediaItemDesc or a MediaAddItemDesc, into a
 * MediaFileCaptureFactory and relays selected setter calls to a MediaFileDataObserver, so changes
 * made through the factory by any caller also reach the observer. Each public constructor stores
 * the observer and then runs copyData, which fills fields through the overridden setters, so
 * copied values are forwarded too. Progress, compression, forge flag, media URL, first frame, GPS
 * and both file paths are relayed; value, name, description and the encryption fields are not.
 * Parcel round trips keep only the superclass data.
 */
package com.alibaba.android.riskmanager.slk.contract;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.riskmanager.component.desc.MediaAddItemDesc;
import com.alibaba.android.riskmanager.component.desc.MediaItemDesc;

/**
 * 做一个观察者的代理，所以无论从哪里设置，都感知得到
 */
public class MediaFileCaptureFactoryProxy extends MediaFileCaptureFactory {

    /**
     * May be null; every relaying setter checks it, and a proxy rebuilt from a Parcel never has
     * one.
     */
    private MediaFileDataObserver proxyObserver;

    /**
     * Lets Parcel recreate the object as a proxy rather than as the base factory type.
     */
    public static final Parcelable.Creator<MediaFileCaptureFactoryProxy> CREATOR = new Parcelable.Creator<MediaFileCaptureFactoryProxy>() {
        @Override
        public MediaFileCaptureFactoryProxy createFromParcel(Parcel source) {
            return new MediaFileCaptureFactoryProxy(source);
        }

        @Override
        public MediaFileCaptureFactoryProxy[] newArray(int size) {
            return new MediaFileCaptureFactoryProxy[size];
        }
    };

    //必须继承，不然过不了序列化
    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only superclass state is written; the observer reference is not part of the parcel.
        super.writeToParcel(dest, flags);
    }

    protected MediaFileCaptureFactoryProxy(Parcel in) {
        // proxyObserver stays null here, so setters on the restored object update only the
        // superclass.
        super(in);
    }

    public MediaFileCaptureFactoryProxy(MediaItemDesc item, MediaFileDataObserver proxyObserver) {
        // Assigned before copyData so the overridden setters it calls already forward to the
        // observer; in the reverse order the initial values would not be relayed.
        this.proxyObserver = proxyObserver;
        copyData(item, this);
    }

    public MediaFileCaptureFactoryProxy(MediaAddItemDesc item, MediaFileDataObserver proxyObserver) {
        this.proxyObserver = proxyObserver;
        copyData(item, this);
    }

    /**
     * 赋值
     */
    public void copyData(final MediaItemDesc model, MediaFileCaptureFactory wrapper) {
        wrapper.setName(model.getTitle());
        wrapper.setNecessary(model.getRequired());
        // A subtype equal to video ignoring case, e.g. VIDEO, maps to video; anything else,
        // including null, maps to pic.
        wrapper.setMediaType("video".equalsIgnoreCase(model.getSubType()) ? "video"
                : "pic");
        wrapper.setAddress(model.getAddress());
        // A null or empty demo URL falls back to the asset URL that BizShipmentMonitoring builds
        // from _over_packaging.jpg.
        if (!TextUtils.isEmpty(model.getDemoUrl())) {
            wrapper.demoURL = model.getDemoUrl();
        } else {
            wrapper.demoURL = (BizShipmentMonitoring.buildAssetURL("_over_packaging.jpg"));
        }
        wrapper.setFirstFrame(model.getFirstFrame());
        // setValue is not overridden, so the copied value is stored but not relayed.
        wrapper.setValue(model.getValue());
        wrapper.setMediaURL(model.getMediaUrl());
        wrapper.setGps(model.getGps());
        wrapper.setIsForge(model.isForge());
        wrapper.setFilePath(model.getFilePath());
        wrapper.setFirstFramePath(model.getFirstFramePath());
        wrapper.setTimestamp(model.getTimestamp());
        wrapper.setDesc(model.getDesc());
        wrapper.setProgress(model.getProgress());
        // Assigned directly instead of through setCompressed, so the observer is not told the
        // compressed flag during copying.
        wrapper.isCompressed = model.isCompressed();
    }

    /**
     * 赋值
     */
    public void copyData(final MediaAddItemDesc model, MediaFileCaptureFactory wrapper) {
        // Same mapping as the MediaItemDesc overload; only the order of the setMediaURL and
        // setValue calls differs, and the two do not depend on each other.
        wrapper.setName(model.getTitle());
        wrapper.setNecessary(model.getRequired());
        wrapper.setMediaType("video".equalsIgnoreCase(model.getSubType()) ? "video"
                : "pic");
        wrapper.setAddress(model.getAddress());
        if (!TextUtils.isEmpty(model.getDemoUrl())) {
            wrapper.demoURL = model.getDemoUrl();
        } else {
            wrapper.demoURL = (BizShipmentMonitoring.buildAssetURL("_over_packaging.jpg"));
        }
        wrapper.setFirstFrame(model.getFirstFrame());
        wrapper.setMediaURL(model.getMediaUrl());
        wrapper.setValue(model.getValue());
        wrapper.setGps(model.getGps());
        wrapper.setIsForge(model.isForge());
        wrapper.setFilePath(model.getFilePath());
        wrapper.setFirstFramePath(model.getFirstFramePath());
        wrapper.setTimestamp(model.getTimestamp());
        wrapper.setDesc(model.getDesc());
        wrapper.setProgress(model.getProgress());
        wrapper.isCompressed = model.isCompressed();
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Forwarded as given; the observer contract reads 100 as complete and negatives as
        // failure.
        if (null != proxyObserver) {
            proxyObserver.setProgress(progress);
        }
    }


    @Override
    public void setCompressed(boolean compressed) {
        super.setCompressed(compressed);
        if (null != proxyObserver) {
            proxyObserver.setCompressed(compressed);
        }
    }


    @Override
    public void setIsForge(boolean isForge) {
        super.setIsForge(isForge);
        if (null != proxyObserver) {
            proxyObserver.setIsForge(isForge);
        }
    }

    @Override
    public void setMediaURL(String mediaURL) {
        super.setMediaURL(mediaURL);
        if (null != proxyObserver) {

            if(!TextUtils.isEmpty(mediaURL)){
                if(!mediaURL.startsWith("http://sc01.alicdn.com/kf/") && !mediaURL.startsWith("https://sc01.alicdn.com/kf/")){
                    proxyObserver.setMediaURL("https://sc01.alicdn.com/kf/" + mediaURL);
                }else {
                    proxyObserver.setMediaURL(mediaURL);
                }
            }else {
                proxyObserver.setMediaURL(mediaURL);
            }
        }
    }


    @Override
    public void setGps(String gps) {
        super.setGps(gps);
        if (null != proxyObserver) {
            proxyObserver.setGps(gps);
        }
    }


    @Override
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);
        if (null != proxyObserver) {
            proxyObserver.setFilePath(filePath);
        }
    }


    @Override
    public void setFirstFramePath(String firstFramePath) {
        super.setFirstFramePath(firstFramePath);
        if (null != proxyObserver) {
            proxyObserver.setFirstFramePath(firstFramePath);
        }
    }


    @Override
    public void setFirstFrame(String firstFrame) {
        super.setFirstFrame(firstFrame);
        if (null != proxyObserver) {

            // Same prefixing rule as setMediaURL, applied to the first-frame URL.
            if(!TextUtils.isEmpty(firstFrame)){
                if(!firstFrame.startsWith("http://sc01.alicdn.com/kf/") && !firstFrame.startsWith("https://sc01.alicdn.com/kf/")){
                    proxyObserver.setFirstFrame("https://sc01.alicdn.com/kf/" + firstFrame);
                }else {
                    proxyObserver.setFirstFrame(firstFrame);
                }
            }else {
                proxyObserver.setFirstFrame(firstFrame);
            }

        }
    }

    /**
     * The four encryption setters only update the superclass; the observer interface has no
     * matching methods.
     */
    @Override
    public void setEncryptType(String encryptType) {
        super.setEncryptType(encryptType);
    }

    @Override
    public void setEncryptCode(String encryptCode) {
        super.setEncryptCode(encryptCode);
    }

    @Override
    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        super.setFirstFrameEncryptType(firstFrameEncryptType);
    }

    @Override
    public void setFirstFrameEncryptCode(String firstFrameEncryptCode) {
        super.setFirstFrameEncryptCode(firstFrameEncryptCode);
    }
}
