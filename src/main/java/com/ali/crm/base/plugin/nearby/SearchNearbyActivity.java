/*
 * Shows a map around a check-in point and puts a marker on it for each nearby customer. On map
 * setup it creates a NearbyCustomersFinder and registers one marker adapter for the map's click,
 * long-click and info-window callbacks. It then takes the check-in point from the starting intent
 * if one was passed, or starts the finder's locater. The finder calls back twice: when a point is
 * located, the map is cleared and the camera moves to it, and when customers arrive, one marker
 * per customer is added carrying its id. The finder field is only set in setUpMap, so every
 * callback and onStop assume that setUpMap has already run.
 */
package com.ali.crm.base.plugin.nearby;

import android.content.Intent;
import android.os.Bundle;

import com.ali.crm.base.R;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.model.LocationPoint;
import com.ali.crm.base.plugin.locate.amap.PluginBaseAMapLocateActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class SearchNearbyActivity extends PluginBaseAMapLocateActivity {

    public static final String TAG = "amap.SearchNearbyActivity";

    /**
     * Holds the check-in location and the customer list that the listeners below read back after
     * each callback.
     */
    private NearbyCustomersFinder finder;

    @Override
    public int getlayoutResID() {
        return R.layout.location_customers_amap;
    }

    /**
     * A single object serves as click, long-click, info-window and info-window-click listener. Of
     * the overrides here, an info-window click opens a customer's detail, a long press moves the
     * check-in point, and createMarker returns null.
     */
    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {
        @Override
        public Marker createMarker(LatLng location) {
            return null;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Customer markers store the customer's globalId as their object, while the check-in
            // arrow marker gets none. The type test therefore keeps clicks on the arrow from
            // reaching getCustomerDetail.
            if (marker.getObject() instanceof String) {
                String customerId = (String) marker.getObject();
                finder.getCustomerDetail(customerId);
            }
        }

        @Override
        public void onMapLongClick(LatLng latLng) {
            // A long press anywhere on the map makes that spot the new check-in point, the same
            // path a passed-in point takes.
            finder.manualSetCheckInPoint(latLng);
        }
    };

    @Override
    protected void setUpMap() {
        super.setUpMap();
        finder = new NearbyCustomersFinder(this);
        finder.setOnGotCustomersListener(onGotCustomersListener);
        finder.setOnLocatedListener(onLocatedListener);
        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setInfoWindowAdapter(markerAdapter);
        getAMap().setOnInfoWindowClickListener(markerAdapter);
        getAMap().setOnMapLongClickListener(markerAdapter);
        getAMap().setLocationSource(null);//当前页设置为空Source, 禁止高德sdk接收GPS信号
        // With the location source removed, the SDK's my-location layer is also switched off, so
        // the finder is the only source of position.
        getAMap().setMyLocationEnabled(false);

        // A caller may pass a LocationPoint under "checkInPoint". It is converted to a LatLng and
        // applied as a manual point, and automatic moves to the device location are turned off so
        // the camera stays on it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("checkInPoint") != null) {
            LocationPoint point = (LocationPoint) bundle.getSerializable("checkInPoint");
            LatLng checkInPointAMap = new LatLng(point.getLatitude(), point.getLongitude());
            finder.manualSetCheckInPoint(checkInPointAMap);
            setAutoMoveToMyLocation(false);

        } else {
            finder.startLocater();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 re-applies the current check-in point through the manual path. Any
        // other request code is ignored.
        switch (requestCode) {
            case 100:
                //reset check in point
                finder.manualSetCheckInPoint(finder.getCheckInLocation());
                break;
        }
    }

    private NearbyCustomersFinder.OnGotCustomersListener onGotCustomersListener = new NearbyCustomersFinder.OnGotCustomersListener() {
        @Override
        public void onGotCustomers() {
            // Markers are only ever added here, and removal happens in markCheckInPoint. A
            // customer whose latitude or longitude fails AMapUtil.checkIsValid gets no marker.
            for (CustomerModel cm : finder.getCustomers()) {
                if (AMapUtil.checkIsValid(cm.latitude) && AMapUtil.checkIsValid(cm.longitude)) {
                    LatLng point = new LatLng(Double.valueOf(cm.latitude), Double.valueOf(cm.longitude));
                    Marker marker;
                    // Customers whose first owner is the literal "[public]" get a red marker, and
                    // all others get hue 240, which is blue on the 0–360 hue wheel. Both kinds
                    // store globalId so that an info-window click can look the customer up.
                    if ("[public]".equals(cm.owner_1)) {
                        // customers in sea
                        marker = getAMap().addMarker(new MarkerOptions()
                                .position(point)
                                .title(AMapUtil.getShortStr(cm.customerName, 20))
                                .snippet(AMapUtil.getShortStr(cm.signStatus, 30))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        );

                        marker.setObject(cm.globalId);
                    } else {
                        // customers owned
                        marker = getAMap().addMarker(new MarkerOptions()
                                .position(point)
                                .title(AMapUtil.getShortStr(cm.customerName, 20))
                                .snippet(AMapUtil.getShortStr(cm.signStatus, 30))
                                .icon(BitmapDescriptorFactory.defaultMarker(240.0F))
                        );

                        marker.setObject(cm.globalId);
                    }
                }
            }
        }
    };

    private NearbyCustomersFinder.OnLocatedListener onLocatedListener = new NearbyCustomersFinder.OnLocatedListener() {
        @Override
        public void onLocated(boolean manualSet) {
            markCheckInPoint(manualSet);
        }
    };

    /**
     * 显示签到点
     */
    private void markCheckInPoint(boolean manualSet) {
        // Clearing removes every marker, including customers drawn for the previous point, so only
        // the arrow remains until customers are added again.
        getAMap().clear();
        MarkerOptions markerOptions = new MarkerOptions()
                .position(finder.getCheckInLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_map));
        getAMap().addMarker(markerOptions);

        // A manual point keeps the user's zoom, while a located one resets it to 13. For example,
        // after zooming to 16 and long-pressing, the camera pans at 16; an automatic fix pans
        // there and zooms out to 13.
        float zoom = getAMap().getCameraPosition().zoom;
        if (!manualSet) {
            zoom = 13f;
        }

        // The camera animates to the check-in point at the chosen zoom rather than jumping there.
        getAMap().animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        pointToCameraPosition(
                                finder.getCheckInLocation(),
                                zoom
                        )
                )
        );
    }

    @Override
    protected void onStop() {
        // Location updates stop whenever the screen stops being visible, and again on destroy.
        finder.stopLocater();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        finder.stopLocater();
        super.onDestroy();
    }
}
