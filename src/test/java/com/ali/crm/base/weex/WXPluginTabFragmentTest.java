package com.ali.crm.base.weex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.hardware.Camera;
import android.view.View;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.util.Router;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WXPluginTabFragmentTest {
    private PluginsTestEnv plugins;
    private String base;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        base = plugins.env.server.getBaseUrl();
        synchronized (plugins.env.data()) {
            plugins.env.data().put("files", JSON.parseObject("{\"weex/report.js\": {\"text\": \"// report page\"}}"));
            plugins.crm().put("dataItems", JSON.parseObject("{\"industry\": [{\"code\": \"M1\", \"name\": \"机械\"}]}"));
            plugins.crm().getJSONArray("plugins").add(JSON.parseObject("{\"id\": \"weexReport\", \"name\": \"报表\","
                    + " \"type\": \"HTML5\", \"uri\": \"" + base + "/files/weex/report.html?_wx_tpl=" + base
                    + "/files/weex/report.js&title=Report\", \"avaliable\": true}"));
            plugins.crm().getJSONObject("homeTabs").getJSONArray("CGS").add("weexReport");
        }
        plugins.signIn();
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    /** The Weex tab of the home, tapped, and the page that it shows. */
    private WXPluginTabFragment openTab() throws Exception {
        plugins.tap(plugins.home, "报表");
        return (WXPluginTabFragment) plugins.home.getCurrentFragment();
    }

    /** The page's Weex instance, once its bundle is rendered. */
    private WXSDKInstance page(final WXPluginTabFragment tab) throws Exception {
        plugins.env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(tab.mWeexPageFragment, "mInstance") != null;
            }
        });
        return ReflectionHelpers.getField(tab.mWeexPageFragment, "mInstance");
    }

    /** The page's call crmapp.exec(options, function); answers what the function was given. */
    private Map<?, ?> exec(WXSDKInstance page, String options) throws Exception {
        final List<Object> answers = new ArrayList<>();
        JSCallback function = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "crmapp", "exec",
                new JSONArray(new ArrayList<Object>(Arrays.asList(options, function))));
        plugins.env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        plugins.env.follow();
        assertEquals(1, answers.size());
        return (Map<?, ?>) answers.get(0);
    }

    @Test
    public void aWeexTabPageSetsItsTitleAndGetsTheCrmServersAnswer() throws Exception {
        WXPluginTabFragment tab = openTab();
        assertEquals("Report", tab.titleTv.getText().toString());
        WXSDKInstance page = page(tab);

        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "crmapp", "exec", new JSONArray(new ArrayList<Object>(
                Arrays.asList("{\"plugin\": \"biz.navigation\", \"action\": \"setTitle\", \"args\": {\"title\": \"本月报表\"}}"))));
        plugins.env.follow();
        assertEquals("本月报表", tab.titleTv.getText().toString());

        Map<?, ?> answer = exec(page, "{\"plugin\": \"biz.crm\", \"action\": \"request\","
                + " \"args\": {\"operationType\": \"mvGetAll\", \"keys\": \"industry\"}}");
        assertEquals("1", answer.get("status"));
        JSONObject industry = ((JSONObject) answer.get("message")).getJSONArray("industry").getJSONObject(0);
        assertEquals("机械", industry.getString("name"));
        assertEquals("industry", plugins.env.crmRequests("mvGetAll").get(0).getString("keys"));
    }

    @Test
    public void aFailedServerReplyGivesThePageAnErrorObjectAndOneToast() throws Exception {
        WXSDKInstance page = page(openTab());
        int toasts = ShadowToast.shownToastCount();

        Map<?, ?> answer = exec(page, "{\"plugin\": \"biz.crm\", \"action\": \"request\", \"args\": {\"operationType\": \"noSuchCommand\"}}");

        assertEquals("2", answer.get("status"));
        assertEquals(49998, JSON.parseObject((String) answer.get("message")).getJSONObject("error").getIntValue("code"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(plugins.home.getString(R.string.illegal_arguments), ShadowToast.getTextOfLatestToast());

        // no command: refused before anything is sent
        answer = exec(page, "{\"plugin\": \"biz.crm\", \"action\": \"request\", \"args\": {\"keys\": \"industry\"}}");
        assertEquals("operationType is empty!", answer.get("message"));
        assertTrue(plugins.env.crmRequests("mvGetAll").isEmpty());
    }

    @Test
    public void twoRequestsWithLoadingAtOnceCloseBothLoadingDialogs() throws Exception {
        WXSDKInstance page = page(openTab());
        final List<Object> answers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            JSCallback function = new JSCallback() {
                @Override
                public void invoke(Object data) {
                    answers.add(data);
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    answers.add(data);
                }
            };
            WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "crmapp", "exec", new JSONArray(new ArrayList<Object>(
                    Arrays.asList("{\"plugin\": \"biz.crm\", \"action\": \"requestWithLoading\","
                            + " \"args\": {\"operationType\": \"mvGetAll\", \"keys\": \"industry\"}}", function))));
        }
        plugins.env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        plugins.env.follow();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void aCrmLinkOpensTheWeexScreenWhoseScanReachesThePage() throws Exception {
        Router.route("https://m.crm.alibaba.com/crm/visit.html?_wx_tpl=" + base + "/files/weex/report.js");
        WXPluginActivity screen = (WXPluginActivity) plugins.env.follow();
        WXPluginTabFragment tab = (WXPluginTabFragment) screen.getFragment();
        assertEquals(View.VISIBLE, tab.getFragmentView().findViewById(R.id.back).getVisibility());
        final WXSDKInstance page = page(tab);

        final List<Object> answers = new ArrayList<>();
        JSCallback function = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "crmapp", "exec", new JSONArray(new ArrayList<Object>(
                Arrays.asList("{\"plugin\": \"biz.util\", \"action\": \"scan\", \"args\": {}}", function))));
        Activity scanner = plugins.env.follow();
        assertTrue(String.valueOf(scanner), scanner instanceof CameraMaActivity);
        Camera camera = plugins.showPreview(scanner);
        plugins.see(camera, 480, PluginsTestEnv.qrFrame("CRM-ORDER-42", 480));

        assertEquals(screen, plugins.env.follow());
        assertEquals(1, answers.size());
        assertEquals("CRM-ORDER-42", ((Map<?, ?>) ((Map<?, ?>) answers.get(0)).get("message")).get("text"));
    }
}
