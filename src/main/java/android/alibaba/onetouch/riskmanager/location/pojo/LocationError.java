/*
 * Serializable snapshot of a failed AMap location: its error code, error info and location detail.
 * LocationHelper builds one when the library reports a nonzero error code, so listeners get the
 * failure without holding the library object.
 */
package android.alibaba.onetouch.riskmanager.location.pojo;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

public class LocationError implements Serializable {
    private int mErrorCode;
    private String mErrorInfo;
    private String mLocationDetail;

    public LocationError(AMapLocation aMapLocation) {
        // A null location leaves the code at 0 and both strings null.
        if (aMapLocation != null) {
            mErrorCode = aMapLocation.getErrorCode();
            mErrorInfo = aMapLocation.getErrorInfo();
            mLocationDetail = aMapLocation.getLocationDetail();
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * {@link com.amap.api.location.AMapLocation#getErrorInfo()}
     */
    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getLocationDetail() {
        return mLocationDetail;
    }
}
