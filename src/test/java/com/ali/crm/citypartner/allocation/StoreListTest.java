package com.ali.crm.citypartner.allocation;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.HomeTestEnv;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.activity.StoreDetailActivity;
import com.ali.crm.citypartner.allocation.activity.StoreListActivity;
import com.ali.crm.citypartner.allocation.activity.StoreMapSingleActivity;
import com.ali.crm.citypartner.allocation.activity.StoreSearchActivity;
import com.ali.crm.uikit.expandtabview.ExpandTabView;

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

import static java.util.Arrays.asList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store list, its filters, a store's detail and the list's map, reached from the store map tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreListTest {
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
    public void mapsStoresAreListedFilteredAndShown() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        Activity home = app.home();
        StoreAllocationTest.mapTab(home).getView().findViewById(R.id.storeMapIb).performClick();
        StoreListActivity list = (StoreListActivity) app.env.follow();
        // the map's stores, nearest to the map's centre first
        assertEquals(asList("湖滨超市(超市)", "武林小卖部(便利店)", "西湖便利店(便利店)"), stores(list));

        // filter: idle for more than 48 hours
        ExpandTabView filters = (ExpandTabView) list.findViewById(R.id.expandtab_view);
        ((ViewGroup) filters.getChildAt(0)).getChildAt(1).performClick();
        app.env.follow();
        PopupWindow popup = shadowOf(app.env.app()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView().findViewById(com.ali.crm.uikit.R.id.listView1);
        rows.getAdapter().getView(1, null, rows).performClick();
        app.env.follow();
        assertEquals(asList("湖滨超市(超市)"), stores(list));
        assertEquals("vacant48", app.lastCrm("searchStoresByCondition").getString("id2"));

        HomeTestEnv.tap(list, "湖滨超市(超市)");
        Activity detail = app.env.follow();
        assertTrue(detail instanceof StoreDetailActivity);
        List<String> texts = AppTestEnv.texts(detail);
        assertEquals("0571-2", texts.get(texts.indexOf("电话") + 1));
        assertEquals("72", texts.get(texts.indexOf("未动时长(小时)") + 1));
        assertTrue(app.env.back() == list);

        // the list's stores on a map of their own, without the map tab's sign tabs
        list.findViewById(R.id.storeMapIb).performClick();
        Activity map = app.env.follow();
        assertTrue(map instanceof StoreMapSingleActivity);
        assertEquals(1, StoreAllocationTest.map(map).getMapScreenMarkers().size());
        assertEquals(android.view.View.GONE, map.findViewById(R.id.store_map_tab).getVisibility());
    }

    @Test
    public void searchListsTheStoresFoundAndStaysWhenNoneIs() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        Activity home = app.home();
        StoreAllocationTest.mapTab(home).getView().findViewById(R.id.storeSearchIb).performClick();
        StoreSearchActivity search = (StoreSearchActivity) app.env.follow();

        search(search, "不存在的店");
        assertTrue(app.env.top() == search);
        assertEquals("没有相应的结果", ShadowToast.getTextOfLatestToast());

        search(search, "下城区");
        Activity list = app.env.follow();
        assertTrue(list instanceof StoreListActivity);
        assertEquals(asList("武林小卖部(便利店)"), stores(list));
        assertEquals("下城区", ((android.widget.TextView) list.findViewById(R.id.pageNav)).getText().toString());
        // the search page is gone, and its history keeps both words, the last first
        assertEquals(asList(home, list), app.env.screens());
        list.findViewById(R.id.storeSearchIb).performClick();
        search = (StoreSearchActivity) app.env.follow();
        List<String> texts = AppTestEnv.texts(search);
        assertTrue(texts.toString(), texts.indexOf("下城区") < texts.indexOf("不存在的店"));
    }

    @Test
    public void aStoreWithoutCoordinatesIsLeftOutOfTheList() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        synchronized (app.env.data()) {
            app.crm().getJSONObject("stores").getJSONArray("list").add(com.alibaba.fastjson.JSON.parseObject(
                    "{\"storeId\": \"s4\", \"storeName\": \"新开小店\", \"storeType\": \"便利店\", \"address\": \"杭州下城区4号\","
                    + " \"partnerId\": \"\", \"isSign\": false, \"latitude\": \"\", \"longitude\": \"\"}"));
        }
        Activity home = app.home();
        StoreAllocationTest.mapTab(home).getView().findViewById(R.id.storeSearchIb).performClick();
        search((StoreSearchActivity) app.env.follow(), "下城区");
        Activity list = app.env.follow();
        assertTrue(list instanceof StoreListActivity);
        assertEquals(asList("武林小卖部(便利店)"), stores(list));
    }

    @Test
    public void aSortTabOfTheSmartFilterListsTheStoresAgain() throws Exception {
        app = new HomeTestEnv("/citypartner/stores.json");
        synchronized (app.env.data()) {
            app.crm().getJSONObject("stores").getJSONArray("menu").add(com.alibaba.fastjson.JSON.parseObject(
                    "{\"id\": \"smart\", \"value\": \"智能排序\"}"));
        }
        Activity home = app.home();
        StoreAllocationTest.mapTab(home).getView().findViewById(R.id.storeMapIb).performClick();
        StoreListActivity list = (StoreListActivity) app.env.follow();
        ExpandTabView filters = (ExpandTabView) list.findViewById(R.id.expandtab_view);
        ((ViewGroup) filters.getChildAt(0)).getChildAt(2).performClick();
        app.env.follow();
        assertEquals("smart", app.lastCrm("searchStoresByCondition").getString("id3"));
        assertEquals(asList("湖滨超市(超市)", "武林小卖部(便利店)", "西湖便利店(便利店)"), stores(list));
    }

    private void search(StoreSearchActivity search, String text) throws Exception {
        android.widget.EditText input = (android.widget.EditText) search.findViewById(R.id.search_input_keyword);
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.env.follow();
    }

    /** The store rows' titles of the list. */
    static List<String> stores(Activity list) {
        List<String> titles = new ArrayList<>();
        for (String text : AppTestEnv.texts(list)) {
            if (text.endsWith(")")) {
                titles.add(text);
            }
        }
        return titles;
    }
}
