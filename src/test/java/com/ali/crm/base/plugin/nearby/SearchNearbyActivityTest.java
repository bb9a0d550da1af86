package com.ali.crm.base.plugin.nearby;

import android.location.Location;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.filter.FilterCommonActivity;
import com.ali.crm.base.plugin.filter.FiltersActivity;
import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchNearbyActivityTest {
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
    public void theCustomersAroundTheDeviceAreShownNearestFirstAndOpen() throws Exception {
        env.click("周边客户");
        SearchNearbyActivity nearby = (SearchNearbyActivity) env.until(env.shows("附近客户(2)"));
        // the pool's customer in red, the own one in blue; the far one is not there
        assertEquals(Arrays.asList("杭州云帆贸易有限公司", "杭州星河电子有限公司"), CustomerTestEnv.markerTitles(nearby));

        env.click(nearby, R.id.btn_show_by_list);
        android.view.View first = ((android.support.v7.widget.RecyclerView) nearby.findViewById(R.id.nearby_customer_list)).getChildAt(0);
        assertEquals("Wang Xiao", ((android.widget.TextView) first.findViewById(R.id.tv_customer_type)).getText().toString());
        env.click("杭州星河电子有限公司");
        env.until(env.shows("杭州市上城区解放路8号"));
        assertEquals("G1002", env.top(CustomerDetailActivity.class).getGlobalId());
    }

    @Test
    public void theFiltersNarrowTheSearchAndAnEmptyResultIsSaid() throws Exception {
        env.click("周边客户");
        SearchNearbyActivity nearby = (SearchNearbyActivity) env.until(env.shows("附近客户(2)"));
        env.click(nearby, R.id.main_bottom_right);
        env.until(env.on(FiltersActivity.class));
        env.click(env.top(FiltersActivity.class), R.id.tv_type);
        env.until(env.on(FilterCommonActivity.class));
        env.pickFrom(R.id.listview, "未签约");
        env.until(env.shows("未签约"));
        env.click(env.top(FiltersActivity.class), R.id.tv_distance);
        env.until(env.on(FilterCommonActivity.class));
        env.pickFrom(R.id.listview, "2000米以内");
        env.until(env.shows("2000米以内"));
        env.click(env.top(FiltersActivity.class), R.id.btn_ensure);
        env.until(env.shows("附近客户(1)"));
        assertEquals(Arrays.asList("杭州星河电子有限公司"), CustomerTestEnv.markerTitles(nearby));
        assertEquals("10", env.lastRequest("searchCustomer").getString("signStatus"));

        env.click(nearby, R.id.main_bottom_right);
        env.until(env.on(FiltersActivity.class));
        env.click(env.top(FiltersActivity.class), R.id.tv_distance);
        env.until(env.on(FilterCommonActivity.class));
        env.pickFrom(R.id.listview, "500米以内");
        env.until(env.shows("500米以内"));
        env.click(env.top(FiltersActivity.class), R.id.btn_ensure);
        env.until(CustomerTestEnv.toasted("500米以内，附近没有客户"));
        assertFalse(CustomerTestEnv.texts(nearby).contains("杭州星河电子有限公司"));
    }

    @Test
    public void withoutAFixNothingIsSearchedAndAPullLocatesAgain() throws Exception {
        AMapLocationClient.setDeviceLocation(null);
        env.click("周边客户");
        SearchNearbyActivity nearby = env.top(SearchNearbyActivity.class);
        // a failed fix is no place to search around
        assertNull(env.lastRequest("searchCustomer"));

        // the list pulled before any place is known: the device is asked again
        Field finder = SearchNearbyActivity.class.getDeclaredField("finder");
        finder.setAccessible(true);
        ((NearbyCustomersFinder) finder.get(nearby)).onRefresh();
        Location here = new Location("gps");
        here.setLatitude(CustomerTestEnv.LATITUDE);
        here.setLongitude(CustomerTestEnv.LONGITUDE);
        AMapLocationClient.setDeviceLocation(here);
        env.until(env.shows("附近客户(2)"));
    }
}
