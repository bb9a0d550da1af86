package com.alibaba.android.intl.hybrid.interfaceimpl;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.widget.FrameLayout;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridInterfaceImplTest {

    /** A signed-in member's token, as a host app gives it to the container. */
    static class Token implements IAliHybridToken {
        final String token;

        Token(String token) {
            this.token = token;
        }

        @Override
        public String getUserToken() {
            return token;
        }

        @Override
        public Map<String, String> getExtendParams(String urlKey) {
            return new HashMap<>();
        }
    }

    /** What the free login told its caller. */
    static class Steps implements FreeLoginCallback {
        final List<String> steps = new ArrayList<>();
        FreeLoginCookieInfo cookieInfo;
        final boolean intercept;

        Steps(boolean intercept) {
            this.intercept = intercept;
        }

        @Override
        public void showLoadingDialog() {
            steps.add("loading");
        }

        @Override
        public void dismissLoadingDialog() {
            steps.add("loaded");
        }

        @Override
        public boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo) {
            this.cookieInfo = cookieInfo;
            return intercept;
        }

        @Override
        public void onWriteCookieSuccess() {
            steps.add("written");
        }

        @Override
        public void onWriteCookieFailed(Exception e) {
            steps.add("failed: " + e.getMessage());
        }

        @Override
        public void onWriteCookieFinish() {
            steps.add("finished");
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ReplacementServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SupportJobsEnv.server(folder.getRoot(), "{\"member\": {\"tokens\": {\"tok-1\": {\"loginId\": \"buyer1\","
                + " \"expiresAt\": 4102444800000}}}, \"hybrid\": {\"passportUrl\": \"http://127.0.0.1:9/files/passport.html\"}}");
        app = SupportJobsEnv.start();
        SupportJobsEnv.startWindVane(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        HybridInterface.getInstance().setFreeLoginServiceEnable(false);
        HybridFacade.getInstance().setAliHybridToken(null);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private Intent navigate(String url) {
        HybridInterface.getInstance().navToCommonWebView(app, url, "Title", "page", "p1", null, null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anAddressOpensAsAWeexPageOrAWebPage() {
        Intent weex = navigate("http://127.0.0.1:9/files/w/list.js?wh_weex=true");
        assertEquals(WeexPageActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/files/w/list.js?wh_weex=true",
                ((WeexData) weex.getParcelableExtra("_extra_weex_data")).url);
        assertEquals(WeexPageActivity.class.getName(),
                navigate("https://127.0.0.1:9/files/w/detail.we").getComponent().getClassName());
        // a web page whose server names the Weex version of it
        Intent template = navigate("http://127.0.0.1:9/files/h5/list.html?_wx_tpl=http://127.0.0.1:9/files/w/list.js");
        assertEquals(WeexPageActivity.class.getName(), template.getComponent().getClassName());

        Intent web = navigate("http://127.0.0.1:9/files/h5/deals.html");
        assertEquals(ActivityHybridCommon.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/files/h5/deals.html", web.getStringExtra("_extra_url"));
        assertEquals("Title", web.getStringExtra("title"));
        // an address without a scheme is taken as http
        assertEquals("http://127.0.0.1:9/files/h5/a.html", navigate("//127.0.0.1:9/files/h5/a.html").getStringExtra("_extra_url"));
        assertEquals("http://127.0.0.1:9/files/h5/b.html", navigate("127.0.0.1:9/files/h5/b.html").getStringExtra("_extra_url"));
    }

    @Test
    public void theFreeLoginAsksThePassportForTheSignedInMember() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // off, as it starts: nothing is asked
        Steps off = new Steps(true);
        HybridInterface.getInstance().refreshFreeLoginInfo(page, "http://127.0.0.1:9/files/h5/home.html", off);
        assertTrue(off.steps.isEmpty());

        HybridInterface.getInstance().setFreeLoginServiceEnable(true);
        Steps signedOut = new Steps(true);
        HybridInterface.getInstance().refreshFreeLoginInfo(page, "http://127.0.0.1:9/files/h5/home.html", signedOut);
        assertEquals("[failed: token is null]", signedOut.steps.toString());

        HybridFacade.getInstance().setAliHybridToken(new Token("tok-1"));
        final Steps steps = new Steps(true);
        HybridInterface.getInstance().refreshFreeLoginInfo(page, "http://127.0.0.1:9/files/h5/home.html", steps);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return steps.steps.contains("loaded");
            }
        });
        assertEquals("[loading, finished, loaded]", steps.steps.toString());
        assertTrue(steps.cookieInfo.passportUrl, steps.cookieInfo.passportUrl.startsWith(
                "http://127.0.0.1:9/files/passport.html?ticket="));
        assertTrue(steps.cookieInfo.passportUrl.endsWith("&return_url=http%3A%2F%2F127.0.0.1%3A9%2Ffiles%2Fh5%2Fhome.html"));

        // a token the server does not know
        HybridFacade.getInstance().setAliHybridToken(new Token("tok-2"));
        final Steps refused = new Steps(true);
        HybridInterface.getInstance().refreshFreeLoginInfo(page, "http://127.0.0.1:9/files/h5/home.html", refused);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.steps.contains("loaded");
            }
        });
        assertEquals("[loading, failed: token is null, loaded]", refused.steps.toString());
    }

    @Test
    public void aLoginPageInAHybridPageSignsInForThePageItReturnsTo() throws Exception {
        HybridInterface.getInstance().setFreeLoginServiceEnable(true);
        HybridFacade.getInstance().setAliHybridToken(new Token("tok-1"));
        ActivityHybridCommon page = open(ActivityHybridCommon.class, navigate("http://127.0.0.1:9/files/h5/home.html"));
        HybridWebView webView = page.getHybridWebView();

        // the page goes to the login page, which would come back to an address without a scheme
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://127.0.0.1:9/files/login.htm?return_url=//127.0.0.1:9/files/h5/orders.html");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ReplacementServer.Request asked = server.getStore().received().get(server.getStore().received().size() - 1);
        assertTrue(asked.path, asked.path.contains("/passAuthApp2Web/"));
        assertTrue(asked.bodyText(), asked.bodyText().contains(
                "returnUrl=http%3A%2F%2F127.0.0.1%3A9%2Ffiles%2Fh5%2Forders.html"));
        assertTrue(asked.bodyText(), asked.bodyText().contains("access_token=tok-1"));
    }

    @Test
    public void aHybridFragmentLoadsItsPageAndReplacesIt() {
        HybridRequest request = new HybridRequest();
        request.mUrl = "http://127.0.0.1:9/files/h5/tab.html";
        request.mPageTrackName = "tab";
        IHybridFragmentBase fragment = HybridInterface.getInstance().newHybridFragment(request);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(controller);
        FrameLayout box = new FrameLayout(controller.get());
        box.setId(0x7f0a7777);
        controller.get().setContentView(box);
        controller.get().getSupportFragmentManager().beginTransaction().add(0x7f0a7777, fragment.getFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fragment.getSettings());
        HybridWebView webView = findWebView(box);
        assertEquals("http://127.0.0.1:9/files/h5/tab.html", shadowOf(webView).getLastLoadedUrl());
        fragment.replace("http://127.0.0.1:9/files/h5/tab2.html");
        assertEquals("http://127.0.0.1:9/files/h5/tab2.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageInAHybridFragmentAsksForAShareButtonItHasNot() {
        HybridRequest request = new HybridRequest();
        request.mUrl = "http://127.0.0.1:9/files/h5/tab.html";
        IHybridFragmentBase fragment = HybridInterface.getInstance().newHybridFragment(request);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(controller);
        FrameLayout box = new FrameLayout(controller.get());
        box.setId(0x7f0a7777);
        controller.get().setContentView(box);
        controller.get().getSupportFragmentManager().beginTransaction().add(0x7f0a7777, fragment.getFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> failed = new ArrayList<>();
        WVJsBridge.getInstance().callMethod(findWebView(box), "ALICommon", "setShareButtonOnNavigation",
                "{\"visible\": true, \"title\": \"Tab\", \"url\": \"http://127.0.0.1:9/files/h5/tab.html\"}", null,
                new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        failed.add(result);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.size());
    }

    private static HybridWebView findWebView(android.view.View view) {
        if (view instanceof HybridWebView) {
            return (HybridWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                HybridWebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
