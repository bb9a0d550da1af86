package com.ali.crm.citypartner.allocation.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新合伙人实体类
 */
public class NewPartnerModel implements Parcelable {

	private String id;// 合伙人id
	private String partnerName;// 合伙人名称
	private String partnerPhone;// 合伙人电话
	private String gvm;// 拿货总额

	public NewPartnerModel() {
		this.id = "";
		this.partnerName = "";
		this.partnerPhone = "";
		this.gvm = "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerPhone() {
		return partnerPhone;
	}

	public void setPartnerPhone(String partnerPhone) {
		this.partnerPhone = partnerPhone;
	}

	public String getGvm() {
		return gvm;
	}

	public void setGvm(String gvm) {
		this.gvm = gvm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.partnerName);
		dest.writeString(this.partnerPhone);
		dest.writeString(this.gvm);
	}

	public static final Creator<NewPartnerModel> CREATOR = new Creator<NewPartnerModel>() {

		@Override
		public NewPartnerModel[] newArray(int size) {
			return new NewPartnerModel[size];
		}

		@Override
		public NewPartnerModel createFromParcel(Parcel in) {
			final NewPartnerModel model = new NewPartnerModel();
			model.id = in.readString();
			model.partnerName = in.readString();
			model.partnerPhone = in.readString();
			model.gvm = in.readString();
			return model;
		}
	};
}
