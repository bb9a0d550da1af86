/*
 * Shows a sales rep's visit plans for a chosen date, either as a list or as red markers on an AMap
 * map. Views and map listeners are wired in setUpMap, which then queries the calendar date.
 * sendSearchVisitPlan replies through the Handler with what 600. handleMessage parses that reply
 * into visitPlans and refreshes the adapter. The same visitPlans list backs the adapter, the click
 * handlers and drawCustomers, so it is only cleared and refilled, never replaced. Tapping a row or
 * a marker's info window opens the customer detail. A long press offers dialing or a location
 * screen whose RESULT_OK reloads the plans.
 */
package com.ali.crm.base.plugin.visitplan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.CGSActivityFacade;
import com.ali.crm.base.plugin.locate.amap.CustomerShowMapNoActivity;
import com.ali.crm.base.plugin.locate.amap.PluginBaseAMapLocateActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.AndroidUtils;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.uikit.DatePickerDialogCancel;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitPlanActivity extends PluginBaseAMapLocateActivity implements android.os.Handler.Callback {

    public static final int LOCATION_CHANGED = 10001;

    private TextView backButton;
    private TextView planDateField;
    private Button searchButton;
    private ListView visitPlanListView;

    // 列表
    private VisitPlanListAdapter adapter;
    /**
     * Shared by reference with the adapter. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<VisitPlanModel> visitPlans;

    /**
     * Holds the selected plan date; it starts at the current time and seeds the date picker.
     */
    private Calendar cal = Calendar.getInstance();
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * With the activity as callback, API replies arrive in handleMessage on the thread that
     * created the activity.
     */
    private Handler handler = new Handler(this);

    private RemoteApiClient remoteApiClient;

    /**
     * Replaced on every search and closed in handleMessage whatever the reply holds.
     */
    private ProgressDialog progressDialog;
    private static String tag = "VisitPlanActivity";

    private RelativeLayout mapPanel;
    private RelativeLayout listPanel;
    private Button btnShowByList;
    private Button btnShowByMap;

    /**
     * Markers currently drawn, kept so the next drawCustomers can remove them from the map.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            // drawCustomers stores each plan's globalId as the marker object, so a string here
            // identifies the customer to open.
            if (marker.getObject() instanceof String) {
                String globalId = (String) marker.getObject();
                getCustomerDetail(globalId);
            }
        }

        @Override
        public Marker createMarker(LatLng point) {
            return null;
        }
    };

    @Override
    public int getlayoutResID() {
        return R.layout.query_visit_plan_amap;
    }



    @Override
    protected void setUpMap() {
        super.setUpMap();
        // The list and the client must exist before the adapter is built and doSearchVisitPlan
        // runs below.
        visitPlans = new ArrayList<VisitPlanModel>();
        remoteApiClient = new RemoteApiClient(this);

        planDateField = (TextView) findViewById(R.id.input_plan_date);
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));
        searchButton = (Button) findViewById(R.id.visit_plan_search_btn);
        // The search button opens a date picker, and picking a date triggers the query.
        searchButton.setOnClickListener(this);

        visitPlanListView = (ListView) findViewById(R.id.visit_plan_list);
        adapter = new VisitPlanListAdapter(this, visitPlans);
        visitPlanListView.setAdapter(adapter);
        // 单击查看客户详情
        visitPlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes visitPlans directly because the adapter is backed by the same
                // list.
                VisitPlanModel v = (VisitPlanModel) visitPlans.get(position);
                getCustomerDetail(v.globalId);

            }
        });

        // 长按列表出现菜单：拨打电话、地图定位
        visitPlanListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Copied into a final local so the anonymous dialog listener can read it.
                final int pos = position;
                // 列出拜访计划名称、电话和定位两个选项
                new AlertDialog.Builder(VisitPlanActivity.this).setTitle(visitPlans.get(pos).customerName)
                        .setItems(new String[]{getString(R.string.visit_dail_phone), getString(R.string.visit_locate_map)}, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // which follows the order of the two items above: 0 dials the
                                // phone and 1 shows the location.
                                switch (which) {
                                    case 0:
                                        AndroidUtils.dialPhone(VisitPlanActivity.this, visitPlans.get(pos).tel);
                                        break;
                                    case 1:
                                        // 地图定位
                                        Intent intent = new Intent(VisitPlanActivity.this, CustomerShowMapNoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("globalId", visitPlans.get(pos).globalId);
                                        bundle.putString("latitude", visitPlans.get(pos).latitude);
                                        bundle.putString("longitude", visitPlans.get(pos).longitude);
                                        bundle.putString("companyName", visitPlans.get(pos).customerName);
                                        intent.putExtras(bundle);
                                        // Request code 10001 is matched in onActivityResult, where
                                        // RESULT_OK reloads the plans.
                                        startActivityForResult(intent, 10001);
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            }
        });
        // The initial query uses cal as created, that is, the current date.
        doSearchVisitPlan();


        // 地图显示方式
        mapPanel = (RelativeLayout) findViewById(R.id.map_panel);
        listPanel = (RelativeLayout) findViewById(R.id.list_panel);
        btnShowByList = (Button) findViewById(R.id.btn_show_by_list);
        btnShowByMap = (Button) findViewById(R.id.btn_show_by_map);
        btnShowByList.setOnClickListener(this);
        btnShowByMap.setOnClickListener(this);

        // 地图初始化
        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerDragListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setInfoWindowAdapter(markerAdapter);
        getAMap().setOnInfoWindowClickListener(markerAdapter);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.visit_plan_search_btn) {
            // The picker opens at the currently selected date so repeated searches start from it.
            new DatePickerDialogCancel(this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        } else if (viewId == R.id.btn_show_by_list) {
            switchToListMode();
        } else if (viewId == R.id.btn_show_by_map) {
            switchToMapMode();
        }
        // The base class still sees every click, after this class handles its own buttons.
        super.onClick(v);
    }

    private void switchToListMode() {
        listPanel.setVisibility(View.VISIBLE);
        mapPanel.setVisibility(View.GONE);
        // List mode hides the map and stops location updates.
        doLocateEnd();
    }

    private void switchToMapMode() {
        listPanel.setVisibility(View.GONE);
        mapPanel.setVisibility(View.VISIBLE);
        // Locating is restarted, and markers are redrawn from the current visitPlans each time the
        // map is shown.
        doLocateStart();

        drawCustomers();

    }

    private void drawCustomers() {
        // Auto-move is turned off so the camera stays on the customers. It is turned back on only
        // when no customer can be drawn.
        setAutoMoveToMyLocation(false);
        //先删除地图上已经标记的点
        for (Marker marker : markerList) {
            marker.remove();
        }

        // 计算地图中心坐标
        List<LatLng> points = new ArrayList<LatLng>();
        // notAllHaveCoordinates becomes true as soon as one plan lacks coordinates, and
        // noneHaveCoordinates stays true until one has them. For example, with 3 plans of which 2
        // have coordinates, 2 markers are drawn and the "some cannot show" toast appears.
        boolean notAllHaveCoordinates = false;
        boolean noneHaveCoordinates = true;

        for (VisitPlanModel visitPlan : visitPlans) {
            if (AMapUtil.checkIsValid(visitPlan.latitude) && AMapUtil.checkIsValid(visitPlan.longitude)) {
                noneHaveCoordinates = false;

                // Coordinates arrive as strings and are parsed only after AMapUtil.checkIsValid
                // accepts both.
                LatLng point = new LatLng(Double.valueOf(visitPlan.latitude), Double.valueOf(visitPlan.longitude));
                // 标记拜访客户
                Marker marker = getAMap().addMarker(new MarkerOptions()
                        .position(point)
                        .title(AMapUtil.getShortStr(visitPlan.customerName, 20))
                        .snippet(AMapUtil.getShortStr(visitPlan.addr, 30))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                // The globalId is stored on the marker so onInfoWindowClick can open this
                // customer.
                marker.setObject(visitPlan.globalId);
                markerList.add(marker);
                points.add(point);
            } else {
                notAllHaveCoordinates = true;
            }
        }

        if (noneHaveCoordinates) {
            // An empty result and a result with no usable coordinates get different messages, and
            // both move the camera to the default location.
            if (visitPlans.size() == 0) {
                UIHelper.showToastAsCenterForLong(this, getString(R.string.visit_no_customer));
            } else {
                UIHelper.showToastAsCenterForLong(this, getString(R.string.visit_all_cannot_show));
            }
            setAutoMoveToMyLocation(true);
            moveToDefLocation();
        } else {
            LatLng center = AMapUtil.findCenter(points);
            // A null centre leaves the camera where it is, but the markers are still drawn.
            if (center != null) {
                // Zoom level 12 is applied around the centre that AMapUtil.findCenter computes
                // from all drawn points.
                getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(center, 12)));
            }

            if (notAllHaveCoordinates) {
                UIHelper.showToastAsCenter(this, getString(R.string.visit_some_cannot_show));
            }
        }
    }

    /**
     * 选择拜访计划日期的dialog动作
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based like Calendar.MONTH, so the value is stored unchanged.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            doSearchVisitPlan();
        }
    };

    /**
     * 查询当前日期的拜访计划
     */
    private void doSearchVisitPlan() {

        // The field is updated first because the request below reads the date back from it.
        planDateField.setText(sf.format(cal.getTime()));
        // Cleared before sending so the parsed rows replace earlier results instead of being
        // appended to them.
        visitPlans.clear();

        // 显示查询框
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // 600 is the message what value that handleMessage matches to parse the reply.
        remoteApiClient.sendSearchVisitPlan(handler, 600, planDateField.getText().toString());
    }

    /**
     * 获取单个客户详情
     *
     * @param globalId
     */
    private void getCustomerDetail(String globalId) {
        CGSActivityFacade.startCustomerDetailActivity(this, globalId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK) {
                    // 刷新列表
                    doSearchVisitPlan();
                }
                break;
            default:
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only when MessageHelper.process returns true is msg.obj treated as a RemoteApiResponse.
        // The progress dialog is closed in either case.
        if (MessageHelper.process(msg, this)) {
            RemoteApiResponse res = (RemoteApiResponse) msg.obj;
            switch (msg.what) {
                case 600:
                    // 解析拜访计划
                    JSONArray jsonArray = res.obj.optJSONArray("data");
                    // Each row becomes a model, with the phone built by joining phoneArea and
                    // phoneNumber. For example, "0571" and "1234567" give "05711234567". optString
                    // yields "" for absent keys.
                    for (int i = 0; i != jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        Logger.i(tag, json.optString("globalId"));
                        visitPlans.add(new VisitPlanModel(json.optString("globalId"), json.optString("customerName"),
                                json.optString("phoneArea") + json.optString("phoneNumber"), json.optString("mailingAddress"),
                                json.optString("latitude"), json.optString("longitude")));
                    }
                    // 数据发生改变
                    adapter.notifyDataSetChanged();
                    if (visitPlans == null || visitPlans.size() == 0) {
                        UIHelper.showToastAsCenterForLong(this.getApplicationContext(), R.string.no_result);
                    }
                    break;
                default:
            }
        }
        UIHelper.closeProgress(progressDialog);
        // Returning true marks every message as handled by this callback.
        return true;
    }
}
