/*
 * Shows one fixed location on the map and offers route navigation to it in the external AMap app.
 * onCreate reads the coordinates and an optional title from the intent, applies the title to the
 * page header, and marks the point when the coordinates are valid, otherwise switching on
 * auto-move to the device location. Tapping the navigation bar calls startAmapRoute, which
 * launches the app's navigation intent when the app is installed and otherwise offers a download
 * dialog.
 */
package com.ali.crm.base.plugin.customer.modifyLocation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.BaseAMapActivity;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.common.platform.util.StringUtil;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class ShowLocationActivity extends BaseAMapActivity {
    private final static String TAG = ShowLocationActivity.class.getSimpleName();

    private String mLatitude;
    private String mLongitude;
    private String mTitle;

    //标签
    private TextView backBtn;
    private LinearLayout navBtn;

    /**
     * The marker is not made draggable and no map tap listener is set, so the shown point cannot
     * be changed here.
     */
    MarkerOptions mMarkerOptions = new MarkerOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mLatitude = extras.getString("latitude");
        mLongitude = extras.getString("longitude");
        mTitle = extras.getString("title");

        // Without a non-empty title the header text from the layout is kept.
        if (StringUtil.isNotEmpty(mTitle)) {
            TextView pageTitle = (TextView) findViewById(R.id.pageNav);
            pageTitle.setText(mTitle);
        }

        //用户首次进入可触发定位事件, 以获取初始位置
        getAMap().setMyLocationEnabled(true);
        getAMap().getUiSettings().setMyLocationButtonEnabled(false);
        getAMap().getUiSettings().setTiltGesturesEnabled(false);
        getAMap().getUiSettings().setRotateGesturesEnabled(false);
        getAMap().getUiSettings().setZoomControlsEnabled(false);

        initView();
        initListener();

        mMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(0));

        //有坐标时标记该位置，否则定位到当前位置
        if (AMapUtil.checkIsValid(mLatitude) && AMapUtil.checkIsValid(mLongitude)) {
            LatLng customerLatLng = new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude));
            markMarker(customerLatLng);
            setAutoMoveToMyLocation(false);
        } else {
            setAutoMoveToMyLocation(true);
        }
    }

    private void initView() {
        backBtn = (TextView) findViewById(R.id.back);
        navBtn = (LinearLayout) findViewById(R.id.navBtn);
    }

    private void initListener() {
        backBtn.setOnClickListener(new BackButtonOnClickListener(this));
        navBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.navBtn) {
            startAmapRoute();
        }
        super.onClick(v);
    }

    /**
     * 启动高德App进行路线规划
     */
    protected void startAmapRoute() {
        // Invalid coordinates make the button do nothing, with no message shown.
        if (!AMapUtil.checkIsValid(mLatitude) || !AMapUtil.checkIsValid(mLongitude)) {
            return;
        }
        String autoPackage = "com.autonavi.minimap";
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; catching it
            // is how "not installed" is detected.
            getPackageManager().getPackageInfo(autoPackage, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed) {
            String uriString = "androidamap://navi?sourceApplication=AliCRM&poiname=%s&lat=%s&lon=%s&dev=0&style=2";
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(String.format(uriString, Uri.encode(mTitle), mLatitude, mLongitude)));
            // Setting the package sends the intent to that app alone rather than to any handler of
            // the scheme.
            intent.setPackage(autoPackage);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.map_install_nav))
                    .setMessage(getString(R.string.map_need_install_amap))
                    .setPositiveButton(getString(R.string.map_go_download), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The library helper sends the user to obtain the app; the negative
                            // button only lets the dialog close.
                            AMapUtils.getLatestAMapApp(ShowLocationActivity.this);
                        }
                    }).setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    }).create().show();
        }
    }


    /**
     * Adds the marker without clearing the map and animates the camera using the base class's
     * camera position for the point.
     */
    private void markMarker(LatLng point) {
        mMarkerOptions.position(point);
        getAMap().addMarker(mMarkerOptions);
        getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(point)));
    }

    @Override
    public int getlayoutResID() {
        return R.layout.activity_show_location;
    }
}
