package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 plug-in page on its own screen (PluginH5Activity, PluginH5WebViewController), and its share panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginH5ActivityTest {
    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.atHome();
    }

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void aPlugInPageOpensFromItsLinkWithThePagesTitleAndSharesItsAddress() throws Exception {
        installShareApp("com.android.email", "text/plain");
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");

        WebView webView = page.getPluginH5WebViewController().getWebview();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(h5.env.server.getBaseUrl() + "/files/h5/visit.html?"));
        assertTrue(url, url.contains("pluginId=visitForm"));
        // the page knows the signed-in user: from the browser's name and from a cookie of its address
        String agent = webView.getSettings().getUserAgentString();
        String auth = agent.substring(agent.indexOf(" [AT:"));
        JSONObject user = JSON.parseObject(new String(Base64.decode(auth.substring(5, auth.length() - 1), Base64.DEFAULT), "UTF-8"));
        assertEquals("lisi", user.getString("ID"));
        assertEquals("900002", user.getString("BUID"));
        assertEquals("MOB.AT=" + auth, CookieManager.getInstance().getCookie(url));
        // the page's title, as the web view reports it
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "拜访表单");
        assertEquals(java.util.Arrays.asList("返回", "分享", "拜访表单"), AppTestEnv.texts(page));

        page.findViewById(R.id.share).performClick();
        h5.env.follow();
        ShareActivity share = h5.env.top(ShareActivity.class);
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_email).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_dingding).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.rl_wechat).getVisibility());
        share.findViewById(R.id.copy).performClick();
        assertEquals(page, h5.env.follow());
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());

        page.findViewById(R.id.back).performClick();
        assertTrue(h5.env.follow() instanceof MainTabActivity);
    }

    @Test
    public void backFollowsThePagesHistoryThenCloses_orIsLeftToThePageThatInterceptsIt() throws Exception {
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");
        WebView webView = page.getPluginH5WebViewController().getWebview();
        ShadowWebView shadow = shadowOf(webView);
        View close = page.findViewById(R.id.close_btn);

        // the person follows a link in the page: back goes back there, and the close button shows
        shadow.pushEntryToHistory("first");
        shadow.pushEntryToHistory("second");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(page.isFinishing());

        // a page that keeps back for itself is told, and stays
        assertTrue(h5.call(page, "PluginH5Service", "setDisappearIntercept", "{\"disappearIntercept\": true}").results.isEmpty());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("_nativeWebViewWillDisappear('backIntercept')"));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());

        close.performClick();
        assertTrue(h5.env.follow() instanceof MainTabActivity);
    }

    /** A share app on the device that takes what ACTION_SEND sends with that type. */
    private void installShareApp(String packageName, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(h5.env.app().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_SEND);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(component, filter);
    }
}
