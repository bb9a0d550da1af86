/*
 * Shows customers and partners from a remote search as markers on an AMap map around a center
 * point, with a filter tab bar, a legend, a sliding detail panel and a button that opens a list
 * screen. onCreate builds the views and asks for the filter menu (message 10020). Each finished
 * camera move or tab choice then calls searchByPoint, which runs either searchAll (two requests
 * tracked in initActions and merged by doNext) or one filtered request whose message code is the
 * hash of objID. Every reply goes through handleMessage, which checks that it still fits the
 * current filter before passing models to CustomerMarkerManager. Marker clicks drive the detail
 * panel through onMakerStatusChangeListener, and a local broadcast updates a marker after its
 * location is edited elsewhere.
 */
package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.CGSActivityFacade;
import com.ali.crm.base.plugin.locate.amap.BaseAMapActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.base.plugin.locate.amap.utils.BaseMapUtils;
import com.ali.crm.base.plugin.locate.amap.utils.MapUtils;
import com.ali.crm.base.plugin.util.AnimateUtil;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.expandtabview.ExpandTabView;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewItem;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewListItem;
import com.ali.crm.uikit.expandtabview.TabViewJsonHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcologyMapSingleActivity extends BaseAMapActivity implements Handler.Callback, View.OnClickListener {
    private static final String TAG = EcologyMapSingleActivity.class.getSimpleName();
    /**
     * Intent extra key under which onClick passes the current models to EcologyListActivity.
     */
    public static final String ECOLOGY_MODELS = "ecologyModels";

    /**
     * Message codes of the searchAll requests still waiting for a reply; doNext draws the merged
     * markers only once this is empty, unless connectFail is set.
     */
    private Set<Integer> initActions = new HashSet<Integer>();

    private ProgressDialog progressDialog;
    private RemoteApiClient remoteApiClient;
    private Handler handler;
    /**
     * Receives the replies of the latest unfiltered search only; replaced on every searchAll.
     */
    private Handler searchAllHandler;
    /**
     * Models shown for the current search center and filter; cleared before each new search,
     * appended to by the two searchAll replies and replaced whole by a filtered reply.
     */
    private ArrayList<EcologyModel> lastModelsList = new ArrayList<>();
    private String objID = "";// 切换tab时的过滤条件ID,无条件为空
    private ImageButton ibRefresh;

    /**
     * Set once the camera has been fitted to the markers, so that later searches caused by the
     * user's own camera moves do not fit it again; reset only when a tab is chosen.
     */
    private boolean hasMoveCameraToLatLngBounds;

    /**
     * Center of the latest search, updated in onCameraChangeFinish and reused when the filter tab
     * changes.
     */
    private double mLatitude;
    private double mLongitude;

    private CustomerMarkerManager makerManager;
    private TextView listIb;
    // 筛选菜单
    private ArrayList<HorizontalScrollMenuViewItem> menuViewItems;
    private ExpandTabView expandTabView;
    // 类型列表
    private ArrayList<String> customerTypeList;

    /**
     * Set by optList from the latest parsed reply and passed on to the list screen.
     */
    private boolean hasNext;

    /**
     * Tab and positions of the current filter selection; -1 means no first- or second-level item
     * is chosen, and getObjID rebuilds the filter id from these values.
     */
    private int currentTab = 0;
    private int mFirstPosition = -1;
    private int mSecondPosition = -1;
    private TextView ibBack;

    /**
     * Set when a reply fails in MessageHelper.process, so doNext draws whatever arrived instead of
     * waiting for the other pending request; cleared at the start of each searchByPoint.
     */
    private boolean connectFail = false;

    private LinearLayout ll_single;

    private BroadcastReceiver receiver;
    private View single_detail;
    /**
     * Company id of the model shown in the detail panel, or empty when the panel is hidden; the
     * broadcast receiver compares against it to refresh the open panel.
     */
    private String selectObjId = "";

    @Override
    public int getlayoutResID() {
        return R.layout.ecology_map_single;
    }

    @Override
    protected boolean isResumeLocate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        remoteApiClient = new RemoteApiClient(this);
        initView();
        initData();
        initBroadcastReceiver();
    }

    /**
     * Fills the three legend slots with the partner, selected and customer marker drawables and
     * their labels; each drawable gets bounds set to its minimum size.
     */
    private void initLegendView() {

        Drawable marker = ContextCompat.getDrawable(this, R.drawable.map_ecology_marker_onepartner);
        marker.setBounds(0, 0, marker.getMinimumWidth(), marker.getMinimumHeight());
        ((ImageView) findViewById(R.id.icon3)).setImageDrawable(marker);
        ((TextView) findViewById(R.id.legend3)).setText(getString(R.string.ecology_one_partner));
        Drawable marker1 = ContextCompat.getDrawable(this, R.drawable.map_ecology_marker_selected_bold);
        marker1.setBounds(0, 0, marker1.getMinimumWidth(), marker1.getMinimumHeight());
        ((ImageView) findViewById(R.id.icon1)).setImageDrawable(marker1);
        ((TextView) findViewById(R.id.legend1)).setText(getString(R.string.store_selected));
        Drawable marker2 = ContextCompat.getDrawable(this, R.drawable.map_ecology_marker_customer);
        marker2.setBounds(0, 0, marker2.getMinimumWidth(), marker2.getMinimumHeight());
        ((ImageView) findViewById(R.id.icon2)).setImageDrawable(marker2);
        ((TextView) findViewById(R.id.legend2)).setText(getString(R.string.work_tab_customer));
    }

    /**
     * Wires the title bar, filter tabs, detail panel and map, then either centers on coordinates
     * passed by the caller or lets the base class follow the device location.
     */
    private void initView() {
        initLegendView();

        ((TextView)findViewById(R.id.title)).setText(getString(R.string.ecology_map));

        ibBack = (TextView)findViewById(R.id.back);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(this);

        listIb = (TextView)findViewById(R.id.title_right);
        Drawable list = ContextCompat.getDrawable(this, R.drawable.map_list);
        list.setBounds(0, 0, list.getMinimumWidth(), list.getMinimumHeight());
        listIb.setCompoundDrawables(list, null, null, null);
        listIb.setVisibility(View.GONE);
        listIb.setOnClickListener(this);
        ibRefresh = (ImageButton)findViewById(R.id.ibRefresh);
        ibRefresh.setOnClickListener(this);

        initFilterTab();
        ll_single = (LinearLayout)findViewById(R.id.ll_single);
        // The detail panel starts hidden: once it is first laid out, it and the refresh button are
        // moved down by the panel's height, and the listener removes itself so this runs only
        // once.
        ll_single.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_single.setTranslationY(ll_single.getHeight());
                ibRefresh.setTranslationY(ll_single.getHeight());
                ll_single.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        single_detail = findViewById(R.id.single_detail);
        getAMap().setLocationSource(this);// 设置定位监听
        getAMap().setMyLocationEnabled(true);// 是否可触发定位并显示定位层

        // When opened from a customer detail screen with valid coordinates, a default marker (hue
        // 0) is placed there, the camera moves to it, auto-follow is turned off and an unfiltered
        // search runs at that point; without valid coordinates neither branch sets auto-follow.
        if (getIntent().getBooleanExtra("isFromCustomerDetail", false)) {
            String lat = getIntent().getStringExtra("latitude");
            String lon = getIntent().getStringExtra("longitude");

            if (MapUtils.checkIsValid(lat) && MapUtils.checkIsValid(lon)) {
                mLatitude = Double.valueOf(Double.valueOf(lat));
                mLongitude = Double.valueOf(Double.valueOf(lon));

                LatLng point = new LatLng(mLatitude, mLongitude);

                MarkerOptions mMarkerOptions = new MarkerOptions().position(point).icon(
                        BitmapDescriptorFactory.defaultMarker(0.0F));
                getAMap().addMarker(mMarkerOptions);
                getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(point)));

                setAutoMoveToMyLocation(false);
                searchAll(Double.valueOf(lat), Double.valueOf(lon));
            }
        }

        else {
            setAutoMoveToMyLocation(true);
        }

        getAMap().getUiSettings().setTiltGesturesEnabled(false);
        getAMap().getUiSettings().setRotateGesturesEnabled(false);
        getAMap().getUiSettings().setZoomControlsEnabled(false);

        // One adapter serves the map click, marker click, map loaded and camera change callbacks,
        // and forwards them to makerManager or to a new search.
        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setOnMapLoadedListener(markerAdapter);
        getAMap().setOnCameraChangeListener(markerAdapter);

        // makerManager is created after the listeners are set; the adapter reads the field only
        // when a callback fires.
        makerManager = new CustomerMarkerManager(getAMap(), onMakerStatusChangeListener, false);
    }

    /**
     * Each tab selection sends an analytics event, stores the selection, rebuilds objID from the
     * deepest chosen level, clears the models and markers, allows one new camera fit and searches
     * again at the last center.
     */
    private void initFilterTab() {
        // 初始化菜单封装类
        expandTabView = (ExpandTabView)findViewById(R.id.expandtab_view);

        expandTabView.setNeedUnderline(true);
        expandTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int tabPosition, int firstPosition, int secondPosition) {
                memuCommitEvent(tabPosition, firstPosition, secondPosition);
                currentTab = tabPosition;
                mFirstPosition = firstPosition;
                mSecondPosition = secondPosition;

                // The id comes from the second-level item when one is chosen, otherwise from the
                // first-level item, otherwise from the tab itself; getObjID follows the same
                // order, so the two match after a click.
                if (secondPosition != -1) {
                    objID = ((HorizontalScrollMenuViewListItem) ((HorizontalScrollMenuViewListItem) menuViewItems
                            .get(tabPosition).getItems().get(firstPosition)).getItems().get(secondPosition))
                            .getId();

                }
                else if (firstPosition != -1) {
                    objID = ((HorizontalScrollMenuViewListItem) menuViewItems.get(tabPosition).getItems()
                            .get(firstPosition)).getId();
                }
                else {
                    objID = menuViewItems.get(tabPosition).getId();
                }
                lastModelsList.clear();
                makerManager.clearList();
                hasMoveCameraToLatLngBounds = false;
                searchByPoint(mLatitude, mLongitude);
            }
        });
    }

    // 菜单条目点击事件上报
    private void memuCommitEvent(int tabPosition, int firstPosition, int secondPosition) {
        if (customerTypeList.get(tabPosition).equals("0")) {// 全部
            UTUtil.commit("ecologicalmap_all");
        }
        else if (customerTypeList.get(tabPosition).equals("1")) {
            if (firstPosition != -1) {
                String firstMemuItem = ((HorizontalScrollMenuViewListItem) menuViewItems.get(tabPosition).getItems()
                        .get(firstPosition)).getTitle();
                if (firstMemuItem.contains(getString(R.string.ecology_commit_CGS))) {
                    UTUtil.commit("ecologicalmap_customercgs");
                }
                else if (firstMemuItem.contains(getString(R.string.ecology_commit_ydt))) {
                    UTUtil.commit("ecologicalmap_customeronetouch");
                }
                else if (firstMemuItem.contains(getString(R.string.ecology_commit_wsd))) {
                    UTUtil.commit("ecologicalmap_customeraliloan");
                }

                if (((HorizontalScrollMenuViewListItem) menuViewItems.get(tabPosition).getItems().get(firstPosition))
                        .isAll()) {// 客户-全部
                    UTUtil.commit("ecologicalmap_customer");
                }
            }
        }
        else if (customerTypeList.get(tabPosition).equals("2")) {// 合伙人
            UTUtil.commit("ecologicalmap_onetouchpartner");
        }
    }

    @Override
    public void onBackPressed() {
        // A press that the tab view reports as unhandled closes the screen.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    /**
     * Shows a progress dialog tied to remoteApiClient and requests the filter menu; the reply
     * arrives in handleMessage as code 10020.
     */
    private void initData() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        remoteApiClient.getEcologyMapMenuData(handler, 10020);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
    }

    /**
     * Starts the unfiltered search: a customer request (10021) and a partner request (10022) with
     * an empty filter, both replying to a new handler. Replies to handlers from earlier calls fail
     * the getTarget check in handleMessage and are dropped.
     */
    private void searchAll(double latitude, double longitude) {
        initActions.clear();
        searchAllHandler = new Handler(this);

        initActions.add(10021);
        remoteApiClient.searchCustByCondition(searchAllHandler, 10021, longitude + "", latitude + "", "", "0", "10");

        initActions.add(10022);
        remoteApiClient.searchOnePartners(searchAllHandler, 10022, longitude + "", latitude + "", "", "0", "10");
    }

    /**
     * Filtered customer search; the message code is objID's hash, so handleMessage can pair the
     * reply with the filter it was sent for. Longitude comes before latitude, both as strings.
     */
    private void searchCustByCondition(double latitude, double longitude) {
        remoteApiClient.searchCustByCondition(handler, (objID + "").toString().hashCode(), longitude + "", latitude
                + "", objID, "0", "10");
    }

    /**
     * Filtered partner search, keyed by objID's hash in the same way as searchCustByCondition.
     */
    private void searchOnePartners(double latitude, double longitude) {
        remoteApiClient.searchOnePartners(handler, (objID + "").toString().hashCode(), longitude + "", latitude + "",
                objID, "0", "10");
    }

    /**
     * Rebuilds the filter id from the stored tab and positions, giving "" before the menu has
     * loaded; handleMessage compares it with objID to tell whether a reply still fits the current
     * selection.
     */
    private String getObjID() {
        if (menuViewItems == null)
            return "";

        else {
            String objID;

            if (mSecondPosition != -1) {
                objID = ((HorizontalScrollMenuViewListItem) ((HorizontalScrollMenuViewListItem) menuViewItems
                        .get(currentTab).getItems().get(mFirstPosition)).getItems().get(mSecondPosition))
                        .getId();
            }
            else if (mFirstPosition != -1) {
                objID = ((HorizontalScrollMenuViewListItem) menuViewItems.get(currentTab).getItems()
                        .get(mFirstPosition)).getId();
            }
            else {
                objID = menuViewItems.get(currentTab).getId();
            }

            return objID;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        UIHelper.closeProgress(progressDialog);
        if (!MessageHelper.process(msg, this)) {
            connectFail = true;
            return false;
        }
        else {
            RemoteApiResponse resp = (RemoteApiResponse)((RemoteApiResponse)msg.obj);

            // Filtered reply: its models replace lastModelsList and are tagged as partners when
            // the tab type is "2", otherwise as customers. Example: if objID changed from "a" to
            // "b" while "a" was pending, the "a" reply's code no longer matches and it is ignored.
            if (msg.what == (objID + "").toString().hashCode()) {
                if (resp.obj != null && getObjID().equals(objID)) {
                    lastModelsList = optList(resp.obj, "2".equals(customerTypeList.get(currentTab))
                            ? MakerTypeEnum.ONEPARTNER : MakerTypeEnum.CUSTOMER);
                    if (lastModelsList.size() > 0) {
                        makerManager.addList(lastModelsList, true);

                        if (!hasMoveCameraToLatLngBounds && makerManager.isMapLoaded()) {
                            makerManager.moveCameraToLatLngBounds();
                            hasMoveCameraToLatLngBounds = true;
                        }
                    }
                }
            }
            else if (msg.what == 10021 && msg.getTarget() == searchAllHandler) {
                initActions.remove(10021);
                if (resp.obj != null && (getObjID().equals(objID) || objID.equals(""))) {
                    lastModelsList.addAll(optList(resp.obj, MakerTypeEnum.CUSTOMER));
                }

                doNext();
            }
            else if (msg.what == 10022 && msg.getTarget() == searchAllHandler) {
                initActions.remove(10022);
                if (resp.obj != null && (getObjID().equals(objID) || objID.equals(""))) {
                    lastModelsList.addAll(optList(resp.obj, MakerTypeEnum.ONEPARTNER));
                }

                doNext();
            }
            else if (msg.what == 10020) {
                if (resp.obj != null) {
                    menuViewItems = TabViewJsonHelper.jsonToMenuItem(resp.obj);
                    customerTypeList = EcologyJsonHelper.jsonToCustomerTyoe(resp.obj);
                    expandTabView.initData(menuViewItems);
                    if (menuViewItems != null && menuViewItems.size() > 0) {
                        listIb.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Draws lastModelsList once no unfiltered request is pending or one has failed, and fits the
     * camera to the markers only the first time after a reset and only if the map has loaded.
     */
    private void doNext() {
        if (initActions.isEmpty() || connectFail) { // 刷新地图mark
            makerManager.addList(lastModelsList, true);
            // 地图刷新完成，调整地图使其一次性显示所有mark
            if (!hasMoveCameraToLatLngBounds && makerManager.isMapLoaded()) {
                makerManager.moveCameraToLatLngBounds();
                hasMoveCameraToLatLngBounds = true;
            }
        }
    }

    /**
     * Parses the reply's dataList into models tagged with makerType, dropping items whose latitude
     * and longitude are both 0. hasNext is reset on each call and set when the list is non-empty
     * and its length is at most totalCount, e.g. 10 items with totalCount 25 gives true.
     */
    private ArrayList<EcologyModel> optList(JSONObject reponse, MakerTypeEnum makerType) {
        ArrayList<EcologyModel> list = new ArrayList<EcologyModel>();
        if (reponse != null) {
            JSONArray arr = reponse.optJSONArray("dataList");
            hasNext = false;
            if (arr != null && arr.length() > 0) {
                int totalCount = reponse.optInt("totalCount");
                if (arr.length() <= totalCount) {
                    hasNext = true;
                }
                for (int i = 0, len = arr.length(); i < len; i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    EcologyModel item = new EcologyModel(obj);
                    item.type = makerType;
                    // 有经度纬度才显示
                    if (item.latitude != 0 || item.longitude != 0) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns only the customer models; a null list gives an empty result.
     */
    private ArrayList<EcologyModel> filterCustomerList(ArrayList<EcologyModel> list) {
        ArrayList<EcologyModel> result = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type == MakerTypeEnum.CUSTOMER) {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        }
        else if (viewId == R.id.title_right) {// 生态列表
            Intent intent = new Intent(this, EcologyListActivity.class);
            if (customerTypeList.get(currentTab).equals("0")) {
                lastModelsList = filterCustomerList(lastModelsList);
            }
            intent.putStringArrayListExtra("customerTypeList", customerTypeList);
            intent.putParcelableArrayListExtra(ECOLOGY_MODELS, lastModelsList);
            intent.putExtra("latitude", getAMap().getCameraPosition().target.latitude + "");
            intent.putExtra("longitude", getAMap().getCameraPosition().target.longitude + "");
            intent.putExtra("objID", objID);
            intent.putExtra("hasNext", hasNext);
            intent.putExtra("currentTab", currentTab);
            intent.putParcelableArrayListExtra("menuItems", menuViewItems);
            intent.putExtra("mFirstPosition", mFirstPosition);
            intent.putExtra("mSecondPosition", mSecondPosition);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (viewId == R.id.ibRefresh) {// 重新定位到本地经纬度
            setAutoMoveToMyLocation(true);
            getAMap().setLocationSource(this);// 设置定位监听
            getAMap().setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        }
        // The base class also receives every click after the branches above.
        super.onClick(v);
    }

    /**
     * Chooses the search for the current tab: the unfiltered searchAll when the menu is missing or
     * empty or the tab type is "0", the partner search for type "2", and the customer search for
     * any other type.
     */
    private void searchByPoint(Double latitude, Double longitude) {
        connectFail = false;
        if (menuViewItems == null || menuViewItems.size() < 1) {
            searchAll(latitude, longitude);
        }
        else if ("0".equals(customerTypeList.get(currentTab))) {
            searchAll(latitude, longitude);
        }
        else if ("2".equals(customerTypeList.get(currentTab))) {// 合伙人
            searchOnePartners(latitude, longitude);
        }
        else {// 客户
            searchCustByCondition(latitude, longitude);
        }
    }

    /**
     * Fills the detail panel for one model: customers show sales name and region, signed product,
     * an unconfirmed-address marker and the customer label; partners show the address and partner
     * label. The distance is measured from the map center, with the model coordinates scaled by
     * 1e6, cut to int and passed through BaseMapUtils.convertToDouble.
     */
    private void updateSingleDetailMsg(View convertView, final EcologyModel model) {
        // 标题
        ((TextView)convertView.findViewById(R.id.titleTv)).setText(model.getCompanyName());
        ((TextView)convertView.findViewById(R.id.titleTv)).setSingleLine(false);
        ((TextView)convertView.findViewById(R.id.rightArrow)).setVisibility(View.VISIBLE);
        ((TextView)convertView.findViewById(R.id.rightArrow)).setText(getString(R.string.ecology_list_detail) + ">");
        if (model.type == MakerTypeEnum.CUSTOMER) {
            // 销售名与销售区域
            ((TextView)convertView.findViewById(R.id.saleNameTv)).setText("[" + model.getSaleName() + "]" + "["
                    + model.getSaleRegion() + "]");
            // 签约产品
            ((TextView)convertView.findViewById(R.id.saleRegionTv)).setVisibility(View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.saleRegionTv)).setText(model.getSignProduct());

            if (!model.isAddrConfirm()) {
                ((TextView)convertView.findViewById(R.id.locEnsureTv)).setVisibility(View.VISIBLE);
            }
            else {
                ((TextView)convertView.findViewById(R.id.locEnsureTv)).setVisibility(View.GONE);
            }
            ((TextView)convertView.findViewById(R.id.customerTypeTv)).setText(model.getCustLabel());
        }
        else {
            // 地址
            ((TextView)convertView.findViewById(R.id.saleNameTv)).setText(model.getCompanyAddr());
            ((TextView)convertView.findViewById(R.id.saleRegionTv)).setVisibility(View.GONE);
            ((TextView)convertView.findViewById(R.id.locEnsureTv)).setVisibility(View.GONE);
            // 标签
            ((TextView)convertView.findViewById(R.id.customerTypeTv)).setText(model.getPartnerLabel());
        }

        // 距离
        if (BaseMapUtils.checkIsValid(getAMap().getCameraPosition().target.latitude + "")
                && BaseMapUtils.checkIsValid(getAMap().getCameraPosition().target.longitude + "")) {
            String distance = BaseMapUtils.getDistance(getAMap().getCameraPosition().target.latitude, getAMap()
                    .getCameraPosition().target.longitude, BaseMapUtils.convertToDouble((int)(model.getLatitude() * 1e6)),
                    BaseMapUtils.convertToDouble((int)(model.getLongitude() * 1e6)));
            ((TextView)convertView.findViewById(R.id.distanceTv)).setText(distance);
        }
        // Tapping the panel opens the customer detail screen for customers, or routes to the
        // partner detail URL with the company id appended.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTUtil.commit("ecologicalmap_singlechoice");
                if (model.type == MakerTypeEnum.CUSTOMER) {
                    CGSActivityFacade.startCustomerDetailActivity(EcologyMapSingleActivity.this, model.getCompanyId(),
                            true);
                }
                else {
                    Router.route(model.getPartnerDetailUrl() + model.getCompanyId());
                }
            }
        });
    }

    /**
     * Connects marker selection to the detail panel: showDetail fills the panel, remembers the
     * company id and slides the panel and refresh button up over 200 ms; hide clears the id and
     * slides both down by the panel's measured height.
     */
    private CustomerMarkerManager.OnMakerStatusChangeListener onMakerStatusChangeListener = new CustomerMarkerManager.OnMakerStatusChangeListener() {
        @Override
        public void showDetail(EcologyModel model) {
            updateSingleDetailMsg(single_detail, model);
            selectObjId = model.getCompanyId();
            // Both animators start from the panel's current offset, so the refresh button moves in
            // step with the panel.
            AnimateUtil.objectAnimator(ll_single, 200, "translationY", ll_single.getTranslationY(), 0);
            AnimateUtil.objectAnimator(ibRefresh, 200, "translationY", ll_single.getTranslationY(), 0);
        }

        @Override
        public void refreshDetail(EcologyModel currentSelectEcologyModel) {

        }

        @Override
        public void hide() {
            selectObjId = "";
            AnimateUtil
                    .objectAnimator(ll_single, 200, "translationY", ll_single.getTranslationY(),
                            ll_single.getMeasuredHeight());
            AnimateUtil.objectAnimator(ibRefresh, 200, "translationY", ll_single.getTranslationY(),
                    ll_single.getMeasuredHeight());
        }

        @Override
        public void updateSelectedCounts(int length) {

        }
    };
    /**
     * The adapter leaves marker creation to makerManager and forwards map events to it.
     */
    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {

        @Override
        public Marker createMarker(LatLng position) {
            return null;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return makerManager.onMarkerClick(marker);
        }

        @Override
        public void onMapClick(LatLng location) {
            makerManager.onMapClick(location);

        }

        @Override
        public void onMapLoaded() {
            makerManager.onMapLoaded();
        }

        // Each finished camera move clears the models and searches again at the new center.
        // hasMoveCameraToLatLngBounds is not reset here, so fitting the camera does not start a
        // chain of new fits.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            lastModelsList.clear();
            // 以新的地图中心重新搜索
            mLatitude = cameraPosition.target.latitude;
            mLongitude = cameraPosition.target.longitude;
            searchByPoint(mLatitude, mLongitude);
        }
    };
    /**
     * Listens on the app-wide LocalBroadcastManager for a location-changed action carrying
     * globalID and optional new coordinates.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_MODIFY_LOCATION_SUCCESS");

        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Does nothing without an id or a marker list. Otherwise the first model whose
                // company id equals globalID is marked as address-confirmed, the open panel is
                // refreshed if it shows that model, and when both coordinates are valid the model
                // is moved and its marker redrawn.
                String globleID = intent.getStringExtra("globalID");
                final ArrayList<EcologyModel> temporaryList = makerManager.getAllList();
                if (StringUtil.isNull(globleID) || temporaryList == null) {
                    return;
                }
                for (int i = 0; i < temporaryList.size(); i++) {
                    if (temporaryList.get(i).getCompanyId().equals(globleID)) {
                        temporaryList.get(i).setAddrConfirm(true);

                        if (selectObjId.equals(temporaryList.get(i).getCompanyId())) {
                            updateSingleDetailMsg(single_detail, temporaryList.get(i));
                        }

                        String lat = intent.getStringExtra("latitude");
                        String lon = intent.getStringExtra("longitude");
                        if (BaseMapUtils.checkIsValid(lat) && BaseMapUtils.checkIsValid(lon)) {
                            temporaryList.get(i).setLongitude(Double.valueOf(lon));
                            temporaryList.get(i).setLatitude(Double.valueOf(lat));
                            makerManager.setAllList(temporaryList);
                            makerManager.addOrRefreshMaker(temporaryList.get(i));
                        }
                        break;
                    }
                }

            }
        };
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(this.receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered from the same application-level manager it was registered
        // on.
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit animation is applied right after finishing, so it plays for both the back
        // button and the back key.
        super.finish();
        overridePendingTransition(com.ali.crm.base.R.anim.appear_short,
                com.ali.crm.base.R.anim.disappear_short);
    }
}
