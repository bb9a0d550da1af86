package com.ali.crm.base.plugin.locate.amap;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.ChooseAreaActivity;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.h5.H5TestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A page's place picker (CommonService getLocalAddress): a nearby address, set on the map with its district. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchLocationActivityTest {
    private CustomerTestEnv env;
    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        h5 = H5TestEnv.on(env.app);
        env.signIn();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aPageGetsANearbyAddressWithAnotherDistrict_butNoneWithoutAnAddress() throws Exception {
        PluginH5Activity page = (PluginH5Activity) env.route("plugin://visitForm");
        final H5TestEnv.Answer answer = h5.call(page, "CommonService", "getLocalAddress", "{\"companyAddr\": \"杭州市西湖区\", "
                + "\"countryCode\": \"CN\", \"countryDesc\": \"中国\", \"provinceCode\": \"330000\", \"provinceDesc\": \"浙江省\", "
                + "\"cityCode\": \"330100\", \"cityDesc\": \"杭州市\", \"districtCode\": \"330106\", \"districtDesc\": \"西湖区\"}");
        // the addresses around the device
        env.until(env.shows(SearchLocationActivity.class, "黄龙体育中心"));
        env.pickFrom(R.id.nearbyAddressLv, "黄龙体育中心");
        GetLocationActivity place = env.top(GetLocationActivity.class);
        assertEquals("西湖区黄龙路1号", CustomerTestEnv.text(place, R.id.customerAddrEt));
        assertEquals("西湖区", CustomerTestEnv.text(place, R.id.countyBtn));

        env.click(place, R.id.countyBtn);
        env.until(env.shows("上城区"));
        env.pickFrom(R.id.listview, "上城区");
        env.click(env.top(ChooseAreaActivity.class), R.id.btn_ensure);
        assertEquals("上城区", CustomerTestEnv.text(env.top(GetLocationActivity.class), R.id.countyBtn));

        // no address: refused, the page still waits
        CustomerTestEnv.type(place, R.id.customerAddrEt, " ");
        env.click(place, R.id.modifySureBtn);
        assertEquals(place.getString(R.string.modify_addr_cannot_none), CustomerTestEnv.toast());
        assertTrue(answer.results.isEmpty());

        CustomerTestEnv.type(place, R.id.customerAddrEt, "上城区黄龙路1号");
        env.click(place, R.id.modifySureBtn);
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
        assertEquals(page, env.app.top());
        JSONObject got = answer.result();
        assertEquals("30.2745", got.getString("latitude"));
        assertEquals("上城区黄龙路1号", got.getString("companyAddr"));
        assertEquals("330102", got.getString("districtCode"));
        assertEquals("上城区", got.getString("districtDesc"));
        assertEquals("330100", got.getString("cityCode"));
    }

    @Test
    public void aSecondSearchReplacesTheFoundPlaces() throws Exception {
        PluginH5Activity page = (PluginH5Activity) env.route("plugin://visitForm");
        h5.call(page, "CommonService", "getLocalAddress", "{\"companyAddr\": \"杭州市西湖区\"}");
        env.until(env.shows(SearchLocationActivity.class, "黄龙体育中心"));
        SearchLocationActivity search = env.top(SearchLocationActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.search_input_keyword);
        keyword.setText("解放路");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        env.until(env.shows("浙江省杭州市上城区上城区解放路8号"));
        keyword.setText("无此地点");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        env.until(CustomerTestEnv.toasted(search.getString(R.string.poi_search_no_result)));
        assertFalse(env.shows("浙江省杭州市上城区上城区解放路8号").call());
    }

    @Test
    public void aPointDraggedOnTheMapIsThePlaceGiven() throws Exception {
        PluginH5Activity page = (PluginH5Activity) env.route("plugin://visitForm");
        final H5TestEnv.Answer answer = h5.call(page, "CommonService", "getLocalAddress", "{\"companyAddr\": \"杭州市西湖区\"}");
        env.until(env.shows(SearchLocationActivity.class, "黄龙体育中心"));
        env.pickFrom(R.id.nearbyAddressLv, "黄龙体育中心");
        GetLocationActivity place = env.top(GetLocationActivity.class);
        AMap map = CustomerTestEnv.map(place);
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.isDraggable()) {
                map.performMarkerDrag(marker, new LatLng(30.26, 120.15));
            }
        }
        env.click(place, R.id.modifySureBtn);
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
        assertEquals("30.26", answer.result().getString("latitude"));
        assertEquals("120.15", answer.result().getString("longitude"));
    }
}
