package com.alibaba.android.intl.hybrid.interfaceimpl;

import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.view.HybridWebView;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;

/**
 * A hybrid web view in a frame, with the caller's loading view shown while a page loads and its
 * error view when loading fails.
 */
class HybridWebViewImpl implements IHybridWebViewBase {
    private final FrameLayout mContainer;
    private final HybridWebView mWebView;
    private View mErrorView;
    private View mLoadingView;

    HybridWebViewImpl(Context context) {
        mContainer = new FrameLayout(context);
        mWebView = new HybridWebView(context);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new HybridWebViewClient(context) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setVisible(mErrorView, false);
                setVisible(mLoadingView, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setVisible(mLoadingView, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setVisible(mLoadingView, false);
                setVisible(mErrorView, true);
            }
        });
    }

    @Override
    public void setErrorView(View errorView) {
        mErrorView = replaceOverlay(mErrorView, errorView);
    }

    @Override
    public void setLoadingView(View loadingView) {
        mLoadingView = replaceOverlay(mLoadingView, loadingView);
    }

    private View replaceOverlay(View old, View view) {
        if (old != null) {
            mContainer.removeView(old);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setVisibility(View.GONE);
            mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ViewGroup getView() {
        return mContainer;
    }

    /**
     * Shows the HTML as the page at baseUrl; instanceId names the caller's page and is not needed
     * to show it.
     */
    @Override
    public void loadData(String htmlContent, String baseUrl, String instanceId) {
        mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public WebSettings getSettings() {
        return mWebView.getSettings();
    }
}
