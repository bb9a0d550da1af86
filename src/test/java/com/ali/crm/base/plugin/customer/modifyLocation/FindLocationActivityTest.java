package com.ali.crm.base.plugin.customer.modifyLocation;

import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.ChooseAreaActivity;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.customer.visitRecord.AddVisitRecordActivity;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A customer's place: found near the device or by a search, set on the map with its area, and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FindLocationActivityTest {
    private CustomerTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        env.signIn();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private FindLocationActivity openFind(String globalId, String shown) throws Exception {
        env.route("widget://customerDetail?globalId=" + globalId);
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows(shown));
        env.click(detail, R.id.workCustomerBaseInfoModifyLocationBtn);
        return env.top(FindLocationActivity.class);
    }

    @Test
    public void aNearbyAddressWithAnotherDistrictBecomesTheCustomersPlace() throws Exception {
        openFind("G1001", "最近拜访(2024-03-01)");
        // the addresses around the device
        env.until(env.shows("黄龙体育中心"));
        env.pickFrom(R.id.nearbyAddressLv, "黄龙体育中心");
        ModifyCustomerLocationActivity modify = env.top(ModifyCustomerLocationActivity.class);
        assertEquals("西湖区黄龙路1号", CustomerTestEnv.text(modify, R.id.customerAddrEt));
        assertEquals("西湖区", CustomerTestEnv.text(modify, R.id.countyBtn));

        env.click(modify, R.id.countyBtn);
        env.until(env.shows("上城区"));
        env.pickFrom(R.id.listview, "上城区");
        env.click(env.top(ChooseAreaActivity.class), R.id.btn_ensure);
        assertEquals("上城区", CustomerTestEnv.text(env.top(ModifyCustomerLocationActivity.class), R.id.countyBtn));

        env.click(modify, R.id.modifySureBtn);
        // the detail made anew with the new place
        env.until(env.shows(CustomerDetailActivity.class, "西湖区黄龙路1号"));
        JSONObject base = env.customer("G1001").getJSONObject("detail").getJSONObject("custBaseInfo");
        assertEquals("30.2745", base.getString("latitude"));
        assertEquals("330102", base.getString("districtCode"));
        assertEquals("上城区", base.getString("districtDesc"));
    }

    @Test
    public void theMarkerDraggedOnTheMapIsThePlaceSaved() throws Exception {
        openFind("G1001", "最近拜访(2024-03-01)");
        env.until(env.shows("黄龙体育中心"));
        env.pickFrom(R.id.nearbyAddressLv, "黄龙体育中心");
        ModifyCustomerLocationActivity modify = env.top(ModifyCustomerLocationActivity.class);
        AMap map = CustomerTestEnv.map(modify);
        map.performMarkerDrag(map.getMapScreenMarkers().get(0), new LatLng(30.28, 120.17));
        env.click(modify, R.id.modifySureBtn);
        env.until(env.shows(CustomerDetailActivity.class, "西湖区黄龙路1号"));
        JSONObject base = env.customer("G1001").getJSONObject("detail").getJSONObject("custBaseInfo");
        assertEquals("30.28", base.getString("latitude"));
        assertEquals("120.17", base.getString("longitude"));
    }

    @Test
    public void aSearchedAddressIsTakenAndEmptyInputsAreRefused() throws Exception {
        FindLocationActivity find = openFind("G1001", "最近拜访(2024-03-01)");
        EditText keyword = (EditText) find.findViewById(R.id.search_input_keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(find.getString(R.string.search_input_cannot_none), CustomerTestEnv.toast());
        keyword.setText("解放路");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        env.until(env.shows("浙江省杭州市上城区上城区解放路8号"));
        env.pickFrom(R.id.poiSearchAddressLv, "解放路8号");
        ModifyCustomerLocationActivity modify = env.top(ModifyCustomerLocationActivity.class);
        assertEquals("上城区解放路8号", CustomerTestEnv.text(modify, R.id.customerAddrEt));

        // no address, then an area without its district
        CustomerTestEnv.type(modify, R.id.customerAddrEt, " ");
        env.click(modify, R.id.modifySureBtn);
        assertEquals(modify.getString(R.string.modify_addr_cannot_none), CustomerTestEnv.toast());
        env.click(modify, R.id.customerAddrBtn);
        env.until(env.shows("浙江省"));
        env.pickFrom(R.id.listview, "浙江省");
        env.click(env.top(ChooseAreaActivity.class), R.id.btn_ensure);
        assertEquals(modify.getString(R.string.visit_select_complete), CustomerTestEnv.toast());
        assertNull(env.lastRequest("modifyCustAddress"));
    }

    @Test
    public void aDropInVisitToACustomerWithoutAPlaceSetsThePlaceFirst() throws Exception {
        env.route("widget://customerDetail?globalId=G1004");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("杭州新锐服饰有限公司"));
        synchronized (env.app.data()) {
            // a contact to visit
            env.customer("G1004").getJSONObject("detail").put("linkmen", com.alibaba.fastjson.JSON.parseArray(
                    "[{\"id\": \"lm-9\", \"name\": \"孙丽\", \"sex\": \"女\", \"position\": \"店长\"}]"));
        }
        env.click(detail, R.id.btn_visit);
        AddVisitRecordActivity form = (AddVisitRecordActivity) env.until(env.shows("孙丽  女  店长"));
        ((CheckBox) ((LinearLayout) form.findViewById(R.id.chk_linkmen)).getChildAt(0)).setChecked(true);
        form.findViewById(R.id.rbtn_visit_tool_1).performClick();
        form.findViewById(R.id.rbtn_visit_key_man_1).performClick();
        CustomerTestEnv.type(form, R.id.input_visit_desc, "首次上门");
        assertEquals(form.getString(R.string.modify_customer_location_next_step), CustomerTestEnv.text(form, R.id.btn_submit_visit));
        env.click(form, R.id.btn_submit_visit);

        // the customer's own address has no point: it is set on the map
        FindLocationActivity find = env.top(FindLocationActivity.class);
        env.click(find, R.id.modifyOriginAddrRl);
        assertEquals(find.getString(R.string.modify_customer_map_position_not_exist), CustomerTestEnv.toast());
        ModifyCustomerLocationActivity modify = env.top(ModifyCustomerLocationActivity.class);
        CustomerTestEnv.map(modify).performMapClick(new LatLng(30.2700, 120.1600));
        CustomerTestEnv.type(modify, R.id.customerAddrEt, "杭州市西湖区保俶路5号");
        env.click(modify, R.id.modifySureBtn);
        // back on the form, the visit is sent
        env.until(CustomerTestEnv.toasted(form.getString(R.string.visit_add_success)));
        env.top(CustomerDetailActivity.class);
        assertEquals("3", env.lastRequest("addVisitRecord").getString("visit_type"));
        assertEquals("30.27", env.customer("G1004").getJSONObject("detail").getJSONObject("custBaseInfo").getString("latitude"));
    }
}
