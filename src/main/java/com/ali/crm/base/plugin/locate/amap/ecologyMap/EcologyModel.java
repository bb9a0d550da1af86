/*
 * Holds one company point for the ecology map: its labels, sales data and coordinates, plus the
 * marker type and status that pick its icon. A model is filled from a JSON object or rebuilt from
 * a Parcel, and getMarkerOptions places a marker at its coordinates. Equality and hashing use only
 * latitude and longitude, so two companies at the same spot collide in sets and maps.
 */
package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import android.os.Parcel;
import android.os.Parcelable;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.model.MakerStatusEnum;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONObject;

public class EcologyModel implements Parcelable {
	/**
	 * Neither constructor sets this and the parcel does not carry it, so a rebuilt model has a
	 * null marker until a caller attaches one.
	 */
	public Marker marker;
	private MarkerOptions markerOptions;
	/**
	 * Type and status are not read from JSON; a JSON-built model keeps CUSTOMER and NORMAL until
	 * changed.
	 */
	public MakerTypeEnum type = MakerTypeEnum.CUSTOMER;
	public MakerStatusEnum status = MakerStatusEnum.NORMAL;
	public boolean addrConfirm;
	public String companyId;
	public String companyName;
	public String custLabel;
	public String partnerLabel;

	public double latitude;
	public double longitude;

	public String saleName;
	public String saleRegion;
	public String signProduct;
	public String companyAddr;
	private String partnerDetailUrl;

	public EcologyModel() {

	}

	/**
	 * Missing keys fall back to org.json defaults: false for addrConfirm, an empty string for text
	 * fields and NaN for latitude and longitude.
	 */
	public EcologyModel(JSONObject json) {
		addrConfirm = json.optBoolean("addrConfirm");
		companyId = json.optString("companyId");
		companyName = json.optString("companyName");
		custLabel = json.optString("custLabel");
		partnerLabel = json.optString("partnerLabel");

		latitude = json.optDouble("latitude");
		longitude = json.optDouble("longitude");
		saleName = json.optString("saleName");
		saleRegion = json.optString("saleRegion");
		signProduct = json.optString("signProduct");
		companyAddr = json.optString("companyAddr");

		partnerDetailUrl = json.optString("partnerDetailUrl");
	}

	public MarkerOptions getMarkerOptions() {
		// With no stored options, each call builds fresh options at the current latitude and
		// longitude, so coordinate changes show up on the next call.
		return markerOptions != null ? markerOptions : new MarkerOptions().position(new LatLng(latitude, longitude));
	}

	public static final Creator<EcologyModel> CREATOR = new Creator<EcologyModel>() {
		@Override
		public EcologyModel createFromParcel(Parcel source) {
			// Reads must follow the exact order and kinds written by writeToParcel; one shifted
			// field makes every later read land on the wrong value.
			EcologyModel model = new EcologyModel();
			// addrConfirm travels as the text "true" or "false", and Boolean.valueOf turns
			// anything but a case-insensitive "true" into false.
			model.addrConfirm = Boolean.valueOf(source.readString());
			model.companyId = source.readString();
			model.companyName = source.readString();
			model.custLabel = source.readString();
			model.partnerLabel = source.readString();

			model.latitude = source.readDouble();
			model.longitude = source.readDouble();
			model.saleName = source.readString();
			model.saleRegion = source.readString();
			model.signProduct = source.readString();
			model.companyAddr = source.readString();
			// Enum constants are restored by name, so renaming or removing one makes valueOf throw
			// IllegalArgumentException for parcels carrying the old name.
			model.type = MakerTypeEnum.valueOf(source.readString());
			model.status = MakerStatusEnum.valueOf(source.readString());

			model.partnerDetailUrl = source.readString();
			return model;
		}

		@Override
		public EcologyModel[] newArray(int size) {
			return new EcologyModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with createFromParcel; marker and markerOptions are not written.
		dest.writeString(String.valueOf(addrConfirm));
		dest.writeString(companyId);
		dest.writeString(companyName);
		dest.writeString(custLabel);
		dest.writeString(partnerLabel);

		dest.writeDouble(latitude);
		dest.writeDouble(longitude);

		dest.writeString(saleName);
		dest.writeString(saleRegion);
		dest.writeString(signProduct);
		dest.writeString(companyAddr);
		dest.writeString(type.name());
		dest.writeString(status.name());

		dest.writeString(partnerDetailUrl);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EcologyModel other = (EcologyModel) obj;
		// Primitive comparison means a NaN coordinate never matches, so models built from JSON
		// without coordinates equal only themselves.
		if (latitude != other.latitude) {
			return false;
		}
		if (longitude != other.longitude) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, since equals treats the two as the same coordinate.
		long lat = Double.doubleToLongBits(latitude + 0.0d);
		long lng = Double.doubleToLongBits(longitude + 0.0d);
		// Folds each 64-bit pattern into 32 bits as Double.hashCode does, then combines the two
		// with the multiplier 31.
		int result = (int) (lat ^ (lat >>> 32));
		return 31 * result + (int) (lng ^ (lng >>> 32));
	}

	public int getResource() {
		int address;
		// SELECTED and SELECTED_BOLD pick an icon by status alone; NORMAL and UNMOUNTED, via
		// default, pick by type, so ONEPARTNER gets its own icon while SIGNED, UNSIGNED and
		// CUSTOMER share the customer icon.
		switch (status) {
			case SELECTED:
				address = R.drawable.map_ecology_marker_selected;
				break;
			case SELECTED_BOLD:
				address = R.drawable.map_ecology_marker_selected_bold;
				break;
			case NORMAL:
			default:
				address = type == MakerTypeEnum.ONEPARTNER ? R.drawable.map_ecology_marker_onepartner
						: R.drawable.map_ecology_marker_customer;
				break;
		}
		return address;
	}

	/**
	 * These accessors read and write the same public fields callers may also use directly; none of
	 * them touch marker, type or status.
	 */
	public boolean isAddrConfirm() {
		return addrConfirm;
	}

	public void setAddrConfirm(boolean addrConfirm) {
		this.addrConfirm = addrConfirm;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCustLabel() {
		return custLabel;
	}

	public void setCustLabel(String custLabel) {
		this.custLabel = custLabel;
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

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getSaleRegion() {
		return saleRegion;
	}

	public void setSaleRegion(String saleRegion) {
		this.saleRegion = saleRegion;
	}

	public String getSignProduct() {
		return signProduct;
	}

	public void setSignProduct(String signProduct) {
		this.signProduct = signProduct;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getPartnerLabel() {
		return partnerLabel;
	}

	public void setPartnerLabel(String partnerLabel) {
		this.partnerLabel = partnerLabel;
	}

	public String getCompanyAddr() {
		return companyAddr;
	}

	public void setCompanyAddr(String companyAddr) {
		this.companyAddr = companyAddr;
	}

	public String getPartnerDetailUrl() {
		return partnerDetailUrl;
	}

	public void setPartnerDetailUrl(String partnerDetailUrl) {
		this.partnerDetailUrl = partnerDetailUrl;
	}

}
