package com.ali.crm.base.weex;

import android.app.Activity;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.weex.iwbloader.CrmWeexCustomActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.IWBTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MiniAppLinkTest {
    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        String base = plugins.env.server.getBaseUrl();
        synchronized (plugins.env.data()) {
            plugins.env.data().put("files", JSON.parseObject("{\"web/shelf.js\": {\"text\": \"// shelf page\"}}"));
            plugins.crm().put("dataItems", JSON.parseObject("{\"visitType\": [{\"code\": \"V2\", \"name\": \"上门拜访\"}]}"));
            plugins.crm().getJSONArray("plugins").add(JSON.parseObject("{\"id\": \"shelf\", \"name\": \"货架\","
                    + " \"type\": \"HTML5\", \"uri\": \"" + base + "/files/web/shelf.html?_wx_tpl=" + base
                    + "/files/web/shelf.js\", \"iconUri\": \"resname://plugin_loading\", \"avaliable\": true}"));
            plugins.crm().getJSONObject("homeGrids").getJSONObject("CGS").getJSONArray("pluginIds").add("shelf");
            // the member's CRM user works in the biz line whose home has the grid
            plugins.crm().getJSONArray("users").getJSONObject(1).put("crmBizLine", "CGS");
        }
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    /** Taps the grid's mini-app link at home: the container opens on the bundle, and the page's call reaches the CRM server. */
    private void openShelfAndAskTheServer() throws Exception {
        final Activity container = plugins.tap(plugins.env.top(MainTabActivity.class), "货架");
        assertTrue(String.valueOf(container), container instanceof CrmWeexCustomActivity);
        plugins.env.until(() -> IWBTestSupport.instanceOn(container, "shelf.js") != null);

        JSONObject answer = new IWBTestSupport.PageFunctions(IWBTestSupport.instanceOn(container, "shelf.js").getInstanceId()).callPlugin("QianNiu", "mtop",
                "{\"param\": {\"operationType\": \"mvGetAll\", \"keys\": \"visitType\"}}");
        JSONObject data = answer.getJSONObject("ok").getJSONObject("data").getJSONObject("data");
        assertEquals("上门拜访", data.getJSONObject("obj").getJSONArray("visitType").getJSONObject(0).getString("name"));
        assertEquals("visitType", plugins.env.crmRequests("mvGetAll").get(0).getString("keys"));
    }

    @Test
    public void aStaffUserOpensAHomeGridMiniAppLink() throws Exception {
        plugins.signIn();
        openShelfAndAskTheServer();
    }

    @Test
    public void aMemberUserOpensAHomeGridMiniAppLink() throws Exception {
        plugins.env.launch();
        plugins.env.loginAsMember(AppTestEnv.MEMBER, AppTestEnv.MEMBER_PASSWORD);
        openShelfAndAskTheServer();
    }
}
