/*
 * Parcelable value pair of an equipment name and a count, both kept as strings, with equality on
 * both fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class EquipmentInfoBean implements Parcelable {
    private String equipmentName;//设备名称
    /**
     * The count is a string, so comparison is textual: "10" and "010" make different beans.
     */
    private String equipmentCount;//设备数量

    /**
     * Needs the exact same class; each field matches when both are null or both hold equal
     * strings, and hashCode mixes the same two fields so equal beans hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EquipmentInfoBean that = (EquipmentInfoBean) o;

        if (equipmentName != null ? !equipmentName.equals(that.equipmentName) : that.equipmentName != null)
            return false;
        return equipmentCount != null ? equipmentCount.equals(that.equipmentCount) : that.equipmentCount == null;

    }

    @Override
    public int hashCode() {
        int result = equipmentName != null ? equipmentName.hashCode() : 0;
        result = 31 * result + (equipmentCount != null ? equipmentCount.hashCode() : 0);
        return result;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentCount() {
        return equipmentCount;
    }

    public void setEquipmentCount(String equipmentCount) {
        this.equipmentCount = equipmentCount;
    }

    public EquipmentInfoBean(String equipmentName, String equipmentCount) {
        this.equipmentName = equipmentName;
        this.equipmentCount = equipmentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name then count; the Parcel constructor reads them back in that order, so the two
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.equipmentName);
        dest.writeString(this.equipmentCount);
    }

    public EquipmentInfoBean() {
    }

    protected EquipmentInfoBean(Parcel in) {
        this.equipmentName = in.readString();
        this.equipmentCount = in.readString();
    }

    /**
     * Lets Android rebuild a bean from a Parcel through the protected constructor, and build typed
     * arrays whose slots start null.
     */
    public static final Creator<EquipmentInfoBean> CREATOR = new Creator<EquipmentInfoBean>() {
        @Override
        public EquipmentInfoBean createFromParcel(Parcel source) {
            return new EquipmentInfoBean(source);
        }

        @Override
        public EquipmentInfoBean[] newArray(int size) {
            return new EquipmentInfoBean[size];
        }
    };
}
