package com.ali.crm.base.plugin.locate.amap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.visitplan.VisitPlanActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A customer's place on the map: confirmed, or set by picking a point, and the way there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerShowMapNoActivityTest {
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

    @Test
    public void anUnconfirmedPlaceIsShownAndConfirmed() throws Exception {
        env.route("widget://customerDetail?globalId=G1002");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("杭州星河电子有限公司"));
        assertTrue(detail.findViewById(R.id.affirmTag).isShown());
        env.click(detail, R.id.btn_owner_map);
        CustomerShowMapNoActivity map = env.top(CustomerShowMapNoActivity.class);
        assertEquals(Arrays.asList("杭州星河电子有限公司"), CustomerTestEnv.markerTitles(map));
        assertEquals("浙江省杭州市西湖区", CustomerTestEnv.text(map, R.id.customerAddrTv));

        env.click(map, R.id.ensureAddrAndLocationBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        env.until(CustomerTestEnv.toasted(map.getString(R.string.modify_customer_location_unsure_success)));
        CustomerDetailActivity again = (CustomerDetailActivity) env.until(env.shows(CustomerDetailActivity.class, "杭州星河电子有限公司"));
        assertFalse(again.findViewById(R.id.affirmTag).isShown());
        assertEquals("y", env.customer("G1002").getJSONObject("detail").getJSONObject("custBaseInfo").getString("locationConfirmed"));
    }

    @Test
    public void aPlannedCustomerWithoutAPlaceGetsThePointPickedOnTheMap() throws Exception {
        synchronized (env.app.data()) {
            env.crm().put("visitPlans", JSON.parseObject("{\"sales01\": [{\"globalId\": \"G1004\", \"date\": \"2024-06-03\"}]}"));
        }
        env.route("plugin://visitPlan");
        VisitPlanActivity plan = env.top(VisitPlanActivity.class);
        env.click(plan, R.id.visit_plan_search_btn);
        env.pickDate(2024, 6, 3);
        env.until(env.shows("杭州新锐服饰有限公司"));
        ListView list = (ListView) plan.findViewById(R.id.visit_plan_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        env.pick(plan.getString(R.string.visit_locate_map));

        // no point yet: the map asks for one
        CustomerShowMapNoActivity map = env.top(CustomerShowMapNoActivity.class);
        assertTrue(map.findViewById(R.id.list_panel).isShown());
        env.click(map, R.id.btn_relocate);
        LocateActivity locate = env.top(LocateActivity.class);
        CustomerTestEnv.map(locate).performMapClick(new LatLng(30.2600, 120.1500));
        Marker picked = CustomerTestEnv.map(locate).getMapScreenMarkers().get(CustomerTestEnv.map(locate).getMapScreenMarkers().size() - 1);
        CustomerTestEnv.map(locate).performMarkerClick(picked);
        // the point is saved and the plan's list asked again
        env.until(CustomerTestEnv.toasted(map.getString(R.string.map_change_position_success)));
        env.top(VisitPlanActivity.class);
        JSONObject base = env.customer("G1004").getJSONObject("detail").getJSONObject("custBaseInfo");
        assertEquals("30.26", base.getString("latitude"));
        assertEquals("120.15", base.getString("longitude"));
        // today's, the chosen day's, and the chosen day's again
        env.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return env.app.crmRequests("searchVisitPlan").size() == 3;
            }
        });
    }

    @Test
    public void theWayThereNeedsTheMapApp() throws Exception {
        env.route("widget://customerDetail?globalId=G1001");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("最近拜访(2024-03-01)"));
        env.click(detail, R.id.btn_owner_map);
        CustomerShowMapNoActivity map = env.top(CustomerShowMapNoActivity.class);
        // a confirmed place: nothing to confirm
        assertFalse(map.findViewById(R.id.ensureAddrAndLocationBtn).isShown());
        env.click(map, R.id.ib_route);
        assertTrue(CustomerTestEnv.texts(map).contains(map.getString(R.string.map_need_install_amap)));
    }
}
