/*
 * Parcelable copy of a successful AMap fix: coordinates, accuracy, speed, bearing, altitude,
 * provider and the address parts, so it can be passed between Android components in a Parcel.
 * LocationHelper builds it from an AMapLocation on success; the Parcel constructor, reached
 * through CREATOR, rebuilds it from the same fields. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order and with the same types, because a Parcel stores
 * values without names.
 */
package android.alibaba.onetouch.riskmanager.location.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

public class LocationResult implements Parcelable{

    int mErrorCode;

    int mLocationType;
    double mLongitude;
    double mLatitude;
    float mAccuracy;
    String mProvider;
    float mSpeed;
    float mBearing;
    double mAltitude;
    int mSatellites;
    String mCountry;
    String mProvince;
    String mCity;
    String mCityCode;
    String mDistrict;
    String mAdCode;
    String mAddress;
    String mPoiName;

    /**
     * A null location leaves every number at zero and every string null. The order of assignments
     * here does not matter, unlike in the parcel methods.
     */
    public LocationResult(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            mLocationType = aMapLocation.getLocationType();
            mLongitude = aMapLocation.getLongitude();
            mLatitude = aMapLocation.getLatitude();
            mAccuracy = aMapLocation.getAccuracy();
            mProvider = aMapLocation.getProvider();
            mSpeed = aMapLocation.getSpeed();
            mBearing = aMapLocation.getBearing();
            mCountry = aMapLocation.getCountry();
            mProvince = aMapLocation.getProvince();
            mCity = aMapLocation.getCity();
            mCityCode = aMapLocation.getCityCode();
            mDistrict = aMapLocation.getDistrict();
            mAdCode = aMapLocation.getAdCode();
            mAddress = aMapLocation.getAddress();
            mPoiName = aMapLocation.getPoiName();
            mAltitude = aMapLocation.getAltitude();
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getLocationType() {
        return mLocationType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public String getProvider() {
        return mProvider;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public float getBearing() {
        return mBearing;
    }

    public int getSatellites() {
        return mSatellites;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public double getAltitude() {
        return mAltitude;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 18 values in a fixed order. Any new field must be added at the same position here and
     * in the Parcel constructor; for example, writing an extra string just after mProvider in only
     * this method would make the reader take it as mSpeed's float and shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mErrorCode);
        dest.writeInt(this.mLocationType);
        dest.writeDouble(this.mLongitude);
        dest.writeDouble(this.mLatitude);
        dest.writeFloat(this.mAccuracy);
        dest.writeString(this.mProvider);
        dest.writeFloat(this.mSpeed);
        dest.writeFloat(this.mBearing);
        dest.writeDouble(this.mAltitude);
        dest.writeInt(this.mSatellites);
        dest.writeString(this.mCountry);
        dest.writeString(this.mProvince);
        dest.writeString(this.mCity);
        dest.writeString(this.mCityCode);
        dest.writeString(this.mDistrict);
        dest.writeString(this.mAdCode);
        dest.writeString(this.mAddress);
        dest.writeString(this.mPoiName);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. It is protected, so
     * outside code rebuilds instances through CREATOR.
     */
    protected LocationResult(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mLocationType = in.readInt();
        this.mLongitude = in.readDouble();
        this.mLatitude = in.readDouble();
        this.mAccuracy = in.readFloat();
        this.mProvider = in.readString();
        this.mSpeed = in.readFloat();
        this.mBearing = in.readFloat();
        this.mAltitude = in.readDouble();
        this.mSatellites = in.readInt();
        this.mCountry = in.readString();
        this.mProvince = in.readString();
        this.mCity = in.readString();
        this.mCityCode = in.readString();
        this.mDistrict = in.readString();
        this.mAdCode = in.readString();
        this.mAddress = in.readString();
        this.mPoiName = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the class;
     * createFromParcel hands the source to the Parcel constructor.
     */
    public static final Parcelable.Creator<LocationResult> CREATOR = new Parcelable.Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel source) {
            return new LocationResult(source);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
