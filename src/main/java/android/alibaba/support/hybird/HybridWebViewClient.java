/*
 * Extends the WindVane WebView client to time page loads, log load errors, report certificate
 * errors and route every navigation the page makes. Page start and finish events are forwarded to
 * the PerformanceTracker singleton keyed by URL. Navigation goes through shouldOverrideUrlLoading,
 * which first offers the URL to HybridFacade's interceptors and then notifies a listener
 * registered on the HybridWebView's own client. It next rewrites the URL through GlobalConfig and
 * loads one of three things: a configured forward address, the URL with extra headers, or the
 * plain URL.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.support.util.LogUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.android.sourcingbase.SourcingBase;

public class HybridWebViewClient extends WVWebViewClient {
    private static final String TAG = "HybridWebViewClient";

    public HybridWebViewClient(Context context){
        super(context);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        PerformanceTracker.getInstance().onPageLoadFinished(url);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        PerformanceTracker.getInstance().onPageLoadStart(s);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d(TAG, "onReceivedError-" + System.currentTimeMillis() + ": " + errorCode + ", " + description + ", " + failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        // A true result from the facade means a handler has consumed the URL, so the WebView is
        // told not to load it.
        if (HybridFacade.getInstance().doInterceptor(mContext, url)) {
            return true;
        } else {
            if (webView instanceof HybridWebView) {
                // The listener is read from the client that the HybridWebView reports, which need
                // not be this instance, and it receives the original URL before any rewriting.
                HybridWebViewClient client = ((HybridWebView) webView).getHybridWebViewClient();
                if (client != null && client.mListener != null) {
                    client.mListener.onOverrideUrlLoading(url);
                }
            }

            // Every later step uses this rewritten URL rather than the one the page requested.
            String targetUrl = GlobalConfig.getInstance().processUrlToAddColorPrimary(mContext, url);
            String forwordAddress = null;
            try {
                // Any failure in the lookup is swallowed and leaves forwordAddress null, so
                // navigation falls through to the normal path.
                forwordAddress = GlobalConfig.getInstance().getForbiddenH5ForwardAddress(targetUrl);
            } catch (Throwable e) {}
            // A non-empty forward address replaces the target. The HybridWebView's current URL is
            // updated first so it matches what is about to load, and returning true stops the
            // original navigation.
            if (!TextUtils.isEmpty(forwordAddress)) {
                if(webView instanceof HybridWebView){
                    ((HybridWebView)webView).setCurrentUrl(forwordAddress, "shouldOverrideUrlLoading");
                }
                webView.loadUrl(forwordAddress);
                try {
                    AliMonitorBuilder builder = new AliMonitorBuilder();
                    builder.add("originURL", targetUrl);
                    builder.add("forwardURL", forwordAddress);
                    // Reporting the redirect is best effort: any error from the monitor is
                    // ignored, so it cannot disturb a load that has already started.
                    builder.sendBusinessCommitEvent("forbiddenH5ForwardEvent");
                } catch (Throwable e) {}
                return true;
            }

            LogUtil.d(TAG, "shouldOverrideUrlLoading: " + targetUrl);
            // Extra headers are used only when a header provider exists and returns a non-empty
            // map for this WebView and URL. getExtendHeader is called separately for each check
            // and again for the load itself.
            if (HybridFacade.getInstance().getHybridHeader() != null && HybridFacade.getInstance().getHybridHeader().getExtendHeader(webView, targetUrl) != null && !HybridFacade.getInstance().getHybridHeader().getExtendHeader(webView, targetUrl).isEmpty()) {
                if(webView instanceof HybridWebView){
                    ((HybridWebView)webView).setCurrentUrl(targetUrl, "shouldOverrideUrlLoading");
                }
                webView.loadUrl(targetUrl, HybridFacade.getInstance().getHybridHeader().getExtendHeader(webView, targetUrl));
                return true;
            } else {
                // Without headers, the rewritten URL is loaded directly, and the base client's
                // decision on that same URL becomes the return value.
                webView.loadUrl(targetUrl);
                return super.shouldOverrideUrlLoading(webView, targetUrl);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return super.shouldInterceptRequest(webView, s);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Debug builds and HTTPS hook mode accept certificate errors
        if(SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook()){
            sslErrorHandler.proceed();
        }else{
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
        // The certificate error is reported in every case, after the handler has either been told
        // to proceed or been passed to the base class.
        new AliMonitorBuilder().add("error", sslError.toString()).sendBusinessCommitEvent("onReceivedSslError");
    }

    @SuppressLint("NewApi")
    private boolean checkContextUnavailable() {
        boolean result = false;
        if (mContext == null) result = true;
        else if (mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result = activity.isDestroyed() || activity.isFinishing();
            } else {
                result = activity.isFinishing();
            }
        }
        return result;
    }


    /**
     * Set through setListener; shouldOverrideUrlLoading reads it from the client that a
     * HybridWebView returns, and a null value means no notification is sent.
     */
    OnWebViewLoadListener mListener;

    public void setListener(OnWebViewLoadListener listener) {
        mListener = listener;
    }

    /**
     * Called with each URL the interceptors did not consume, before the URL is rewritten and
     * before anything is loaded.
     */
    public interface OnWebViewLoadListener {
        public void onOverrideUrlLoading(String url);
    }
}
