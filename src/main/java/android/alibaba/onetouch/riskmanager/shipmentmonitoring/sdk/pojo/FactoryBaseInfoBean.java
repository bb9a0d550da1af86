/*
 * Holds one set of factory details, mostly as free text plus a single rent-invoice flag, and lets
 * Android pass it between components as a Parcel. Getters and setters only store and return fields
 * with no checks, so any string may be null. writeToParcel and the Parcel constructor must handle
 * the eleven fields in exactly the same order. equals and hashCode both cover all eleven fields,
 * so beans that are equal also hash alike.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class FactoryBaseInfoBean implements Parcelable {
    private String area;
    private boolean rentInvoice;
    private String areaUnit;
    private String gpsInfo;
    /**
     * Counts, pay, charges and assets are kept as strings exactly as given; nothing here parses or
     * validates them.
     */
    private String employeeNum;
    private String totalPay;
    private String rentCharge;
    private String fixedAssets;
    private String electricCharge;
    private String watchTime;
    private String rentType;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isRentInvoice() {
        return rentInvoice;
    }

    public void setRentInvoice(boolean rentInvoice) {
        this.rentInvoice = rentInvoice;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getGpsInfo () {
        return gpsInfo;
    }

    public void setGpsInfo ( String gpsInfo ) {
        this.gpsInfo = gpsInfo;
    }

    public String getEmployeeNum () {
        return employeeNum;
    }

    public void setEmployeeNum ( String employeeNum ) {
        this.employeeNum = employeeNum;
    }

    public String getTotalPay () {
        return totalPay;
    }

    public void setTotalPay ( String totalPay ) {
        this.totalPay = totalPay;
    }

    public String getRentCharge () {
        return rentCharge;
    }

    public void setRentCharge ( String rentCharge ) {
        this.rentCharge = rentCharge;
    }

    public String getFixedAssets () {
        return fixedAssets;
    }

    public void setFixedAssets ( String fixedAssets ) {
        this.fixedAssets = fixedAssets;
    }

    public String getElectricCharge () {
        return electricCharge;
    }

    public void setElectricCharge ( String electricCharge ) {
        this.electricCharge = electricCharge;
    }

    public String getWatchTime () {
        return watchTime;
    }

    public void setWatchTime ( String watchTime ) {
        this.watchTime = watchTime;
    }

    public String getRentType () {
        return rentType;
    }

    public void setRentType ( String rentType ) {
        this.rentType = rentType;
    }

    /**
     * Leaves every string null and rentInvoice false; callers fill the bean through the setters.
     */
    public FactoryBaseInfoBean () {
    }

    /**
     * Equal only when the runtime class matches and every field matches; each string test treats
     * two nulls as equal and a null against a non-null as different, so null fields never throw.
     */
    @Override
    public boolean equals( Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if( this == o)return true;
        if( o == null || getClass() != o.getClass() )return false;
        FactoryBaseInfoBean that = (FactoryBaseInfoBean) o;
        if( area != null ?!area.equals(that.area):that.area != null )return false;
        if( this.rentInvoice != that.rentInvoice )return false;
        if( areaUnit != null ?!areaUnit.equals(that.areaUnit):that.areaUnit != null )return false;
        if( gpsInfo != null ?!gpsInfo.equals(that.gpsInfo):that.gpsInfo != null )return false;
        if( employeeNum != null ?!employeeNum.equals(that.employeeNum):that.employeeNum != null )return false;
        if( totalPay != null ?!totalPay.equals(that.totalPay):that.totalPay != null )return false;
        if( rentCharge != null ?!rentCharge.equals(that.rentCharge):that.rentCharge != null )return false;
        if( fixedAssets != null ?!fixedAssets.equals(that.fixedAssets):that.fixedAssets != null )return false;
        if( electricCharge != null ?!electricCharge.equals(that.electricCharge):that.electricCharge != null )return false;
        if( watchTime != null ?!watchTime.equals(that.watchTime):that.watchTime != null )return false;
        return rentType != null ? rentType.equals(that.rentType):that.rentType == null;
    }
    /**
     * Folds the fields with the multiply-by-31 step, nulls counting as 0 and the flag as 1 or 0;
     * for example area "a" (hash 97) with rentInvoice true gives 31*97+1 = 3008 before areaUnit is
     * folded in, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = area != null ? area.hashCode() :0;
        result = 31 * result + ( rentInvoice ? 1 : 0);
        result = 31 * result + ( areaUnit != null ? areaUnit.hashCode():0);
        result = 31 * result + ( gpsInfo != null ? gpsInfo.hashCode():0);
        result = 31 * result + ( employeeNum != null ? employeeNum.hashCode():0);
        result = 31 * result + ( totalPay != null ? totalPay.hashCode():0);
        result = 31 * result + ( rentCharge != null ? rentCharge.hashCode():0);
        result = 31 * result + ( fixedAssets != null ? fixedAssets.hashCode():0);
        result = 31 * result + ( electricCharge != null ? electricCharge.hashCode():0);
        result = 31 * result + ( watchTime != null ? watchTime.hashCode():0);
        result = 31 * result + ( rentType != null ? rentType.hashCode():0);
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(this.area);
        // The flag goes out as one byte, 1 or 0; adding or reordering a write here without the
        // same change in the Parcel constructor would shift every later field.
        dest.writeByte(this.rentInvoice ? ( byte) 1 : ( byte) 0);
        dest.writeString(this.areaUnit);
        dest.writeString(this.gpsInfo);
        dest.writeString(this.employeeNum);
        dest.writeString(this.totalPay);
        dest.writeString(this.rentCharge);
        dest.writeString(this.fixedAssets);
        dest.writeString(this.electricCharge);
        dest.writeString(this.watchTime);
        dest.writeString(this.rentType);
    }
    /**
     * Rebuilds a bean by reading values back in the order writeToParcel wrote them; readString
     * returns null for a null written string, so null fields survive the round trip.
     */
    protected FactoryBaseInfoBean ( Parcel in) {
        this.area = in.readString();
        // Any non-zero byte counts as true, mirroring the 1 or 0 written above.
        this.rentInvoice = in.readByte() != 0;
        this.areaUnit = in.readString();
        this.gpsInfo = in.readString();
        this.employeeNum = in.readString();
        this.totalPay = in.readString();
        this.rentCharge = in.readString();
        this.fixedAssets = in.readString();
        this.electricCharge = in.readString();
        this.watchTime = in.readString();
        this.rentType = in.readString();
    }
    /**
     * Android finds this by the CREATOR name to rebuild beans from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<FactoryBaseInfoBean> CREATOR = new Parcelable.Creator<FactoryBaseInfoBean>() {
        @Override
        public FactoryBaseInfoBean createFromParcel( Parcel source) {return new FactoryBaseInfoBean(source);}
        @Override
        public FactoryBaseInfoBean[] newArray( int size) {return new FactoryBaseInfoBean[size];}
    };
}
