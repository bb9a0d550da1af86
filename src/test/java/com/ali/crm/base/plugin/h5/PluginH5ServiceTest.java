package com.ali.crm.base.plugin.h5;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages' bridge to their own screen (PluginH5Service, JsBridgeH5Api) and to the router (RouterService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginH5ServiceTest {
    private H5TestEnv h5;

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void aPageSetsItsTitleAndButtonsAndTheBarsAndPullToRefreshOfItsScreen() throws Exception {
        h5 = H5TestEnv.atHome();
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");
        WebView webView = page.getPluginH5WebViewController().getWebview();

        String navi = "{\\\"ios-navi\\\": {\\\"title\\\": \\\"拜访记录\\\", \\\"buttons\\\": [{\\\"id\\\": \\\"save\\\", \\\"text\\\": \\\"保存\\\"},"
                + " {\\\"id\\\": \\\"more\\\", \\\"text\\\": \\\"更多\\\"}]}}";
        assertTrue(h5.call(page, "PluginH5Service", "setTitle", "{\"title\": \"" + navi + "\"}").ok());
        assertEquals("拜访记录", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ViewGroup buttons = (ViewGroup) page.findViewById(R.id.buttonContainer);
        assertEquals("更多", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(1).performClick();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("\"ios-navi\"") && event.contains("iddd") && event.contains("save"));

        SwipeRefreshLayout pull = (SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout);
        h5.call(page, "PluginH5Service", "forbitNativePullRefresh", "{}");
        assertFalse(pull.isEnabled());
        h5.call(page, "PluginH5Service", "setTitleBarVisible", "{\"visible\": false}");
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        h5.call(page, "PluginH5Service", "setWebViewBack", "{\"webViewBack\": false}");
        shadowOf(webView).pushEntryToHistory("a");
        shadowOf(webView).pushEntryToHistory("b");
        page.doBack();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageRoutesToAPlugInAndClosesItself() throws Exception {
        h5 = H5TestEnv.atHome();
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");
        h5.call(page, "RouterService", "route", "{\"uri\": \"plugin://crmAsk\", \"destroySelf\": true}");
        assertEquals("com.ali.crm.base.plugin.ask.AskActivity", h5.env.top().getClass().getName());
        assertTrue(page.isFinishing());
        assertTrue(AppTestEnv.texts(h5.env.top()).toString(), AppTestEnv.texts(h5.env.top()).contains("提问"));
    }
}
