package com.ali.crm.base.plugin.customer.modifyLocation;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.h5.H5TestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A page's locate (CommonService locate): a place near the device, picked on the map screen, comes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GetLocationActivityTest {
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
    public void aPageGetsTheNearbyPlacePicked_andAnEmptySearchIsRefused() throws Exception {
        PluginH5Activity page = (PluginH5Activity) env.route("plugin://visitForm");
        final H5TestEnv.Answer answer = h5.call(page, "CommonService", "locate", "{}");
        GetLocationActivity picker = (GetLocationActivity) env.until(env.shows(GetLocationActivity.class, "黄龙体育中心"));

        ((EditText) picker.findViewById(R.id.search_input_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(picker.getString(R.string.search_input_cannot_none), CustomerTestEnv.toast());

        env.pickFrom(R.id.nearbyAddressLv, "黄龙体育中心");
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
        assertEquals(page, env.app.top());
        JSONObject got = answer.result();
        assertEquals("黄龙体育中心", got.getString("title"));
        assertEquals("30.2745", got.getString("latitude"));
        assertEquals("西湖区", got.getString("adName"));
        assertEquals("330106", got.getString("adCode"));
    }
}
