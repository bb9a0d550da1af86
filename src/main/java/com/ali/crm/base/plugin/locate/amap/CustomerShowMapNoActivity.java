/*
 * Shows one customer's stored location on an AMap map, built from intent extras such as globalId,
 * latitude, longitude, companyName and address parts. With valid coordinates it draws a red marker
 * and moves the camera there; otherwise it shows a list panel instead of the map. Buttons let the
 * user confirm the stored location (server request 10013), open FindLocationActivity to choose a
 * new one, navigate in the AMap app, or pick a point in LocateActivity. New points from that pick
 * or from a click on the relocate marker go through submitNewPoint, which sends request 1700.
 * Server replies come back through the activity's Handler to handleMessage.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.CGSActivityFacade;
import com.ali.crm.base.plugin.customer.modifyLocation.FindLocationActivity;
import com.ali.crm.base.plugin.customer.modifyLocation.ModifyCustomerLocationActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class CustomerShowMapNoActivity extends BaseAMapActivity implements Handler.Callback {

    private static String TAG = "amap.CustomerShowMapNoActivity";
    /**
     * Attached with setObject to the draggable relocate marker so onMarkerClick can tell it apart
     * from the customer marker, which carries no object.
     */
    private static final String RELOCATE_MARKER_ID = "relocateMarkerId";

    private Button ibRelocate, ibRoute, btnRelocate;
    private RelativeLayout mapPanel;
    private LinearLayout listPanel;

    private String globalId;
    private String latitude;
    private String longitude;
    private String title;
    private RemoteApiClient remoteApiClient;
    /**
     * Built with this activity as its Callback, so every server reply posted to it is handled in
     * handleMessage on the thread that created the activity.
     */
    private Handler handler = new Handler(this);
    private ProgressDialog progressDialog;
    private TextView customerAddrTv;

    /**
     * Holds the launching intent; its extras are forwarded to FindLocationActivity, and it is
     * returned as the result after a successful 1700 update.
     */
    private Intent resultIntent;

    /**
     * Gates createMarker: while false, no relocate marker is ever added.
     */
    private boolean canRelocatePointer;
    private Button ensureAddrAndLocationBtn;
    /**
     * The customer coordinate shown on the map; submitNewPoint replaces it with the coordinate
     * being sent.
     */
    private LatLng point;

    /**
     * Registered in setUpMap as the map click, marker drag, marker click and info-window handler,
     * so these overrides decide which markers can relocate the customer.
     */
    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {

        @Override
        public Marker createMarker(LatLng location) {
            Marker marker = null;
            // Returns null and adds nothing when relocation is not allowed.
            if (canRelocatePointer) {
                View markerView = AMapUtil.getMarkerView(CustomerShowMapNoActivity.this, getString(R.string.map_click_submit_new_position), null);
                // The icon is a bitmap rendered from a view carrying the submit prompt, and
                // draggable lets the user move the marker before clicking it.
                MarkerOptions options = new MarkerOptions().position(location).draggable(true).icon(BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(markerView)));

                marker = getAMap().addMarker(options);
                marker.setObject(RELOCATE_MARKER_ID);
            }

            return marker;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Base handling runs first; true is returned only for the relocate marker, which
            // consumes the click, while every other marker returns false.
            super.onMarkerClick(marker);
            boolean isHandle = false;

            if (RELOCATE_MARKER_ID.equals(marker.getObject())) {
                submitNewPoint(marker.getPosition());
                isHandle = true;
            }

            return isHandle;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultIntent = getIntent();
        // Must run before the flag checks below, because setUpMap assigns ibRelocate and ibRoute,
        // which those branches hide and pad.
        setUpMap();
        ensureAddrAndLocationBtn = (Button) findViewById(R.id.ensureAddrAndLocationBtn);
        ensureAddrAndLocationBtn.setOnClickListener(this);
        //如果只是导航的话则隐藏相关的元素
        if (resultIntent.getBooleanExtra("onlyNav", false)) {
            // In navigation-only mode the relocate button is also hidden, the route button gets
            // 140dp side padding, and globalId is replaced by the companyID extra.
            ensureAddrAndLocationBtn.setVisibility(View.GONE);
            this.findViewById(R.id.isEnsureTag).setVisibility(View.GONE);
            ibRelocate.setVisibility(View.GONE);
            ibRoute.setPadding(UIHelper.dip2Pixel(140), 0, UIHelper.dip2Pixel(140), 0);
            globalId = this.getIntent().getStringExtra("companyID");
        }

        // If both flags are set, this block runs last, so its 40dp padding wins for the route
        // button.
        if (resultIntent.getBooleanExtra("addrConfirm", false)) {
            ensureAddrAndLocationBtn.setVisibility(View.GONE);
            this.findViewById(R.id.isEnsureTag).setVisibility(View.GONE);
            ibRoute.setPadding(UIHelper.dip2Pixel(40), 0, UIHelper.dip2Pixel(40), 0);
            ibRelocate.setPadding(UIHelper.dip2Pixel(40), 0, UIHelper.dip2Pixel(40), 0);
        }
    }

    @Override
    public int getlayoutResID() {
        return R.layout.customer_show_map_amap;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ensureAddrAndLocationBtn) {
            UTUtil.commit("geographicalposition_addressconfirm");
            // Confirmation asks first; on ensure it sends request 10013 for globalId, and the
            // reply arrives in handleMessage.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.modify_customer_location_unsure_dialog_msg));

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirm flow reuses one progress dialog, while submitNewPoint always
                    // creates a new one.
                    if (progressDialog == null) {
                        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(CustomerShowMapNoActivity.this, remoteApiClient);
                    } else {
                        progressDialog.show();
                    }
                    remoteApiClient.sendModifyCustomerLocation(handler, 10013, globalId);
                }
            });
            alert.show();
        } else if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.ib_relocate) {
            UTUtil.commit("geographicalposition_addressmodify");
            // Forwards all launching extras plus usedActivity=2 to the location picker under
            // request code 30004.
            Intent intent = new Intent(this, FindLocationActivity.class);
            Bundle bundle = resultIntent.getExtras();
            bundle.putInt("usedActivity", 2);
            intent.putExtras(bundle);
            startActivityForResult(intent, 30004);
        } else if (id == R.id.ib_route) {

            // The flag changes only the analytics event; navigation is the same either way.
            if (getIntent().getBooleanExtra("isFromEcology", false)) {
                UTUtil.commit("ecologicalmap_detailnavigation");
            } else {
                UTUtil.commit("geographicalposition_navigation");
            }
            // 判断是否安装amap
            startAmapRoute();
        } else if (id == R.id.btn_relocate) {
            UIHelper.showToastAsCenterForLong(CustomerShowMapNoActivity.this, getString(R.string.map_click_in_map));
            // LocateActivity's answer is read in onActivityResult, where a 500 result carries the
            // picked location.
            Intent intent = new Intent(CustomerShowMapNoActivity.this, LocateActivity.class);
            startActivityForResult(intent, 500);
        } else if (id == R.id.locateBtn) {// 定位
            // Turns camera following back on, which markMarker switched off, so the map returns to
            // the user's own position.
            setAutoMoveToMyLocation(true);
            getAMap().setMyLocationEnabled(true);
        }
        // Runs after every branch, including the back button after finish().
        super.onClick(v);
    }

    /**
     * 设置一些amap的属性
     */
    protected void setUpMap() {
        // Shows the user's own position, while the built-in location button is hidden and
        // locateBtn takes its role.
        getAMap().setMyLocationEnabled(true);// 设置定位点显示
        getAMap().getUiSettings().setMyLocationButtonEnabled(false);// 设置是否显示要回到的定位按钮
        getAMap().getUiSettings().setTiltGesturesEnabled(false);
		getAMap().getUiSettings().setRotateGesturesEnabled(false);
		getAMap().getUiSettings().setZoomControlsEnabled(false);

        findViewById(R.id.ib_back).setOnClickListener(this);
        // Initialize remote api client
        remoteApiClient = new RemoteApiClient(this);

        mapPanel = (RelativeLayout) findViewById(R.id.map_panel);
        listPanel = (LinearLayout) findViewById(R.id.list_panel);

        ibRelocate = (Button) findViewById(R.id.ib_relocate);

        Drawable d = ImageUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.icon_visit_normal), ColorStateList.valueOf(Color.parseColor("#ff5300")));
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first, otherwise the icon would have empty bounds.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        ibRelocate.setCompoundDrawables(d, null, null, null);

        ibRoute = (Button) findViewById(R.id.ib_route);
        btnRelocate = (Button) findViewById(R.id.btn_relocate);

        ibRelocate.setOnClickListener(this);
        ibRoute.setOnClickListener(this);
        btnRelocate.setOnClickListener(this);

        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerDragListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setInfoWindowAdapter(markerAdapter);

        Bundle extras = getIntent().getExtras();

        // Each missing extra becomes an empty string, but the extras bundle itself must exist,
        // since getString is called on it directly.
        globalId = StringUtil.replaceNullToEmptyString(extras.getString("globalId"));

        latitude = StringUtil.replaceNullToEmptyString(extras.getString("latitude"));
        longitude = StringUtil.replaceNullToEmptyString(extras.getString("longitude"));
        title = StringUtil.replaceNullToEmptyString(extras.getString("companyName"));

        customerAddrTv = (TextView) findViewById(R.id.customerAddrTv);
        String provinceDesc = "";
        // Province, city and district are joined with no separator; for example "A", null and "C"
        // give "AC".
        provinceDesc = provinceDesc + StringUtil.replaceNullToEmptyString(extras.getString("provinceDesc")) + StringUtil.replaceNullToEmptyString(extras.getString("cityDesc")) + StringUtil.replaceNullToEmptyString(extras.getString("districtDesc"));
        customerAddrTv.setText(provinceDesc);
        ((TextView) findViewById(R.id.customerNameTv)).setText(title);
        // 有有效坐标时显示地图，否则显示列表
        if (AMapUtil.checkIsValid(latitude) && AMapUtil.checkIsValid(longitude)) {
            // Both strings pass checkIsValid before Double.valueOf parses them; without a valid
            // pair the list panel is shown and doLocateEnd is called.
            mapPanel.setVisibility(View.VISIBLE);
            listPanel.setVisibility(View.GONE);
            point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            markMarker();
        } else {
            mapPanel.setVisibility(View.GONE);
            listPanel.setVisibility(View.VISIBLE);
            doLocateEnd();
        }

        ImageButton locateBtn = (ImageButton) findViewById(R.id.locateBtn);// 定位
        locateBtn.setOnClickListener(this);
    }

    private void markMarker() {
        // 添加Marker显示定位位置
        getAMap().addMarker(
                new MarkerOptions().position(point).title(AMapUtil.getShortStr(title, 20)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

        // 移动镜头到当前的位置
        getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(point)));
        // Camera following is switched off so the view stays on the customer marker instead of
        // jumping to the user's position.
        setAutoMoveToMyLocation(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code: a 500 result with a non-null location extra is submitted as
        // the new point, and all other results are ignored.
        switch (resultCode) {
            case 500:
                if (data != null) {
                    LatLng tempLoc = data.getExtras().getParcelable("location");
                    if (tempLoc != null) { // 定位成功，更新服务器当前位置
                        Logger.i(TAG, "定位新地址成功，新返回的地址为:" + tempLoc);
                        submitNewPoint(tempLoc);
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void startAmapRoute() {
        // getPackageInfo throws NameNotFoundException when this package is not installed, which
        // sends control to the install dialog below.
        String amapPackage = "com.autonavi.minimap";
        try {
            // 若是没有安装高德的客户端会抛出异常
            getPackageManager().getPackageInfo(amapPackage, PackageManager.GET_ACTIVITIES);
            // dev表示坐标系统 0表示gcj 1表示wgs
            // 可以通过sourceApplication把AliCRM名称传入
            String uri = "androidamap://navi?sourceApplication=AliCRM&poiname=%s&lat=%s&lon=%s&dev=0&style=2";
            // The title is URI-encoded, latitude and longitude are inserted as the stored strings,
            // and setPackage makes the AMap app the only handler.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(uri, Uri.encode(title), latitude, longitude)));
            intent.setPackage(amapPackage);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // 弹出一个alert,用以激发用户下载高德地图
            new AlertDialog.Builder(this).setTitle(getString(R.string.map_install_nav)).setMessage(getString(R.string.map_need_install_amap)).setPositiveButton(getString(R.string.map_go_download), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Passes the download step to the AMap SDK helper.
                    AMapUtils.getLatestAMapApp(CustomerShowMapNoActivity.this);
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create().show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes are handled only when MessageHelper.process returns true, but the progress dialog
        // is closed and true is returned for every message.
        if (MessageHelper.process(msg, this)) {
            switch (msg.what) {
                case 1700:
                    UIHelper.showToastAsCenterForLong(getApplicationContext(), getString(R.string.map_change_position_success));
                    // After a successful update, the original intent is returned with RESULT_OK
                    // and the screen closes.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                case 10013:
                    UIHelper.showToastAsCenterForLong(getApplicationContext(), getString(R.string.modify_customer_location_unsure_success));
                    // The broadcast carries the stored, unchanged coordinates because confirmation
                    // keeps the location. The customer detail screen then opens while this
                    // activity stays open.
                    ModifyCustomerLocationActivity.sendModifySuccessBroadcast(globalId, latitude, longitude);
                    CGSActivityFacade.startCustomerDetailActivity(this, globalId);
                    //本页面直接调起客户详情；
                    break;
                default:
                    break;
            }
        }
        UIHelper.closeProgress(progressDialog); // 关闭环形进度条
        return true;
    }


    /**
     * 将新的客户坐标提交到服务器
     *
     * @param p 新坐标
     */
    public void submitNewPoint(LatLng p) {
        // A null point is ignored. Otherwise point is updated before the request is sent, so it
        // holds the new coordinate even if the update fails.
        if (p != null) {
            this.point = p;
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.sendUpdateCustomer(handler, 1700, globalId, String.valueOf(p.latitude), String.valueOf(p.longitude));
        }
    }
}
