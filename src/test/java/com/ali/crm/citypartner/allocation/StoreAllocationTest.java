package com.ali.crm.citypartner.allocation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.HomeTestEnv;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.activity.StoreAllocateActivity;
import com.ali.crm.citypartner.allocation.activity.StoreListActivity;
import com.ali.crm.citypartner.allocation.activity.StoreMapMultipleActivity;
import com.ali.crm.citypartner.allocation.activity.StoreSelectPartnerActivity;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The city partners' store allocation as a city sales user reaches it: the store map tab, its stores near the
 * device, one store allocated to a partner from the map, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreAllocationTest {
    static final String REASON = "门店转给钱塘合伙人经营更方便";

    private HomeTestEnv app;

    @Before
    public void setUp() {
        System.setProperty("amap.location", "30.2705,120.1510");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void storeOnTheMapIsAllocatedToTheChosenPartner() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        Activity home = app.home();
        StoreMapSingleFragment tab = mapTab(home);
        AMap map = map(tab);
        assertEquals(3, map.getMapScreenMarkers().size());

        map.performMarkerClick(marker(map, "湖滨超市"));
        app.env.follow();
        assertTrue(AppTestEnv.texts(home).contains("湖滨超市(超市)"));
        tab.getView().findViewById(R.id.allocateAllBtn).performClick();
        StoreAllocateActivity allocate = (StoreAllocateActivity) app.env.follow();
        assertTrue(AppTestEnv.texts(allocate).contains("湖滨超市"));

        // a reason of fewer than 10 characters, then no partner: refused on the page
        EditText reason = (EditText) allocate.findViewById(R.id.adjustReasonEt);
        reason.setText("  太远了  ");
        allocate.findViewById(R.id.ensureAllocateBtn).performClick();
        assertEquals(View.VISIBLE, allocate.findViewById(R.id.adjustReasonErrorMsgTv).getVisibility());
        reason.setText(REASON);
        allocate.findViewById(R.id.ensureAllocateBtn).performClick();
        assertEquals("请选择新的合伙人", ShadowToast.getTextOfLatestToast());
        assertNull(app.lastCrm("saveAllocatedStores"));

        allocate.findViewById(R.id.chooseNewPartnerBtn).performClick();
        StoreSelectPartnerActivity partners = (StoreSelectPartnerActivity) app.env.follow();
        HomeTestEnv.tap(partners, "钱塘合伙人(13800000001)");
        assertTrue(app.env.follow() == allocate);
        allocate.findViewById(R.id.ensureAllocateBtn).performClick();
        Activity list = app.env.follow();

        assertEquals("分配成功", ShadowToast.getTextOfLatestToast());
        assertTrue(list instanceof StoreListActivity);
        List<String> texts = AppTestEnv.texts(list);
        assertEquals("归属合伙人：钱塘合伙人", texts.get(texts.indexOf("湖滨超市(超市)") + 2));
        JSONObject store = store("s2");
        assertEquals("p1", store.getString("partnerId"));
        JSONObject allocation = store.getJSONArray("allocations").getJSONObject(0);
        assertEquals(REASON, allocation.getString("reason"));
        assertEquals("lisi", allocation.getString("by"));
    }

    @Test
    public void storesPickedOnTheBatchMapAreRefusedTogetherWhenOneMayNotBeAllocated() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        Activity home = app.home();
        mapTab(home).getView().findViewById(R.id.batchBtn).performClick();
        StoreMapMultipleActivity batch = (StoreMapMultipleActivity) app.env.follow();
        AMap map = map(batch);
        assertEquals(3, map.getMapScreenMarkers().size());
        map.performMarkerClick(marker(map, "湖滨超市"));
        map.performMarkerClick(marker(map, "武林小卖部"));
        app.env.follow();
        assertEquals("2", ((android.widget.TextView) batch.findViewById(R.id.selectNumTv)).getText().toString());

        batch.findViewById(R.id.allocateAllBtn).performClick();
        StoreAllocateActivity allocate = (StoreAllocateActivity) app.env.follow();
        assertTrue(AppTestEnv.texts(allocate).containsAll(java.util.Arrays.asList("湖滨超市", "武林小卖部")));
        allocate(allocate, "钱塘合伙人(13800000001)");

        assertEquals("s2,s3", app.lastCrm("saveAllocatedStores").getString("storeIds"));
        assertTrue(app.env.top() == allocate);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("以下门店不能分配：\n武林小卖部：合同期内",
                ((android.widget.TextView) dialog.findViewById(R.id.memo)).getText().toString());
        // none of them was allocated
        assertEquals("", store("s2").getString("partnerId"));
        assertEquals("p2", store("s3").getString("partnerId"));
        dialog.findViewById(R.id.ensureBtn).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void allocationIsRefusedOnceTheUserNoLongerHasACitySalesRole() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        Activity home = app.home();
        StoreMapSingleFragment tab = mapTab(home);
        AMap map = map(tab);
        map.performMarkerClick(marker(map, "湖滨超市"));
        tab.getView().findViewById(R.id.allocateAllBtn).performClick();
        StoreAllocateActivity allocate = (StoreAllocateActivity) app.env.follow();
        synchronized (app.env.data()) {
            app.crm().getJSONArray("users").getJSONObject(0).put("crmRoleId", "sales");
        }
        allocate(allocate, "钱塘合伙人(13800000001)");

        assertEquals("没有分配门店的权限", ShadowToast.getTextOfLatestToast());
        assertTrue(app.env.top() == allocate);
        assertEquals("", store("s2").getString("partnerId"));
    }

    @Test
    public void otherRolesAreOfferedNoAllocation() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        synchronized (app.env.data()) {
            app.crm().getJSONArray("users").getJSONObject(0).put("crmRoleId", "sales");
        }
        Activity home = app.home();
        View tab = mapTab(home).getView();
        assertEquals(View.GONE, tab.findViewById(R.id.batchBtn).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.allocateAllBtn).getVisibility());
        tab.findViewById(R.id.storeMapIb).performClick();
        Activity list = app.env.follow();
        assertEquals(View.GONE, list.findViewById(R.id.batchBtn).getVisibility());
        ListView rows = (ListView) list.findViewById(R.id.storeLv);
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        for (int i = rows.getHeaderViewsCount(); i < rows.getChildCount() - rows.getFooterViewsCount(); i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.allocateBtn).getVisibility());
        }
        HomeTestEnv.tap(list, "湖滨超市(超市)");
        Activity detail = app.env.follow();
        assertEquals(View.GONE, detail.findViewById(R.id.allocateBtn).getVisibility());
    }

    /** Picks the partner, gives the reason and confirms. */
    private void allocate(StoreAllocateActivity allocate, String partner) throws Exception {
        allocate.findViewById(R.id.chooseNewPartnerBtn).performClick();
        HomeTestEnv.tap(app.env.follow(), partner);
        app.env.follow();
        ((EditText) allocate.findViewById(R.id.adjustReasonEt)).setText(REASON);
        allocate.findViewById(R.id.ensureAllocateBtn).performClick();
        app.env.follow();
    }

    JSONObject store(String id) {
        synchronized (app.env.data()) {
            for (Object o : app.crm().getJSONObject("stores").getJSONArray("list")) {
                if (id.equals(((JSONObject) o).getString("storeId"))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError("no store " + id);
    }

    static StoreMapSingleFragment mapTab(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoreMapSingleFragment) {
                return (StoreMapSingleFragment) fragment;
            }
        }
        throw new AssertionError("no store map tab on " + home);
    }

    static AMap map(StoreMapSingleFragment tab) {
        return ((MapView) tab.getView().findViewById(R.id.map)).getMap();
    }

    static AMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    /** The marker of the store with that name. */
    static Marker marker(AMap map, String storeName) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            String name = ((com.ali.crm.citypartner.allocation.model.StoreModel) marker.getObject()).getTitleName();
            if (storeName.equals(name)) {
                return marker;
            }
            names.add(name);
        }
        throw new AssertionError("no marker of " + storeName + " among " + names);
    }
}
