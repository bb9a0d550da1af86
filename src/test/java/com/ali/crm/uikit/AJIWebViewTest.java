package com.ali.crm.uikit;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AJIWebViewTest {

    @Test
    public void accessibilityBridgesAreRefusedOthersKept() {
        AJIWebView webView = new AJIWebView(Robolectric.buildActivity(Activity.class).setup().get());
        Object bridge = new Object();

        webView.addJavascriptInterface(bridge, "accessibility");
        webView.addJavascriptInterface(bridge, "accessibilityTraversal");
        webView.addJavascriptInterface(bridge, "crm");

        assertNull(shadowOf(webView).getJavascriptInterface("accessibility"));
        assertNull(shadowOf(webView).getJavascriptInterface("accessibilityTraversal"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("crm"));
    }
}
