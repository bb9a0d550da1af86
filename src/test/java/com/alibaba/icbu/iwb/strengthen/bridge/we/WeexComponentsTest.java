package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.container.h5.QAPUCWebView;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.strengthen.app.weex.WXQAPSwitchView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexComponentsTest {

    private ReplacementServer mServer;
    private QAPWXSDKInstance mPage;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(app, new IWBTestSupport.RecordingUserTrack());
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", IWBTestSupport.demoPackage());
        mServer = IWBTestSupport.startServer(app, files);
        IWBTestSupport.installDemoApp(mServer);
        mPage = IWBTestSupport.openDemoStartPage(app);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** An element of the page of the type the container registered, made as the page's DOM would. */
    private WXComponent element(String type, WXDomObject dom, WXVContainer parent) throws Exception {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponentClass(type);
        WXComponent component = clazz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class, boolean.class)
                .newInstance(mPage, dom, parent, false);
        component.createView();
        return component;
    }

    /** The page listens for an event of an element and keeps what it gets. */
    private List<Object> listen(WXComponent element, String type) {
        final List<Object> heard = new ArrayList<>();
        WXBridgeManager.getInstance().addEventListener(mPage.getInstanceId(), element.getRef(), type, new JSCallback() {
            @Override
            public void invoke(Object data) {
                heard.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                heard.add(data);
            }
        });
        element.addEvent(type);
        return heard;
    }

    @Test
    public void theContainersComponentsShowAndReportToThePage() throws Exception {
        // switch: the attribute sets it, a user toggle reports "change"
        WXDomObject switchDom = new WXDomObject();
        switchDom.getAttrs().put("checked", "true");
        WXComponent toggle = element("switch", switchDom, null);
        WXQAPSwitchView switchView = (WXQAPSwitchView) toggle.getHostView();
        assertTrue(switchView.isChecked());
        List<Object> changes = listen(toggle, "change");
        switchView.performClick();
        assertEquals(Boolean.FALSE, ((Map<?, ?>) changes.get(0)).get("value"));

        // input: a key press reaches the page
        WXComponent input = element("input", new WXDomObject(), null);
        List<Object> keys = listen(input, "keydown");
        ((EditText) input.getHostView()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(KeyEvent.KEYCODE_A, ((Map<?, ?>) keys.get(0)).get("keycode"));

        // slider: one page at a time, by index or by itself
        WXVContainer slider = (WXVContainer) element("qapslider", new WXDomObject(), null);
        for (int i = 0; i < 3; i++) {
            slider.addChild(new WXDiv(mPage, new WXDomObject(), slider), -1);
        }
        FrameLayout pages = (FrameLayout) slider.getHostView();
        List<Object> slides = listen(slider, "change");
        slider.getClass().getMethod("setIndex", int.class).invoke(slider, 2);
        assertEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());
        assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
        assertEquals(2, ((Map<?, ?>) slides.get(0)).get("index"));
        slider.getClass().getMethod("setInterval", int.class).invoke(slider, 1000);
        slider.getClass().getMethod("setAutoPlay", boolean.class).invoke(slider, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
        assertEquals(0, ((Map<?, ?>) slides.get(1)).get("index"));

        // mask: it takes the touches on it
        assertTrue(element("mask", new WXDomObject(), null).getHostView().isClickable());

        // web: a web view of the container that loads the page's src
        WXDomObject webDom = new WXDomObject();
        final WXComponent web = element("web", webDom, null);
        // in the page, as the page's DOM puts it
        ((Activity) mPage.getContext()).addContentView(web.getHostView(), new ViewGroup.LayoutParams(100, 100));
        QAPUCWebView webView = (QAPUCWebView) ((ViewGroup) web.getHostView()).getChildAt(0);
        final WebView core = (WebView) webView.getChildAt(0);
        web.getClass().getMethod("setUrl", String.class).invoke(web, mServer.getBaseUrl() + "/files/web/a.html");
        IWBTestSupport.waitFor("the web element's page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(core).getLastLoadedUrl() != null;
            }
        });
        assertEquals(mServer.getBaseUrl() + "/files/web/a.html", shadowOf(core).getLastLoadedUrl());
    }
}
