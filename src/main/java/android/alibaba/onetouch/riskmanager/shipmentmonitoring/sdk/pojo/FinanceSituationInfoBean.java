/*
 * Keeps a finance situation record, with tax-audit time, result and office as text plus flags for
 * a finance staff change and a tax audit, and moves it between Android components as a Parcel. The
 * write and the Parcel constructor both use the order audit time, audit result, staff-change flag,
 * office, audit flag. equals and hashCode cover all five fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class FinanceSituationInfoBean implements Parcelable {
    private String lastTaxAuditTime;
    private String lastTaxAuditResult;
    private boolean financeStaffChange;
    private String taxOffice;
    private boolean taxAudit;

    public String getLastTaxAuditTime() {
        return lastTaxAuditTime;
    }

    public void setLastTaxAuditTime(String lastTaxAuditTime) {
        this.lastTaxAuditTime = lastTaxAuditTime;
    }

    public String getLastTaxAuditResult() {
        return lastTaxAuditResult;
    }

    public void setLastTaxAuditResult(String lastTaxAuditResult) {
        this.lastTaxAuditResult = lastTaxAuditResult;
    }

    public boolean isTaxAudit() {
        return taxAudit;
    }

    public boolean isFinanceStaffChange() {
        return financeStaffChange;
    }

    public void setFinanceStaffChange(boolean financeStaffChange) {
        this.financeStaffChange = financeStaffChange;
    }

    public String getTaxOffice() {
        return taxOffice;
    }

    public void setTaxOffice(String taxOffice) {
        this.taxOffice = taxOffice;
    }

    public void setTaxAudit(boolean taxAudit) {
        this.taxAudit = taxAudit;
    }

    /**
     * Leaves the strings null and both flags false until the setters fill them.
     */
    public FinanceSituationInfoBean() {
    }

    /**
     * Requires the same runtime class and all five fields equal; strings compare null-safely,
     * flags by value.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o)return true;
        if (o == null || getClass() != o.getClass())return false;
        FinanceSituationInfoBean that = (FinanceSituationInfoBean) o;
        if (lastTaxAuditTime != null ?!lastTaxAuditTime.equals(that.lastTaxAuditTime):that.lastTaxAuditTime != null )return false;
        if (lastTaxAuditResult != null ?!lastTaxAuditResult.equals(that.lastTaxAuditResult):that.lastTaxAuditResult != null )return false;
        if (this.financeStaffChange != that.financeStaffChange)return false;
        if (taxOffice != null ?!taxOffice.equals(that.taxOffice):that.taxOffice != null )return false;
        return this.taxAudit == that.taxAudit;
    }

    /**
     * Mixes fields in the same order as equals using the multiply-by-31 step; an empty bean hashes
     * to 0, and setting only taxAudit to true gives 31*0+1 = 1.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = lastTaxAuditTime != null ? lastTaxAuditTime.hashCode() :0;
        result = 31 * result + ( lastTaxAuditResult != null ? lastTaxAuditResult.hashCode():0);
        result = 31 * result + ( financeStaffChange ? 1 : 0);
        result = 31 * result + ( taxOffice != null ? taxOffice.hashCode():0);
        result = 31 * result + ( taxAudit ? 1:0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        dest.writeString(this.lastTaxAuditTime);
        dest.writeString(this.lastTaxAuditResult);
        // Each flag becomes one byte, 1 or 0, which the Parcel constructor reads back as true for
        // any non-zero byte.
        dest.writeByte(this.financeStaffChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.taxOffice);
        dest.writeByte(this.taxAudit ?( byte) 1: (byte) 0);
    }

    /**
     * Reads two strings, a byte, a string, then a byte, matching writeToParcel exactly; any
     * mismatch in order would read the office into a flag or the reverse.
     */
    protected FinanceSituationInfoBean ( Parcel in) {
        this.lastTaxAuditTime = in.readString();
        this.lastTaxAuditResult = in.readString();
        this.financeStaffChange = in.readByte() != 0;
        this.taxOffice = in.readString();
        this.taxAudit = in.readByte() != 0;
    }
    public static final Parcelable.Creator<FinanceSituationInfoBean> CREATOR = new Parcelable.Creator<FinanceSituationInfoBean>() {
        @Override
        public FinanceSituationInfoBean createFromParcel( Parcel source) {return new FinanceSituationInfoBean(source);}
        @Override
        public FinanceSituationInfoBean[] newArray( int size) {return new FinanceSituationInfoBean[size];}
    };
}
