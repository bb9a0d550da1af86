/*
 * Wraps an AMap location client and turns each of its callbacks into either a success or a failure
 * on one registered OnLocationListener. The constructor creates the client and an option object
 * that defaults to high accuracy, a single fix, no GPS priority and address lookup. The setters
 * change only the option object, which start() hands to the client before starting, so they must
 * be called before start() to take effect. Successful fixes may also be reported to the GPS
 * tracking monitor under the identity given at construction, when the A/B switch allows it. No
 * other method should be called after onDestroy().
 */
package android.alibaba.onetouch.riskmanager.location;

import android.alibaba.onetouch.riskmanager.AbTestConfig;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper implements AMapLocationListener{

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Package-visible; while it is null, every result is dropped.
     */
    OnLocationListener mOnLocationListener = null;

    Context mContext;
    /**
     * Passed to the GPS tracking monitor to tag each successful fix.
     */
    private String mTrackIdentity;


    public LocationHelper(Context ctx, String trackIdentity) {
        mContext = ctx;

        mTrackIdentity = trackIdentity;

        locationClient = new AMapLocationClient(mContext);
        locationOption = new AMapLocationClientOption();

        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The helper itself receives the client's results, which arrive in onLocationChanged.
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);//获取一次定位结果
        locationOption.setGpsFirst(false);//设置是否gps优先

        locationOption.setNeedAddress(true);//设置是否返回地址信息
    }

    /**
     * Library-neutral modes, mapped one to one onto AMap modes in setLocationMode.
     */
    public enum LocationMode {
        MODE_BATTERY_SAVING,
        MODE_DEVICE_SENSORS,
        MODE_HIGH_ACCURACY
    }

    /**
     * Changes only the option object; the client uses the new mode from the next start().
     */
    public void setLocationMode(LocationMode mode) {
        switch (mode) {
            case MODE_HIGH_ACCURACY:
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            case MODE_BATTERY_SAVING:
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                break;
            case MODE_DEVICE_SENSORS:
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                break;
        }
    }

    public void setIsOnceLocation(boolean isOnceLocation) {
        locationOption.setOnceLocation(isOnceLocation);
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        mOnLocationListener = onLocationListener;
    }

    /**
     * Stored in the option object like the other setters and applied at start().
     */
    public void setInterval(long millSeconds) {
        locationOption.setInterval(millSeconds);
    }

    public void setHttpTimeout(long millSeconds) {
        locationOption.setHttpTimeOut(millSeconds);
    }

    public void start() {
        // The options are re-applied on every start, so settings changed between stop() and
        // start() are picked up.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public void stop(){
        locationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With no listener registered, every result is ignored, failures included.
        if (mOnLocationListener != null) {
            if (aMapLocation == null) {
                // A null location is reported as a failure with no error object, which is why
                // onLocationFailed takes a nullable argument.
                mOnLocationListener.onLocationFailed(null);
                return;
            }

            //定位错误
            if (aMapLocation.getErrorCode() != 0) {
                LocationError locationError = new LocationError(aMapLocation);
                mOnLocationListener.onLocationFailed(locationError);
            }
            //定位成功
            else {
                // Tracking runs only on success, before the listener is told.
                if (AbTestConfig.getInstance().isEnableGpsTrack()) {
                    AliMonitorConfig.trackGps(
                            mTrackIdentity,
                            aMapLocation.getProvider(),
                            aMapLocation.getLocationType(),
                            aMapLocation.getAccuracy(),
                            aMapLocation.getLocationDetail(),
                            aMapLocation.getLongitude(),
                            aMapLocation.getLatitude(),
                            aMapLocation.getAddress());
                }

                LocationResult locationResult = new LocationResult(aMapLocation);
                mOnLocationListener.onLocationSuccess(locationResult);
            }
        }
    }

    public void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            // Clearing the fields makes a second onDestroy() call do nothing because of the null
            // check.
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * For each result that reaches it, the listener gets exactly one of these two calls.
     */
    public interface OnLocationListener {

        void onLocationSuccess(@NonNull LocationResult locationResult);
        void onLocationFailed(@Nullable LocationError locationError);
    }

}
