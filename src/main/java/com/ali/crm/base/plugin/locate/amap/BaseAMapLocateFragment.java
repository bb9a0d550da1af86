/*
 * Fragment counterpart of the map base activity: it inflates a subclass layout holding a MapView,
 * forwards the fragment lifecycle to that view, and shows the device position through AMap's
 * location layer. initAMap configures the map once and registers the fragment as the location
 * source. doLocateStart builds a high-accuracy client on demand, single-shot when isOnceLocate is
 * true, and doLocateEnd destroys it. onResume starts locating only when isResumeLocate allows it,
 * while onPause always stops it. The first good fix after hasAutoMoveToLocation is cleared pans
 * the camera without changing zoom; the GPS helpers only prompt and log.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.crm.base.BaseTabFragment;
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
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

public abstract class BaseAMapLocateFragment extends BaseTabFragment implements AMapLocationListener,
        LocationSource {
    private static final String TAG = BaseAMapLocateFragment.class.getSimpleName();

    /**
     * Declared before ALIBABA because static fields initialise in textual order; swapping them
     * would pass null to pointToCameraPosition.
     */
    private static final LatLng ALIBABA_POINT = new LatLng(30.189774, 120.190236);// 阿里位置坐标
    private static final CameraPosition ALIBABA = pointToCameraPosition(ALIBABA_POINT);// 阿里位置CameraPosition

    /**
     * Null until initAMap runs from doCreateView; moveToDefLocation and onLocationChanged
     * dereference it, so they rely on the view having been created.
     */
    private AMap aMap;
    /**
     * The MapView needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy from the
     * fragment, which the overrides below forward.
     */
    private MapView mapView;
    private OnLocationChangedListener mListener;
    /**
     * Public but nulled by doLocateEnd, so outside callers can see null between a pause and the
     * next start.
     */
    public AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set by doLocateEnd so fixes arriving after a stop are ignored.
     */
    private boolean isLocateEnd = false;
    private boolean hasAutoMoveToLocation = false;// 是否有移动过camera
    /**
     * Read only when doLocateStart builds a client; true asks that client for a single fix.
     */
    private boolean isOnceLocate = true;// 是否是一次定位

    public abstract int getlayoutResID();

    /**
     * Takes effect at the next client creation: the doLocateStart after a doLocateEnd applies it,
     * while a running client keeps its old setting.
     */
    public void setOnceLocate(boolean isOnceLocate) {
        this.isOnceLocate = isOnceLocate;
    }

    /**
     * @return true 显示定位层并在onResume时自动开始定位; false 需要自行开始定位
     */
    protected boolean isResumeLocate() {
        return true;
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState) {
        View view = inflater.inflate(getlayoutResID(), container, false);
        fragmentView = view;

        mapView = (MapView) view.findViewById(R.id.map);
        // The saved state has to reach the MapView before initAMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initAMap();
        return view;
    }

    /**
     * 初始化AMap对象
     */
    private void initAMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            if (AMapUtil.checkReady(context, aMap)) {

                // 初始化定位蓝点样式类
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                // 设置小蓝点的图标
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
                // 设置圆形的边框颜色
                myLocationStyle.strokeColor(Color.BLACK);
                // 设置圆形的边框粗细
                myLocationStyle.strokeWidth(0f);
                aMap.setMyLocationStyle(myLocationStyle);

                // Registered even when isResumeLocate is false; without setMyLocationEnabled the
                // map does not activate this source, so a subclass must start locating itself via
                // doLocateStart.
                aMap.setLocationSource(this);
                // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                if (isResumeLocate()) {
                    aMap.setMyLocationEnabled(true);
                    // 设置默认定位按钮是否显示
                    aMap.getUiSettings().setMyLocationButtonEnabled(true);
                }


                // 设置默认缩放按钮是否显示
                aMap.getUiSettings().setZoomControlsEnabled(true);
                // 设置默认标尺是否显示
                aMap.getUiSettings().setScaleControlsEnabled(true);
                // 阿里缩放
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(ALIBABA));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Skipped when isResumeLocate is false so the subclass decides when to start.
        if (isResumeLocate()) {
            doLocateStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Runs regardless of isResumeLocate, so a client started by a subclass is also stopped on
        // every pause.
        doLocateEnd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Builds the client only when none exists, in Hight_Accuracy mode with single-shot taken from
     * isOnceLocate, resets isLocateEnd and starts it; an exception from startLocation is only
     * printed.
     */
    protected void doLocateStart() {
        if (mLocationClient == null) {
            // 初始化定位
            mLocationClient = new AMapLocationClient(context);
            mLocationClient.setLocationListener(this);
            // 设置定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(isOnceLocate);
            mLocationClient.setLocationOption(mLocationOption);
        }
        isLocateEnd = false;
        try {
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys and nulls client and option so the next start rebuilds them with the current
     * isOnceLocate; isLocateEnd is set even when no client existed.
     */
    protected void doLocateEnd() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
        isLocateEnd = true;
    }

    /**
     * Also used by the static ALIBABA initialiser: zoom 14, bearing 0, tilt 0.
     */
    protected static CameraPosition pointToCameraPosition(LatLng point) {
        return pointToCameraPosition(point, 14);
    }

    protected static CameraPosition pointToCameraPosition(LatLng point, float zoom) {
        return new CameraPosition.Builder().target(point).zoom(zoom).bearing(0).tilt(0).build();
    }

    protected AMap getAMap() {
        return aMap;
    }

    /**
     * Inverted flag: true clears hasAutoMoveToLocation so the next successful fix recentres; false
     * suppresses the camera move.
     */
    public void setAutoMoveToMyLocation(boolean isAutoMove) {
        hasAutoMoveToLocation = !isAutoMove;
    }

    /**
     * Snaps to ALIBABA, clears the flag and restarts locating so the next good fix pans the camera
     * to the device.
     */
    public void moveToDefLocation() {
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(ALIBABA));
        hasAutoMoveToLocation = false;
        doLocateStart();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Logger.i(TAG, "activate");
        mListener = onLocationChangedListener;
        doLocateStart();
    }

    @Override
    public void deactivate() {
        Logger.i(TAG, "deactivate");
        // Unlike the activity, the listener is cleared so no later fix is passed to a map that has
        // deactivated this source.
        mListener = null;
        doLocateEnd();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Drops fixes delivered after doLocateEnd.
        if (isLocateEnd) {
            return;
        }
        if (mListener != null) {
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
        }
        // Only the first non-null fix without an error code after the flag was cleared moves the
        // camera. Unlike the activity version, it keeps the current zoom, bearing and tilt and
        // changes only the target.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && !hasAutoMoveToLocation) {
            // 地图获取定位
            LatLng newPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Example: if the user has zoomed to 17 and tilted to 30, the camera pans to the fix
            // and stays at zoom 17 and tilt 30.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(newPoint).zoom(aMap.getCameraPosition().zoom)
                    .bearing(aMap.getCameraPosition().bearing).tilt(aMap.getCameraPosition().tilt).build()));
            hasAutoMoveToLocation = true;
        }
    }

    // ----------------------通知用户打开GPS-----------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "requestCode = " + requestCode + "resultCode=" + resultCode);
        // Only the 1200 request from askOpenGps is handled, and only by logging whether GPS is now
        // on; other codes are ignored.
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
     * When GPS is on only a log is written; locating itself is not started here.
     */
    protected void askGpsAndLocate() {
        if (isGpsOpend()) {
            Logger.i(TAG, "GPS打开了，使用GPS定位");
        } else {
            Logger.i(TAG, "GPS未打开，询问是否打开");
            askOpenGps();
        }
    }

    private void askOpenGps() {
        // Builds the dialog on the inherited activity field and reads its strings through the
        // inherited context field.
        Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(context.getResources().getString(R.string.map_tip));
        adb.setMessage(context.getResources().getString(R.string.map_not_open_gps));
        adb.setPositiveButton(context.getResources().getString(R.string.work_tab_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.i(TAG, "询问结果是 ‘是’，要进入设置界面了，然后等待设置结果");
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Using the fragment's own startActivityForResult routes the settings
                        // result back to this fragment's onActivityResult with code 1200.
                        startActivityForResult(intent, 1200);
                    }
                });
        adb.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

}
