package com.ali.crm.base.plugin.customer;

import android.app.Activity;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.nearby.SearchNearbyActivity;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerFragmentTest {
    private CustomerTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theTabShowsTheServersEntriesAndAnEntryOpensItsPlugin() throws Exception {
        MainTabActivity home = env.signIn();
        List<String> texts = CustomerTestEnv.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的客户", "周边客户", "拜访计划", "生态地图")));
        // a server's top button shows, no search address: no search box
        assertTrue(home.findViewById(R.id.title_right).isShown());
        assertFalse(home.findViewById(R.id.search_input_container).isShown());

        env.click("周边客户");
        env.top(SearchNearbyActivity.class);
    }

    @Test
    public void withoutEntriesTheTabSaysTheRoleMayNotUseIt() throws Exception {
        synchronized (env.app.data()) {
            env.crm().put("customerPlugins", JSON.parseObject("{\"groups\": [], \"topBtn\": \"plugin://nearbySearch\"}"));
        }
        MainTabActivity home = (MainTabActivity) env.signIn("当前角色没有该插件的权限");
        assertFalse(CustomerTestEnv.texts(home).contains("周边客户"));
    }
}
