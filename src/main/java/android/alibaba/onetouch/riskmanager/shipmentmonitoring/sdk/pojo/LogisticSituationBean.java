/*
 * Carries logistics details, a type and a person each with an extra info string plus an invoice
 * flag, and moves them between Android components as a Parcel. Getters and setters only store and
 * return values, so any string may be null. The five values go into and come out of the Parcel in
 * the same order. equals and hashCode cover the same five fields, which keeps them consistent with
 * each other.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class LogisticSituationBean implements Parcelable {
    private String logisticsType;
    private String logisticsPersonAddInfo;
    private String logisticsTypeAddInfo;
    private String logisticsPerson;
    private boolean logisticsInvoice;
    public boolean isLogisticsInvoice() {
        return logisticsInvoice;
    }
    public String getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getLogisticsPersonAddInfo() {
        return logisticsPersonAddInfo;
    }

    public void setLogisticsPersonAddInfo(String logisticsPersonAddInfo) {
        this.logisticsPersonAddInfo = logisticsPersonAddInfo;
    }

    public String getLogisticsTypeAddInfo() {
        return logisticsTypeAddInfo;
    }

    public void setLogisticsTypeAddInfo(String logisticsTypeAddInfo) {
        this.logisticsTypeAddInfo = logisticsTypeAddInfo;
    }

    public String getLogisticsPerson() {
        return logisticsPerson;
    }

    public void setLogisticsPerson(String logisticsPerson) {
        this.logisticsPerson = logisticsPerson;
    }

    public void setLogisticsInvoice(boolean logisticsInvoice) {
        this.logisticsInvoice = logisticsInvoice;
    }

    /**
     * Leaves all strings null and the invoice flag false.
     */
    public LogisticSituationBean() {
    }

    /**
     * Requires the same runtime class and every field equal; strings compare null-safely, the flag
     * by value.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o)return true;
        if (o == null || getClass() != o.getClass())return false;
        LogisticSituationBean that = (LogisticSituationBean) o;
        if (logisticsType != null ?!logisticsType.equals(that.logisticsType):that.logisticsType != null )return false;
        if (logisticsPersonAddInfo != null ?!logisticsPersonAddInfo.equals(that.logisticsPersonAddInfo):that.logisticsPersonAddInfo != null )return false;
        if (logisticsTypeAddInfo != null ?!logisticsTypeAddInfo.equals(that.logisticsTypeAddInfo):that.logisticsTypeAddInfo != null )return false;
        if (logisticsPerson != null ?!logisticsPerson.equals(that.logisticsPerson):that.logisticsPerson != null )return false;
        return this.logisticsInvoice == that.logisticsInvoice;

    }


    /**
     * Starts from the type's hash and folds in each later field with the multiply-by-31 step;
     * nulls count as 0 and the flag as 1 or 0, so a bean with only logisticsInvoice set to true
     * hashes to 1.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = logisticsType != null ? logisticsType.hashCode() :0;
        result = 31 * result + ( logisticsPersonAddInfo != null ? logisticsPersonAddInfo.hashCode():0);
        result = 31 * result + ( logisticsTypeAddInfo != null ? logisticsTypeAddInfo.hashCode():0);
        result = 31 * result + ( logisticsPerson != null ? logisticsPerson.hashCode():0);
        result = 31 * result + ( logisticsInvoice ? 1:0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings, then the flag as a single 1 or 0 byte; the Parcel constructor depends
     * on this exact order.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(this.logisticsType);
        dest.writeString(this.logisticsPersonAddInfo);
        dest.writeString(this.logisticsTypeAddInfo);
        dest.writeString(this.logisticsPerson);
        dest.writeByte(this.logisticsInvoice ? ( byte) 1 : ( byte) 0);
    }
    /**
     * Reads back in write order; any non-zero byte restores the flag as true.
     */
    protected LogisticSituationBean ( Parcel in) {
        this.logisticsType = in.readString();
        this.logisticsPersonAddInfo = in.readString();
        this.logisticsTypeAddInfo = in.readString();
        this.logisticsPerson = in.readString();
        this.logisticsInvoice = in.readByte() != 0;
    }
    /**
     * Android finds this by the CREATOR name to rebuild beans from a Parcel and to allocate arrays
     * of them.
     */
    public static final Creator<LogisticSituationBean> CREATOR = new Creator<LogisticSituationBean>() {
        @Override
        public LogisticSituationBean createFromParcel( Parcel source) {return new LogisticSituationBean(source);}
        @Override
        public LogisticSituationBean[] newArray( int size) {return new LogisticSituationBean[size];}
    };
}
