package com.ali.crm.base.plugin.customer.modifyLocation;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.weex.module.CrmWXModule;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A Weex page shows a place on the map (crmapp biz.map view): the map screen with its pin, and the way there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShowLocationActivityTest {
    private CustomerTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        // a home tab that is a Weex page of the server
        synchronized (env.app.data()) {
            JSONObject crm = env.crm();
            crm.getJSONArray("plugins").add(JSON.parseObject("{\"id\": \"visitMap\", \"name\": \"拜访地图\", \"type\": \"HTML5\", \"group\": \"CRM_WAP_H5\", "
                    + "\"uri\": \"" + env.app.server.getBaseUrl() + "/files/weex/visit-map.js?wh_weex=true\", "
                    + "\"iconUri\": \"resname://plugin_customer\", \"avaliable\": true, \"order\": 3, \"seq\": 3, \"modified\": 1700000000000}"));
            crm.getJSONObject("homeTabs").getJSONArray("CGS").add("visitMap");
            env.app.data().put("files", JSON.parseObject("{\"weex/visit-map.js\": {\"text\": \"// visit map\"}}"));
        }
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aWeexPageShowsAPlaceWithItsPinAndTheWayThereNeedsTheMapApp_butNotWithoutItsLongitude() throws Exception {
        FragmentActivity home = (FragmentActivity) env.signIn();
        env.click("拜访地图");
        String page = pageOf(home);

        List<Object> answers = exec(page, "{\"plugin\": \"biz.map\", \"action\": \"view\", \"args\": {\"latitude\": \"30.2745\"}}");
        assertEquals(1, answers.size());
        assertEquals(CrmWXModule.WXSTATUS_ERROR, ((Map<?, ?>) answers.get(0)).get("status"));
        assertEquals("no such action!", ((Map<?, ?>) answers.get(0)).get("message"));
        assertEquals(home, env.app.top());

        exec(page, "{\"plugin\": \"biz.map\", \"action\": \"view\", "
                + "\"args\": {\"latitude\": \"30.2745\", \"longitude\": \"120.1555\", \"title\": \"黄龙体育中心\"}}");
        ShowLocationActivity map = (ShowLocationActivity) env.follow();
        assertEquals("黄龙体育中心", CustomerTestEnv.text(map, R.id.pageNav));
        // the place pinned and in view (the device elsewhere)
        LatLng place = new LatLng(30.2745, 120.1555);
        AMap amap = CustomerTestEnv.map(map);
        assertEquals(place, amap.getCameraPosition().target);
        List<LatLng> pins = new ArrayList<>();
        for (Marker pin : amap.getMapScreenMarkers()) {
            pins.add(pin.getPosition());
        }
        assertTrue(pins.toString(), pins.contains(place));

        env.click(map, R.id.navBtn);
        AlertDialog offer = (AlertDialog) CustomerTestEnv.dialog();
        assertNotNull(offer);
        assertTrue(CustomerTestEnv.texts(map).contains(map.getString(R.string.map_need_install_amap)));
    }

    /** The instance id of the Weex page shown in the home's tab, once it is made. */
    private String pageOf(final FragmentActivity home) throws Exception {
        env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = home.getSupportFragmentManager().findFragmentByTag(WeexPageFragment.FRAGMENT_TAG);
                return page != null && ReflectionHelpers.getField(page, "mInstance") != null;
            }
        });
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(WeexPageFragment.FRAGMENT_TAG);
        return ReflectionHelpers.<WXSDKInstance>getField(page, "mInstance").getInstanceId();
    }

    /** The page's call of crmapp.exec; answers what came back to it. */
    private List<Object> exec(String page, String params) throws Exception {
        final List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXBridgeManager.getInstance().callModuleMethod(page, "crmapp", "exec", new JSONArray(Arrays.<Object>asList(params, callback)));
        env.step();
        return answers;
    }
}
