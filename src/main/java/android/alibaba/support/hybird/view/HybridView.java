package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.HybridWebViewClient;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Hybrid 页面视图：可选的导航栏在上，下面是 WebView(可下拉刷新)，
 * 加载中与加载失败时在 WebView 上盖一层由 ViewFactory 创建的视图
 */
public class HybridView extends LinearLayout {

    /**
     * 视图的配置
     */
    public static class Params {
        boolean showErrorView;
        boolean showLoadingView;
        boolean showNaviView;
        boolean supportJsBridge;
        boolean supportPullToRefresh;

        public void setShowErrorView(boolean showErrorView) {
            this.showErrorView = showErrorView;
        }

        public void setShowLoadingView(boolean showLoadingView) {
            this.showLoadingView = showLoadingView;
        }

        public void setShowNaviView(boolean showNaviView) {
            this.showNaviView = showNaviView;
        }

        public void setSupportJsBridge(boolean supportJsBridge) {
            this.supportJsBridge = supportJsBridge;
        }

        public void setSupportPullToRefresh(boolean supportPullToRefresh) {
            this.supportPullToRefresh = supportPullToRefresh;
        }
    }

    /**
     * 加载 http(s) 页面前的检查：不通过时改为加载 getDefaultUrl()
     */
    public interface UrlFilter {
        boolean doFilter(String url);

        String getDefaultUrl();
    }

    /**
     * 创建加载中、加载失败与导航栏视图，返回 null 表示不需要
     */
    public interface ViewFactory {
        View createLoadingView(HybridWebView webView);

        View createErrorView(HybridWebView webView);

        HybridNaviBar createNaviBar(HybridWebView webView);
    }

    private Params mParams;
    private ViewFactory mViewFactory;
    private UrlFilter mUrlFilter;
    private HybridWebView mWebView;
    private PullToRefreshWebView mPullToRefreshWebView;
    private FrameLayout mWebViewFrame;
    private View mLoadingView;
    private View mErrorView;

    public HybridView(Context context, Params params, ViewFactory viewFactory) {
        super(context);
        mParams = params == null ? new Params() : params;
        mViewFactory = viewFactory;
        setOrientation(VERTICAL);
        init(context);
    }

    private void init(Context context) {
        View webViewContainer;
        if (mParams.supportPullToRefresh) {
            mPullToRefreshWebView = new PullToRefreshWebView(context);
            mWebView = mPullToRefreshWebView.getRefreshableView();
            webViewContainer = mPullToRefreshWebView;
        } else {
            mWebView = new HybridWebView(context);
            webViewContainer = mWebView;
        }
        mWebView.setWebViewClient(new HybridWebViewClient(context) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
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

        if (mParams.showNaviView && mViewFactory != null) {
            HybridNaviBar naviBar = mViewFactory.createNaviBar(mWebView);
            if (naviBar != null) {
                addView(naviBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        mWebViewFrame = new FrameLayout(context);
        mWebViewFrame.addView(webViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mWebViewFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (mParams.showLoadingView && mViewFactory != null) {
            mLoadingView = mViewFactory.createLoadingView(mWebView);
            addOverlay(mLoadingView);
        }
        if (mParams.showErrorView && mViewFactory != null) {
            mErrorView = mViewFactory.createErrorView(mWebView);
            addOverlay(mErrorView);
            if (mErrorView != null) {
                mErrorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisible(mErrorView, false);
                        mWebView.reload();
                    }
                });
            }
        }
    }

    private void addOverlay(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.GONE);
        mWebViewFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setUrlFilter(UrlFilter urlFilter) {
        mUrlFilter = urlFilter;
    }

    public HybridWebView getWebView() {
        return mWebView;
    }

    /**
     * WebView 外层的视图：支持下拉刷新时为 PullToRefreshWebView，否则为 WebView 本身
     */
    public View getWebViewContainer() {
        return mPullToRefreshWebView != null ? mPullToRefreshWebView : mWebView;
    }

    /**
     * 不支持下拉刷新时为 null
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mPullToRefreshWebView;
    }

    /**
     * 页面设置是否允许下拉刷新
     */
    public void setRefreshable(boolean refreshable) {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.setEnabled(refreshable);
        }
    }

    public void setProhibitPull(boolean prohibit) {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.setProhibitPull(prohibit);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * javascript: 直接执行；http(s) 页面先经 UrlFilter 检查；有 postData 时以 POST 加载
     */
    public void loadUrl(String url, byte[] postData) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            mWebView.loadUrl(url);
            return;
        }
        if (mUrlFilter != null && url.toLowerCase().startsWith("http") && !mUrlFilter.doFilter(url)) {
            url = mUrlFilter.getDefaultUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }
        if (postData != null) {
            mWebView.setCurrentUrl(url, "postUrl");
            mWebView.postUrl(url, postData);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 页面销毁时调用，释放 WebView 及其插件
     */
    public void destroy() {
        mWebView.stopLoading();
        mWebViewFrame.removeAllViews();
        removeAllViews();
        mWebView.onDestroy();
    }
}
