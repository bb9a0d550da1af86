/*
 * Parcelable carrier of settings and results for one video capture: output paths for the video and
 * its first-frame image, limits fixed at construction for duration, file size and first-frame
 * size, plus measured duration and lengths, location, address, extras and encryption type and code
 * strings for the video and the frame. The public constructor sets only the three limits and the
 * two paths; every other field starts at zero or null until a setter fills it. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, because Parcel values
 * are read back by position, and CREATOR lets Android rebuild the object from a Parcel.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：配置信息，用于传递参数
 */
public class VideoCaptureConfig implements Parcelable {
    //文件输出路径
    String outPutPath;
    //可录制的最大时长
    final long maxDuration;
    //可录制的最大文件大小
    final long maxLength;
    //录制时长
    long duration;
    //文件大小
    long length;
    //首帧图片输出路径
    String firstFramePath;
    //首帧图片文件的最大大小
    final long maxFirstFrameLength;
    //首帧图片文件的大小
    long firstFrameLength;
    //录制时的经度
    double longitude;
    //录制时的纬度
    double latitude;
    //录制时的地址
    String address;

    /**
     * Optional extra values; a null Bundle is written and read back as null.
     */
    Bundle extras;

    /**
     * These accessors use the encryption fields declared further down; nothing checks their
     * values.
     */
    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public String getFirstFrameEncryptType() {
        return firstFrameEncryptType;
    }

    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        this.firstFrameEncryptType = firstFrameEncryptType;
    }

    public String getFirstFrameEnryptCode() {
        return firstFrameEnryptCode;
    }

    public void setFirstFrameEnryptCode(String firstFrameEnryptCode) {
        this.firstFrameEnryptCode = firstFrameEnryptCode;
    }

    /**
     * Video and first-frame encryption settings; they are the last four values in the parcel, in
     * this declaration order.
     */
    String encryptType,encryptCode,firstFrameEncryptType,firstFrameEnryptCode;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOutPutPath() {
        return outPutPath;
    }

    public void setOutPutPath(String outPutPath) {
        this.outPutPath = outPutPath;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public long getMaxFirstFrameLength() {
        return maxFirstFrameLength;
    }

    public long getFirstFrameLength() {
        return firstFrameLength;
    }

    public void setFirstFrameLength(long firstFrameLength) {
        this.firstFrameLength = firstFrameLength;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * The three limits are final and have no setters, so they can only be set here or from a
     * Parcel. No argument is validated: null paths and zero or negative limits are stored as
     * given.
     */
    public VideoCaptureConfig(long maxDuration, long maxLength, long maxFirstFrameLength, String outPutPath, String firstFramePath) {
        this.maxDuration = maxDuration;
        this.maxLength = maxLength;
        this.maxFirstFrameLength = maxFirstFrameLength;
        this.outPutPath = outPutPath;
        this.firstFramePath = firstFramePath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout: output path, the two limits, measured
        // duration and length, first-frame path, frame limit and size, longitude, latitude,
        // address, extras, then the four encryption strings. Reordering one side without the other
        // shifts every later read.
        dest.writeString(this.outPutPath);
        dest.writeLong(this.maxDuration);
        dest.writeLong(this.maxLength);
        dest.writeLong(this.duration);
        dest.writeLong(this.length);
        dest.writeString(this.firstFramePath);
        dest.writeLong(this.maxFirstFrameLength);
        dest.writeLong(this.firstFrameLength);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
        dest.writeBundle(this.extras);
        dest.writeString(encryptType);
        dest.writeString(encryptCode);
        dest.writeString(firstFrameEncryptType);
        dest.writeString(firstFrameEnryptCode);
    }

    /**
     * Android finds this static field by name to unparcel the class; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<VideoCaptureConfig> CREATOR = new Parcelable.Creator<VideoCaptureConfig>() {
        @Override
        public VideoCaptureConfig createFromParcel(Parcel source) {
            return new VideoCaptureConfig(source);
        }

        @Override
        public VideoCaptureConfig[] newArray(int size) {
            return new VideoCaptureConfig[size];
        }
    };

    /**
     * Reads must mirror writeToParcel one for one. This constructor and the public one are the
     * only places where the final limit fields get their values.
     */
    protected VideoCaptureConfig(Parcel in) {
        this.outPutPath = in.readString();
        this.maxDuration = in.readLong();
        this.maxLength = in.readLong();
        this.duration = in.readLong();
        this.length = in.readLong();
        this.firstFramePath = in.readString();
        this.maxFirstFrameLength = in.readLong();
        this.firstFrameLength = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
        this.extras = in.readBundle();
        encryptType = in.readString();
        encryptCode = in.readString();
        firstFrameEncryptType = in.readString();
        firstFrameEnryptCode = in.readString();
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in parcel order; string fields are quoted, so a null one
        // appears as 'null'.
        return "VideoCaptureConfig{" +
                "outPutPath='" + outPutPath + '\'' +
                ", maxDuration=" + maxDuration +
                ", maxLength=" + maxLength +
                ", duration=" + duration +
                ", length=" + length +
                ", firstFramePath='" + firstFramePath + '\'' +
                ", maxFirstFrameLength=" + maxFirstFrameLength +
                ", firstFrameLength=" + firstFrameLength +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", extras=" + extras +
                ", encryptType='" + encryptType + '\'' +
                ", encryptCode='" + encryptCode + '\'' +
                ", firstFrameEncryptType='" + firstFrameEncryptType + '\'' +
                ", firstFrameEnryptCode='" + firstFrameEnryptCode + '\'' +
                '}';
    }
}
