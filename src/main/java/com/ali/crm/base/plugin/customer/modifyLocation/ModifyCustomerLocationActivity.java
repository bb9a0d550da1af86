/*
 * Lets the user correct a customer's map position, street and administrative area, then submits
 * them to the server. onCreate reads the current values from the intent extras, places a draggable
 * marker when the coordinates are valid, and wires the buttons and map listeners. Map taps and
 * marker drags rewrite mLatitude/mLongitude, while the area buttons open ChooseAreaActivity and
 * onActivityResult rewrites province, city and district according to areaLevel. Confirming copies
 * the edited street text and calls modifyCustomerLocation, which posts every field; the handler
 * then broadcasts the new coordinates and either opens customer detail or finishes with RESULT_OK.
 */
package com.ali.crm.base.plugin.customer.modifyLocation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.CGSActivityFacade;
import com.ali.crm.base.plugin.customer.ChooseAreaActivity;
import com.ali.crm.base.plugin.customer.visitRecord.AddVisitRecordActivity;
import com.ali.crm.base.plugin.locate.amap.BaseAMapActivity;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * 拜访优化-客户地址修改
 *
 */

public class ModifyCustomerLocationActivity extends BaseAMapActivity {
    private final static String TAG = ModifyCustomerLocationActivity.class.getSimpleName();

    public static final int ADD_VISIT_PLAN = 1;   //修改成功后返回拜访记录页
    public static final int CUSTOMER_DETAIL = 2;  //修改成功后，到客户详情

    /**
     * Filled from the "usedActivity" extra in onCreate; only CUSTOMER_DETAIL changes what the
     * handler does after a successful submit.
     */
    private int mUsedActivity = -1; //-1: 无效来源活动, 1: ADD_VISIT_PLAN， 2:CUSTOMER_DETAIL

    //传入参数
    private String mGlobalId;
    /**
     * Kept as strings: filled from extras, or from a map tap or marker drag by concatenating the
     * double (e.g. 30.25 becomes "30.25"), and parsed back with Double.valueOf only after
     * AMapUtil.checkIsValid passes.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Street text: shown in customerAddrEt on start, overwritten with the edited text when confirm
     * is tapped, then sent as "street".
     */
    private String mCompanyAddr;
    /**
     * Area codes and descriptions travel in pairs; the country pair is only passed through from
     * the intent, while the province, city and district pairs can be replaced by onActivityResult.
     */
    private String countryCode;
    private String countryDesc;
    private String provinceCode;
    private String provinceDesc;
    private String cityCode;
    private String cityDesc;
    private String districtCode;
    private String districtDesc;

    //标签
    private TextView backBtn;
    private Button modifySureBtn;
    private Button modifyCancelBtn;
    private TextView customerAddrBtn;
    private TextView proviceBtn;
    private TextView cityBtn;
    private TextView countyBtn;
    private EditText customerAddrEt;
    /**
     * Created on the first submit and reused with show() afterwards; the handler closes it on
     * every reply.
     */
    private ProgressDialog progressDialog;
    private RemoteApiClient remoteApiClient;

    /**
     * Shared template for the customer marker: map taps and drag ends move its position, so any
     * later addMarker draws it at the latest coordinates.
     */
    MarkerOptions mMarkerOptions = new MarkerOptions();
    /**
     * Which area button was tapped last; onActivityResult uses it to decide how many levels of the
     * chosen area overwrite the current ones.
     */
    private String areaLevel = "province";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mGlobalId = extras.getString("globalId");
        mLatitude = extras.getString("latitude");
        mLongitude = extras.getString("longitude");
        mCompanyAddr = extras.getString("companyAddr");
        countryCode = extras.getString("countryCode");
        countryDesc = extras.getString("countryDesc");
        provinceCode = extras.getString("provinceCode");
        provinceDesc = extras.getString("provinceDesc");
        cityCode = extras.getString("cityCode");
        cityDesc = extras.getString("cityDesc");
        districtCode = extras.getString("districtCode");
        districtDesc = extras.getString("districtDesc");
        // Bundle.getInt returns 0 when the extra is missing, which the handler treats like
        // ADD_VISIT_PLAN because only CUSTOMER_DETAIL is tested.
        mUsedActivity = extras.getInt("usedActivity");
        remoteApiClient = new RemoteApiClient(this);

        //用户首次进入可触发定位事件, 以获取初始位置
        getAMap().setMyLocationEnabled(true);
        getAMap().getUiSettings().setMyLocationButtonEnabled(false);
        getAMap().getUiSettings().setTiltGesturesEnabled(false);
        getAMap().getUiSettings().setRotateGesturesEnabled(false);
        getAMap().getUiSettings().setZoomControlsEnabled(false);

        // initView must run before initListener, because initListener attaches listeners to
        // backBtn and the confirm and cancel buttons that initView looks up.
        initView();
        initListener();

        mMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(0));
        mMarkerOptions.draggable(true);//设置Marker可拖动

        //已有客户坐标时标记该位置，否则定位到当前位置
        if (AMapUtil.checkIsValid(mLatitude) && AMapUtil.checkIsValid(mLongitude)) {
            // Example: extras "30.25" and "120.16" give LatLng(30.25, 120.16) and a marker there;
            // auto-move is switched off in this branch and on in the else branch, where there is
            // no customer point to show.
            LatLng customerLatLng = new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude));
            markMarker(customerLatLng);
            setAutoMoveToMyLocation(false);
        } else {
            setAutoMoveToMyLocation(true);
        }
    }

    private void initView() {
        backBtn = (TextView) findViewById(R.id.back);
        customerAddrEt = (EditText) findViewById(R.id.customerAddrEt);
        customerAddrEt.setText(mCompanyAddr);

        modifySureBtn = (Button) findViewById(R.id.modifySureBtn);
        modifyCancelBtn = (Button) findViewById(R.id.modifyCancelBtn);

        customerAddrBtn = (TextView) findViewById(R.id.customerAddrBtn);
        customerAddrBtn.setOnClickListener(chooseAddrListener);
        proviceBtn = (TextView) findViewById(R.id.proviceBtn);
        proviceBtn.setText(provinceDesc);
        proviceBtn.setOnClickListener(chooseAddrListener);
        cityBtn = (TextView) findViewById(R.id.cityBtn);
        cityBtn.setText(cityDesc);
        cityBtn.setOnClickListener(chooseAddrListener);
        countyBtn = (TextView) findViewById(R.id.countyBtn);
        countyBtn.setText(districtDesc);
        countyBtn.setOnClickListener(chooseAddrListener);
    }

    /**
     * 提交客户新的位置信息
     */
    private void modifyCustomerLocation() {
        // Coordinates come only from the intent, a map tap or a marker drag. Submission is refused until one
        // of them has produced a valid pair.
        if (AMapUtil.checkIsValid(mLatitude) && AMapUtil.checkIsValid(mLongitude)) {
            if (progressDialog == null) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            } else {
                progressDialog.show();
            }
            // All fields are sent together, so area levels the user left alone are resubmitted
            // with their intent values; 10012 is the what-code the handler matches to recognise
            // this reply.
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("globalId", mGlobalId);
            dataMap.put("longitude", mLongitude);
            dataMap.put("latitude", mLatitude);
            dataMap.put("countryCode", countryCode);
            dataMap.put("countryDesc", countryDesc);
            dataMap.put("provinceCode", provinceCode);
            dataMap.put("provinceDesc", provinceDesc);
            dataMap.put("cityCode", cityCode);
            dataMap.put("cityDesc", cityDesc);
            dataMap.put("districtCode", districtCode);
            dataMap.put("districtDesc", districtDesc);
            dataMap.put("street", mCompanyAddr);
            remoteApiClient.sendModifyCustomerLocation(handler, 10012, dataMap);
        } else {
            UIHelper.showToastAsCenter(this, getString(R.string.modify_customer_map_position_not_exist));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Turns following the device location back on, e.g. after a tap or drag has moved the
        // marker elsewhere.
        if (viewId == R.id.locateBtn) {
            setAutoMoveToMyLocation(true);
            getAMap().setMyLocationEnabled(true);
        } else if (viewId == R.id.modifySureBtn) {
            // The edited text is stored before validation, so the value sent as "street" is what
            // the user typed; a blank entry stops here with a toast and nothing is sent.
            mCompanyAddr = customerAddrEt.getText().toString();
            if (StringUtil.isBlank(mCompanyAddr)) {
                UIHelper.showToastAsCenter(this, getString(R.string.modify_addr_cannot_none));
            } else {
                modifyCustomerLocation();
            }
        } else if (viewId == R.id.customerAddrBtn) {
            // Opens the area chooser under request code 300 without an areaLevel extra.
            Intent intent = new Intent(this, ChooseAreaActivity.class);
            startActivityForResult(intent, 300);
        }
        super.onClick(v);
    }

    private void initListener() {
        ImageButton locateBtn = (ImageButton) findViewById(R.id.locateBtn);
        locateBtn.setOnClickListener(this);

        backBtn.setOnClickListener(new BackButtonOnClickListener(this));
        modifyCancelBtn.setOnClickListener(new BackButtonOnClickListener(this));
        modifySureBtn.setOnClickListener(this);

        getAMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Moves the marker to the tapped point: clear() first removes everything drawn on
                // the map, so one marker remains, and the tapped coordinates become the ones
                // submitted.
                mMarkerOptions.position(latLng);
                mLatitude = "" + latLng.latitude;
                mLongitude = "" + latLng.longitude;
                getAMap().clear();
                getAMap().addMarker(mMarkerOptions);
            }
        });

        getAMap().setOnMarkerDragListener(new com.amap.api.maps.AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Keeps the template and the stored coordinates in step with where the marker was
                // dropped.
                mMarkerOptions.position(marker.getPosition());
                mLatitude = "" + marker.getPosition().latitude;
                mLongitude = "" + marker.getPosition().longitude;
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The dialog is closed before any check, so it does not stay up on an error reply;
            // when MessageHelper.process returns false the handler stops without acting on the
            // reply.
            UIHelper.closeProgress(progressDialog);
            if (!MessageHelper.process(msg, ModifyCustomerLocationActivity.this)) {
                return;
            }
            RemoteApiResponse obj = (RemoteApiResponse) msg.obj;
            int flag = msg.what;
            switch (flag) {
                case 10012:
                    // Local listeners receive the new coordinates before this screen navigates on
                    // or finishes.
                    sendModifySuccessBroadcast(mGlobalId, mLatitude, mLongitude);
                    if (mUsedActivity == CUSTOMER_DETAIL) {
                        CGSActivityFacade.startCustomerDetailActivity(ModifyCustomerLocationActivity.this, mGlobalId);
                    } else {
                        // Any source other than CUSTOMER_DETAIL, including ADD_VISIT_PLAN and the
                        // 0 default, gets RESULT_OK and this screen closes.
                        Intent intent = new Intent(ModifyCustomerLocationActivity.this, AddVisitRecordActivity.class);
                        setResult(Activity.RESULT_OK, intent);
                        ModifyCustomerLocationActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called only for the coordinates from the intent; it records a UT event, adds the marker
     * without clearing the map, and animates the camera using the base class's camera position for
     * the point.
     */
    private void markMarker(LatLng point) {
        //上报点击事件并标记大头针位置
        UTUtil.commit("geographicalposition_addressmodifyclick");
        mMarkerOptions.position(point);
        getAMap().addMarker(mMarkerOptions);
        getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(point)));
    }

    @Override
    public int getlayoutResID() {
        return R.layout.activity_modify_customer_location;
    }

    /**
     * 点击地址
     */
    private View.OnClickListener chooseAddrListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // City and district lookups pass the parent code as areaId, e.g. the city button sends
            // the current provinceCode so the chooser can list that province's cities; any other
            // button (province or street) sends no extras and selects at province level.
            Intent intent = new Intent(ModifyCustomerLocationActivity.this, ChooseAreaActivity.class);
            int i = v.getId();
            if (i == R.id.cityBtn) {
                areaLevel = "city";
                intent.putExtra("areaLevel", "city");
                intent.putExtra("areaId", provinceCode);
            } else if (i == R.id.countyBtn) {
                areaLevel = "district";
                intent.putExtra("areaLevel", "district");
                intent.putExtra("areaId", cityCode);
            } else {
                areaLevel = "province";
            }
            startActivityForResult(intent, 300);
        }
    };

    /**
     * 选择地区页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's result code 300 is tested here, not the request code; a result without
        // extras changes nothing.
        if (resultCode == 300) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                // Province level replaces all three levels; city level keeps the province and
                // replaces city and district; district level replaces only the district. The
                // country pair is never touched here.
                if (areaLevel.equals("province")) {
                    districtDesc = extras.getString("county");
                    provinceDesc = extras.getString("province");
                    cityDesc = extras.getString("city");

                    districtCode = extras.getString("countyCode");
                    cityCode = extras.getString("cityCode");
                    provinceCode = extras.getString("provinceCode");

                    proviceBtn.setText(provinceDesc);
                    cityBtn.setText(cityDesc);
                    countyBtn.setText(districtDesc);
                } else if (areaLevel.equals("city")) {
                    districtDesc = extras.getString("county");
                    cityDesc = extras.getString("city");

                    districtCode = extras.getString("countyCode");
                    cityCode = extras.getString("cityCode");

                    cityBtn.setText(cityDesc);
                    countyBtn.setText(districtDesc);
                } else {
                    districtDesc = extras.getString("county");

                    districtCode = extras.getString("countyCode");

                    countyBtn.setText(districtDesc);
                }
            }
        }
    }

    /**
     * Static and built on the application context, so it needs no activity instance; receivers
     * must read the id under "globalID", spelled differently from the "globalId" extra this screen
     * reads.
     */
    public static void sendModifySuccessBroadcast(String globalId, String lat, String lon) {
        Intent intent = new Intent();
        intent.setAction("com.ali.crm.intent.action.ACTION_MODIFY_LOCATION_SUCCESS");
        intent.putExtra("globalID", globalId);
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lon);
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).sendBroadcast(intent);
    }
}
