/*
 * Base activity that shows the device position on an AMap map, using a subclass layout that must
 * hold a SupportMapFragment with id map. onCreate configures the map once and registers the
 * activity as the map's location source. doLocateStart builds the location client on demand and
 * doLocateEnd tears it down; both the resume/pause lifecycle and the map's activate/deactivate
 * calls drive them. Each fix goes to the map's listener for the blue dot, and the first successful
 * fix after hasAutoMoveToLocation is cleared recentres the camera. The GPS helpers only prompt for
 * and log the provider state.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.ali.crm.base.BaseSwipeBackFragmentActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.common.platform.util.Logger;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

public abstract class BaseAMapLocateActivity extends BaseSwipeBackFragmentActivity implements
        AMapLocationListener, LocationSource {
    private static final String TAG = BaseAMapLocateActivity.class.getSimpleName();

    /**
     * Declared before ALIBABA because static fields initialise in textual order; swapping them
     * would pass null to pointToCameraPosition.
     */
    private static final LatLng ALIBABA_POINT = new LatLng(30.189774, 120.190236);// 阿里位置坐标
    /**
     * Default view at zoom 14, bearing 0 and tilt 0, used by setUpMap and moveToDefLocation.
     */
    private static final CameraPosition ALIBABA = pointToCameraPosition(ALIBABA_POINT);// 阿里位置CameraPosition

    /**
     * Assigned once in onCreate; if AMapUtil.checkReady rejects it, setUpMap is skipped and no
     * style, source or start camera is set.
     */
    protected AMap aMap;
    /**
     * Handed over by the map in activate; deactivate does not clear it, so it keeps the last
     * listener given.
     */
    private OnLocationChangedListener mListener;
    /**
     * Destroyed and nulled in doLocateEnd, so each resume after a pause builds a fresh client.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * True once the camera has followed a fix; setAutoMoveToMyLocation(true) or moveToDefLocation
     * clear it so the next good fix recentres the map.
     */
    private boolean hasAutoMoveToLocation = false;// 是否有移动过camera
    // 定位结束后忽略收到的位置回调
    private boolean isEnd = false;

    /**
     * Layout for setContentView; it must contain the R.id.map SupportMapFragment that onCreate
     * looks up.
     */
    public abstract int getlayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the fragment lookup, since the map fragment only exists once this
        // layout is inflated.
        setContentView(getlayoutResID());
        if (aMap == null) {
            // 获取地图对象
            aMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();

            // 检测地图是否ready
            if (AMapUtil.checkReady(this, aMap)) {
                setUpMap();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and stopping in onPause limits location updates to the time the screen is
        // in the foreground.
        doLocateStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        doLocateEnd();
    }

    /**
     * Called only from onCreate once the map is ready; a subclass override that skips super leaves
     * the location style, location source and start camera unset.
     */
    protected void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);

        // 定位客户端
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);

        // Registering this activity makes the map call activate and deactivate as its location
        // layer is turned on or off.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.getUiSettings().setZoomControlsEnabled(true);// 设置默认缩放按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

        aMap.getUiSettings().setScaleControlsEnabled(true);// 设置默认标尺是否显示

        // Stays on the fixed default view until the first successful fix moves the camera.
        aMap.moveCamera(CameraUpdateFactory
                .newCameraPosition(ALIBABA));
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        Logger.i(TAG, "activate");
        mListener = listener;
        // Can run while onResume has already started a client; doLocateStart then reuses it and
        // only calls startLocation again.
        doLocateStart();
    }

    @Override
    public void deactivate() {
        Logger.i(TAG, "deactivate");
        // Also destroys the client, so a later activate or onResume builds a new one.
        doLocateEnd();
    }

    /**
     * Creates a Battery_Saving client only when none exists, resets isEnd so fixes are accepted
     * again, then starts it; an exception from startLocation is only printed.
     */
    protected void doLocateStart() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            // 设置定位参数
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationMode.Battery_Saving);
            mLocationClient.setLocationOption(mLocationOption);
        }
        isEnd = false;
        try {
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no client it only sets isEnd, which still makes onLocationChanged drop any callbacks
     * that arrive afterwards.
     */
    protected void doLocateEnd() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
        isEnd = true;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Ignores fixes delivered after doLocateEnd has stopped locating.
        if (isEnd) {
            return;
        }
        if (mListener != null) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
        }
        // The camera follows only the first successful fix after the flag was cleared; later fixes
        // only update the dot. This jump always resets zoom to 14, bearing and tilt to 0.
        if (aLocation != null && aLocation.getErrorCode() == 0 && !hasAutoMoveToLocation) {
            // 地图获取定位
            LatLng newPoint = new LatLng(aLocation.getLatitude(),
                    aLocation.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(newPoint).zoom(14).bearing(0).tilt(0).build()));
            hasAutoMoveToLocation = true;
        }
    }

    // ---------------------------工具方法---------------------------
    protected AMap getAMap() {
        return aMap;
    }

    /**
     * Example: any point gives a position with zoom 14, bearing 0 and tilt 0.
     */
    protected static CameraPosition pointToCameraPosition(LatLng point) {
        return pointToCameraPosition(point, 14);
    }

    protected static CameraPosition pointToCameraPosition(LatLng point, float zoom) {
        return new CameraPosition.Builder().target(point).zoom(zoom).bearing(0).tilt(0)
                .build();
    }

    /**
     * Inverted flag: true clears hasAutoMoveToLocation so the next successful fix recentres; false
     * marks it done so fixes only move the dot.
     */
    public void setAutoMoveToMyLocation(boolean isAutoMove) {
        hasAutoMoveToLocation = !isAutoMove;
    }

    /**
     * Snaps to ALIBABA, clears the flag and restarts locating so the next good fix animates the
     * camera to the device.
     */
    public void moveToDefLocation() {
        aMap.moveCamera(CameraUpdateFactory
                .newCameraPosition(ALIBABA));
        hasAutoMoveToLocation = false;
        doLocateStart();
    }

    // ----------------------通知用户打开GPS-----------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "requestCode = " + requestCode + "resultCode=" + resultCode);
        // Only the 1200 request from askOpenGps is handled, and only by logging the GPS state;
        // other request codes are ignored.
        switch (requestCode) {
        case 1200:
            Logger.i(TAG, "设置结果出来了，将检测结果为");
            if (isGpsOpend()) {
                Logger.i(TAG, "打开了");
                Logger.i(TAG, "将要使用GPS定位");

            } else {
                Logger.i(TAG, "未打开");
                Logger.i(TAG, "将要使用WIFI定位");
            }
            break;
        }
    }

    /**
     * When GPS is already on only a log is written; locating itself is not started here.
     */
    protected void askGpsAndLocate() {
        if (isGpsOpend()) {
            Logger.i(TAG, "GPS打开了，使用GPS定位");
        } else {
            Logger.i(TAG, "GPS未打开，询问是否打开");
            askOpenGps();
        }
    }

    /**
     * The settings screen is opened with request code 1200 so its return reaches onActivityResult;
     * the cancel button only logs.
     */
    private void askOpenGps() {
        Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.map_tip));
        adb.setMessage(getString(R.string.map_not_open_gps));
        adb.setPositiveButton(getString(R.string.work_tab_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.i(TAG, "询问结果是 ‘是’，要进入设置界面了，然后等待设置结果");
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1200);
                    }
                });
        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Logger.i(TAG, "询问结果是 ‘取消’ 将直接进入混合定位");
            }
        });
        adb.show();
    }

    /**
     * 判断GPS是否打开
     */
    private boolean isGpsOpend() {
        // Checks the GPS provider alone, not network-based location.
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

}
