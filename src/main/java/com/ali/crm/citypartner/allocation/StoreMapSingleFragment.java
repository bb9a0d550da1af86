/*
 * Shows stores near the map centre as markers on an AMap map, filtered by one label tab at a time,
 * and lets the user open search, list, batch and allocation screens from them. On creation it
 * requests the label menu (message code 10011) and builds the tabs from its menuList. Selecting a
 * tab clears the markers, resets the flags and restarts locating. After the first location fix,
 * each finished camera move requests stores around the camera target for the current tab, using
 * the tab index as the message code. handleMessage sends store replies to MakerManager, which
 * draws markers and reports selection to a listener that slides the detail panel in or out. A
 * local broadcast shows or hides the batch buttons by user role.
 */
package com.ali.crm.citypartner.allocation;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.locate.amap.BaseAMapLocateFragment;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.util.AnimateUtil;
import com.ali.crm.base.util.CrmUserRoleUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.activity.StoreAllocateActivity;
import com.ali.crm.citypartner.allocation.activity.StoreListActivity;
import com.ali.crm.citypartner.allocation.activity.StoreMapMultipleActivity;
import com.ali.crm.citypartner.allocation.activity.StoreSearchActivity;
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
 * Acts as its own Handler callback for API replies and as the click listener for every button
 * wired in initView.
 */
public class StoreMapSingleFragment extends BaseAMapLocateFragment implements Handler.Callback, View.OnClickListener {

    private static final String TAG = StoreMapSingleFragment.class.getSimpleName();
    /**
     * Intent extra key for the store list; the batch and single allocation intents use the same
     * literal "storeModels" directly.
     */
    public static final String STORE_MODELS = "storeModels";

    /**
     * 视图: 更多列表按钮
     */
    private ImageButton listIb;

    private ImageButton storeSearchIb;

    /**
     * 视图: 批量分配按钮
     */
    private View batchBtn;
    /**
     * 视图: 批量分配 当前门店按钮
     */
    private View allocateAllBtn;
    /**
     * 视图: 返回按钮
     */
    private TextView ibBack;
    /**
     * 视图: 刷新按钮(定位)
     */
    private ImageButton ibRefresh;
    /**
     * 标志: 是否已将镜头移至门店范围
     */
    private boolean hasMoveCameraToLatLngBounds;
    /**
     * 标志: 初始定位
     */
    private boolean isLocated;

    private RemoteApiClient remoteApiClient;
    /**
     * Created with the fragment, so API replies are delivered to handleMessage on the thread that
     * built the fragment.
     */
    private Handler handler = new Handler(this);
    private ProgressDialog progressDialog;
    private CommonTabLayout tabLayout;

    private static final long ANIMATOR_DURATION = 200;

    private LinearLayout ll_single;
    private View single_detail;

    private ArrayList<StoreModel> makerModelsList = new ArrayList<StoreModel>();
    /**
     * Holds the stores from the latest non-empty reply; this is the list handed to the store list
     * screen.
     */
    private ArrayList<StoreModel> lastModelsList = new ArrayList<StoreModel>();
    /**
     * 标签页的信息
     */
    private ArrayList<SignMenuModel> tabTitles = new ArrayList<SignMenuModel>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();

    /**
     * Id of the current tab's label, refreshed on every search; stays null until a search runs
     * with tabs loaded.
     */
    private String signID;
    /**
     * Copied from the latest reply's hasNext and forwarded to the store list screen.
     */
    private boolean hasNext;
    private BroadcastReceiver receiver;

    private MakerManager makerManager;

    @Override
    public int getlayoutResID() {
        return R.layout.store_map_single;
    }

    @Override
    protected boolean isResumeLocate() {
        return false;
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist first because initView looks up every child in fragmentView,
        // and the API client must exist before initData sends the menu request.
        fragmentView = super.doCreateView(inflater, container, savedInstanceState);
        remoteApiClient = new RemoteApiClient(context);
        initView();
        // 地点签到标签初始化
        initData();
        addReceiver();
        return fragmentView;
    }

    private void initView() {
        ibBack = (TextView) fragmentView.findViewById(R.id.back);
        ibBack.setVisibility(View.GONE);
        storeSearchIb = (ImageButton) fragmentView.findViewById(R.id.storeSearchIb);
        storeSearchIb.setOnClickListener(this);
        listIb = (ImageButton) fragmentView.findViewById(R.id.storeMapIb); // 跳转到门店列表
        listIb.setImageResource(R.drawable.store_list);
        listIb.setOnClickListener(this);
        batchBtn = fragmentView.findViewById(R.id.batchBtn);
        allocateAllBtn = fragmentView.findViewById(R.id.allocateAllBtn);
        batchBtn.setOnClickListener(this);
        allocateAllBtn.setOnClickListener(this);
        // Batch buttons start hidden for other roles; the role-change receiver can show them again
        // later.
        if (!CrmUserRoleUtils.isCitySalesOrAreaManager()) {
            batchBtn.setVisibility(View.GONE);
            allocateAllBtn.setVisibility(View.GONE);
        }
        ibRefresh = (ImageButton) fragmentView.findViewById(R.id.ibRefresh);
        ibRefresh.setOnClickListener(this);
        tabLayout = (CommonTabLayout) fragmentView.findViewById(R.id.store_map_tab);
        // 单条点击
        ll_single = (LinearLayout) fragmentView.findViewById(R.id.ll_single);
        // Heights are only known after the first layout, so the panel, refresh button and batch
        // button are pushed down by the panel height there, which hides the panel below the bottom
        // edge. The listener removes itself so later layouts don't hide the panel again while it
        // is shown.
        ll_single.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_single.setTranslationY(ll_single.getHeight());
                ibRefresh.setTranslationY(ll_single.getHeight());
                batchBtn.setTranslationY(ll_single.getHeight());
                ll_single.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        single_detail = fragmentView.findViewById(R.id.single_detail);
        // 地图
        getAMap().setLocationSource(this);// 设置定位监听
        getAMap().setMyLocationEnabled(true);
        getAMap().getUiSettings().setTiltGesturesEnabled(false);// 设置倾斜手势开启状态
        getAMap().getUiSettings().setRotateGesturesEnabled(false);
        getAMap().getUiSettings().setZoomControlsEnabled(false);
        // markerAdapter is a field initialised at construction, so it already exists when these
        // listeners are set.
        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setOnMapLoadedListener(markerAdapter);
        getAMap().setOnCameraChangeListener(markerAdapter);
        makerManager = new MakerManager(getAMap(), onMakerStatusChangeListener, false);
    }

    private void initData() {
        // The dialog stays up until the first reply of any kind reaches handleMessage.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
        // 10011 marks the menu reply; store replies use the tab index instead, and handleMessage
        // tells them apart by msg.what.
        remoteApiClient.getSignMenuData(handler, 10011);
    }

    private void addReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
                    if (CrmUserRoleUtils.isCitySalesOrAreaManager()) {
                        // 区域经理或城市销售，显示批量分配按钮
                        batchBtn.setVisibility(View.VISIBLE);
                        allocateAllBtn.setVisibility(View.VISIBLE);
                    } else {
                        batchBtn.setVisibility(View.GONE);
                        allocateAllBtn.setVisibility(View.GONE);
                    }
                }

            }
        };
        // Registered through the application-level manager and unregistered in onDestroy with the
        // same receiver instance.
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        // The first fix opens the gate in onCameraChangeFinish; until then camera moves trigger no
        // searches.
        isLocated = true;
    }

    /**
     * 搜索附近的门店
     *
     * @param latitude
     * @param longitude
     */
    private void searchNearbyStores(double latitude, double longitude) {
        // With no tabs loaded, the label list stays empty and signID keeps its old value.
        List<String> menuIdlist = new ArrayList<String>();
        if (tabTitles.size() > 0 && tabTitles.get(tabLayout.getCurrentTab()) != null) {
            signID = tabTitles.get(tabLayout.getCurrentTab()).id;
            menuIdlist.add(0, signID);
        }
        // The current tab index becomes the reply's message code, and the coordinates are sent as
        // strings with longitude before latitude.
        remoteApiClient.sendStoreGetStoreList(handler, tabLayout.getCurrentTab(), null, "" + longitude, "" + latitude, menuIdlist, "0", "10");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closes the dialog on every reply, store replies included.
        UIHelper.closeProgress(progressDialog);

        // If MessageHelper rejects the message, nothing is parsed and the callback returns false.
        if (!MessageHelper.process(msg, context))
            return false;
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        // A store reply is only used if its tab is still selected. For example, a request sent on
        // tab 1 whose reply arrives after a switch to tab 0 has msg.what 1, misses this branch and
        // also fails the 10011 check, so it is dropped.
        if (msg.what == tabLayout.getCurrentTab()) {
            if (resp.obj == null)
                return true;
            if (msg.what == tabLayout.getCurrentTab()) {
                JSONArray dataList = resp.obj.optJSONArray("dataList");
                hasNext = resp.obj.optBoolean("hasNext");
                // An empty result returns before clearing, so the previous markers and
                // lastModelsList stay as they were.
                if (dataList == null || dataList.length() <= 0) {
                    return true;
                }
                lastModelsList.clear();
                lastModelsList = new ArrayList<StoreModel>();
                int length = dataList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject storeObj = dataList.optJSONObject(i);
                    StoreModel storeModel = new StoreModel(storeObj);
                    // A store is skipped when both coordinates are zero or one is missing; a store
                    // with just one zero coordinate is still placed on the map.
                    if ((storeModel.getLatitude() != 0 || storeModel.getLongitude() != 0)
                            && !Double.isNaN(storeModel.getLatitude()) && !Double.isNaN(storeModel.getLongitude()))
                        lastModelsList.add(storeModel);
                }
                // The camera is fitted to the store bounds once per tab, and only after the map
                // has loaded; onTabSelect resets the flag for the next tab.
                makerManager.addList(lastModelsList, true);//加载门店列表
                if (!hasMoveCameraToLatLngBounds && makerManager.isMapLoaded()) {
                    makerManager.moveCameraToLatLngBounds();
                    hasMoveCameraToLatLngBounds = true;
                }
            }
        } else if (msg.what == 10011) {
            if (resp.obj == null)
                return true;
            JSONArray menuList = resp.obj.optJSONArray("menuList");
            if (menuList == null || menuList.length() <= 0) {
                return true;
            }
            // A new menu reply replaces every tab; entry i becomes tab i, which keeps
            // tabTitles.get(getCurrentTab()) matched to the visible tab.
            tabTitles.clear();
            tabEntities.clear();
            int length = menuList.length();
            for (int i = 0; i < length; i++) {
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
        return true;
    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Resetting isLocated stops searches until the next fix. Resetting
            // hasMoveCameraToLatLngBounds lets the new tab's stores refit the camera. Locating
            // then restarts and moves the map back to the user.
            makerManager.clearList();
            isLocated = false;
            hasMoveCameraToLatLngBounds = false;
            setAutoMoveToMyLocation(true);
            doLocateStart();
        }

        @Override
        public void onTabReselect(int position) {
        }
    };

    /**
     * 详情
     */
    private MakerManager.OnMakerStatusChangeListener onMakerStatusChangeListener = new MakerManager.OnMakerStatusChangeListener() {

        @Override
        public void refreshDetail(StoreModel storeModel) {
        }

        @Override
        public void updateSelectedCounts(int counts) {
        }

        @Override
        public void showDetail(StoreModel storeModel) {
            // Fills the detail view with the store, then slides the panel and both buttons up to
            // translation 0. All three animations start from the panel's current offset, so the
            // buttons move in step with it.
            StoreLvAdaper.updateItemView(activity, single_detail, storeModel);
            AnimateUtil.objectAnimator(ll_single, ANIMATOR_DURATION, "translationY", ll_single.getTranslationY(), 0);
            AnimateUtil.objectAnimator(ibRefresh, ANIMATOR_DURATION, "translationY", ll_single.getTranslationY(), 0);
            AnimateUtil.objectAnimator(batchBtn, ANIMATOR_DURATION, "translationY", ll_single.getTranslationY(), 0);
        }

        @Override
        public void hide() {
            // Slides the panel and both buttons back down by the panel's measured height, the same
            // offset the first layout applied.
            AnimateUtil.objectAnimator(ll_single, ANIMATOR_DURATION, "translationY", ll_single.getTranslationY(), ll_single.getMeasuredHeight());
            AnimateUtil.objectAnimator(ibRefresh, ANIMATOR_DURATION, "translationY", ll_single.getTranslationY(), ll_single.getMeasuredHeight());
            AnimateUtil.objectAnimator(batchBtn, ANIMATOR_DURATION, "translationY", ll_single.getTranslationY(), ll_single.getMeasuredHeight());
        }
    };

    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {
        @Override
        public Marker createMarker(LatLng position) {
            return null;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Marker clicks, map clicks and map-loaded events are all forwarded to MakerManager,
            // which owns marker state and selection.
            return makerManager.onMarkerClick(marker);
        }

        @Override
        public void onMapClick(LatLng latLng) {
            makerManager.onMapClick(latLng);
        }

        @Override
        public void onMapLoaded() {
            makerManager.onMapLoaded();
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // 定位完成后才搜索附近门店
            if (isLocated) {
                // The search centre is the camera target, not the device position, so panning the
                // map searches around the new centre.
                searchNearbyStores(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.storeSearchIb) {
            UTUtil.commit("citypartner_fenpei_mapsearch");
            // The search screen receives the current camera centre as string extras.
            Intent in = new Intent(activity, StoreSearchActivity.class);
            in.putExtra("latitude", "" + getAMap().getCameraPosition().target.latitude);
            in.putExtra("longitude", "" + getAMap().getCameraPosition().target.longitude);
            startActivity(in);
        } else if (id == R.id.storeMapIb) {
            Intent intent = new Intent(activity, StoreListActivity.class);
            // The list screen gets the last loaded stores with the same centre, label id and
            // hasNext flag used for this map.
            intent.putParcelableArrayListExtra(STORE_MODELS, lastModelsList);
            intent.putExtra("latitude", "" + getAMap().getCameraPosition().target.latitude);
            intent.putExtra("longitude", "" + getAMap().getCameraPosition().target.longitude);
            intent.putExtra("signID", signID);
            intent.putExtra("hasNext", hasNext);
            // If the list screen is already in the task, the activities above it are finished
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.ibRefresh) {
            // Turns auto-move back on and re-registers the location source so a fresh fix
            // recentres the map.
            setAutoMoveToMyLocation(true);
            getAMap().setLocationSource(this);// 设置定位监听
            getAMap().setMyLocationEnabled(true);
        } else if (id == R.id.batchBtn) {
            UTUtil.commit("citypartner_fenpei_map_piliang");
            // Goes through the same handling as a tap on empty map before the batch screen opens.
            makerManager.onMapClick(null);
            Intent intent = new Intent(activity, StoreMapMultipleActivity.class);
            // Passes every store MakerManager holds, with the camera target and zoom so the batch
            // map can open at the same view.
            intent.putParcelableArrayListExtra("storeModels", makerManager.getAllList());
            intent.putExtra("target", getAMap().getCameraPosition().target);
            intent.putExtra("zoom", getAMap().getCameraPosition().zoom);
            startActivity(intent);
        } else if (id == R.id.allocateAllBtn) {
            // 批量分配当前门店
            UTUtil.commit("citypartner_fenpei_map_singleact");
            // Does nothing unless a marker is currently selected; the allocation screen then gets
            // a one-store list marked as coming from the map.
            StoreModel storeModel = makerManager.getClickedMarker();
            if (storeModel != null) {
                ArrayList<StoreModel> storeModels = new ArrayList<StoreModel>();
                storeModels.add(storeModel);
                Intent intent = new Intent(activity, StoreAllocateActivity.class);
                intent.putParcelableArrayListExtra("storeModels", storeModels);
                intent.putExtra("isFromMap", true);
                startActivity(intent);
            }
        }
    }
}
