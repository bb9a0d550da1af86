/*
 * Holds the details a user gave during authentication (address, province and city with their
 * codes, coordinates, name, id and contacts) and passes them between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Both sides must change together: a
 * field added to one and not the other shifts every later value. The contacts list is rebuilt
 * through ContactBean.CREATOR.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthedEntityBean implements Parcelable{
    private String authedProvinceCode;
    /**
     * 用户提交工作认证时填写的工作地址的省编码
     */
    public String getAuthedProvinceCode() {
        return authedProvinceCode;
    }

    public void setAuthedProvinceCode(String authedProvinceCode) {
        this.authedProvinceCode = authedProvinceCode;
    }

    /**
     * May be null. Parcel.writeTypedList records a null list, and createTypedArrayList hands back
     * null for it, so null survives a round trip.
     */
    private List<ContactBean> contacts;

    public List<ContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
    }

    private String authedAddress;

    public String getAuthedAddress() {
        return authedAddress;
    }

    public void setAuthedAddress(String authedAddress) {
        this.authedAddress = authedAddress;
    }
    
    /**
     * 用户提交工作认证时填写的工作地址省份
     */
    private String authedProvince;

    public String getAuthedProvince() {
        return authedProvince;
    }

    public void setAuthedProvince(String authedProvince) {
        this.authedProvince = authedProvince;
    }

    /**
     * 用户提交电子围栏时上传的经度
     */
    private double authedLongitude;

    public double getAuthedLongitude() {
        return authedLongitude;
    }

    public void setAuthedLongitude(double authedLongitude) {
        this.authedLongitude = authedLongitude;
    }
    /**
     * 用户提交电子围栏时上传的纬度
     */
    private double authedLatitude;

    public double getAuthedLatitude() {
        return authedLatitude;
    }

    public void setAuthedLatitude(double authedLatitude) {
        this.authedLatitude = authedLatitude;
    }
    
    /**
     * 用户提交工作认证时填写的工作地址城市编码
     */
    private String authedCityCode;

    public String getAuthedCityCode() {
        return authedCityCode;
    }

    public void setAuthedCityCode(String authedCityCode) {
        this.authedCityCode = authedCityCode;
    }
    
    /**
     * 用户提交工作认证时填写的工作地址城市
     */
    private String authedCity;

    public String getAuthedCity() {
        return authedCity;
    }

    public void setAuthedCity(String authedCity) {
        this.authedCity = authedCity;
    }
    
    /**
     * 用户提交营业执照时填写的工作地址名称
     */
    private String authedName;

    public String getAuthedName() {
        return authedName;
    }

    public void setAuthedName(String authedName) {
        this.authedName = authedName;
    }
    /**
     * 用户提交营业执照时填写的工作地址身份证号码
     */
    private String authedId;

    public String getAuthedId() {
        return authedId;
    }

    public void setAuthedId(String authedId) {
        this.authedId = authedId;
    }

    /**
     * 空构造
     */
    public AuthedEntityBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and doubles are written interleaved in this exact sequence, which the Parcel
        // constructor mirrors field by field.
        dest.writeString(this.authedProvinceCode);
        dest.writeString(this.authedAddress);
        dest.writeString(this.authedProvince);
        dest.writeDouble(this.authedLongitude);
        dest.writeDouble(this.authedLatitude);
        dest.writeString(this.authedCityCode);
        dest.writeString(this.authedCity);
        dest.writeString(this.authedName);
        dest.writeString(this.authedId);
        // Written last, so the constructor must read it last; each ContactBean writes its own
        // fields inside this list.
        dest.writeTypedList(contacts);
    }

    /**
     * Reached only through CREATOR when a Parcel is unpacked. Each read must match the write at
     * the same position, for example the two readDouble calls pair with the two writeDouble calls.
     */
    protected AuthedEntityBean(Parcel in) {
        this.authedProvinceCode = in.readString();
        this.authedAddress = in.readString();
        this.authedProvince = in.readString();
        this.authedLongitude = in.readDouble();
        this.authedLatitude = in.readDouble();
        this.authedCityCode = in.readString();
        this.authedCity = in.readString();
        this.authedName = in.readString();
        this.authedId = in.readString();
        // Produces an ArrayList, whatever List type the sender held.
        this.contacts = in.createTypedArrayList(ContactBean.CREATOR);
    }

    /**
     * The Android Parcelable machinery looks this field up by name to rebuild instances, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<AuthedEntityBean> CREATOR = new Parcelable.Creator<AuthedEntityBean>() {
        public AuthedEntityBean createFromParcel(Parcel source) {
            return new AuthedEntityBean(source);
        }

        public AuthedEntityBean[] newArray(int size) {
            return new AuthedEntityBean[size];
        }
    };
}
