/*
 * Runs a location request: picks the best enabled provider under low-power criteria, subscribes
 * for updates and posts a ten-second timeout on a Handler. Each fix goes to
 * OnLocateListener.onLocated and cancels the timeout; a timeout reports onFailed and stops
 * updates. The listener and timeout task hold the manager only weakly, so the system's
 * registration and the queued task do not keep it alive. It also reads the last known position,
 * checks whether a usable provider exists and shows a dialog that leads to the location settings
 * screen.
 */
package android.alibaba.support.location;

import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 地理位置管理
 */
public class LBSManager{
    private static final String TAG = "LBSManager";

    /**
     * 10 * 1000 = 10000 ms before onRequestTimeOut reports failure.
     */
    private static final long TIME_OUT = 10 * 1000;
    /**
     * Zero time and distance ask for updates as often as the provider delivers them.
     */
    private static final long MIN_TIME = 0;
    private static final long MIN_DISTANCE = 0;

    private LocationListener locationListener;
    /**
     * Cached by getLocationManager and cleared in stopLocate, so the next call looks it up again.
     */
    private LocationManager mLocationManager;
    private Context mContext;
    private Handler mHandler;
    private Runnable mTimeoutRun;
    private OnLocateListener mOnLocateListener;


    /**
     * onFailed covers no usable provider, a failed registration and the timeout;
     * onGotoSettingLocation and onCancelSettingLocation follow the settings dialog buttons.
     */
    public interface OnLocateListener{
        void onLocated(Location location);
        void onGotoSettingLocation();
        void onCancelSettingLocation();
        void onFailed();
    }

    /**
     * 内部防止内存泄漏类定义 超时task
     */
    static class WeakTimeOutTask implements Runnable{

        WeakReference<LBSManager> mLBSManagerWeakReference;

        public WeakTimeOutTask(LBSManager lbsManager) {
            mLBSManagerWeakReference = new WeakReference<>(lbsManager);
        }

        @Override
        public void run() {
            LBSManager lbsManager = mLBSManagerWeakReference.get();
            // If the manager has been collected, the timeout does nothing.
            if(lbsManager != null){
                lbsManager.onRequestTimeOut();
            }
        }
    }

    /**
     * 内部防止内存泄漏 重要 怕外部的lbs manager 被locationlistener强引用
     */
    static class InnerWeakLocationListener implements LocationListener{

        WeakReference<LBSManager> mLBSManagerWeakReference;

        public InnerWeakLocationListener(LBSManager lbsManager) {
            mLBSManagerWeakReference = new WeakReference<>(lbsManager);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Null locations are dropped before they reach the manager.
            if (location != null) {
                LBSManager lbsManager = mLBSManagerWeakReference.get();
                if(lbsManager != null){
                    lbsManager.onLocationChanged(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public LBSManager(Context context) {
        // new Handler() binds to the calling thread's Looper, so the manager must be built on a
        // thread that has one, and the timeout runs on that thread.
        mHandler = new Handler();
        mContext = context;
        // Built once and reused, so stopLocate removes the same task and listener that startLocate
        // posted and registered.
        mTimeoutRun = new WeakTimeOutTask(this);
        locationListener = new InnerWeakLocationListener(this);
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * 获取标准
     * @param isAccurate 是否需要高精度
     */
    private static Criteria getCriteria(boolean isAccurate){
        Criteria criteria = new Criteria();
        // Only the accurate case sets fine accuracy; every case forbids cost and asks for low
        // power.
        if(isAccurate){
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        //costAllowed
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 开始定位
     */
    public void startLocate(){
        LocationManager locationManager = getLocationManager();
        Criteria criteria = getCriteria(false);
        // With enabledOnly true, disabled providers are not returned.
        String provider = locationManager.getBestProvider(criteria, true);
        //无可用位置提供者
        if(TextUtils.isEmpty(provider) || LocationManager.PASSIVE_PROVIDER.equals(provider)){
            if (mOnLocateListener != null) {
                mOnLocateListener.onFailed();
            }
            return;
        }

        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener);
            // The timeout is posted only after registration succeeds; if requestLocationUpdates
            // throws, for example without location permission, onFailed is reported and no timeout
            // is posted.
            mHandler.postDelayed(mTimeoutRun, TIME_OUT);//post timout
        } catch (Exception e) {
            if (mOnLocateListener != null) {
                mOnLocateListener.onFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取GPS位置
     */
    public String getGPSLocation(){
        Criteria mCriteria = getCriteria(false);
        LocationManager mLocationManager = getLocationManager();
        // Unlike startLocate, the passive provider is accepted here.
        String provider = mLocationManager.getBestProvider(mCriteria, true);
        if(provider != null){
            Location mLocation  = mLocationManager.getLastKnownLocation(provider);
            if(mLocation != null){
                // Latitude 30.5 and longitude 120.2 give "30.5,120.2"; with no provider or no last
                // fix the result is an empty string.
                return mLocation.getLatitude() +","+mLocation.getLongitude();//latitude, longtitude
            }
        }
        return "";
    }

    /**
     * 停止定位
     */
    public void stopLocate(){
        // Removing the timeout keeps it from firing after updates stop.
        mHandler.removeCallbacks(mTimeoutRun);
        getLocationManager().removeUpdates(locationListener);
        resetLocationManager();
    }

    public void setOnLocateListener(OnLocateListener listener) {
        this.mOnLocateListener = listener;
    }

    /**
     * 当前位置服务是否可用 判断准确度为精确
     */
    public boolean isLocationServiceEnabled(){
        // Uses fine-accuracy criteria, stricter than the coarse ones startLocate uses.
        return isLocationServiceEnabled(true);
    }

    /**
     * 当前位置服务是否可用
     * @param needAccuracy 是否需要精确度高的，否为粗略
     */
    public boolean isLocationServiceEnabled(boolean needAccuracy){
        Criteria criteria = getCriteria(needAccuracy);
        LocationManager locationManager = getLocationManager();
        String provider = locationManager.getBestProvider(criteria, true);
        // Same rule as startLocate: no provider or only the passive one counts as unavailable.
        return !(TextUtils.isEmpty(provider) || LocationManager.PASSIVE_PROVIDER.equals(provider));
    }

    /**
     * Without a listener the timeout does nothing and updates are not stopped.
     */
    void onRequestTimeOut() {
        if (mOnLocateListener != null) {
            mOnLocateListener.onFailed();
            stopLocate();
        }
    }

    /**
     * Called for every non-null update until stopLocate; the timeout is removed only when a
     * listener is set.
     */
    void onLocationChanged(Location location){
        Log.d(TAG, "longtitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
        if(mOnLocateListener != null) {
            mOnLocateListener.onLocated(location);
            mHandler.removeCallbacks(mTimeoutRun);
        }
    }

    private LocationManager getLocationManager(){
        if(mLocationManager == null){
            // The application context keeps the cached service from holding an Activity.
            mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    private void resetLocationManager(){
        mLocationManager = null;
    }

    /**
     * 因为GPS开关问题 提示并且跳转到设置中心
     */
    public void showLocationSettingsDialog(){
        if(mContext == null){
            return;
        }

        final DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent(mContext.getString(R.string.str_location_unaviable_notice));
        dialog.setConfirmLabel(mContext.getString(R.string.common_yes));
        dialog.setCancelLabel(mContext.getString(R.string.common_no));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // Negative reports a cancel; positive opens the settings screen and reports
                // onGotoSettingLocation even if starting it failed; other buttons leave the dialog
                // open.
                switch (which) {
                    case Dialog.BUTTON_NEGATIVE:
                        if(mOnLocateListener != null){
                            mOnLocateListener.onCancelSettingLocation();
                        }
                        dialog.dismiss();
                        break;
                    case Dialog.BUTTON_POSITIVE:
                        try {
                            mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        if(mOnLocateListener != null){
                            mOnLocateListener.onGotoSettingLocation();
                        }
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }
}
