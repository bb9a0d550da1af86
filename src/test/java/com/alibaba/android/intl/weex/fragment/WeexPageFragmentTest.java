package com.alibaba.android.intl.weex.fragment;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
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
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexPageFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ReplacementServer server;
    /** The fetched bundles are kept by address for the whole process: each test has its own. */
    private final String dir = "w" + System.nanoTime();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SupportJobsEnv.server(folder.getRoot(), "{\"files\": {"
                + "\"" + dir + "/offers.js\": {\"text\": \"// offers page\\ndefine('@weex-component/offers', {});\"},"
                + "\"" + dir + "/empty.js\": {\"text\": \"\"},"
                + "\"" + dir + "/old.html\": {\"text\": \"<html><body>offers</body></html>\"}}}");
        app = SupportJobsEnv.start();
        SupportJobsEnv.startWindVane(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private WeexPageActivity openWeex(String url) {
        HybridInterface.getInstance().navToCommonWebView(app, url, "Offers", "offers", "o1", null, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexPageActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WeexPageActivity> controller = Robolectric.buildActivity(WeexPageActivity.class, started).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static WeexPageFragment fragment(WeexPageActivity page) {
        return (WeexPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.weex_page_container);
    }

    @Test
    public void aWeexPageIsFetchedRenderedAndSetsItsTitle() throws Exception {
        final WeexPageActivity page = openWeex(server.getBaseUrl() + "/files/" + dir + "/offers.js?wh_weex=true");
        final View loading = fragment(page).getView().findViewById(R.id.progresscontainer);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
        WXSDKInstance instance = fragment(page).getWXSDKInstance();
        assertEquals("/files/" + dir + "/offers.js", server.getStore().received().get(0).path);
        Toolbar toolbar = (Toolbar) page.findViewById(R.id.weex_page_toolbar);
        assertEquals("Offers", toolbar.getTitle().toString());

        // the page sets its title through its pageInfo module
        JSONArray args = new JSONArray();
        args.add("Weekly offers");
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "pageInfo", "setTitle", args);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Weekly offers", toolbar.getTitle().toString());
    }

    @Test
    public void aPageThatIsNoWeexBundleOpensAsAWebPage() throws Exception {
        // an HTML page where a Weex bundle was expected, and an empty bundle
        for (String name : new String[]{"old.html?wh_weex=true", "empty.js?wh_weex=true"}) {
            final String url = server.getBaseUrl() + "/files/" + dir + "/" + name;
            final WeexPageActivity page = openWeex(url);
            SupportJobsEnv.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return page.isFinishing();
                }
            });
            Intent h5 = shadowOf(page).getNextStartedActivity();
            assertEquals(ActivityHybridCommon.class.getName(), h5.getComponent().getClassName());
            assertEquals(url, h5.getStringExtra("_extra_url"));
        }
    }

    @Test
    public void anUnreachablePageOffersARetry() throws Exception {
        final WeexPageActivity page = openWeex(server.getBaseUrl() + "/files/" + dir + "/gone.js?wh_weex=true");
        final View loading = fragment(page).getView().findViewById(R.id.progresscontainer);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
        assertTrue(!page.isFinishing());
        View retry = page.findViewById(R.id.id_refresh_network_unavailable_tips);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // the page is there now: the retry renders it
        synchronized (server.getStore().data()) {
            com.alibaba.fastjson.JSONObject file = new com.alibaba.fastjson.JSONObject();
            file.put("text", "// the page");
            server.getStore().data().getJSONObject("files").put(dir + "/gone.js", file);
        }
        retry.performClick();
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment(page).getWXSDKInstance() != null && loading.getVisibility() == View.GONE;
            }
        });
        assertEquals(2, server.getStore().received().size());
    }

    @Test
    public void aSnippetPageIsRenderedAgainOnRotation() throws Exception {
        WeexData data = new WeexData();
        data.snippet = "// the snippet";
        Intent intent = new Intent(app, WeexPageActivity.class).putExtra("_extra_weex_data", data);
        ActivityController<WeexPageActivity> controller = Robolectric.buildActivity(WeexPageActivity.class, intent).setup();
        controllers.add(controller);
        WeexPageActivity page = controller.get();
        WXSDKInstance first = fragment(page).getWXSDKInstance();
        page.onConfigurationChanged(page.getResources().getConfiguration());
        assertTrue(first != fragment(page).getWXSDKInstance());
    }
}
