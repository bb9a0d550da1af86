/*
 * Holds a locally kept task record, made of a TemplateDesc, a boxed time value, a task name and a
 * task id, and parcels the four fields in a fixed order that the parcel constructor reads back.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.riskmanager.component.desc.TemplateDesc;

public class NoOrderTaskLocalRecord implements Parcelable{
    public TemplateDesc templateDesc;
    public Long time;
    public String taskName;
    public String taskId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name, so the reader passes the TemplateDesc class
        // loader to resolve it.
        dest.writeParcelable(this.templateDesc, flags);
        // writeValue tags the boxed Long, so a null time is preserved, and readValue returns it as
        // a Long or null.
        dest.writeValue(this.time);
        dest.writeString(this.taskName);
        dest.writeString(this.taskId);
    }

    public NoOrderTaskLocalRecord() {
    }

    protected NoOrderTaskLocalRecord(Parcel in) {
        this.templateDesc = in.readParcelable(TemplateDesc.class.getClassLoader());
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.taskName = in.readString();
        this.taskId = in.readString();
    }

    public static final Creator<NoOrderTaskLocalRecord> CREATOR = new Creator<NoOrderTaskLocalRecord>() {
        @Override
        public NoOrderTaskLocalRecord createFromParcel(Parcel source) {
            return new NoOrderTaskLocalRecord(source);
        }

        @Override
        public NoOrderTaskLocalRecord[] newArray(int size) {
            return new NoOrderTaskLocalRecord[size];
        }
    };
}
