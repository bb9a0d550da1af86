/*
 * Shows stores as map markers for allocation, in either an interactive mode or a display-only mode
 * chosen by the "isJustShow" intent extra. onCreate builds the views and map listeners, then asks
 * for the sign menu, whose reply fills the top tabs. In interactive mode, a location fix followed
 * by each settled camera move requests nearby stores for the current tab, and the reply replaces
 * the markers held by MakerManager. In display-only mode, the markers come from the intent, no
 * searching happens, and the camera only frames them once the map loads. Buttons open the search,
 * list, batch and single-allocation screens, passing along the current markers and camera
 * position.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.locate.amap.BaseAMapActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.util.AnimateUtil;
import com.ali.crm.base.util.CrmUserRoleUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.MakerManager;
import com.ali.crm.citypartner.allocation.adapter.StoreLvAdaper;
import com.ali.crm.citypartner.allocation.model.SignMenuModel;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.uikit.flycotablayout.CommonTabLayout;
import com.ali.crm.uikit.flycotablayout.listener.CustomTabEntity;
import com.ali.crm.uikit.flycotablayout.listener.OnTabSelectListener;
import com.ali.crm.uikit.flycotablayout.listener.TabEntity;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that every remote API reply posted to the handler field is
 * processed in handleMessage.
 */
public class StoreMapSingleActivity extends BaseAMapActivity implements Handler.Callback,
        View.OnClickListener {

    private final static String TAG = StoreMapSingleActivity.class.getSimpleName();
    /**
     * Extra key used both to read the incoming store list in display-only mode and to hand store
     * lists to the list, batch and allocate screens.
     */
    public static final String STORE_MODELS = "storeModels";
    /**
     * 展示商户列表
     */
    private ImageButton listIb;
    private ImageButton storeSearchIb;
    private LinearLayout ll_single;
    private View single_detail;
    /**
     * 顶部tabLayout
     */
    private CommonTabLayout tabLayout;
    /**
     * 刷新
     */
    private ImageButton ibRefresh;
    /**
     * 返回
     */
    private TextView ibBack;
    /**
     * 批量
     */
    private View batchBtn;
    /**
     * 立即分配(批量)
     */
    private View allocateAllBtn;


    /**
     * Launching intent, read in onCreate for the mode flag and in initData for the stores to
     * display.
     */
    private Intent resultIntent;
    /**
     * 只是展示当前地图上的点，不做获取周边商家的操作
     */
    private boolean isJustShow;

    /**
     * 是否已获取到定位数据
     */
    private boolean isLocated;
    /**
     * 后台返回的是否有下一页
     */
    private boolean hasNext;

    /**
     * Shown in initData and closed at the start of every handleMessage call, whichever request
     * replied.
     */
    private ProgressDialog progressDialog;
    /**
     * 是否已经缩放到最合适的大小
     */
    private boolean hasMoveCameraToLatLngBounds;
    /**
     * 当前页面展示的商家
     */
    private ArrayList<StoreModel> lastModelsList = new ArrayList<>();
    // -------------------------↓----------------数据请求相关---------------↓----------------------
    private RemoteApiClient remoteApiClient;
    /**
     * The msg.what of each reply is the request code: the current tab index for store searches, or
     * 10011 for the sign menu.
     */
    private Handler handler = new Handler(this);

    private MakerManager makerManager;
    /**
     * Menu id of the tab used in the last search; stays null until a search runs after the tabs
     * have loaded, and is forwarded to the list screen.
     */
    private String signID;
    private ArrayList<StoreModel> makerModelsList = new ArrayList<>();
    /**
     * tabTitles and tabEntities are filled together from the menu reply, so index i in each refers
     * to the same tab and to tab position i.
     */
    private ArrayList<SignMenuModel> tabTitles = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Attached only after the menu reply has built the tabs.
     */
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Display-only mode hides the tabs and never reloads, so a switch does nothing there.
            if (!isJustShow) {
                // Clears markers and flags so the new tab starts empty; isLocated false blocks
                // camera-triggered searches until onLocationChanged runs again, and the camera-fit
                // flag lets the first reply for this tab refit the view.
                makerManager.clearList();
                lastModelsList = new ArrayList<StoreModel>();
                isLocated = false;
                hasMoveCameraToLatLngBounds = false;
                setAutoMoveToMyLocation(true);
                doLocateStart();
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };
    /**
     * Forwards map events to makerManager; createMarker returns null here because the markers are
     * added through makerManager.
     */
    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {
        @Override
        public Marker createMarker(LatLng latLng) {
            return null;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return makerManager.onMarkerClick(marker);
        }

        @Override
        public void onMapClick(LatLng latLng) {
            makerManager.onMapClick(latLng);
        }

        @Override
        public void onMapLoaded() {
            makerManager.onMapLoaded();
            // Frames the stores that initData added from the intent, which can only happen once
            // the map has loaded.
            if (isJustShow) {
                makerManager.moveCameraToLatLngBounds();
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Searches only after a location fix and only in interactive mode; each settled camera
            // move fetches stores around the new centre.
            if (isLocated && !isJustShow) {
                searchNearbyStores(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        }
    };
    /**
     * showDetail slides the detail panel up, and hide slides it down again.
     */
    private MakerManager.OnMakerStatusChangeListener onMakerStatusChangeListener = new MakerManager
            .OnMakerStatusChangeListener() {

        @Override
        public void updateSelectedCounts(int size) {

        }

        @Override
        public void refreshDetail(StoreModel clickedMerchant) {

        }

        @Override
        public void showDetail(StoreModel clickedMerchant) {
            // Fills the detail view with the clicked store before the panel slides into view.
            StoreLvAdaper.updateItemView(StoreMapSingleActivity.this, single_detail, clickedMerchant);
            AnimateUtil.objectAnimator(ll_single, 200, "translationY", ll_single.getTranslationY
                    (), 0);
            // The refresh and batch buttons start from the panel's translation, not their own, so
            // all three views move over the same range and stay aligned.
            AnimateUtil.objectAnimator(ibRefresh, 200, "translationY", ll_single
                    .getTranslationY(), 0);
            AnimateUtil.objectAnimator(batchBtn, 200, "translationY", ll_single
                    .getTranslationY(), 0);
        }

        @Override
        public void hide() {
            // Moving the panel by its measured height places it fully below its laid-out position.
            AnimateUtil.objectAnimator(ll_single, 200, "translationY", ll_single
                    .getTranslationY(), ll_single.getMeasuredHeight());
            AnimateUtil.objectAnimator(ibRefresh, 200, "translationY", ll_single
                    .getTranslationY(), ll_single.getMeasuredHeight());
            AnimateUtil.objectAnimator(batchBtn, 200, "translationY", ll_single
                    .getTranslationY(), ll_single.getMeasuredHeight());
        }
    };

    @Override
    public int getlayoutResID() {
        return R.layout.store_map_single;
    }

    @Override
    protected boolean isResumeLocate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultIntent = getIntent();
        // Defaults to false, giving the interactive mode when the extra is absent.
        isJustShow = resultIntent.getBooleanExtra("isJustShow", false);
        // Created before initView and initData because initData sends requests through it and ties
        // the progress dialog to it.
        remoteApiClient = new RemoteApiClient(this);
        initView();
        initData();
    }


    private void initView() {
        ibBack = (TextView) findViewById(R.id.back);
        ibBack.setOnClickListener(this);
        storeSearchIb = (ImageButton) findViewById(R.id.storeSearchIb);
        storeSearchIb.setOnClickListener(this);
        listIb = (ImageButton) findViewById(R.id.storeMapIb);
        listIb.setImageResource(R.drawable.store_list);
        listIb.setOnClickListener(this);
        batchBtn = findViewById(R.id.batchBtn);
        allocateAllBtn = findViewById(R.id.allocateAllBtn);
        batchBtn.setOnClickListener(this);
        allocateAllBtn.setOnClickListener(this);
        // The batch and allocate buttons stay visible only for the roles accepted by the role
        // check.
        if (!CrmUserRoleUtils.isCitySalesOrAreaManager()) {
            batchBtn.setVisibility(View.GONE);
            allocateAllBtn.setVisibility(View.GONE);
        }
        ibRefresh = (ImageButton) findViewById(R.id.ibRefresh);
        ibRefresh.setOnClickListener(this);
        tabLayout = (CommonTabLayout) findViewById(R.id.store_map_tab);
        ll_single = (LinearLayout) findViewById(R.id.ll_single);
        // One-shot listener: the panel's height is known only after the first layout, so the panel
        // is hidden below the screen and the buttons shifted by the same amount; removing the
        // listener stops later layouts from resetting a panel that is showing.
        ll_single.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_single.setTranslationY(ll_single.getHeight());
                ibRefresh.setTranslationY(ll_single.getHeight());
                batchBtn.setTranslationY(ll_single.getHeight());

                ll_single.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        single_detail = findViewById(R.id.single_detail);
        // Only interactive mode registers a location source; without it, display-only mode never
        // sets isLocated, which blocks searches on camera moves.
        if (!isJustShow) {
            getAMap().setLocationSource(this);
            getAMap().setMyLocationEnabled(true);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        getAMap().getUiSettings().setTiltGesturesEnabled(false);// 判断是否允许倾斜图层手势操作
        getAMap().getUiSettings().setRotateGesturesEnabled(false);
        getAMap().getUiSettings().setZoomControlsEnabled(false);
        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setOnMapLoadedListener(markerAdapter);
        getAMap().setOnCameraChangeListener(markerAdapter);
        // The adapter callbacks and tab listener dereference makerManager, so it is built here
        // before initData adds any markers.
        makerManager = new MakerManager(getAMap(), onMakerStatusChangeListener, false);

    }

    private void initData() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // 10011 is the request code that handleMessage uses to recognise the menu reply.
        remoteApiClient.getSignMenuData(handler, 10011);
        if (isJustShow) {
            // The extra may be absent, giving null, so it is replaced with an empty list before
            // being handed to makerManager.
            lastModelsList = resultIntent.getParcelableArrayListExtra(STORE_MODELS);
            lastModelsList = (lastModelsList == null ? new ArrayList<StoreModel>() : lastModelsList);
            makerManager.addList(lastModelsList, true);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        // Enables the nearby-store searches started from onCameraChangeFinish.
        isLocated = true;
    }

    private void searchNearbyStores(double latitude, double longitude) {
        List<String> menuIdlist = new ArrayList<>();
        // Before the menu arrives, tabTitles is empty and the search goes out with an empty menu
        // id list.
        if (tabTitles.size() > 0 && tabTitles.get(tabLayout.getCurrentTab()) != null) {
            signID = tabTitles.get(tabLayout.getCurrentTab()).id;
            menuIdlist.add(0, signID);
        }
        // Using the current tab index as the request code lets handleMessage drop replies for a
        // tab the user has since left; coordinates are sent as strings, followed by the arguments
        // "0" and "10".
        remoteApiClient.sendStoreGetStoreList(handler, tabLayout.getCurrentTab(), null, "" +
                longitude, "" + latitude, menuIdlist, "0", "10");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closed before the reply is checked, so the dialog also goes away when
        // MessageHelper.process rejects the message.
        UIHelper.closeProgress(progressDialog);
        if (MessageHelper.process(msg, this)) {
            RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
            // A stale reply is dropped: for example, a search sent on tab 1 that returns after the
            // user moves to tab 0 has what 1, which matches neither branch.
            if (msg.what == tabLayout.getCurrentTab()) {
                if (resp.obj != null && msg.what == tabLayout.getCurrentTab()) {
                    JSONArray dataList = resp.obj.optJSONArray("dataList");
                    hasNext = resp.obj.optBoolean("hasNext");
                    // An empty or missing dataList leaves the current markers on the map.
                    if (dataList != null && dataList.length() > 0) {
                        lastModelsList.clear();
                        lastModelsList = new ArrayList<StoreModel>();
                        int dataListLength = dataList.length();
                        for (int i = 0; i < dataListLength; i++) {
                            JSONObject storeObj = dataList.optJSONObject(i);
                            StoreModel storeModel = new StoreModel(storeObj);
                            // Stores at exactly 0,0 have no usable position and are skipped; a
                            // store with latitude 0 and longitude 30 is still kept.
                            if (storeModel.getLatitude() != 0 || storeModel.getLongitude() != 0) {
                                lastModelsList.add(storeModel);
                            }
                        }
                        makerManager.addList(lastModelsList, true);
                        // 地图移动到marker全显示的位置
                        if (!hasMoveCameraToLatLngBounds && makerManager.isMapLoaded()) {
                            makerManager.moveCameraToLatLngBounds();
                            hasMoveCameraToLatLngBounds = true;
                        }
                    }
                }
            } else if (msg.what == 10011) {
                if (resp.obj != null) {
                    JSONArray menuList = resp.obj.optJSONArray("menuList");
                    if (menuList != null && menuList.length() > 0) {
                        int menuListLength = menuList.length();
                        // Each menu entry becomes one tab, with its position recorded as the
                        // index.
                        for (int i = 0; i < menuListLength; i++) {
                            JSONObject menuObj = menuList.optJSONObject(i);
                            SignMenuModel signMenuModel = new SignMenuModel();
                            signMenuModel.index = i;
                            signMenuModel.id = menuObj.optString("id");
                            signMenuModel.value = menuObj.optString("value");
                            tabTitles.add(signMenuModel);
                            tabEntities.add(new TabEntity(signMenuModel.value, -1, -1));
                        }
                        tabLayout.setTabData(tabEntities);
                        tabLayout.setOnTabSelectListener(tabSelectListener);
                    }
                }
            }
            // True means MessageHelper.process accepted the message, whether or not its code
            // matched a branch.
            return true;

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; the storeMapIb button is the store-list toggle set up
        // in initView.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.storeSearchIb) {
            UTUtil.commit("citypartner_fenpei_mapsearch");
            Intent in = new Intent(this, StoreSearchActivity.class);
            // The search screen receives the current camera centre as strings.
            in.putExtra("latitude", "" + getAMap().getCameraPosition().target.latitude);
            in.putExtra("longitude", "" + getAMap().getCameraPosition().target.longitude);
            startActivity(in);
        } else if (id == R.id.storeMapIb) {
            Intent intent = new Intent(this, StoreListActivity.class);
            // Hands the list screen the stores currently shown, the camera centre, the last menu
            // id and the paging flag, so it can continue from the same state.
            intent.putParcelableArrayListExtra(STORE_MODELS, lastModelsList);
            intent.putExtra("latitude", "" + getAMap().getCameraPosition().target.latitude);
            intent.putExtra("longitude", "" + getAMap().getCameraPosition().target.longitude);
            intent.putExtra("signID", signID);
            intent.putExtra("hasNext", hasNext);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.ibRefresh) {
            // Re-registers the location source so a fresh fix recentres the map; that fix sets
            // isLocated again, which re-enables searches.
            setAutoMoveToMyLocation(true);
            getAMap().setLocationSource(this);
            getAMap().setMyLocationEnabled(true);

        } else if (id == R.id.batchBtn) {
            // Passes null through the same map-click path a tap would use before leaving for the
            // batch screen.
            makerManager.onMapClick(null);
            UTUtil.commit("citypartner_fenpei_map_piliang");
            Intent intent = new Intent(this, StoreMapMultipleActivity.class);
            // Gives the batch screen every marker along with the camera target and zoom, so it
            // opens at the same view.
            intent.putParcelableArrayListExtra(STORE_MODELS, makerManager.getAllList());
            intent.putExtra("target", getAMap().getCameraPosition().target);
            intent.putExtra("zoom", getAMap().getCameraPosition().zoom);
            startActivity(intent);

        } else if (id == R.id.allocateAllBtn) {
            // Does nothing unless a marker has been clicked; otherwise sends that single store to
            // the allocation screen.
            StoreModel storeModel = makerManager.getClickedMarker();
            if (storeModel != null) {
                UTUtil.commit("citypartner_fenpei_map_singleact");
                ArrayList<StoreModel> storeModels = new ArrayList<>();
                storeModels.add(storeModel);
                Intent intent = new Intent(this, StoreAllocateActivity.class);
                intent.putParcelableArrayListExtra(STORE_MODELS, storeModels);
                intent.putExtra("isFromMap", true);
                startActivity(intent);
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the short transition animations to every exit, including the back button path in
        // onClick.
        overridePendingTransition(R.anim.appear_short, R.anim.disappear_short);
    }

}
