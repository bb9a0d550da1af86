package com.alibaba.icbu.iwb.extension.container.h5;

import android.app.Activity;

import com.alibaba.icbu.iwb.extension.container.PageContextImpl;

/**
 * 按内核类型创建并初始化 H5 容器的 WebView
 */
public class QAPWebViewBuilder {

    /**
     * UC 内核（WindVane UC WebView）
     */
    public static final int TYPE_UC = 1;
    /**
     * 系统 WebView
     */
    public static final int TYPE_WEBKIT = 2;

    private Activity mActivity;
    private PageContextImpl mContainer;
    private IQAPWebViewCallback mCallback;
    private int mType = TYPE_UC;

    public QAPWebViewBuilder setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public QAPWebViewBuilder setContainer(PageContextImpl container) {
        mContainer = container;
        return this;
    }

    public QAPWebViewBuilder setWebViewCallback(IQAPWebViewCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * {@link #TYPE_UC} (the default) or {@link #TYPE_WEBKIT}.
     */
    public QAPWebViewBuilder setType(int type) {
        mType = type;
        return this;
    }

    /**
     * The web view is bound to the page context and callback and set up for the activity.
     */
    public IQAPWebView build() {
        if (mActivity == null) {
            throw new IllegalStateException("setActivity() first");
        }
        if (mType == TYPE_WEBKIT) {
            QAPWebView webView = new QAPWebView(mActivity);
            webView.setContainer(mContainer);
            webView.setWebViewCallback(mCallback);
            webView.initWebView(mActivity);
            return webView;
        }
        QAPUCWebView webView = new QAPUCWebView(mActivity);
        webView.setContainer(mContainer);
        webView.setWebViewCallback(mCallback);
        webView.initWebView(mActivity);
        return webView;
    }
}
