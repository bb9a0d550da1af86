/*
 * One status event (description, timestamp and code), carried both as Serializable and as
 * Parcelable. CREATOR rebuilds parcelled instances through the protected constructor, which must
 * read the fields in the order writeToParcel writes them.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

import java.io.Serializable;

public class TaskStatusFlow implements Parcelable, Serializable {
    public String eventDesc;
    public long eventTimeStamp;
    /**
     * Private, unlike the other two fields, and left null by both public constructors; it is set
     * only through setEventCode or a parcel.
     */
    private String eventCode;

    public TaskStatusFlow(){}

    public TaskStatusFlow(String eventDesc, long eventTimeStamp){
        this.eventDesc = eventDesc;
        this.eventTimeStamp = eventTimeStamp;
    }


    public long getEventTimeStamp() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return eventTimeStamp;
    }

    public void setEventTimeStamp(long eventTimeStamp) {
        this.eventTimeStamp = eventTimeStamp;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public static final Creator<TaskStatusFlow> CREATOR = new Creator<TaskStatusFlow>() {
        @Override
        public TaskStatusFlow createFromParcel(Parcel source) {
            return new TaskStatusFlow(source);
        }

        @Override
        public TaskStatusFlow[] newArray(int size) {
            return new TaskStatusFlow[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        dest.writeString(eventDesc);
        dest.writeLong(eventTimeStamp);
        dest.writeString(eventCode);
    }

    /**
     * Reads description, timestamp, then code; moving any read here or in writeToParcel misaligns
     * that read and every later one.
     */
    protected TaskStatusFlow(Parcel in) {
        this.eventDesc = in.readString();
        this.eventTimeStamp = in.readLong();
        this.eventCode = in.readString();
    }
}
