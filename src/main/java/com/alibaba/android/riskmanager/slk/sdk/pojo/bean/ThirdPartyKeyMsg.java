/*
 * Carries the key details for a third-party offline inspection: a contact time, a contact name and
 * phone, a reason, and a list of other contacts. It passes them between Android components as a
 * Parcelable. The four strings and then the typed list are written and read back in the same
 * order.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ThirdPartyKeyMsg implements Parcelable {
    public String concertCheckingTime; //第三方可能会联系的时间
    public  String contactName; //第三方联系人的姓名
    public  String contactsPhone; //第三方联系人的电话
    public String reason; //需要第三方进行线下验货的原因
    /**
     * May be null. A null list is written as null and comes back as null.
     */
    public List<OtherContactBean> otherContacts; //其他联系人的List

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.concertCheckingTime);
        dest.writeString(this.contactName);
        dest.writeString(this.contactsPhone);
        dest.writeString(this.reason);
        // Each OtherContactBean in the list writes its own three strings here.
        dest.writeTypedList(this.otherContacts);
    }

    public ThirdPartyKeyMsg() {
    }

    protected ThirdPartyKeyMsg(Parcel in) {
        this.concertCheckingTime = in.readString();
        this.contactName = in.readString();
        this.contactsPhone = in.readString();
        this.reason = in.readString();
        // Rebuilt as an ArrayList through OtherContactBean.CREATOR, last, to match the write
        // order.
        this.otherContacts = in.createTypedArrayList(OtherContactBean.CREATOR);
    }

    public static final Parcelable.Creator<ThirdPartyKeyMsg> CREATOR = new Parcelable.Creator<ThirdPartyKeyMsg>() {
        public ThirdPartyKeyMsg createFromParcel(Parcel source) {
            return new ThirdPartyKeyMsg(source);
        }

        public ThirdPartyKeyMsg[] newArray(int size) {
            return new ThirdPartyKeyMsg[size];
        }
    };
}
