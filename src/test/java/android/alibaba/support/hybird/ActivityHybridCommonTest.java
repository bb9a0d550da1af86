package android.alibaba.support.hybird;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AbstractPluginFactory;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.AliPluginAdapter;
import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.support.onetouch.model.ForwardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityHybridCommonTest {

    private static final String PAGE = "http://127.0.0.1:8/files/h5/deals.html";

    /** What a page's WindVane.call got back. */
    static class Answer implements IJsApiSucceedCallBack, IJsApiFailedCallBack {
        final List<String> succeeded = new ArrayList<>();
        final List<String> failed = new ArrayList<>();

        @Override
        public void succeed(String result) {
            succeeded.add(result);
        }

        @Override
        public void fail(String result) {
            failed.add(result);
        }
    }

    @org.junit.Rule
    public org.junit.rules.TemporaryFolder folder = new org.junit.rules.TemporaryFolder();

    private Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = SupportJobsEnv.start();
        SupportJobsEnv.startWindVane(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        HybridFacade.getInstance().setPluginFactory(null);
    }

    private ActivityHybridCommon open(Intent intent) {
        ActivityController<ActivityHybridCommon> controller = Robolectric.buildActivity(ActivityHybridCommon.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The page's WindVane.call(plugin, action, params). */
    static Answer call(HybridWebView webView, String plugin, String action, String params) {
        Answer answer = new Answer();
        WVJsBridge.getInstance().callMethod(webView, plugin, action, params, answer, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private static String loaded(HybridWebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aPageOpensAtItsAddressAndSetsTheTitleBar() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HybridInterface.getInstance().navToCommonWebView(caller, PAGE, "Deals", "deals", "a1", null, null);
        ActivityHybridCommon page = open(shadowOf(caller).getNextStartedActivity());
        HybridWebView webView = page.getHybridWebView();
        assertEquals(PAGE + "?ttid=windvane@android_8.0.0", loaded(webView));
        assertEquals("Deals", page.getSupportActionBar().getTitle().toString());

        // the page's own title, then its title bar through ALICommon
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Today's deals");
        assertEquals("Today's deals", page.getSupportActionBar().getTitle().toString());
        Answer answer = call(webView, "ALICommon", "setNavigationInfo", "{\"titleText\": \"Hot deals\","
                + " \"rightButtonJson\": {\"buttonText\": \"More\", \"buttonType\": 2, \"jumpUrl\": \"" + PAGE + "?more=1\"}}");
        assertEquals(1, answer.succeeded.size());
        assertEquals("Hot deals", page.getSupportActionBar().getTitle().toString());
        TextView more = (TextView) page.findViewById(R.id.id_button1_ctrl_header_action_bar);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("More", more.getText().toString());
        more.performClick();
        assertEquals(PAGE + "?more=1", loaded(webView));
    }

    @Test
    public void aTitleBarButtonWithAnIconShowsThePicture() throws Exception {
        java.io.File dir = folder.getRoot();
        String icon = "icons/i" + System.nanoTime() + ".png";
        replacement.ReplacementServer server = SupportJobsEnv.server(dir, "{\"files\": {\"" + icon + "\": {\"base64\": \""
                + java.util.Base64.getEncoder().encodeToString(SupportJobsEnv.png(24, 24, 0xFF8800)) + "\"}}}");
        try {
            ActivityHybridCommon page = openPage(PAGE);
            final TextView button = (TextView) page.findViewById(R.id.id_button1_ctrl_header_action_bar);
            call(page.getHybridWebView(), "ALICommon", "setNavigationInfo", "{\"rightButtonJson\": {\"buttonIcon\": \""
                    + server.getBaseUrl() + "/files/" + icon + "\", \"jsCallback\": \"openCart\"}}");
            SupportJobsEnv.waitFor(new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return button.getBackground() instanceof android.graphics.drawable.BitmapDrawable;
                }
            });
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            assertEquals("javascript:openCart()", loaded(page.getHybridWebView()));
        } finally {
            server.stop();
        }
    }

    /** What a host app gives the container: sharing and native pages. */
    static class HostPlugin extends AliPluginAdapter {
        final List<ShareContent> shared = new ArrayList<>();
        final List<String> nativePages = new ArrayList<>();

        @Override
        public boolean doShare(Activity context, ShareContent shareContent) {
            shared.add(shareContent);
            return true;
        }

        @Override
        public void jumpNativePage(Context context, String nativeType) {
            nativePages.add(nativeType);
        }
    }

    private HostPlugin host() {
        final HostPlugin plugin = new HostPlugin();
        HybridFacade.getInstance().setPluginFactory(new AbstractPluginFactory() {
            @Override
            public AliPlugin createAliPlugin() {
                return plugin;
            }
        });
        return plugin;
    }

    private ActivityHybridCommon openPage(String url) {
        HybridFacade.getInstance().jump2Url(app, url, "", null);
        return open(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePageSetsItsShareButtonAndPullToRefresh() {
        HostPlugin host = host();
        ActivityHybridCommon page = openPage(PAGE);
        HybridWebView webView = page.getHybridWebView();
        View share = page.findViewById(R.id.id_button2_ctrl_header_action_bar);

        call(webView, "ALICommon", "setShareButtonOnNavigation", "{\"visible\": true, \"title\": \"Deals\","
                + " \"url\": \"" + PAGE + "\"}");
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals(PAGE, host.shared.get(0).url);
        assertEquals("Deals", host.shared.get(0).title);
        call(webView, "ALICommon", "setShareButtonOnNavigation", "{\"visible\": false}");
        assertEquals(View.GONE, share.getVisibility());

        // the page turns pull-to-refresh off; a call without the switch is refused
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) webView.getParent();
        assertTrue(refresh.isEnabled());
        assertEquals(1, call(webView, "ALICommon", "setPullRefreshEnabled", "{\"enabled\": false}").succeeded.size());
        assertTrue(!refresh.isEnabled());
        assertEquals(1, call(webView, "ALICommon", "setPullRefreshEnabled", "{}").failed.size());
        // an action that ALICommon does not have
        assertTrue(call(webView, "ALICommon", "flyAway", "{}").failed.get(0).contains("NO_METHOD"));
    }

    @Test
    public void aPageGetsASignatureForACallWithoutParameters() {
        HybridWebView webView = openPage(PAGE).getHybridWebView();
        Answer without = call(webView, "ALICommon", "signatureService", "{\"urlPath\": \"param2/1/ali.intl.mobile/getDeals/74147\"}");
        Answer empty = call(webView, "ALICommon", "signatureService",
                "{\"urlPath\": \"param2/1/ali.intl.mobile/getDeals/74147\", \"otherParam\": {}}");
        assertEquals(1, without.succeeded.size());
        assertEquals(empty.succeeded, without.succeeded);
    }

    @Test
    public void aLoadingPageShowsTheRefreshSpinnerUntilNearlyDone() {
        ActivityHybridCommon page = openPage(PAGE);
        HybridWebView webView = page.getHybridWebView();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) webView.getParent();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 40);
        assertTrue(refresh.isRefreshing());
        chrome.onProgressChanged(webView, 95);
        assertTrue(refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void aFileInputGetsTheFileChosenAndAnEarlierOneNothing() {
        ActivityHybridCommon page = openPage(PAGE);
        HybridWebView webView = page.getHybridWebView();
        final List<Uri[]> first = new ArrayList<>();
        final List<Uri[]> second = new ArrayList<>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                first.add(value);
            }
        }, null);
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                second.add(value);
            }
        }, null);
        assertEquals(1, first.size());
        assertNull(first.get(0));

        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/external/file/3");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, second.get(0)[0]);
    }

    @Test
    public void backGoesBackInThePageFirstAndThenCloses() {
        ActivityHybridCommon page = openPage(PAGE);
        HybridWebView webView = page.getHybridWebView();
        View close = page.findViewById(R.id.id_button_close_ctrl_header_action_bar);
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(!page.isFinishing());

        // a page that handles back itself
        call(webView, "ALICommon", "setNavigationInfo", "{\"leftButtonJson\": {\"jsCallback\": \"goHome\"}}");
        page.onBackPressed();
        assertEquals("javascript:goHome()", loaded(webView));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aOneTouchPageHandsTheChosenColleagueBackToItsCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HybridRequest request = new HybridRequest();
        request.mUrl = PAGE;
        HybridInterface.getInstance().navToCommonWebViewForResult(caller, request, 3);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        ActivityHybridCommon page = open(started.intent);

        assertEquals(1, call(page.getHybridWebView(), "ALIOneTouch", "redirectTask", "not json").failed.size());
        assertTrue(!page.isFinishing());
        Answer answer = call(page.getHybridWebView(), "ALIOneTouch", "redirectTask",
                "{\"data\": {\"taskAccount\": \"li.lei@example.com\", \"partner\": \"P-9\"}}");
        assertTrue(answer.failed.isEmpty());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ForwardInfo info = shadowOf(page).getResultIntent().getParcelableExtra("ForwardInfo");
        assertEquals("li.lei@example.com", info.getData().getTaskAccount());
        assertEquals("P-9", info.getData().getPartner());
    }

    @Test
    public void aSchemaPageIsHandedToTheHostAppsNativePages() {
        HostPlugin host = host();
        ActivityController<ActivityH5SchemaDispatcher> dispatcher = Robolectric.buildActivity(ActivityH5SchemaDispatcher.class,
                new Intent(app, ActivityH5SchemaDispatcher.class).setData(Uri.parse("enalibaba://detail?id=7"))).setup();
        assertEquals("enalibaba://detail?id=7", host.nativePages.get(0));
        assertTrue(dispatcher.get().isFinishing());

        // starting the order page also closes the page that started it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityH5SchemaDispatcher.startAc(caller, "enalibaba://startPIOrder?order=1");
        assertEquals(ActivityH5SchemaDispatcher.class.getName(),
                shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        assertTrue(caller.isFinishing());
    }
}
