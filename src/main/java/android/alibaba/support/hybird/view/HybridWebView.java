package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.HybridWebChromeClient;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.IHybridHeader;
import android.annotation.SuppressLint;
import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Hybrid 页面的 WebView：缺省使用 HybridWebViewClient 与 HybridWebChromeClient，
 * 加载时带上 HybridFacade 给出的扩展请求头，长按页面元素时回调 OnElementLongClickListener
 */
public class HybridWebView extends WVWebView {

    /**
     * 长按页面元素(图片、链接等)
     */
    public interface OnElementLongClickListener {
        void onElementLongClick(HybridWebView webView, WebView.HitTestResult hitTestResult);
    }

    private HybridWebViewClient mHybridWebViewClient;
    private HybridWebViewClient.OnWebViewLoadListener mOnWebViewLoadListener;
    private OnElementLongClickListener mOnElementLongClickListener;
    private String mCurrentUrl;

    public HybridWebView(Context context) {
        super(context);
        init(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new HybridWebViewClient(context));
        setWebChromeClient(new HybridWebChromeClient(context));
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = getHitTestResult();
                if (mOnElementLongClickListener != null && result != null
                        && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    mOnElementLongClickListener.onElementLongClick(HybridWebView.this, result);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof HybridWebViewClient) {
            mHybridWebViewClient = (HybridWebViewClient) client;
            mHybridWebViewClient.setListener(mOnWebViewLoadListener);
        } else {
            mHybridWebViewClient = null;
        }
    }

    /**
     * 当前使用的 HybridWebViewClient，换成别的 WebViewClient 后为 null
     */
    public HybridWebViewClient getHybridWebViewClient() {
        return mHybridWebViewClient;
    }

    public void setOnWebViewLoadListener(HybridWebViewClient.OnWebViewLoadListener listener) {
        mOnWebViewLoadListener = listener;
        if (mHybridWebViewClient != null) {
            mHybridWebViewClient.setListener(listener);
        }
    }

    public void setOnElementLongClickListener(OnElementLongClickListener listener) {
        mOnElementLongClickListener = listener;
    }

    /**
     * 记下当前页面地址
     *
     * @param from 从哪里设置的，便于排查
     */
    public void setCurrentUrl(String url, String from) {
        mCurrentUrl = url;
    }

    /**
     * 加载 url，HybridFacade 设置了 IHybridHeader 时带上其扩展请求头
     */
    @Override
    public void loadUrl(String url) {
        setCurrentUrl(url, "loadUrl");
        IHybridHeader hybridHeader = HybridFacade.getInstance().getHybridHeader();
        Map<String, String> headers = hybridHeader == null ? null : hybridHeader.getExtendHeader(this, url);
        if (headers != null && !headers.isEmpty()) {
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * 直接由 WebView 加载，不带扩展请求头
     */
    public void superBaseWebViewLoad(String url) {
        setCurrentUrl(url, "superBaseWebViewLoad");
        super.loadUrl(url);
    }
}
