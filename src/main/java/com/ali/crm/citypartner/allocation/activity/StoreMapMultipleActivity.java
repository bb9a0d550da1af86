/*
 * Shows a map for assigning many stores at once. The stores and an optional camera position come
 * from the launching Intent, and the stores are handed to a MakerManager built on the map. Map
 * clicks, marker clicks and map-load events pass through the adapter to the MakerManager. It calls
 * back into the listener to slide the detail panel in or out and to report how many stores are
 * selected. That count decides whether the allocate button is enabled and whether leaving the
 * screen asks for confirmation. The allocate button opens StoreAllocateActivity with the selected
 * stores.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.plugin.locate.amap.BaseAMapActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.util.AnimateUtil;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.MakerManager;
import com.ali.crm.citypartner.allocation.adapter.StoreLvAdaper;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * 批量分配门店的map浏览页面
 */
public class StoreMapMultipleActivity extends BaseAMapActivity implements View.OnClickListener {

    /**
     * Extra key used to read the incoming store list and to pass store lists on to the list and
     * allocate screens.
     */
    public static final String STORE_MODELS = "storeModels";
    private static final String TAG = StoreMapMultipleActivity.class.getSimpleName();
    private TextView ibBack;
    /**
     * The launching Intent, kept so initView and initData can read its extras.
     */
    private Intent resultIntent;
    private MakerManager makerManager;
    private Marker lastLocatedMarker;
    /**
     * Replaced in initData by the incoming list, or by an empty list when that extra is absent.
     */
    private ArrayList<StoreModel> makerModelsList = new ArrayList<>();
    private ArrayList<StoreModel> lastModelsList = new ArrayList<>();
    private View cancel;
    private View allocateAllBtn;
    private ImageButton ibRefresh;
    private ImageButton listIb;
    private ImageButton storeSearchIb;
    private TextView selectNumTv;
    private RelativeLayout multiple_detail;
    /**
     * Last count reported through updateSelectedCounts. It starts at 0, so back finishes at once
     * until a store is selected.
     */
    private int selectedCounts;


    @Override
    public int getlayoutResID() {
        return R.layout.store_map_multiple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView and initData, since both read extras from it.
        resultIntent = getIntent();

        setSwipeBackEnable(false); // 禁用右滑返回

        // initView has to run first because it creates makerManager, which initData then fills.
        initView();
        initData();
    }

    @Override
    protected boolean isResumeLocate() {
        // Returns false; in this screen locating is started only by the refresh button handler.
        return false;
    }

    private void initView() {
        ibBack = (TextView) findViewById(R.id.back);
        ibBack.setOnClickListener(this);
        storeSearchIb = (ImageButton) findViewById(R.id.storeSearchIb);
        // The search and list buttons are hidden and get no click listener here.
        storeSearchIb.setVisibility(View.GONE);
        listIb = (ImageButton) findViewById(R.id.storeMapIb);
        listIb.setVisibility(View.GONE);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        allocateAllBtn = findViewById(R.id.allocateAllBtn);
        allocateAllBtn.setOnClickListener(this);
        ibRefresh = (ImageButton) findViewById(R.id.ibRefresh);
        ibRefresh.setOnClickListener(this);
        selectNumTv = (TextView) findViewById(R.id.selectNumTv);
        multiple_detail = (RelativeLayout) findViewById(R.id.multiple_detail);
        // The panel's height is known only after layout. The panel, refresh button and cancel
        // button are shifted down by that height, so the panel starts hidden below its resting
        // place and the buttons keep the same offset from it.
        multiple_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                multiple_detail.setTranslationY(multiple_detail.getHeight());
                ibRefresh.setTranslationY(multiple_detail.getHeight());
                cancel.setTranslationY(multiple_detail.getHeight());
                // Removed after the first pass so later layouts do not push a panel that
                // showDetail has opened back down.
                multiple_detail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        getAMap().getUiSettings().setTiltGesturesEnabled(false);
        getAMap().getUiSettings().setRotateGesturesEnabled(false);
        getAMap().getUiSettings().setZoomControlsEnabled(false);

        // One adapter serves all three map callbacks and forwards them to makerManager. These
        // callbacks run after onCreate returns, by which time makerManager has been assigned.
        getAMap().setOnMapClickListener(markerAdapter);
        getAMap().setOnMarkerClickListener(markerAdapter);
        getAMap().setOnMapLoadedListener(markerAdapter);

        makerManager = new MakerManager(getAMap(), onMakerStatusChangeListener, true);

        //加载传过来的经纬度和缩放级别.
        LatLng target = resultIntent.getParcelableExtra("target");
        // Without a "target" extra the camera is left unchanged. When only the target is given,
        // zoom defaults to 14. Bearing and tilt are forced to 0 to match the disabled rotate and
        // tilt gestures.
        if (target != null) {
            float zoom = resultIntent.getFloatExtra("zoom", 14);
            getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(target).zoom(zoom).bearing(0).tilt(0).build()));
        }
    }

    private void initData() {
        makerModelsList = resultIntent.getParcelableArrayListExtra(STORE_MODELS);
        // getParcelableArrayListExtra yields null when the extra is missing, so an empty list is
        // used and addList never receives null.
        makerModelsList = makerModelsList == null ? new ArrayList<StoreModel>() : makerModelsList;

        makerManager.addList(makerModelsList, true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // With a selection, the cancel button's click is run instead, so the same confirmation
        // dialog appears and the cancel event is logged. Otherwise the screen closes directly.
        if (i == R.id.back) {
            // 没有选择直接关闭
            if (selectedCounts > 0) {
                cancel.performClick();
            } else {
                finish();
            }

        } else if (i == R.id.storeSearchIb) {
            UTUtil.commit("citypartner_fenpei_mapsearch");

            Intent in = new Intent(this, StoreSearchActivity.class);
            // Latitude and longitude are sent as strings taken from the current camera centre, not
            // from the user's location.
            in.putExtra("latitude", "" + getAMap().getCameraPosition().target.latitude);
            in.putExtra("longitude", "" + getAMap().getCameraPosition().target.longitude);
            startActivity(in);
        } else if (i == R.id.storeMapIb) {

            Intent intent = new Intent(this, StoreListActivity.class);
            intent.putParcelableArrayListExtra(STORE_MODELS, lastModelsList);
            intent.putExtra("latitude", "" + getAMap().getCameraPosition().target.latitude);
            intent.putExtra("longitude", "" + getAMap().getCameraPosition().target.longitude);
            // If StoreListActivity is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (i == R.id.ibRefresh) {
            // Turns on the location layer with this activity as its LocationSource and asks for
            // the map to move to the user's location when a fix arrives.
            setAutoMoveToMyLocation(true);
            getAMap().setLocationSource(this);// 设置定位监听
            getAMap().setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        } else if (i == R.id.cancel) {
            UTUtil.commit("citypartner_fenpei_map_piliang");

            // Confirmation is shown only when something is selected. OK finishes and drops the
            // selection; the dialog's cancel button only closes the dialog.
            if (selectedCounts > 0) {
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };

                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                UIHelper.showDialog(this, -1, null, getString(R.string.store_giveup_info), getString(R.string.store_sure), okListener, null, null, getString
                        (R.string.cancel), cancelListener);
            } else {
                finish();
            }
        } else if (i == R.id.allocateAllBtn) {
            ArrayList<StoreModel> storeModels = makerManager.getSelectedMarker();
            // Does nothing for a null or empty selection. updateSelectedCounts also disables the
            // button when the count is 0.
            if (storeModels != null && storeModels.size() > 0) {

                UTUtil.commit("citypartner_fenpei_map_multiact");
                Intent intent = new Intent(this, StoreAllocateActivity.class);
                intent.putParcelableArrayListExtra(STORE_MODELS, storeModels);
                intent.putExtra("isFromMap", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a selection, back goes through the cancel handler so the dialog appears, and
        // returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && selectedCounts > 0) {
            cancel.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Applied after super.finish, so the short exit animation covers every way out: the back
        // button, the dialog's OK and the back key.
        overridePendingTransition(R.anim.appear_short, R.anim.disappear_short);
    }

    private MakerManager.OnMakerStatusChangeListener onMakerStatusChangeListener = new MakerManager.OnMakerStatusChangeListener() {

        @Override
        public void showDetail(StoreModel makersModel) {
            // Fills the panel with the chosen store, then animates the panel and both buttons over
            // 200 ms from the panel's current offset to 0. Because all three start from the
            // panel's offset, the buttons stay level with it.
            StoreLvAdaper.updateItemView(StoreMapMultipleActivity.this, multiple_detail, makersModel);
            AnimateUtil.objectAnimator(multiple_detail, 200, "translationY", multiple_detail.getTranslationY(), 0);
            AnimateUtil.objectAnimator(ibRefresh, 200, "translationY", multiple_detail.getTranslationY(), 0);
            AnimateUtil.objectAnimator(cancel, 200, "translationY", multiple_detail.getTranslationY(), 0);
        }

        @Override
        public void refreshDetail(StoreModel makersModel) {

        }

        @Override
        public void hide() {
            // Reverses showDetail by sliding all three views down to the panel's measured height.
            // For example, a 300 px panel resting at 0 moves from 0 to 300.
            AnimateUtil.objectAnimator(multiple_detail, 200, "translationY", multiple_detail.getTranslationY(), multiple_detail.getMeasuredHeight());
            AnimateUtil.objectAnimator(ibRefresh, 200, "translationY", multiple_detail.getTranslationY(), multiple_detail.getMeasuredHeight());
            AnimateUtil.objectAnimator(cancel, 200, "translationY", multiple_detail.getTranslationY(), multiple_detail.getMeasuredHeight());
        }

        @Override
        public void updateSelectedCounts(int counts) {
            // The stored count controls back and cancel confirmation. The button is enabled only
            // above zero: a count of 2 enables it and a count of 0 disables it.
            selectedCounts = counts;
            selectNumTv.setText(selectedCounts + "");
            if (counts > 0) {
                allocateAllBtn.setEnabled(true);
            } else {
                allocateAllBtn.setEnabled(false);
            }
        }
    };

    private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {

        @Override
        public Marker createMarker(LatLng latLng) {
            // Returns null, so this adapter creates no markers itself.
            return null;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The boolean from makerManager is returned to the map; with AMap, true marks the
            // click as handled.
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
    };

}
