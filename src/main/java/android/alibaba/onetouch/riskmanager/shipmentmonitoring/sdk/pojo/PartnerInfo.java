package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转交对象（合作伙伴）的账号信息
 */
public class PartnerInfo implements Parcelable {

    public String partnerId;
    public String partnerAliId;
    public String partnerName;
    public String partnerUserName;
    public String partnerPhone;
    public String empId;

    public PartnerInfo() {
    }

    protected PartnerInfo(Parcel in) {
        partnerId = in.readString();
        partnerAliId = in.readString();
        partnerName = in.readString();
        partnerUserName = in.readString();
        partnerPhone = in.readString();
        empId = in.readString();
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerUserName() {
        return partnerUserName;
    }

    public String getPartnerPhone() {
        return partnerPhone;
    }

    public String getEmpId() {
        return empId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partnerId);
        dest.writeString(partnerAliId);
        dest.writeString(partnerName);
        dest.writeString(partnerUserName);
        dest.writeString(partnerPhone);
        dest.writeString(empId);
    }

    public static final Creator<PartnerInfo> CREATOR = new Creator<PartnerInfo>() {
        @Override
        public PartnerInfo createFromParcel(Parcel in) {
            return new PartnerInfo(in);
        }

        @Override
        public PartnerInfo[] newArray(int size) {
            return new PartnerInfo[size];
        }
    };
}
