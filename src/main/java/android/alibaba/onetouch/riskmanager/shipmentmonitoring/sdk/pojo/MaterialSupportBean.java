/*
 * Wraps a single support name and passes it between Android components as a Parcel holding just
 * that string. equals and hashCode depend only on the name, so two beans with the same name, or
 * both with a null name, are equal and hash alike. A null name hashes to 0.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class MaterialSupportBean implements Parcelable {
    private String supportName;

    public String getSupportName() {
        return supportName;
    }

    public void setSupportName(String supportName) {
        this.supportName = supportName;
    }

    public MaterialSupportBean() {
    }

    /**
     * Convenience constructor that sets the name directly; the name may be null.
     */
    public MaterialSupportBean(String supportName) {
        this.supportName = supportName;
    }

    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o)return true;
        if (o == null || getClass() != o.getClass())return false;
        MaterialSupportBean that = (MaterialSupportBean) o;
        return supportName != null ? supportName.equals(that.supportName) : that.supportName == null;
    }
    @Override
    public int hashCode() {
        return supportName != null ? supportName.hashCode() :0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(this.supportName);
    }

    /**
     * Restores the name from the single string that writeToParcel wrote; a null name comes back as
     * null.
     */
    protected MaterialSupportBean (Parcel in) {
        this.supportName = in.readString();
    }
    public static final Parcelable.Creator<MaterialSupportBean> CREATOR = new Parcelable.Creator<MaterialSupportBean>() {
        @Override
        public MaterialSupportBean createFromParcel( Parcel source) {return new MaterialSupportBean(source);}
        @Override
        public MaterialSupportBean[] newArray( int size) {return new MaterialSupportBean[size];}
    };
}
