package com.alibaba.icbu.iwb.extension.stack;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.container.DefaultQAPFragment;
import com.alibaba.icbu.iwb.extension.container.h5.QAPUCWebView;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QAPStackInstanceTest {

    private Application mApp;
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(mApp, new IWBTestSupport.RecordingUserTrack());
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", IWBTestSupport.demoPackage());
        files.put("web/index.html", "<html><head><title>Orders</title></head><body>orders</body></html>".getBytes("UTF-8"));
        mServer = IWBTestSupport.startServer(mApp, files);
        IWBTestSupport.installDemoApp(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static QAPAppPageRecord record(Fragment page) {
        return page.getArguments().getParcelable("qapAppPageRecord");
    }

    private static View pageView(Fragment page) {
        return ((ViewGroup) page.getView().findViewById(R.id.lyt_ge_view_container));
    }

    @Test
    public void opensTheStartPagePushesAnotherAndPopsItOnBack() throws Exception {
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
        intent.setSpaceId("sp1");
        intent.setAppId("1001");
        IWB.getInstance().startPage(mApp, intent);

        Intent started = IWBTestSupport.delivered(shadowOf(mApp).getNextStartedActivity());
        assertEquals(QAPActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<QAPActivity> controller = Robolectric.buildActivity(QAPActivity.class, started).setup();
        final QAPActivity activity = controller.get();
        final QAPAppPageStack stack = QAPStackInstance.getInstanceHolder(activity).getQAPAppPageStack();
        assertEquals(1, stack.size());
        final Fragment first = stack.findTopFragment();
        assertTrue(first instanceof DefaultQAPFragment);
        IWBTestSupport.waitFor("the start page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup container = (ViewGroup) pageView(first);
                return container.getVisibility() == View.VISIBLE && container.getChildCount() > 0;
            }
        });

        // the page pushes its second page (relative to its own url); it joins this activity's stack
        QAPAppPageRecord top = record(first);
        assertEquals("qap://index.js", top.getQAPAppPage().getValue());
        assertTrue(QAPAppPageStackManager.getInstance().push(top, "detail.js", null, -1));
        controller.newIntent(IWBTestSupport.delivered(shadowOf(mApp).getNextStartedActivity()));
        IWBTestSupport.waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stack.size() == 2 && stack.findTopFragment() != null && stack.findTopFragment() != first;
            }
        });
        assertEquals("qap://detail.js", record(stack.findTopFragment()).getQAPAppPage().getValue());

        activity.onBackPressed();
        IWBTestSupport.waitFor("back to the start page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stack.size() == 1;
            }
        });
        assertEquals(first, stack.findTopFragment());
    }

    @Test
    public void closingASecondContainerLeavesTheFirstOnesStackCurrent() throws Exception {
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
        intent.setSpaceId("sp1");
        intent.setAppId("1001");
        IWB.getInstance().startPage(mApp, intent);
        ActivityController<QAPActivity> first = Robolectric.buildActivity(QAPActivity.class,
                IWBTestSupport.delivered(shadowOf(mApp).getNextStartedActivity())).setup();
        first.pause();
        IWB.getInstance().startPage(mApp, intent);
        ActivityController<QAPActivity> second = Robolectric.buildActivity(QAPActivity.class,
                IWBTestSupport.delivered(shadowOf(mApp).getNextStartedActivity())).setup();

        // the second closes: it pauses, the first comes back, then the second is destroyed
        second.pause();
        first.resume();
        second.stop().destroy();
        String token = record(QAPStackInstance.getInstanceHolder(first.get()).getQAPAppPageStack().findTopFragment()).getToken();
        assertNotNull(QAPAppPageStackManager.getInstance().findPageRecord(token));
    }

    private QAPActivity open(QAPAppPageIntent intent) throws Exception {
        IWB.getInstance().startPage(mApp, intent);
        Intent started = IWBTestSupport.delivered(shadowOf(mApp).getNextStartedActivity());
        return Robolectric.buildActivity(QAPActivity.class, started).setup().get();
    }

    @Test
    public void aWebPageOpensInTheWebContainerAndShowsWhenLoaded() throws Exception {
        String url = mServer.getBaseUrl() + "/files/web/index.html";
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        intent.setSpaceId("sp1");
        intent.setAppId("1001");
        intent.setPageValue(url);
        QAPActivity activity = open(intent);
        final Fragment page = QAPStackInstance.getInstanceHolder(activity).getQAPAppPageStack().findTopFragment();
        ViewGroup container = (ViewGroup) pageView(page);
        final QAPUCWebView webView = (QAPUCWebView) container.getChildAt(0);
        final WebView core = (WebView) webView.getChildAt(0);
        IWBTestSupport.waitFor("the page load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(core).getLastLoadedUrl() != null;
            }
        });
        assertEquals(url, shadowOf(core).getLastLoadedUrl());

        // the page finishes loading: it shows, with its title in the bar
        shadowOf(core).getWebViewClient().onPageFinished(core, url);
        IWBTestSupport.waitFor("the page shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageView(page).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void anAppWhoseJsSdkIsTooOldOpensItsWebAddressInstead() throws Exception {
        QAPApp old = IWBTestSupport.demoApp(mServer);
        old.setId("1002");
        old.setUrl(mServer.getBaseUrl() + "/files/web/index.html");
        old.setQAPJson(IWBTestSupport.DEMO_QAP_JSON.replace("\"jssdk\":\"1.0.0\"", "\"jssdk\":\"0.1.0\""));
        IWB.getInstance().registerApp(old);
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
        intent.setSpaceId("sp1");
        intent.setAppId("1002");
        QAPActivity activity = open(intent);
        Fragment page = QAPStackInstance.getInstanceHolder(activity).getQAPAppPageStack().findTopFragment();
        assertTrue(((ViewGroup) pageView(page)).getChildAt(0) instanceof QAPUCWebView);
        assertEquals(old.getUrl(), record(page).getQAPAppPage().getValue());
    }
}
