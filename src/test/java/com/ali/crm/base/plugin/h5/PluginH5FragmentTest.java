package com.ali.crm.base.plugin.h5;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 plug-in as a home tab (PluginH5Fragment on MainTabActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginH5FragmentTest {
    private H5TestEnv h5;

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void anH5PlugInAmongTheHomeTabsShowsItsPageThereAndAnswersItsBridgesForTheTab() throws Exception {
        h5 = H5TestEnv.create();
        synchronized (h5.env.data()) {
            h5.env.data().getJSONObject("crm").getJSONObject("homeTabs").getJSONArray("CGS").add(1, "visitForm");
        }
        h5.signIn();
        // the plug-in's link opens its tab
        h5.route("plugin://visitForm");
        PluginH5Fragment tab = null;
        for (Fragment fragment : h5.home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PluginH5Fragment && fragment.isVisible()) {
                tab = (PluginH5Fragment) fragment;
            }
        }
        assertNotNull(tab);
        WebView webView = tab.getPluginH5WebViewController().getWebview();
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().startsWith(h5.env.server.getBaseUrl() + "/files/h5/visit.html?"));
        TextView title = (TextView) tab.getView().findViewById(R.id.title);
        assertEquals("拜访表单", title.getText().toString());

        assertTrue(h5.call(tab.getPluginH5WebViewController().getWebview(), "PluginH5Service", "setTitle",
                "{\"title\": \"今日拜访\"}").ok());
        assertEquals("今日拜访", title.getText().toString());
        H5TestEnv.Answer allowed = h5.call(tab.getPluginH5WebViewController().getWebview(), "DataService", "sendRequest",
                "{\"command\": \"pluginCheckCrmPermission\", \"pluginIdCheck\": \"visitForm\"}");
        assertTrue(allowed.toString(), allowed.result().getBooleanValue("pluginCrmHasPermission"));

        // on a tab, an answer that denies the plug-in is turned into the refusal
        H5TestEnv.Answer denied = h5.call(tab.getPluginH5WebViewController().getWebview(), "DataService", "sendRequest",
                "{\"command\": \"pluginCheckCrmPermission\", \"pluginIdCheck\": \"managerReport\"}");
        assertTrue(denied.toString(), denied.failed());
        assertEquals(211104, denied.json().getIntValue("code"));
        assertEquals("您没有该插件的权限", denied.json().getString("memo"));
        // and the person is told, and offered his profile (where he may switch roles)
        assertTrue(AppTestEnv.texts(h5.home).toString(), AppTestEnv.texts(h5.home).containsAll(
                java.util.Arrays.asList("当前角色没有该插件的权限", "个人信息")));
    }
}
