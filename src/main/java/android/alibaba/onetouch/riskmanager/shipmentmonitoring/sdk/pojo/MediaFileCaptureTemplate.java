/*
 * Describes a capture template: a typed list of groups plus a name, a task name, a numeric id and
 * three status flags for old data, submission and upload. It moves between components as a
 * Parcelable, whose writer and parcel constructor must keep the same order of seven fields, and
 * also supports Java serialization. Equality and hashing use every instance field.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFileCaptureTemplate implements Parcelable, Serializable {
    public static final String TEMPLATE_TYPE_NO_ORDER = "noOrder";
    public static final String TEMPLATE_TYPE_SUC = "feedbackSuccess";
    public static final String TEMPLATE_TYPE_FAILED = "feedbackFail";

    /**
     * Each status constant is a distinct single bit, so several can be combined with bitwise OR
     * and tested with AND without overlap; for example ALL_UPLOADED | NOT_UPLOAD_ALL_FILLED is
     * 0x50.
     */
    public static final int ALL_UPLOADED = 0x40;
    public static final int SOME_UPLOADED = 0x20;
    public static final int NOT_UPLOAD_ALL_FILLED = 0x10;
    public static final int NO_UPLOADED_UPLOAD_ENABLE = 0x8;
    public static final int NOT_UPLOADED_UPLOAD_DISABLE = 0x1;
    public ArrayList<MediaFileCaptureGroup> stepList;
    public String templateName;
    public String taskname;
    public long templateId;
    //是否为老版本数据
    public boolean isOldData = false;
    //是否提交
    public boolean isSubmit = false;
    //是否上传
    public boolean hasBeenUploaded = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFileCaptureTemplate template = (MediaFileCaptureTemplate) o;

        if (templateId != template.templateId) return false;
        if (isOldData != template.isOldData) return false;
        if (isSubmit != template.isSubmit) return false;
        if (hasBeenUploaded != template.hasBeenUploaded) return false;
        if (stepList != null ? !stepList.equals(template.stepList) : template.stepList != null)
            return false;
        if (templateName != null ? !templateName.equals(template.templateName) : template.templateName != null)
            return false;
        return taskname != null ? taskname.equals(template.taskname) : template.taskname == null;

    }

    @Override
    public int hashCode() {
        int result = stepList != null ? stepList.hashCode() : 0;
        result = 31 * result + (templateName != null ? templateName.hashCode() : 0);
        result = 31 * result + (taskname != null ? taskname.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XORing its halves; for example an id of 4294967297
        // has upper half 1 and lower half 1, which cancel to 0.
        result = 31 * result + (int) (templateId ^ (templateId >>> 32));
        result = 31 * result + (isOldData ? 1 : 0);
        result = 31 * result + (isSubmit ? 1 : 0);
        result = 31 * result + (hasBeenUploaded ? 1 : 0);
        return result;
    }

    public MediaFileCaptureTemplate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores each group's data without its class name, so the constructor must
        // read the list back with MediaFileCaptureGroup.CREATOR; a null list is written as a
        // length of -1 and read back as null.
        dest.writeTypedList(stepList);
        dest.writeString(this.templateName);
        dest.writeString(this.taskname);
        dest.writeLong(this.templateId);
        // Flags are bytes of 1 or 0, read back in the same order as written.
        dest.writeByte(this.isOldData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubmit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasBeenUploaded ? (byte) 1 : (byte) 0);
    }

    protected MediaFileCaptureTemplate(Parcel in) {
        this.stepList = in.createTypedArrayList(MediaFileCaptureGroup.CREATOR);
        this.templateName = in.readString();
        this.taskname = in.readString();
        this.templateId = in.readLong();
        this.isOldData = in.readByte() != 0;
        this.isSubmit = in.readByte() != 0;
        this.hasBeenUploaded = in.readByte() != 0;
    }

    public static final Creator<MediaFileCaptureTemplate> CREATOR = new Creator<MediaFileCaptureTemplate>() {
        @Override
        public MediaFileCaptureTemplate createFromParcel(Parcel source) {
            return new MediaFileCaptureTemplate(source);
        }

        @Override
        public MediaFileCaptureTemplate[] newArray(int size) {
            return new MediaFileCaptureTemplate[size];
        }
    };
}
