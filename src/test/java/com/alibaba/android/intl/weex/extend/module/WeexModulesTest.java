package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.intl.weex.fragment.WeexPageFragment;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    /** A page function that a module answers. */
    static class PageFunction implements JSCallback {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ReplacementServer server;
    private ActivityController<WeexPageActivity> controller;
    private WXSDKInstance instance;

    @Before
    public void setUp() throws Exception {
        String dir = "m" + System.nanoTime();
        server = SupportJobsEnv.server(folder.getRoot(), "{\"files\": {\"" + dir + "/home.js\": {\"text\": \"// home\"}}}");
        app = SupportJobsEnv.start();
        SupportJobsEnv.startWindVane(app);
        Intent intent = new Intent(app, WeexPageActivity.class)
                .setData(android.net.Uri.parse(server.getBaseUrl() + "/files/" + dir + "/home.js"));
        controller = Robolectric.buildActivity(WeexPageActivity.class, intent).setup();
        final WeexPageFragment fragment = (WeexPageFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.weex_page_container);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getWXSDKInstance() != null
                        && fragment.getView().findViewById(R.id.progresscontainer).getVisibility() == View.GONE;
            }
        });
        instance = fragment.getWXSDKInstance();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private Object call(String module, String method, Object... args) {
        Object result = WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), module, method,
                new JSONArray(new ArrayList<Object>(Arrays.asList(args))));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void thePageOpensAddressesAndUsesTheClipboardAndTheWebPlugins() {
        // an address without a scheme opens as http, in the H5 container
        call("event", "openURL", "//127.0.0.1:9/files/h5/help.html");
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivityHybridCommon.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/files/h5/help.html", opened.getStringExtra("_extra_url"));

        PageFunction clip = new PageFunction();
        call("clipboard", "getString", clip);
        assertEquals("failed", ((Map<?, ?>) clip.answers.get(0)).get("result"));
        call("clipboard", "setString", "ORDER-42");
        call("clipboard", "getString", clip);
        assertEquals("success", ((Map<?, ?>) clip.answers.get(1)).get("result"));
        assertEquals("ORDER-42", ((Map<?, ?>) clip.answers.get(1)).get("data").toString());

        // a WindVane plugin through the windvane module, answered to a callback id
        PageFunction country = new PageFunction();
        WXBridgeManager.getInstance().registerJSCallback(instance.getInstanceId(), "cb-1", country);
        call("windvane", "call", "{\"class\": \"ALICommon\", \"method\": \"getLocalCountryName\", \"data\": \"{}\"}", "cb-1");
        assertTrue(country.answers.toString(), country.answers.get(0).toString().contains("\"countryCode\":\"US\""));
        PageFunction unknown = new PageFunction();
        call("windvane", "call", "NoSuchPlugin", "go", "{}", unknown);
        assertTrue(unknown.answers.toString(), unknown.answers.get(0).toString().contains("NO_HANDLER"));

        // the screen the page has, once laid out
        Map<?, ?> screen = (Map<?, ?>) call("pageInfo", "getScreenInfoSync");
        assertTrue(screen.containsKey("width") && screen.containsKey("barHeight"));
    }
}
