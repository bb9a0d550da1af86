/*
 * A WebView subclass that applies the container's settings and user agent, then sends each URL
 * load, resource request, JS prompt and file chooser request through pluggable adapters.
 * initWebView must run before any load, because it installs the view and chrome clients and the
 * file chooser handler. setContainer must run before pages load, because every client callback
 * reads the page record from mContainer without a null check. httpErrorMap is shared by the client
 * callbacks: onPageStarted clears it, SSL and HTTP error callbacks mark URLs in it, and
 * onPageFinished and onReceivedError skip their alarms for marked URLs. The static webCount
 * numbers the instances, and only the instance numbered 1 forwards onPause and onResume.
 */
package com.alibaba.icbu.iwb.extension.container.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.monitor.AppMonitorH5;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoToast;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAPWebView extends WVWebView implements IQAPWebView, WebViewFileChooserHandler.Callback {

    private static final String S_TAG = "QAPWebView";
    /**
     * Request code passed to startActivityForResult when the file picker opens. onActivityResult
     * matches it to route the picker's result back to the file chooser handler.
     */
    public static final  int    REQUEST_CODE_FILE_CHOOSER = 10998;
    private static final int    ITEM_SAVE_IMAGE = 1;
    /**
     * Prefix that compatJavaScriptCall compares case-insensitively and strips before it hands the
     * rest to evaluateJavascript.
     */
    public static final  String JS_PREFIX = "javascript:";
    /**
     * execMonitorJS fills %1$s with the app key. The typeof guard makes the appended script do
     * nothing when the page defines no __QAP__ object.
     */
    public static final  String MONITOR_JS_EXEC_TEMPLATE =
        "\nif(typeof __QAP__ != 'undefined'){__QAP__.log.init({appkey: '%1$s'});}";
    /**
     * 目前主要在Android4.4以下用于获取当前正在运行的WebCore
     */
    private static Field        sConfigCallback;
    /**
     * Count shared by all instances. Each constructor increments it, destroy decrements it, and it
     * is reset to 0 when instance number 1 is destroyed.
     */
    private static int          webCount = 0;
    /**
     * One-based number this instance got at construction. Only the value 1 lets onPause and
     * onResume reach the superclass.
     */
    private int                 webIndex = 1;

    static {
        // Looks up a hidden framework field by reflection. Any failure is ignored and leaves
        // sConfigCallback null, and destroy then skips clearing it.
        try {
            Class<?> browserFrame = Class.forName("android.webkit.BrowserFrame");
            sConfigCallback = browserFrame.getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stays true until the adapter's filterUrlLoading first claims a URL. From then on every
     * loadUrl call skips the filter, so the adapter can intercept at most one load per instance.
     */
    private boolean        shouldOverride = true;// loadUrl是否需要走拦截器的flag

    /**
     * Keys are the "url" entries that AppMonitorH5.appendUrlInfo writes into the alarm fields;
     * true means an SSL or HTTP error was already reported for that page.
     */
    private Map<String, Boolean> httpErrorMap = new HashMap<String, Boolean>();

    public QAPWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pre-increment numbers instances from 1: with no live instances the first gets 1, the
        // next gets 2.
        webIndex = ++webCount;
    }

    public QAPWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAPWebView(Context context) {
        this(context, null);
    }

    /**
     * 缓存体积设置为8M
     */
    private static final long                DEFAULT_APP_CACHE_MAX_SIZE = 8*1024*1024;

    /**
     * Page context that supplies the page record, the QAPApp and the JS bridge. Client callbacks
     * dereference it directly, so it must be set before the first load.
     */
    private PageContextImpl mContainer;

    /**
     * Optional listener for page events; every use is null-checked, so a missing callback only
     * silences notifications.
     */
    private IQAPWebViewCallback mCallback;
    /**
     * Stays null until initWebView runs. The file chooser and activity-result paths check for null
     * and do nothing before that.
     */
    private WebViewFileChooserHandler mWebViewFileChooserHandler;

    public void setContainer(PageContextImpl container) {
        mContainer = container;
    }

    public void setWebViewCallback(IQAPWebViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Taken from the SDK manager when the view is built and replaceable through
     * setResourceManager. Alarm code checks it for null; shouldInterceptRequest relies on its
     * try/catch instead.
     */
    protected IQAPWebResourceAdapter    mResourceManager = QAPSDKManager.getInstance().getWebResourceAdapter();
    protected IQAPWebViewAdapter        mWebViewAdapter = QAPSDKManager.getInstance().getWebViewAdapter();

    /**
     * Configures settings, cookies, the user agent, downloads, clients and touch focus in one
     * pass. It must be called once before loading, because calling it again appends the SDK user
     * agent a second time.
     */
    @TargetApi(3)
    public void initWebView(Activity activity) {
        getWvUIModel().enableShowLoading();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);

        try{
            // A NullPointerException here is only logged, so the rest of the configuration still
            // runs.
            webSettings.setJavaScriptEnabled(true);
        }catch (NullPointerException e) {
            // the app may crash at WebSettingClassic.setJavaScriptEnabled
            IWBLogUtilsExt.w(S_TAG, e.getMessage());
        }
        webSettings.setSavePassword(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);        // hide the zoom widget
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // getDir creates an app-private folder if needed. The "database" folder is later reused as
        // the geolocation database path.
        String dir = context.getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setAppCachePath(dir);
        webSettings.setAppCacheMaxSize(DEFAULT_APP_CACHE_MAX_SIZE);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        dir = context.getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setDatabasePath(dir);

        webSettings.setAllowContentAccess(true);
        // On API 21 and above the later setMixedContentMode call overrides this one, so the mode
        // in effect there is compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setTextZoom(100);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

     // 漏洞修复，删除部分默认注入，不影响功能
        if((Build.VERSION.SDK_INT > 10) && (Build.VERSION.SDK_INT < 17)){
            try
            {
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
            catch (Throwable localThrowable)
            {
                localThrowable.printStackTrace();
            }
        }

        // Runs after the settings above so the rewritten user agent is stored in the same
        // WebSettings.
        checkAndroidUA();
        
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is a per-WebView setting that exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        /**
         * 下载链接交给系统处理
         */
        setDownloadListener(new DownloadListener() {

            // Only the URL is used: it becomes an ACTION_VIEW intent, started from the real
            // context. The user agent, disposition, MIME type and length are ignored.
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri rulUri = Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,rulUri);
                getRealContext().startActivity(intent);
            }
        });

        // This view is passed in as the handler's Callback, which provides
        // startFileChooserActivityForResult.
        mWebViewFileChooserHandler = new WebViewFileChooserHandler(this);

        // The view client gets the real context, while the chrome client gets the activity passed
        // to initWebView.
        WVWebViewClient defaultWebViewClient = new QAPWebViewClient(getRealContext());
        setWebViewClient(defaultWebViewClient);
        setWebChromeClient(new QAPWebChromeClient(activity));

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(new OnTouchListener() {
            // Requests focus on every down or up event when the view lacks it. Returning false
            // leaves the event to the WebView's normal touch handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * A null URL is logged and dropped. Otherwise initContext runs once, then the adapter filter
     * gets the first chance, then javascript: URLs go to evaluateJavascript, and anything left
     * goes to the superclass. Exceptions from loading are logged, not thrown.
     */
    @Override
    public void loadUrl(String url) {
        if (url == null) {
            IWBLogUtilsExt.e(S_TAG, "BaseWebView.loadUrl: url is null!!");
        } else {
            initContext();
            // When the filter claims the URL, this call loads nothing and clears the flag, so
            // later calls go straight to loading.
            if (shouldOverride && mWebViewAdapter.filterUrlLoading(this, url)) {
                shouldOverride = false;
            } else {
                try {
                    boolean handled = compatJavaScriptCall(this, url);

                    if (!handled) {
                        super.loadUrl(url);
                    }
                } catch (Exception ex) {
                    IWBLogUtilsExt.e(S_TAG, ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Returns true only on API 19 and above when the URL starts with "javascript:". For example,
     * "javascript:foo()" evaluates "foo()" with no result callback. Otherwise it returns false so
     * loadUrl falls back to the superclass.
     */
    public boolean compatJavaScriptCall(WebView wv, String url) {
        boolean ret = true;

        if (Build.VERSION.SDK_INT >= 19 && url != null && startsWith(url, JS_PREFIX, true)) {
            url = substringAfter(url, JS_PREFIX);
            wv.evaluateJavascript(url, null);
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Null handling: both null gives true and exactly one null gives false. A prefix longer than
     * the text gives false before regionMatches is tried.
     */
    private boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (text == null || prefix == null) {
            return (text == null && prefix == null);
        }

        if (prefix.length() > text.length()) {
            return false;
        }

        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /**
     * Returns the text after the first separator, for example "javascript:a();javascript:b()"
     * gives "a();javascript:b()". A null or empty text comes back unchanged; a null or missing
     * separator gives "".
     */
    private String substringAfter(String text, String separator) {
        if (!TextUtils.isEmpty(text)) {
            if (separator == null) {
                return "";
            }

            int index = text.indexOf(separator);
            return index == -1 ? "" : text.substring(index + separator.length());
        }

        return text;
    }

    /**
     * Tears down in order: decrement the count, detach from the parent, stop loading, disable JS,
     * clear history and views, clear the static reflected field, free memory, then call
     * super.destroy. An exception at any step is logged and the remaining steps, super.destroy
     * included, are skipped.
     */
    @Override
    public void destroy() {
        try{
            this.webCount--;

            // Applies the context swap even to a view that never loaded a URL.
            initContext();

            ViewParent parent = this.getParent();
            // The cast assumes the parent is a ViewGroup.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();

            this.getSettings().setJavaScriptEnabled(false);

            this.clearHistory();
            this.clearView();
            this.removeAllViews();

            if (sConfigCallback != null) {
                // Static field, so the null target is ignored and the value is cleared for the
                // whole process.
                sConfigCallback.set(null, null);
            }

            freeMemory();

            // Destroying instance 1 resets the count. For example, with instances 1 and 2 alive
            // the count goes 2, then 1 after the decrement, then 0, so the next new view becomes
            // number 1 again.
            if (this.webIndex == 1) {
                this.webCount = 0;
            }
            super.destroy();
        } catch (Exception e) {
            IWBLogUtilsExt.e(S_TAG, "webView.destory() encountered exception:", e);
        }
    }

    private boolean isContextInit = false;

    /**
     * Runs at most once per instance, on the first loadUrl or on destroy. It replaces the view's
     * mContext with the root view's context by reflection. isContextInit becomes true even when
     * reflection fails, so a failed swap is not retried.
     */
    private void initContext() {
        if (isContextInit) {
            return;
        }

        // 通过反射将WebView的mContext替换为根视图的Context
        Field field = null;
        try {
            field = View.class.getDeclaredField("mContext");
            field.set(this, this.getRootView().getContext());

            // 4.1~4.3 上同时替换WebViewClassic对象的mContext
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
                field = WebView.class.getDeclaredField("mProvider");
                field.setAccessible(true);
                Object webViewClassic = field.get(this);
                field = webViewClassic.getClass().getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(webViewClassic, this.getRootView().getContext());
            }
        } catch (Exception e) {
            IWBLogUtilsExt.e(S_TAG, e.getMessage(), e);
        }
        isContextInit = true;
    }

    /**
     * 将UA中的iPhone等标识替换为Android，并追加SDK的UA
     */
    private void checkAndroidUA() {
        // A null user agent starts as "Android". For example, "Mozilla/5.0 (iPhone; ...)" becomes
        // "Mozilla/5.0 (Android; ...)"; a string with no Android token gets ";Android" appended.
        // Either way, a space and the SDK user agent go on the end.
        String ua = getSettings().getUserAgentString();
        String androidName = "Android";
        ua = (ua == null) ? androidName : ua;
        String[] iphoneType = new String[] { "iPhone", "iPod", "iPad" };
        for (int i = 0; i < iphoneType.length; i++) {
            if (ua.contains(iphoneType[i]))
                ua = ua.replace(iphoneType[i], androidName);
        }
        if (!ua.contains(androidName)) {
            ua = ua + ";" + androidName;
        }
        ua = ua + " " + QAPSDKManager.getInstance().getUA();
        getSettings().setUserAgentString(ua);

    }

    /**
     * Inner class, so its callbacks share the outer view's container, adapters, callback,
     * httpErrorMap and isNewPageLoaded.
     */
    public class QAPWebViewClient extends WVWebViewClient {

        static final String S_TAG = "DefaultUCWebViewClient";

        public QAPWebViewClient(Context context) {
            super(context);
        }

        /**
         * Asks the resource adapter for a response for the current app and URL. A null result or
         * any exception falls back to the default network loading.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                WebResourceResponse webResourceResponse = mResourceManager
                        .getResource(mContainer.getPageRecord().getQAPApp(), url);
                if (null != webResourceResponse) {
                    return webResourceResponse;
                }

            } catch (Exception e) {
                Log.e(S_TAG, "shouldInterceptRequest: ", e);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "overrideUrlLoading:" + url);
            // Marks the navigation so the next onPageFinished injects the monitor script.
            isNewPageLoaded = true;

            if (TextUtils.isEmpty(url)) {
                handled = super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("qap://")) {
                QAPAppPageStackManager.getInstance().push(mContainer.getPageRecord(), url, "", 0);
            } else {
                handled = mWebViewAdapter.shouldOverrideUrlLoading(QAPWebView.this, url);
                if (!handled) {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return handled;
        }

        /**
         * Reports the finished URL, back and forward state and title, for example
         * {"title":"Home"}, to the callback. It then sends a success alarm unless an SSL or HTTP
         * error already marked this URL, and injects the monitor script once per new navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "onPageFinished:" + url);

            if (mCallback != null) {
                mCallback.onPageFinish(url, view.canGoBack(), view.canGoForward());
                JSONObject titleObject = new JSONObject();
                titleObject.put("title", view.getTitle());
                mCallback.onReceivedTitle(titleObject.toJSONString());
            }

            JSONObject fields = new JSONObject();
            QAPApp qapApp = mContainer.getPageRecord().getQAPApp();
            if (qapApp != null) {
                fields.put("appKey", qapApp.getAppKey());
                fields.put("core", "sys");
            }
            AppMonitorH5.appendUrlInfo(url, fields);

            // A missing entry and a false entry both count as not failed, so a success alarm is
            // sent.
            Boolean containsUrl = httpErrorMap.get(fields.getString("url"));
            if (containsUrl == null || !containsUrl) {
                if (mResourceManager != null) {
                    fields.put("offLinePackageVersion", mResourceManager.getResourceVersion(qapApp));
                }
                JSONObject alarmObject = new JSONObject();
                alarmObject.put("isSuccess", true);
                alarmObject.put("arg", fields);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", alarmObject);
            }

            // Resetting the flag afterwards keeps a second finish event without a new start from
            // injecting the script again.
            if (isNewPageLoaded) {
                String monitorJS = mWebViewAdapter.getInjectJS(qapApp);
                execMonitorJS(monitorJS);
            }
            isNewPageLoaded = false;
        }

        /**
         * Clearing the map here drops error marks from the previous page, so they cannot suppress
         * this page's success alarm.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "onPageStarted:" + url);
            isNewPageLoaded = true;
            httpErrorMap.clear();

            if (mCallback != null) {
                mCallback.onPageStart(url);
            }
        }

        /**
         * Sends a failure alarm with the error code and description unless the URL was already
         * marked by an SSL or HTTP error. This method reads the map but never marks it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            IWBLogUtilsExt.w(
                    mContainer.getPageRecord(),
                    "H5页面请求失败"
                    + " errorCode:"
                    + errorCode
                    + ",decription:"
                    + description
                    + ",failUrl:"
                    + failingUrl);
            if (mCallback != null) {
                mCallback.onError(String.valueOf(errorCode), description, failingUrl);
            }

            JSONObject fields = new JSONObject();
            QAPApp qapApp = mContainer.getPageRecord().getQAPApp();
            if (qapApp != null) {
                fields.put("appKey", qapApp.getAppKey());
                fields.put("core", "sys");
            }
            AppMonitorH5.appendUrlInfo(failingUrl, fields);

            Boolean containsUrl = httpErrorMap.get(fields.getString("url"));
            if (containsUrl == null || !containsUrl) {
                if (mResourceManager != null) {
                    fields.put("offLinePackageVersion", mResourceManager.getResourceVersion(qapApp));
                }
                JSONObject alarmObject = new JSONObject();
                alarmObject.put("isSuccess", false);
                alarmObject.put("arg", fields);
                alarmObject.put("errorMsg", description);
                alarmObject.put("errorCode", String.valueOf(errorCode));
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", alarmObject);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            IWBLogUtilsExt.w(
                    mContainer.getPageRecord(),
                    "H5页面ssl请求失败"
                    + " errorCode:"
                    + error.getPrimaryError()
                    + ",failUrl:"
                    + error.getUrl());
            // The SSL error is compared with the main document's URL to decide whether the user is
            // asked.
            String mainUrl = view.getUrl();
            String chromeVersion = VersionUtils.getWebViewChromeVersion(view.getSettings().getUserAgentString());
            String errorMsg = "onReceivedSslError(),chrome version:" + chromeVersion + " main url:" + mainUrl + "  , sslError: " + error;
            IWBLogUtilsExt.e(S_TAG, errorMsg);

            // 主文档的ssl错误交给回调确认，其余请求直接取消
            try {
                String url = null;
                if (error != null) {
                    url = error.getUrl();
                }
                // Only a main-document error with a callback present is shown to the user. The two
                // wrappers forward proceed and cancel to the framework handler and expose the
                // error's certificate, code and URL. Every other SSL error is cancelled at once.
                if (TextUtils.equals(mainUrl, url) && mCallback != null) {
                    mCallback.onShowSslConfirmView(new SSLErrorHandler() {
                        @Override
                        public void proceed() {
                            handler.proceed();
                        }

                        @Override
                        public void cancel() {
                            handler.cancel();
                        }
                    }, new SSLError() {
                        @Override
                        public SslCertificate getCertificate() {
                            return error.getCertificate();
                        }

                        @Override
                        public int getPrimaryError() {
                            return error.getPrimaryError();
                        }

                        @Override
                        public String getUrl() {
                            return error.getUrl();
                        }
                    });
                } else {
                    handler.cancel();
                }
            } catch (Exception e) {
                IWBLogUtilsExt.e(S_TAG, e.getMessage(), e);
            }

            // onError and the failure alarm run whether the load was allowed or cancelled.
            if (mCallback != null) {
                mCallback.onError(String.valueOf(error.getPrimaryError()), "ssl error", error.getUrl());
            }

            JSONObject fields = new JSONObject();
            String sslErrorUrl = error.getUrl();
            QAPApp qapApp = mContainer.getPageRecord().getQAPApp();
            if (qapApp != null) {
                fields.put("appKey", qapApp.getAppKey());
                fields.put("core", "sys");
            }
            fields.put("sslError", String.valueOf(error));
            fields.put("sslErrorUrl", sslErrorUrl);
            fields.put("sslErrorChrome", VersionUtils.getWebViewChromeVersion(getSettings().getUserAgentString()));
            // The URL info comes from the main page URL, not from sslErrorUrl.
            AppMonitorH5.appendUrlInfo(view.getUrl(), fields);

           // Marks the main page, so an SSL error on any resource of the page suppresses that
           // page's success alarm in onPageFinished.
           httpErrorMap.put(fields.getString("url"), true);

            if (mResourceManager != null) {
                fields.put("offLinePackageVersion", mResourceManager.getResourceVersion(qapApp));
            }
            JSONObject alarmObject = new JSONObject();
            alarmObject.put("isSuccess", false);
            alarmObject.put("arg", fields);
            alarmObject.put("errorMsg", "ssl");
            alarmObject.put("errorCode", String.valueOf(error.getPrimaryError()));
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", alarmObject);
        }

        /**
         * Reports only HTML or JavaScript responses, such as "text/html" or
         * "application/javascript", whose URL is not an image or listed asset extension. It marks
         * the page URL in httpErrorMap and sends a failure alarm with the status code and reason
         * phrase.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The superclass call above runs before this version check and before the null checks
            // below.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (request == null || request.getUrl() == null) {
                return;
            }
            if (errorResponse == null) {
                return;
            }

            String mimeType = errorResponse.getMimeType();
            // 只统计html和js资源
            if (TextUtils.isEmpty(mimeType) || !((mimeType.contains("htm") || mimeType.contains("javascript")))) {
                return;
            }
            String url = request.getUrl().toString();
            if (TextUtils.isEmpty(url) ||
                    url.endsWith(".png") ||
                    url.endsWith(".jpg") ||
                    url.endsWith(".jpeg") ||
                    url.endsWith(".ico") ||
                    url.endsWith(".tom") ||
                    url.endsWith(".svg") ||
                    url.endsWith(".rjson")) {
                return;//图片不处理
            }

            JSONObject fields = new JSONObject();
            QAPApp qapApp = mContainer.getPageRecord().getQAPApp();
            if (qapApp != null) {
                fields.put("appKey", qapApp.getAppKey());
                fields.put("core", "sys");
            }
            AppMonitorH5.appendUrlInfo(url, fields);

            httpErrorMap.put(fields.getString("url"), true);

            if (mResourceManager != null) {
                fields.put("offLinePackageVersion", mResourceManager.getResourceVersion(qapApp));
            }

            JSONObject alarmObject = new JSONObject();
            alarmObject.put("isSuccess", false);
            alarmObject.put("arg", fields);
            alarmObject.put("errorMsg", errorResponse.getReasonPhrase());
            alarmObject.put("errorCode", String.valueOf(errorResponse.getStatusCode()));
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", alarmObject);

        }

        /**
         * HTTP认证请求回调，仅记录日志
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, @NonNull HttpAuthHandler request, String host, String realm) {
            IWBLogUtilsExt.v(S_TAG, "onReceivedHttpAuthRequest()");
        }
    }

    /**
     * Inner chrome client that routes quota requests, prompts, alerts, geolocation, custom views
     * and file choosers to the outer view's container, callback and file chooser handler.
     */
    public class QAPWebChromeClient extends WVWebChromeClient {
        public QAPWebChromeClient(Context context) {
            super(context);
        }

        /**
         * Grants twice the required storage, for example 5 MB needed gives a 10 MB quota.
         */
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "H5WebChromeClient.onReachedMaxAppCacheSize(...)");
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        /**
         * Grants twice the estimated size; the current and total quotas are not checked.
         */
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier,
                long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * 由适配器解析prompt并调用容器的API，调用结果通过result返回给js
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {

            // A null holder leaves ret as false, so the prompt falls through to the default
            // handling. An empty token means a call with no callback context.
            IQAPWebViewAdapter.WebViewHolder holder = mWebViewAdapter.onJsPrompt(QAPWebView.this, url, message, defaultValue);
            Object ret = false;
            if (holder != null) {
                if (TextUtils.isEmpty(holder.requestContext.token)) {
                    ret = mContainer.call(holder.requestContext);
                } else {
                    ret = mContainer.call(holder.requestContext, holder.callbackContext);
                }
            }

            boolean handled = false;
            // Only a Boolean false falls back. A Boolean true is handled below and confirmed as
            // "true".
            if (ret instanceof Boolean && (boolean)ret == false) {
                handled = super.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                // Results become strings for JS: null confirms with no value, JSON and collection
                // types become JSON text (a Map {a=1} gives {"a":1}), and numbers and booleans use
                // String.valueOf, so Integer 3 gives "3".
                if (ret == null) {
                    result.confirm();
                } else if (ret instanceof String) {
                    result.confirm((String)ret);
                } else if (ret instanceof JSONObject) {
                    result.confirm(((JSONObject) ret).toJSONString());
                } else if (ret instanceof JSONArray) {
                    result.confirm(((JSONArray) ret).toJSONString());
                } else if (ret instanceof Long) {
                    result.confirm(String.valueOf(ret));
                } else if (ret instanceof Integer) {
                    result.confirm(String.valueOf(ret));
                } else if (ret instanceof Double) {
                    result.confirm(String.valueOf(ret));
                } else if (ret instanceof Boolean) {
                    result.confirm(String.valueOf(ret));
                } else if (ret instanceof List) {
                    result.confirm(new JSONArray((List<Object>) ret).toJSONString());
                } else if (ret instanceof Map) {
                    result.confirm(new JSONObject((Map<String, Object>) ret).toJSONString());
                }
                handled = true;
            }
            return handled;
        }

        /**
         * Wraps the title as a JSON object string, the same shape onPageFinished sends.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mCallback != null) {
                JSONObject titleObject = new JSONObject();
                titleObject.put("title", title);
                mCallback.onReceivedTitle(titleObject.toJSONString());
            }
        }

        /**
         * The progress value is forwarded unchanged after the superclass handles it.
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (mCallback != null) {
                mCallback.onProgressChanged(i);
            }
        }

        /**
         * js的alert以toast形式展示
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            IWBLogUtilsExt.d(mContainer.getPageRecord(), message);
            CoToast.showShort(QAPWebView.this.context, message);
            result.confirm();
            return true;
        }

        /**
         * 地理定位权限申请回调
         * @param origin
         * @param geolocationPermissionsCallback
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback geolocationPermissionsCallback) {
            // 由用户决定是否允许该页面定位，选择不保留
            DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    geolocationPermissionsCallback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                }
            };
            CoAlertDialog dialog = new CoAlertDialog.Builder(mContext)
                    .setMessage("Location is required by " + origin)
                    .setPositiveButton(mContext.getString(android.R.string.ok), answer)
                    .setNegativeButton(mContext.getString(android.R.string.cancel), answer)
                    .create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    geolocationPermissionsCallback.invoke(origin, false, false);
                }
            });
            dialog.show();
            super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
        }

        @Override
        public final void onShowCustomView(View view, final CustomViewCallback customViewCallback) {
            if (mCallback != null) {
                mCallback.onShowCustomView(view, new IQAPWebViewCallback.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        customViewCallback.onCustomViewHidden();
                    }
                });
            }
        }

        @Override
        public final void onHideCustomView() {
            if (mCallback != null) {
                mCallback.onHideCustomView();
            }
        }

        /**
         * WARNING and ERROR console messages go to the matching log levels; every other level is
         * logged as debug.
         */
        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.WARNING){
                IWBLogUtilsExt.w(mContainer.getPageRecord(),
                        "onConsoleMessage line:" + consoleMessage.lineNumber() + " message:" + consoleMessage.message());

            } else if (consoleMessage.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.ERROR){
                IWBLogUtilsExt.e(mContainer.getPageRecord(),
                        "onConsoleMessage line:" + consoleMessage.lineNumber() + " message:" + consoleMessage.message());
            } else{
                IWBLogUtilsExt.d(mContainer.getPageRecord(),
                        "onConsoleMessage line:" + consoleMessage.lineNumber() + " message:" + consoleMessage.message());
            }

            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * The shorter overloads fill in "" for the accept type and capture and end at the
         * three-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            this.openFileChooser(filePathCallback, "");
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            this.openFileChooser(filePathCallback, acceptType, "");
        }

        /**
         * Does nothing until initWebView has created the handler.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

            if (mWebViewFileChooserHandler != null) {
                mWebViewFileChooserHandler.openFileChooser(filePathCallback, acceptType, capture);
            }
        }

        /**
         * 5.0以上手机支持
         * @param webView
         * @param filePathCallback
         * @param fileChooserParams
         * @return
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            String acceptType = "";
            String[] acceptTypes =  fileChooserParams.getAcceptTypes();
            for(int i=0; i< acceptTypes.length; i++){
                if(acceptTypes[i] == null || acceptTypes[i].length() == 0){
                    continue;
                }
                acceptType += acceptTypes[i]+";";
            }
            if(acceptType.length() == 0){
                acceptType = "*/*";
            }
            final ValueCallback<Uri[]> finalFilePathCallback = filePathCallback;
            ValueCallback<Uri> vc = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    Uri[] results = null;
                    if (value != null) {
                        results = new Uri[]{value};
                    }
                    // Exceptions thrown by the framework callback are swallowed.
                    try{
                        finalFilePathCallback.onReceiveValue(results);
                    }catch(Exception e){

                    }
                }
            };

            openFileChooser(vc, acceptType, "filesystem");
            return true;
        }

        /**
         * The four-argument form ignores all its arguments and opens the chooser with null accept
         * type and capture.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture, boolean mask) {
            openFileChooser(filePathCallback, null, null);
        }

    }

    /**
     * Adds a "save image" item only when the long-pressed element is an image or an image link.
     * The hit-test result is captured when the menu is built, so a click uses the element pressed
     * at that time.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        final WebView.HitTestResult result = getHitTestResult();
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            @TargetApi(11)
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ITEM_SAVE_IMAGE: {
                        // Downloads the image URL from the hit-test extra with a GET request and a
                        // 10 second timeout through the Weex HTTP adapter. Only the finish
                        // callback does anything.
                        WXRequest wxRequest = new WXRequest();
                        wxRequest.url = result.getExtra();
                        wxRequest.method = "GET";
                        wxRequest.paramMap = new HashMap<>();
                        wxRequest.timeoutMs = 10000;
                        AliWeex.getInstance().getHttpAdapter().sendRequest(wxRequest, new IWXHttpAdapter.OnHttpListener() {
                            @Override
                            public void onHttpStart() {

                            }

                            @Override
                            public void onHeadersReceived(int i, Map<String, List<String>> map) {

                            }

                            @Override
                            public void onHttpUploadProgress(int i) {

                            }

                            @Override
                            public void onHttpResponseProgress(int i) {

                            }

                            @Override
                            public void onHttpFinish(WXResponse wxResponse) {
                                // A missing response or body shows the failure toast and writes
                                // nothing.
                                if (wxResponse == null || wxResponse.originalData == null) {
                                    CoToast.showShort(context, R.string.common_save_failed);
                                    return;
                                }

                                boolean succ = false;
                                // The file is named from the current time in milliseconds plus
                                // ".jpg" and written to the public Pictures folder.
                                File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");
                                try {
                                    succ = IOUtils.saveFile(new ByteArrayInputStream(wxResponse.originalData), target);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                CoToast.showShort(context, succ ? R.string.common_save_success : R.string.common_save_failed);
                                // The media scanner is notified only after a successful save, so a
                                // failed write never appears in the gallery.
                                if (succ) {
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + target.getPath())));
                                }
                            }
                        });
                    }
                }
                // Returns true for every item, which marks the click as handled.
                return true;
            }
        };

        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.add(0, ITEM_SAVE_IMAGE, 0, "保存图片").setOnMenuItemClickListener(handler);
        }
    }

    /**
     * Launches the picker only when the real context is an Activity; otherwise nothing happens.
     * The lifecycle callback argument is not used. The result comes back through onActivityResult
     * with REQUEST_CODE_FILE_CHOOSER.
     */
    @Override
    public void startFileChooserActivityForResult(Intent intent, OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
        if (getRealContext() instanceof Activity) {
            Activity activity = (Activity)getRealContext();
            activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
        }
    }

    @Override
    public void onPause() {
        // Pause is forwarded only by instance number 1.
        if (this.webIndex == 1) {
            super.onPause();
        }
    }

    //webview activityResult的时候的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FILE_CHOOSER:
                if (mWebViewFileChooserHandler != null) {
                    mWebViewFileChooserHandler.whenActivityResult(resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The file chooser handler is released before the view itself is destroyed.
        if (mWebViewFileChooserHandler != null) {
            mWebViewFileChooserHandler.whenActivityDestroy();
        }
        this.destroy();
    }

    @Override
    public void onResume() {
        // Resume is forwarded only by instance number 1, matching onPause.
        if (this.webIndex == 1) {
            super.onResume();
        }
    }

    /**
     * Replaces the adapter used for intercepting requests and for offline package versions in
     * alarms. A null value removes the version field from alarms.
     */
    public void setResourceManager(IQAPWebResourceAdapter resourceManager) {
        this.mResourceManager = resourceManager;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public boolean back() {
        //通知h5当前是onbackbutton处理的
        this.fireEvent("WV.Event.Key.Back", "{}");
        return super.back();
    }

    /**
     * Set by shouldOverrideUrlLoading and onPageStarted, and cleared at the end of onPageFinished.
     */
    private boolean isNewPageLoaded = false;

    /**
     * Needs a non-empty script and an app with a non-empty key. With key "abc", the init call for
     * appkey 'abc' is appended after the adapter's script. The combined text goes through this
     * view's loadUrl, so the one-time filter and the javascript: handling apply to it.
     */
    private void execMonitorJS(String monitorJS) {
        if (TextUtils.isEmpty(monitorJS)) {
            return;
        }
        if (mContainer.getPageRecord().getQAPApp() != null
            && !TextUtils.isEmpty(mContainer.getPageRecord().getQAPApp().getAppKey())) {
            String execJs = String.format(MONITOR_JS_EXEC_TEMPLATE, mContainer.getPageRecord().getQAPApp().getAppKey());
            this.loadUrl(monitorJS + execJs);
        }
    }

    @Override
    public PageContextImpl getPageContext() {
        return mContainer;
    }

    @Override
    public Context getRealContext() {
        // Returns the context held by the superclass. Downloads, file pickers and toasts use it.
        return this.context;
    }
}
