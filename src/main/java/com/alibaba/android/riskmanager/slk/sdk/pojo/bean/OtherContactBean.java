/*
 * Carries one contact's name, phone number and relationship type between Android components as a
 * Parcelable. The three strings are written and read back in the same fixed order.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人实体
 */
public class OtherContactBean implements Parcelable{
    public String contactName; //联系人的姓名
    public String contactTelephone; //联系人的手机号
    public String contactType; //联系人的类型，即关系

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. A null field is written as null and read
        // back as null.
        dest.writeString(this.contactName);
        dest.writeString(this.contactTelephone);
        dest.writeString(this.contactType);
    }

    public OtherContactBean() {
    }

    protected OtherContactBean(Parcel in) {
        this.contactName = in.readString();
        this.contactTelephone = in.readString();
        this.contactType = in.readString();
    }

    /**
     * ThirdPartyKeyMsg passes this CREATOR to rebuild its otherContacts list.
     */
    public static final Parcelable.Creator<OtherContactBean> CREATOR = new Parcelable.Creator<OtherContactBean>() {
        public OtherContactBean createFromParcel(Parcel source) {
            return new OtherContactBean(source);
        }

        public OtherContactBean[] newArray(int size) {
            return new OtherContactBean[size];
        }
    };
}
