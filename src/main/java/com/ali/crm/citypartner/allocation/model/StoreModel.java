/*
 * Holds one store point for a map: its text details, its coordinates, a signed or unsigned type, a
 * display status and the map marker drawn for it. Instances are built from a JSON object, from
 * explicit fields or from a Parcel. writeToParcel and CREATOR carry every field except the marker
 * objects between Android components. getResource turns the current type and status into the
 * drawable a marker should show, and getMarkerOptions supplies marker options placed at the stored
 * coordinates. Two instances are equal whenever their coordinates match, whatever their other
 * fields hold.
 */
package com.ali.crm.citypartner.allocation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ali.crm.base.plugin.locate.amap.model.MakerStatusEnum;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.citypartner.R;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONObject;

/**
 * 网点实体类
 */
public class StoreModel implements Parcelable {

	private String id;// 网点id
	private String titleName;// 网点名称
	private String addr;// 网点地址
	private String storeType; // 网点类型
	private String originFollowParner;// 跟随归属合伙人
	private String buyGmv;// 拿货
	private String unusedTime;// 未动天数
	public double latitude;// 纬度
	public double longitude;// 经度

	/**
	 * These defaults apply to every constructor; the JSON constructor then overwrites type from
	 * isSign, while status stays NORMAL unless it is set later.
	 */
	public MakerTypeEnum type = MakerTypeEnum.UNSIGNED;
	public MakerStatusEnum status = MakerStatusEnum.NORMAL;

	private String partnerId;
	private boolean isSign;

	/**
	 * Neither marker nor markerOptions is written to a Parcel, so an instance rebuilt by CREATOR
	 * has both null.
	 */
	public Marker marker;
	private MarkerOptions markerOptions;

	/**
	 * Every string starts empty rather than null and status keeps its NORMAL default;
	 * createFromParcel builds through this constructor and then overwrites each field.
	 */
	public StoreModel() {
		this.id = "";
		this.titleName = "";
		this.addr = "";
		this.storeType = "";
		this.originFollowParner = "";
		this.buyGmv = "";
		this.unusedTime = "";
		this.latitude = 0.0D;
		this.longitude = 0.0D;
		this.type = MakerTypeEnum.UNSIGNED;
		this.partnerId = "";
		this.isSign = false;
	}

	/**
	 * Only the coordinates and type are set; the string fields stay null and isSign stays false,
	 * so the signed flag can disagree with a SIGNED type passed here.
	 */
	public StoreModel(double latitude, double longitude, MakerTypeEnum type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.type = type;
	}

	/**
	 * The gvm argument is stored in buyGmv, and type is taken as given rather than derived from
	 * isSign.
	 */
	public StoreModel(String id, String titleName, String addr, String storeType, String originFollowParner, String gvm, String unusedTime, double latitude,
			double longitude, MakerTypeEnum type, String partnerId, boolean isSign) {
		this.id = id;
		this.titleName = titleName;
		this.addr = addr;
		this.storeType = storeType;
		this.originFollowParner = originFollowParner;
		this.buyGmv = gvm;
		this.unusedTime = unusedTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.type = type;
		this.partnerId = partnerId;
		this.isSign = isSign;
	}

	/**
	 * Missing keys fall back to the org.json defaults: an empty string for text, false for isSign
	 * and NaN for latitude and longitude. Type follows isSign, so an object holding "isSign":true
	 * yields SIGNED; status keeps NORMAL.
	 */
	public StoreModel(JSONObject json) {
		this.titleName = json.optString("storeName");
		this.addr = json.optString("address");
		this.storeType = json.optString("storeType");
		this.originFollowParner = json.optString("partner");
		this.partnerId = json.optString("partnerId");
		this.buyGmv = json.optString("buyGMV");
		this.unusedTime = json.optString("vacantTime");
		this.id = json.optString("storeId");
		boolean isSigned = json.optBoolean("isSign");
		this.isSign = isSigned;
		this.type = (isSign ? MakerTypeEnum.SIGNED : MakerTypeEnum.UNSIGNED);
		this.latitude = json.optDouble("latitude");
		this.longitude = json.optDouble("longitude");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean sign) {
		isSign = sign;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getOriginFollowParner() {
		return originFollowParner;
	}

	public void setOriginFollowParner(String originFollowParner) {
		this.originFollowParner = originFollowParner;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public MakerTypeEnum getType() {
		return type;
	}

	public void setType(MakerTypeEnum type) {
		this.type = type;
	}

	public MakerStatusEnum getStatus() {
		return status;
	}

	public void setStatus(MakerStatusEnum status) {
		this.status = status;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public MarkerOptions getMarkerOptions() {
		// When no options were set, a fresh MarkerOptions is built at the current coordinates on
		// every call and is not stored, so edits to the returned object are lost unless they are
		// passed to setMarkerOptions.
		return markerOptions != null ? markerOptions : new MarkerOptions().position(new LatLng(this.latitude, this.longitude));
	}

	public void setMarkerOptions(MarkerOptions markerOptions) {
		this.markerOptions = markerOptions;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getGvm() {
		return buyGmv;
	}

	public void setGvm(String gvm) {
		this.buyGmv = gvm;
	}

	public String getUnusedTime() {
		return unusedTime;
	}

	public void setUnusedTime(String unusedTime) {
		this.unusedTime = unusedTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.titleName);
		dest.writeString(this.addr);
		dest.writeString(this.storeType);
		dest.writeString(this.originFollowParner);
		dest.writeString(this.buyGmv);
		dest.writeString(this.unusedTime);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		// The enums travel as their names, so type and status must be non-null here.
		// createFromParcel reads every value back in exactly this order, so both methods must
		// change together.
		dest.writeString(this.type.name());
		dest.writeString(this.status.name());
		dest.writeString(this.partnerId);
		// The boolean is stored as the int 1 or 0.
		dest.writeInt(this.isSign ? 1 : 0);
	}

	public static final Creator<StoreModel> CREATOR = new Creator<StoreModel>() {

		@Override
		public StoreModel[] newArray(int size) {
			return new StoreModel[size];
		}

		@Override
		public StoreModel createFromParcel(Parcel in) {
			final StoreModel model = new StoreModel();
			model.id = in.readString();
			model.titleName = in.readString();
			model.addr = in.readString();
			model.storeType = in.readString();
			model.originFollowParner = in.readString();
			model.buyGmv = in.readString();
			model.unusedTime = in.readString();
			model.latitude = in.readDouble();
			model.longitude = in.readDouble();
			// valueOf throws IllegalArgumentException if the stored name matches no constant of
			// the enum.
			model.type = MakerTypeEnum.valueOf(in.readString());
			model.status = MakerStatusEnum.valueOf(in.readString());
			model.partnerId = in.readString();
			model.isSign = in.readInt() == 1;
			return model;
		}
	};

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj != null) {
			if (this == obj) {
				equal = true;
			} else if (getClass() == obj.getClass()) {
				final StoreModel storeModel = (StoreModel) obj;
				// Equality rests on an exact double comparison of the coordinates alone, so two
				// stores with different ids at the same point are equal.
				if ((this.latitude == storeModel.latitude) && (this.longitude == storeModel.longitude)) {
					equal = true;
				}
			}
		}
		return equal;
	}

	/**
	 * A selected status wins over type: for example, SELECTED gives store_marker_selected even for
	 * a SIGNED store. NORMAL and any other status fall back to the unsigned or signed icon, chosen
	 * by type.
	 */
	public int getResource() {
		int resId;
		switch (this.status) {
		case NORMAL:
			resId = (this.type == MakerTypeEnum.UNSIGNED) ? R.drawable.store_marker_unsigned : R.drawable.store_marker_signed;
			break;
		case SELECTED:
			resId = R.drawable.store_marker_selected;
			break;
		case SELECTED_BOLD:
			resId = R.drawable.store_marker_selected_bold;
			break;
		default:
			resId = (this.type == MakerTypeEnum.UNSIGNED) ? R.drawable.store_marker_unsigned : R.drawable.store_marker_signed;
			break;
		}
		return resId;
	}
}
