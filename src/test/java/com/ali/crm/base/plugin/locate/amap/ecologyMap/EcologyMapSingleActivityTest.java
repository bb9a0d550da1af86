package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.uikit.expandtabview.ExpandTabView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ecology map of customers and one-partner stores around the device, its filter tabs and its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EcologyMapSingleActivityTest {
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

    /** The names of the customers and stores that the map marks, in name order. */
    private static List<String> marked(Activity map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : CustomerTestEnv.map(map).getMapScreenMarkers()) {
            if (marker.getObject() instanceof EcologyModel) {
                names.add(((EcologyModel) marker.getObject()).getCompanyName());
            }
        }
        Collections.sort(names);
        return names;
    }

    private Callable<Boolean> marks(final Activity map, final String... names) {
        final List<String> wanted = new ArrayList<>(Arrays.asList(names));
        Collections.sort(wanted);
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marked(map).equals(wanted);
            }
        };
    }

    private static Marker marker(Activity map, String name) {
        for (Marker marker : CustomerTestEnv.map(map).getMapScreenMarkers()) {
            if (marker.getObject() instanceof EcologyModel && name.equals(((EcologyModel) marker.getObject()).getCompanyName())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + name);
    }

    /** The condition: the screen's filter tabs came from the server. */
    private static Callable<Boolean> tabs(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ExpandTabView tabs = (ExpandTabView) screen.findViewById(R.id.expandtab_view);
                return ((ViewGroup) tabs.getChildAt(0)).getChildCount() > 0;
            }
        };
    }

    /** Taps a filter tab and then the entry of its drop-down list (-1: a tab without a list). */
    private void filter(Activity screen, int tab, int entry) throws Exception {
        ExpandTabView tabs = (ExpandTabView) screen.findViewById(R.id.expandtab_view);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (entry < 0) {
            env.step();
            return;
        }
        PopupWindow popup = shadowOf(env.app.app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView1);
        list.getAdapter().getView(entry, null, list).performClick();
        env.step();
    }

    @Test
    public void theMapMarksWhatIsAroundAndAMarkerOpensItsCustomer() throws Exception {
        env.click("生态地图");
        EcologyMapSingleActivity map = env.top(EcologyMapSingleActivity.class);
        env.until(marks(map, "杭州云帆贸易有限公司", "杭州星河电子有限公司", "北京远景科技有限公司", "西湖一拍档服务站"));
        env.until(tabs(map));
        assertTrue(CustomerTestEnv.texts(map).containsAll(Arrays.asList("全部", "客户", "一拍档")));

        CustomerTestEnv.map(map).performMarkerClick(marker(map, "杭州云帆贸易有限公司"));
        assertTrue(CustomerTestEnv.texts(map).containsAll(Arrays.asList("[Wang Xiao][杭州]", "中国供应商", "中供")));
        env.click(map, R.id.single_detail);
        env.until(env.shows("最近拜访(2024-03-01)"));
        assertTrue(env.top(CustomerDetailActivity.class).getIntent().getBooleanExtra("isFromEcology", false));
    }

    @Test
    public void theTabsFilterTheMapAndTheListShowsTheTabsEntries() throws Exception {
        env.click("生态地图");
        EcologyMapSingleActivity map = env.top(EcologyMapSingleActivity.class);
        env.until(marks(map, "杭州云帆贸易有限公司", "杭州星河电子有限公司", "北京远景科技有限公司", "西湖一拍档服务站"));
        env.until(tabs(map));
        // the searches that the map's camera moves started have all answered
        env.follow();

        filter(map, 1, 1);
        env.until(marks(map, "杭州云帆贸易有限公司", "北京远景科技有限公司"));
        assertEquals("e-cgs", env.lastRequest("searchCustByCondition").getString("id"));
        filter(map, 2, -1);
        env.until(marks(map, "西湖一拍档服务站"));

        env.click(map, R.id.title_right);
        EcologyListActivity list = (EcologyListActivity) env.until(env.shows("杭州市西湖区天目山路18号"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.ecologyLv);
        assertEquals(1, rows.getAdapter().getItemCount() - 1);
        filter(list, 0, 2);
        env.until(env.shows("杭州星河电子有限公司"));
        env.click("杭州星河电子有限公司");
        env.until(env.shows("杭州市上城区解放路8号"));
        env.top(CustomerDetailActivity.class);
    }

    @Test
    public void theEcologyNearACustomerCentresOnIt() throws Exception {
        env.route("widget://customerDetail?globalId=G1003");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("北京市海淀区中关村大街1号"));
        env.click(detail, R.id.btn_nearby);
        env.pick(detail.getString(R.string.ecology_nearby));
        EcologyMapSingleActivity map = env.top(EcologyMapSingleActivity.class);
        env.until(marks(map, "杭州云帆贸易有限公司", "杭州星河电子有限公司", "北京远景科技有限公司", "西湖一拍档服务站"));
        // searched around the customer's own point, not the device's
        assertEquals("39.98", env.crmRequests().get(firstSearch()).getString("latitude"));
    }

    @Test
    public void withoutAFixTheListHasNoPlaceToSearchAround() throws Exception {
        AMapLocationClient.setDeviceLocation(null);
        env.click("生态地图");
        EcologyMapSingleActivity map = env.top(EcologyMapSingleActivity.class);
        env.until(tabs(map));
        assertEquals(Collections.emptyList(), marked(map));
        env.click(map, R.id.title_right);
        env.until(CustomerTestEnv.toasted("没有您的位置"));
        env.top(EcologyListActivity.class);
    }

    /** The index of the first ecology search among the CRM calls. */
    private int firstSearch() {
        List<com.alibaba.fastjson.JSONObject> requests = env.crmRequests();
        for (int i = 0; i < requests.size(); i++) {
            if ("searchCustByCondition".equals(requests.get(i).getString("operationType"))) {
                return i;
            }
        }
        throw new AssertionError("no search");
    }
}
