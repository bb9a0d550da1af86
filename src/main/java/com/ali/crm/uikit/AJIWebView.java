/*
 * WebView that registers every JavaScript interface except those named exactly accessibility or
 * accessibilityTraversal, which are silently dropped; all three constructors pass straight to
 * WebView.
 */
package com.ali.crm.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AJIWebView extends WebView {
    public AJIWebView(Context context) {
        super(context);
    }

    public AJIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AJIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
            super.addJavascriptInterface(object, name);
        }

    }
}
