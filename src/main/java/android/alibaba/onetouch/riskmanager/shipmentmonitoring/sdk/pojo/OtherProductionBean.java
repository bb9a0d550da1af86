/*
 * Wraps a single production name as a Parcelable value object whose parcel form, equality and hash
 * all depend on that one string.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherProductionBean implements Parcelable {
    private String productionName;

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public OtherProductionBean() {
    }

    /**
     * Sets the name directly; the no-argument constructor leaves it null.
     */
    public OtherProductionBean(String productionName) {
        this.productionName = productionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is the only parcelled field; a null name is written and read back as null.
        dest.writeString(productionName);
    }

    protected OtherProductionBean(Parcel in) {
        this.productionName = in.readString();
    }

    public static final Creator<OtherProductionBean> CREATOR = new Creator<OtherProductionBean>() {
        @Override
        public OtherProductionBean createFromParcel(Parcel source) {
            return new OtherProductionBean(source);
        }

        @Override
        public OtherProductionBean[] newArray(int size) {
            return new OtherProductionBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OtherProductionBean that = (OtherProductionBean) o;

        // Two beans with null names are equal, and the null case hashes to 0, which keeps equals
        // and hashCode consistent.
        return productionName != null ? productionName.equals(that.productionName) : that.productionName == null;

    }

    @Override
    public int hashCode() {
        return productionName != null ? productionName.hashCode() : 0;
    }
}
