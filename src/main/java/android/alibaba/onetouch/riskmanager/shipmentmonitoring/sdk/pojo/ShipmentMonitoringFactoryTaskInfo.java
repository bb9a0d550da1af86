/*
 * Carries one factory task's summary (identifiers, state codes and names, owner, warning flag,
 * submit count and timing) and exposes it both as a string ID and as an Android Parcelable.
 * writeToParcel and the Parcel constructor, which CREATOR reaches, must write and read the same
 * fields in the same order. getId returns taskId, so the object can be used wherever IStringID is
 * expected.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ShipmentMonitoringFactoryTaskInfo implements IStringID, Parcelable {

    private String taskId;
    private String mobileStateCode;
    private String mobileStateName;
    private String mobileSubStateCode;
    private String mobileSubStateName;
    private String drawerName;
    private String taxpayerNumber;
    private String ownerId;
    private String ownerName;
    /**
     * This one flag sits behind both isWarn/isIsWarn and setWarn/setIsWarn, so either pair reads
     * and writes the same value.
     */
    private boolean isWarn;
    /**
     * Unlike the other fields, this one is package-private, so classes in this package can read or
     * set it without the accessors.
     */
    int submitCount;

    private String daysLimitDesc;
    private long stateTimestamp;
    /**
     * writeToParcel does not write taskName, infosFinished or mediasFinished, so a copy rebuilt
     * from a Parcel holds null and false in them.
     */
    private String taskName;
    private boolean infosFinished;
    private boolean mediasFinished;

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isInfosFinished() {
        return infosFinished;
    }

    public void setInfosFinished(boolean infosFinished) {
        this.infosFinished = infosFinished;
    }

    public boolean isMediasFinished() {
        return mediasFinished;
    }

    public void setMediasFinished(boolean mediasFinished) {
        this.mediasFinished = mediasFinished;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public void setMobileStateCode(String mobileStateCode) {
        this.mobileStateCode = mobileStateCode;
    }

    public String getMobileStateName() {
        return mobileStateName;
    }

    public void setMobileStateName(String mobileStateName) {
        this.mobileStateName = mobileStateName;
    }

    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public void setMobileSubStateCode(String mobileSubStateCode) {
        this.mobileSubStateCode = mobileSubStateCode;
    }

    public String getMobileSubStateName() {
        return mobileSubStateName;
    }

    public void setMobileSubStateName(String mobileSubStateName) {
        this.mobileSubStateName = mobileSubStateName;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean isWarn() {
        return isWarn;
    }

    /**
     * A second getter for the same flag, returning exactly what isWarn returns.
     */
    public boolean isIsWarn() {
        return isWarn;
    }

    public void setIsWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    /**
     * Has the same effect as setIsWarn.
     */
    public void setWarn(boolean warn) {
        isWarn = warn;
    }

    public ShipmentMonitoringFactoryTaskInfo() {
    }

    public String getDaysLimitDesc() {
        return daysLimitDesc;
    }

    public void setDaysLimitDesc(String daysLimitDesc) {
        this.daysLimitDesc = daysLimitDesc;
    }

    public long getStateTimestamp() {
        return stateTimestamp;
    }

    public void setStateTimestamp(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no file descriptors are reported among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and does not follow the field declarations: stateTimestamp
        // is written right after taxpayerNumber and before daysLimitDesc. The constructor below
        // mirrors this order exactly.
        dest.writeString(this.taskId);
        dest.writeString(this.mobileStateCode);
        dest.writeString(this.mobileStateName);
        dest.writeString(this.mobileSubStateCode);
        dest.writeString(this.mobileSubStateName);
        dest.writeString(this.drawerName);
        dest.writeString(this.taxpayerNumber);
        dest.writeLong(this.stateTimestamp);
        dest.writeString(this.daysLimitDesc);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        // The boolean is stored as a byte, 1 for true and 0 for false; the reader maps any nonzero
        // byte back to true.
        dest.writeByte(this.isWarn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.submitCount);
    }

    /**
     * Reads each value in the exact order of writeToParcel. Moving a single read, for example
     * readLong ahead of taxpayerNumber, would misalign every later field.
     */
    protected ShipmentMonitoringFactoryTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.mobileStateCode = in.readString();
        this.mobileStateName = in.readString();
        this.mobileSubStateCode = in.readString();
        this.mobileSubStateName = in.readString();
        this.drawerName = in.readString();
        this.taxpayerNumber = in.readString();
        this.stateTimestamp = in.readLong();
        this.daysLimitDesc = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.isWarn = in.readByte() != 0;
        this.submitCount = in.readInt();
    }

    /**
     * Android uses this to rebuild tasks from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ShipmentMonitoringFactoryTaskInfo> CREATOR = new Parcelable.Creator<ShipmentMonitoringFactoryTaskInfo>() {
        @Override
        public ShipmentMonitoringFactoryTaskInfo createFromParcel(Parcel source) {
            return new ShipmentMonitoringFactoryTaskInfo(source);
        }

        @Override
        public ShipmentMonitoringFactoryTaskInfo[] newArray(int size) {
            return new ShipmentMonitoringFactoryTaskInfo[size];
        }
    };

    @Override
    public String getId() {
        // Goes through getTaskId, so the ID is null whenever taskId is unset.
        return getTaskId();
    }
}
