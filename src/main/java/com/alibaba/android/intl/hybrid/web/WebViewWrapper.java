/*
 * Abstract RelativeLayout that stands for a web view, so callers can load pages, navigate history,
 * register JavaScript interfaces and call JS handlers without knowing the concrete view. The three
 * constructors match Android's View constructors for creation in code and XML inflation.
 * Subclasses supply every operation except reload, which is a no-op by default. They receive
 * lifecycle events through the four handle methods.
 */
package com.alibaba.android.intl.hybrid.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public abstract class WebViewWrapper extends RelativeLayout {
    public static String WVJB = "WebViewJavascriptBridge";

    public WebViewWrapper(Context context) {
        super(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void addSecureJsInterface(ISecureJavascriptInterface secureJsInterface, String alias);
    public abstract void freeMemory();
    public abstract void clearHistory();
    public abstract void goBack();
    public abstract boolean canGoBack();
    public abstract void loadUrl(String url);
    /**
     * No-op unless overridden, unlike the abstract loadUrl.
     */
    public void reload() {}
    public abstract void setWebViewClient(WebViewClient client);
    public abstract void stopLoading();
    public abstract void clearCache(boolean includeDiskFiles);
    public abstract WebSettings getSettings();

    public abstract void handleDestroy();
    public abstract void handleCreate();
    public abstract void handlePause();
    public abstract void handleResume();
    public abstract String callHandler(String functionName,
                               String jsonData, String callback);
}
