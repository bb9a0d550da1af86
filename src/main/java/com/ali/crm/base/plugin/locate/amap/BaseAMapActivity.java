/*
 * Base for map screens built on the AMap SDK. The subclass layout must contain a MapView with the
 * id map, and this class forwards each Activity lifecycle call to it. The class also serves as the
 * map's LocationSource: when the location layer is enabled, the map calls activate, which starts
 * locating. Each fix arrives in onLocationChanged, which passes it to the map, redraws a marker
 * with a 400 m circle and recenters the camera once. onPause calls deactivate, and onDestroy shuts
 * down the inherited location client.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.graphics.Color;
import android.os.Bundle;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.common.platform.util.Logger;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public abstract class BaseAMapActivity extends BaseLocateActivity implements LocationSource {
    private static final String TAG = BaseAMapActivity.class.getSimpleName();

    private MapView mapView;
    private AMap aMap;

    /**
     * 阿里巴巴MAP
     */
    private static final LatLng ALIBABA_POINT = new LatLng(30.189774, 120.190236);
    /**
     * ALIBABA_POINT is declared above this line, so it is already set when this static initializer
     * runs; it yields a camera at zoom 14 with no bearing or tilt.
     */
    private static final CameraPosition ALIBABA = pointToCameraPosition(ALIBABA_POINT);

    /**
     * Non-null only between activate and deactivate, and onLocationChanged ignores fixes whenever
     * it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private Marker lastMarker;
    private Circle lastCircle;

    /**
     * True means the camera has already recentered on a fix, or auto-centering is switched off, so
     * later fixes leave the camera where it is.
     */
    private boolean hasAutoMoveToLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getlayoutResID must supply a layout that contains R.id.map, which is cast to MapView
        // just below.
        setContentView(getlayoutResID());

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initAMap();
    }

    private void initAMap() {
        // The null guard means the map is configured only once. If checkReady fails, aMap is still
        // stored, but no style, location source or controls are applied.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (AMapUtil.checkReady(this, aMap)) {
                MyLocationStyle locationStyle = new MyLocationStyle();
                locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
                locationStyle.strokeColor(Color.BLACK);
                locationStyle.strokeWidth(0);
                aMap.setMyLocationStyle(locationStyle);

                aMap.setLocationSource(this);
                // The location layer and its button are enabled only when isResumeLocate allows
                // it, so otherwise the map never calls activate.
                if (isResumeLocate()) {
                    aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                    aMap.getUiSettings().setMyLocationButtonEnabled(true);
                }
                aMap.getUiSettings().setZoomControlsEnabled(true);
                aMap.getUiSettings().setScaleControlsEnabled(true);
            }
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        // Stops locating while the screen is hidden; the map can activate the location source
        // again later.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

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
     * Inverted on purpose: passing false sets the flag to true, so onLocationChanged believes it
     * has already centered and never moves the camera.
     */
    public void setAutoMoveToMyLocation(boolean auto) {
        hasAutoMoveToLocation = !auto;
    }

    /**
     * Jumps to the fixed default point, then clears the flag so the next successful fix recenters
     * on the user.
     */
    public void moveToDefLocation() {
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(ALIBABA));
        hasAutoMoveToLocation = false;
        doLocateStart();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Logger.i(TAG, "activate");
        mListener = listener;
        doLocateStart();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        Logger.i(TAG, "deactivate");
        mListener = null;
        doLocateEnd();
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            mListener.onLocationChanged(amapLocation);
            LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            showCurrentLocation(latLng);
            // The marker and circle are redrawn for every non-null fix, even one with a nonzero
            // error code; only the camera move requires error code 0. The move keeps the current
            // zoom, bearing and tilt.
            if (amapLocation.getErrorCode() == 0 && !hasAutoMoveToLocation) {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(latLng).zoom(aMap.getCameraPosition().zoom).bearing(aMap.getCameraPosition().bearing).tilt(aMap.getCameraPosition().tilt).build()));
                hasAutoMoveToLocation = true;
            }
        }
    }


    public void showCurrentLocation(LatLng location) {
        // Removing the previous marker and circle first keeps exactly one of each on the map.
        if (lastMarker != null) {
            lastMarker.remove();
        }
        // The anchor (0.5, 0.5) centers the icon on the point, and setFlat keeps the marker lying
        // flat on the map.
        MarkerOptions markerOptions = new MarkerOptions().position(location).setFlat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));

        if (lastCircle != null) {
            lastCircle.remove();
        }
        lastCircle = aMap.addCircle(new CircleOptions().center(location).radius(400).strokeColor(getResources().getColor(R.color.map_circle_bg)).fillColor(getResources().getColor(R.color.map_circle_bg)).strokeWidth(3));

        lastMarker = getAMap().addMarker(markerOptions);
    }

    /**
     * 必须设置layout
     */
    public abstract int getlayoutResID();
}
