package com.alibaba.icbu.iwb.extension.container.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.taobao.windvane.extra.uc.AliNetworkDecider;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.container.QAPWVUIModel;
import com.alibaba.icbu.iwb.extension.monitor.AppMonitorH5;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.qui.component.CoToast;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5容器UC内核实现
 */
public class QAPUCWebView
            extends
                WVUCWebView
            implements
                IQAPWebView, WebViewFileChooserHandler.Callback {

    private static final String TAG = "QAPUCWebView";
    /**
     * Menu item id for the image save entry; the click handler built in onCreateContextMenu
     * compares the clicked item against it before downloading.
     */
    private static final int ITEM_SAVE_IMAGE = 0x1;
    /**
     * 打开文件选择器的请求码
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 10998;
    /**
     * H5容器客户端
     */
    private WVUCWebViewClient mWebViewClient;
    /**
     * H5容器Chrome客户端
     */
    private WVUCWebChromeClient mWebChromeClient;
    /**
     * Page context that supplies the page record, the app and the plugin id; initWebView,
     * checkAndroidUA, onDestroy and both clients dereference it directly, so it must be set first.
     */
    private PageContextImpl mContainer;
    /**
     * 保证只有首次loadUrl交给业务侧过滤
     */
    private boolean shouldOverride = true;
    /**
     * Business-side listener for page start and finish, titles, progress, errors, SSL confirmation
     * and custom views; every use checks for null, so events are simply dropped while it is unset.
     */
    private IQAPWebViewCallback mCallback;
    /**
     * Created in initWebView; file-chooser requests and chooser results are ignored while it is
     * still null.
     */
    private WebViewFileChooserHandler mWebViewFileChooserHandler;

    /**
     * 静态资源管理对象，用于web资源拦截处理
     */
    protected IQAPWebResourceAdapter mResourceManager;

    /**
     * webview Adapter，用于处理由业务侧配置的特定动作
     */
    protected IQAPWebViewAdapter mWebViewAdapter;
    /**
     * 监控js执行模板
     */
    public static final String MONITOR_JS_EXEC_TEMPLATE = "\n" +
                "if(typeof __QAP__ != 'undefined'){__QAP__.log.init({appkey: '%1$s'});}";

    /**
     * Set when navigation is overridden or a page starts, and cleared in onPageFinished, so the
     * monitor JS is injected only once per load even if onPageFinished fires again.
     */
    private boolean isNewPageLoaded;

    //存一下http请求失败的url,用来判断是否需要上报
    private Map<String, Boolean> httpErrorMap = new HashMap<String, Boolean>();

    /**
     * Used for layout inflation and by the one-argument constructor. Unlike the three-argument
     * constructor, it also installs a QAPWVUIModel and inflates qap_uimodel_error as the error
     * view, after the delegated construction has already fetched the adapters.
     */
    @SuppressWarnings("unused")
    public QAPUCWebView(Context context, AttributeSet attr) {
        this(context, attr, 0);
        setWvUIModel(new QAPWVUIModel(context, this));
        View errView =
                LayoutInflater.from(context).inflate(R.layout.qap_uimodel_error, this, false);
        getWvUIModel().setErrorView(errView);
    }

    @SuppressWarnings("unused")
    public QAPUCWebView(Context context) {
        this(context, null);
    }

    /**
     * Fetches the resource and WebView adapters from the SDK singleton at construction; loadUrl
     * and the clients call mWebViewAdapter without null checks.
     */
    public QAPUCWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mResourceManager = QAPSDKManager.getInstance().getWebResourceAdapter();
        mWebViewAdapter = QAPSDKManager.getInstance().getWebViewAdapter();
    }

    public void setContainer(PageContextImpl container) {
        mContainer = container;
    }

    public void setWebViewCallback(IQAPWebViewCallback callback) {
        mCallback = callback;
    }

    public void clearView() {

    }

    public View getRealView() {
        return this;
    }

    // ******************************************** Web View 初始化 ********************************************
    @SuppressLint({"SetJavaScriptEnabled", "deprecation"})
    @SuppressWarnings("deprecation")
    public void initWebView(Activity activity) {
        // A null activity leaves the view entirely unconfigured: no clients, settings, listeners
        // or network adapter are installed.
        if (activity == null) {
            return;
        }
        // 初始化WebViewClient
        mWebViewClient = new QAPUCWebViewClient(getContext());
        // 初始化UC内核
        WVUCWebView.initUCLIb(QAPSDKManager.getInstance().getUcsdkappkeySec(), getContext());

        // 设置垂直和横向滚动条不显示
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // 按业务配置设置PageCache容量
        int pageCacheCapacity = QAPSDKManager.getInstance().getWebViewAdapter().getPageCacheCapacity(mContainer.getPageRecord().getQAPApp());
        // Applies the app's capacity only when the adapter returns a non-negative value and the
        // global setting exceeds 1. For example, 3 with a global 5 sets 3, while -1 keeps the
        // existing capacity.
        if (pageCacheCapacity >= 0 && UCSettings.getPageCacheCapacity() > 1) {
            setPageCacheCapacity(pageCacheCapacity);
        }

        // 去掉滚动条空白
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 设置Web View的一系列属性及功能
        WebSettings wsetting = getSettings();
        // 使用默认缓存模式
        wsetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 加载图片
        wsetting.setLoadsImagesAutomatically(true);
        // 打开js支持
        try {
            wsetting.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            // 避免在有的手机上发生空指针
        }
        // 关闭保存密码
        wsetting.setSavePassword(false);
        //设置渲染优先级
        wsetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置视图
        wsetting.setSupportZoom(true);
        wsetting.setBuiltInZoomControls(true);
        wsetting.setDisplayZoomControls(false);
        wsetting.setUseWideViewPort(true);
        // 启用AppCache
        wsetting.setAppCacheEnabled(true);
        wsetting.setDomStorageEnabled(true);
        // The app cache and the database live in private app directories named cache and database;
        // the geolocation database reuses the database path.
        String appCachePath = activity.getDir("cache", Context.MODE_PRIVATE).getPath();
        wsetting.setAppCachePath(appCachePath);
        // Caps the app cache at 8 * 1024 * 1024 = 8388608 bytes.
        wsetting.setAppCacheMaxSize(8 * 1024 * 1024);
        // 允许访问文件
        wsetting.setAllowFileAccess(true);
        // 开启缓存机制
        wsetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用Database storage API
        wsetting.setDatabaseEnabled(true);
        // 获得缓存数据库的路径
        String DBPath = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置数据库缓存路径
        wsetting.setDatabasePath(DBPath);
        // 开启定位
        wsetting.setGeolocationEnabled(true);
        wsetting.setGeolocationDatabasePath(DBPath);
        // 访问文件资源
        wsetting.setAllowContentAccess(true);

        // 设置https页面只按兼容模式加载http的混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting exists only from API 21, hence the version guard around
            // it.
            wsetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Fixing text zoom at 100 keeps page text from following the system font scale.
        wsetting.setTextZoom(100);
        // 若应用的api在11到16之间,需要去除searchBoxJavaBridge_漏洞
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            try {
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // 设置UA
        checkAndroidUA();
        //支持cookie
        CookieManager coolieManager = CookieManager.getInstance();
        coolieManager.setAcceptCookie(true);

        // 设置下载,交给系统处理
        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Every download is handed to whichever activity handles ACTION_VIEW for the URL;
                // the view itself fetches nothing.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

        // 设置Chrome Client
        mWebViewFileChooserHandler = new WebViewFileChooserHandler(this);
        // The file chooser handler is created before the chrome client is installed, so chooser
        // calls from the page find it non-null.
        mWebChromeClient = new QAPUCWebChromeClient(activity);
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);

        ViewGroup.LayoutParams param =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        setLayoutParams(param);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Takes focus on touch down or up when the view lacks it; returning false leaves the event
        // for the WebView's own handling.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });

        //UC内核类型为1或3时打开UC http请求自定义功能
        if (getCurrentViewCoreType() == 1 || getCurrentViewCoreType() == 3) {
            // Installs QAPNetworkAdapter, bound to this page's plugin id, together with
            // AliNetworkDecider, only when getCurrentViewCoreType() returns 1 or 3; other core
            // types keep their default networking.
            UCCore.setThirdNetwork(new QAPNetworkAdapter(context.getApplicationContext(), mContainer.getPluginId()), new AliNetworkDecider());
        }

    }

    /**
     * 修改UA
     */
    private void checkAndroidUA() {
        // Rewrites the default user agent so it always names Android, then appends the SDK's UA.
        // For example, "Mozilla/5.0 (iPad; ...)" becomes "Mozilla/5.0 (Android; ...) " followed by
        // the SDK string. A null default is treated as "Android".
        String userAgent = getSettings().getUserAgentString();
        if (userAgent == null) {
            userAgent = "Android";
        }
        String[] notEqualsStrings =
                new String[]{"iPhone", "iPod", "iPad"};
        for (int i = 0; i < notEqualsStrings.length; i++) {
            String tempStr = notEqualsStrings[i];
            if (userAgent.contains(tempStr)) {
                userAgent = userAgent.replace(tempStr, "Android");
            }
        }

        // Appends ";Android" only when neither the original string nor any replacement produced
        // it.
        if (!userAgent.contains("Android")) {
            userAgent = userAgent + ";Android";
        }
        //附加UA
        userAgent += " " + QAPSDKManager.getInstance().getUA();
        IWBLogUtilsExt.d(mContainer.getPageRecord(), "userAgent:" + userAgent);
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void onDestroy() {
        // Releases the file chooser first, then hides the view and detaches it from its parent
        // before tearing down the core. The teardown calls are wrapped so that a failure there is
        // logged rather than thrown.
        if (mWebViewFileChooserHandler != null) {
            mWebViewFileChooserHandler.whenActivityDestroy();
        }
        this.setVisibility(View.GONE);
        hideLoadingView();

        ViewParent parent = this.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }

        try {
            this.stopLoading();
            getSettings().setJavaScriptEnabled(false);
            this.clearHistory();
            this.removeAllViews();
            this.coreDestroy();
        } catch (Exception e) {
            IWBLogUtilsExt.e(mContainer.getPageRecord(), "QAPUCWebView on destroy failed:", e);
        }
    }

    @Override
    public void startFileChooserActivityForResult(Intent intent, OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
        // Starts the chooser only when the view's context is an Activity; the result returns
        // through onActivityResult under REQUEST_CODE_FILE_CHOOSER.
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser results go to the handler; any other request code falls through to the base
        // class.
        switch (requestCode) {
            case REQUEST_CODE_FILE_CHOOSER:
                if (mWebViewFileChooserHandler != null) {
                    mWebViewFileChooserHandler.whenActivityResult(resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Only the first load is offered to the business filter: if filterUrlLoading returns true the
     * URL is dropped, otherwise it loads. Either way shouldOverride becomes false, so later calls,
     * including the monitor JS from execMonitorJS, go straight to the base loadUrl.
     */
    @Override
    public void loadUrl(String url) {
        // 首次加载交给业务侧过滤
        if (!(shouldOverride && mWebViewAdapter.filterUrlLoading(this, url))) {
            shouldOverride = false;
            super.loadUrl(url);
        } else {
            shouldOverride = false;
        }
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The hit test is captured when the menu is built, and the click handler reads the image
        // URL from it later.
        final HitTestResult result = getHitTestResult();
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            // Returns true for every item, so a click on this menu is always treated as handled.
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ITEM_SAVE_IMAGE) {
                    WXRequest wxRequest = new WXRequest();
                    wxRequest.url = result.getExtra();
                    wxRequest.method = "GET";
                    wxRequest.paramMap = new HashMap<String, String>();
                    // Fetches the image again through the Weex HTTP adapter with a 10000 ms
                    // timeout, with an empty parameter map.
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
                            if (wxResponse != null && wxResponse.originalData != null) {
                                boolean flag = false;

                                // Saves into the public Pictures directory under the current time
                                // in milliseconds plus ".jpg", whatever the image's actual format.
                                File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                        System.currentTimeMillis() + ".jpg");
                                try {
                                    flag = IOUtils.saveFile(new ByteArrayInputStream(wxResponse.originalData), saveFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A failed write or a thrown IOException leaves flag false, which
                                // selects the failure toast and skips the media scan.
                                CoToast.showShort(context, flag ? R.string.common_save_success : R.string.common_save_failed);

                                //通知图库更新
                                if (flag) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.parse("file://" + saveFile.getPath());
                                    mediaScanIntent.setData(contentUri);
                                    context.sendBroadcast(mediaScanIntent);
                                }
                            } else {
                                CoToast.showShort(context, R.string.common_save_failed);
                            }
                        }
                    });
                }
                return true;
            }
        };

        // The save entry is added only for images and image links; other hit types get just the
        // base menu.
        if (result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // Menu options for an image.
            menu.add(0, ITEM_SAVE_IMAGE, 0, "保存图片").setOnMenuItemClickListener(handler);
        }
    }

    @Override
    public boolean back() {
        // 添加侧边栏返回动作的处理
        fireEvent("WV.Event.Key.Back", "{}");

        // The back event is fired to the page before the base class performs its own back
        // handling.
        return super.back();
    }

    private void execMonitorJS(String execJs) {
        // Injects only when the script is non-empty and both the app and its app key exist. The
        // template appends a __QAP__.log.init call carrying the app key, and the combined string
        // goes through loadUrl.
        if (!TextUtils.isEmpty(execJs) && mContainer.getPageRecord()
                .getQAPApp() != null && !TextUtils.isEmpty(mContainer.getPageRecord()
                .getQAPApp().getAppKey())) {
            String formatJs = String.format(MONITOR_JS_EXEC_TEMPLATE, mContainer.getPageRecord()
                    .getQAPApp().getAppKey());
            loadUrl(execJs + formatJs);
        }
    }

    @Override
    public PageContextImpl getPageContext() {
        return mContainer;
    }

    @Override
    public Context getRealContext() {
        return context;
    }

    public class QAPUCWebViewClient extends WVUCWebViewClient {

        static final String S_TAG = "DefaultUCWebViewClient";

        public QAPUCWebViewClient(Context context) {
            super(context);
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The resource adapter gets the first chance to serve the URL for this app; a null
            // answer or an exception falls through to the base client.
            WebResourceResponse ucResource;
            try {
                ucResource = mResourceManager.getUCResource(mContainer.getPageRecord()
                        .getQAPApp(), url);
                if (ucResource != null) {
                    return ucResource;
                }
            } catch (Exception e) {
                IWBLogUtilsExt.e(TAG, "shouldInterceptRequest: ", e);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "overrideUrlLoading:" + url);
            // Marks a new navigation so that the next onPageFinished injects the monitor JS.
            isNewPageLoaded = true;
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.startsWith("qap://")) {
                // 捕获qap://并压入新页面
                QAPAppPageStackManager.getInstance().push(mContainer.getPageRecord(), url, "", 0);
                return true;
            }
            // 业务侧已处理的链接直接拦截
            if (mWebViewAdapter.shouldOverrideUrlLoading(QAPUCWebView.this, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "onPageFinished:" + url);
            if (mCallback != null) {
                // The callback receives back and forward availability along with the URL, then the
                // title read from the view.
                mCallback.onPageFinish(url, view.canGoBack(), view.canGoForward());//通知业务侧

                //设置页面title
                JSONObject titleResult = new JSONObject();
                titleResult.put("title", view.getTitle());
                mCallback.onReceivedTitle(titleResult.toJSONString());//通知业务侧,标题
            }

            //页面成功加载，打监控
            JSONObject errorObj = new JSONObject();
            QAPApp app = mContainer.getPageRecord().getQAPApp();
            if (app != null) {
                errorObj.put("appKey", app.getAppKey());
                errorObj.put("core", "uc"); //标记是uc内核
            }
            AppMonitorH5.appendUrlInfo(url, errorObj);
            // httpErrorMap is keyed by the "url" value that appendUrlInfo leaves in errorObj; a
            // URL already flagged by onReceivedSslError gets no success alarm.
            Boolean tag = httpErrorMap.get(errorObj.getString("url"));
            //只记录http无错误的请求
            if (tag == null || tag == false) {
                //上报离线包版本信息
                if (mResourceManager != null) {
                    String v = mResourceManager.getResourceVersion(app);
                    errorObj.put("offLinePackageVersion", v);
                }

                JSONObject properties = new JSONObject();
                properties.put("isSuccess", true);
                properties.put("arg", errorObj);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", properties);
            }
            // Injection happens at most once per load; the flag is reset right after, whether or
            // not execMonitorJS actually ran.
            if (isNewPageLoaded) {
                execMonitorJS(mWebViewAdapter.getInjectJS(app));//注入监控js
            }
            isNewPageLoaded = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            IWBLogUtilsExt.d(mContainer.getPageRecord(), "onPageStarted:" + url);
            // Marks the load as new so that onPageFinished will inject the monitor JS.
            isNewPageLoaded = true;
            //每次Page开始都清空一下httpErrorMap
            httpErrorMap.clear();
            if (mCallback != null) {
                mCallback.onPageStart(url);
            }

        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failUrl) {
            super.onReceivedError(webview, errorCode, description, failUrl);

            IWBLogUtilsExt.w(mContainer.getPageRecord(), "H5页面请求失败 errorCode:" + errorCode + ",decription:" + description + ",failUrl:" + failUrl);

            if (mCallback != null) {
                // The business side is told about every error, even those whose alarm is
                // suppressed below.
                mCallback.onError(String.valueOf(errorCode), description, failUrl);
            }

            //页面加载失败，打监控
            JSONObject errorObj = new JSONObject();
            QAPApp app = mContainer.getPageRecord().getQAPApp();
            if (app != null) {
                errorObj.put("appKey", app.getAppKey());
                errorObj.put("core", "uc"); //标记是uc内核
            }
            AppMonitorH5.appendUrlInfo(failUrl, errorObj);

            // A URL already reported by onReceivedSslError is skipped, so one failure yields one
            // alarm.
            Boolean tag = httpErrorMap.get(errorObj.getString("url"));
            //只上报未上报过的Http请求Error
            if (tag == null || tag == false) {
                //上报离线包版本信息
                if (mResourceManager != null) {
                    String v = mResourceManager.getResourceVersion(app);
                    errorObj.put("offLinePackageVersion", v);
                }

                JSONObject properties = new JSONObject();
                properties.put("isSuccess", false);
                properties.put("arg", errorObj);
                properties.put("errorMsg", description);
                properties.put("errorCode", String.valueOf(errorCode));
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", properties);
            }

        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {

            //只让主页面执行SSL失败时候回调
            final String mainURL = view.getUrl();
            try {
                String errorURL = error == null ? null : error.getUrl();
                // An error counts as the main page's only when its URL equals the view's current
                // URL; a failing resource at any other URL does not match and is cancelled. A null
                // error gives a null URL.
                boolean isMainPageRequest = TextUtils.equals(mainURL, errorURL);

                //主页面则通知业务方
                if (isMainPageRequest && mCallback != null) {
                    // The callback decides by calling proceed or cancel on the wrapper, which
                    // forwards to the kernel handler. With no callback, the request is cancelled
                    // in the else branch.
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
                    //非主页默认cancel这次load请求
                    handler.cancel();
                }
            } catch (Exception e) {
                IWBLogUtilsExt.e(S_TAG, e.getMessage(), e);
            }

            // After the decision, every SSL error is logged, passed to the callback's onError and
            // sent as an alarm, whether or not it hit the main page.
            IWBLogUtilsExt.w(mContainer.getPageRecord(), "H5页面ssl请求失败 errorCode:" + error.getPrimaryError() + ",failUrl:" + error.getUrl());

            if (mCallback != null) {
                mCallback.onError(String.valueOf(error.getPrimaryError()), "ssl error", error.getUrl());
            }

            JSONObject errorObj = new JSONObject();
            String failUrl = error.getUrl();
            QAPApp app = mContainer.getPageRecord().getQAPApp();
            if (app != null) {
                errorObj.put("appKey", app.getAppKey());
                errorObj.put("core", "uc"); //标记是uc内核
            }

            errorObj.put("sslError", String.valueOf(error));
            errorObj.put("sslErrorUrl", failUrl);
            errorObj.put("sslErrorChrome", VersionUtils.getWebViewChromeVersion(getSettings().getUserAgentString()));

            // The monitoring URL comes from the view's current page, not the failing resource; the
            // failing resource's URL stays under sslErrorUrl.
            AppMonitorH5.appendUrlInfo(view.getUrl(), errorObj);

            // Flags this page URL so that a later onReceivedError or onPageFinished for it skips
            // its alarm, until the next onPageStarted clears the map.
            httpErrorMap.put(errorObj.getString("url"), true);

            //上报离线包版本信息
            if (mResourceManager != null) {
                String v = mResourceManager.getResourceVersion(app);
                errorObj.put("offLinePackageVersion", v);
            }
            JSONObject properties = new JSONObject();
            properties.put("isSuccess", false);
            properties.put("arg", errorObj);
            properties.put("errorMsg", "ssl");
            properties.put("errorCode", String.valueOf(error.getPrimaryError()));
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("Page_Plugin", "page", properties);
        }

    }

    public class QAPUCWebChromeClient extends WVUCWebChromeClient {

        public QAPUCWebChromeClient(Context cxt) {
            super(cxt);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String s, String s1, JsPromptResult jsPromptResult) {
            boolean result;

            //利用business filter对jsPrompt请求进行过滤
            Object ret = false;

            // The adapter turns the prompt into a request; a null holder leaves ret as Boolean
            // false, so the base client handles the prompt.
            IQAPWebViewAdapter.WebViewHolder webViewHolder =
                    mWebViewAdapter.onJsPrompt(QAPUCWebView.this, url, s, s1);
            if (webViewHolder != null) {
                // Without a token, the container call is made without a callback context.
                if (TextUtils.isEmpty(webViewHolder.requestContext.token)) {
                    ret = mContainer.call(webViewHolder.requestContext);
                } else {
                    ret = mContainer.call(webViewHolder.requestContext, webViewHolder.callbackContext);
                }
            }

            // Only a Boolean false defers to the base client; any other value, null included, is
            // answered here and the prompt is reported as handled.
            if ((ret instanceof Boolean) && !(Boolean) ret) {
                result = super.onJsPrompt(view, url, s, s1, jsPromptResult);
            } else {
                // The result is serialized as the prompt's return string. Null confirms with no
                // value, strings pass through, JSON types, Lists and Maps become JSON text, and
                // numbers or booleans use String.valueOf. For example, Integer 5 gives "5" and a
                // Map {a=1} gives {"a":1}.
                if (ret == null) {
                    jsPromptResult.confirm();
                } else if (ret instanceof String) {
                    jsPromptResult.confirm((String) ret);
                } else if (ret instanceof JSONObject) {
                    jsPromptResult.confirm(((JSONObject) ret).toJSONString());
                } else if (ret instanceof JSONArray) {
                    jsPromptResult.confirm(((JSONArray) ret).toJSONString());
                } else if (ret instanceof Long) {
                    jsPromptResult.confirm(String.valueOf(ret));
                } else if (ret instanceof Integer) {
                    jsPromptResult.confirm(String.valueOf(ret));
                } else if (ret instanceof Double) {
                    jsPromptResult.confirm(String.valueOf(ret));
                } else if (ret instanceof Boolean) {
                    jsPromptResult.confirm(String.valueOf(ret));
                } else if (ret instanceof List) {
                    jsPromptResult.confirm(new JSONArray((List) ret).toJSONString());
                } else if (ret instanceof Map) {
                    jsPromptResult.confirm(new JSONObject((Map) ret).toJSONString());
                }
                result = true;
            }

            return result;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (mCallback != null) { //通知业务侧标题
                JSONObject titleResult = new JSONObject();
                titleResult.put("title", s);
                mCallback.onReceivedTitle(titleResult.toJSONString());
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (mCallback != null) {
                mCallback.onProgressChanged(i);
            }
        }


        /**
         * alert 回调
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts become a short toast and are confirmed at once, so no dialog appears and the
            // script resumes immediately; final keeps subclasses from changing this.
            IWBLogUtilsExt.d(mContainer.getPageRecord(), message);
            CoToast.showShort(QAPUCWebView.this.context, message);
            result.confirm();
            return true;
        }

        @Override
        public final void onShowCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
            // Full-screen views go to the callback with a wrapper that forwards hiding to the
            // kernel's callback; with no callback the request is ignored.
            if (mCallback != null) {
                mCallback.onShowCustomView(view, new IQAPWebViewCallback.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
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

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Console messages are logged at the matching level, warnings and errors separately
            // and everything else at debug, before the base client sees them.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                IWBLogUtilsExt.w(mContainer.getPageRecord(), "onConsoleMessage line:" + consoleMessage.lineNumber() + " message:" + consoleMessage.message());
            } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                IWBLogUtilsExt.e(mContainer.getPageRecord(), "onConsoleMessage line:" + consoleMessage.lineNumber() + " message:" + consoleMessage.message());
            } else {
                IWBLogUtilsExt.d(mContainer.getPageRecord(), "onConsoleMessage line:" + consoleMessage.lineNumber() + " message:" + consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The older chooser overloads cascade down to the three-argument form, filling in an
            // empty accept type and an empty capture.
            openFileChooser(uploadMsg, "");
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Every chooser path ends here; without a handler the request does nothing.
            if (mWebViewFileChooserHandler != null) {
                mWebViewFileChooserHandler.openFileChooser(uploadMsg, acceptType, capture);
            }

        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, final ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            String type = "";
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (int i = 0; i < acceptTypes.length; i++) {
                if (acceptTypes[i] != null && acceptTypes[i].length() != 0) {
                    type += acceptTypes[i] + ";";
                }
            }
            if (type.length() == 0) {
                type = "*/*";
            }
            final ValueCallback<Uri[]> finalFilePathCallback = filePathCallback;
            ValueCallback<Uri> vc = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    // The handler yields one Uri, which is wrapped in a one-element array; null,
                    // meaning no selection, is passed on as null. Exceptions from the page's
                    // callback are swallowed.
                    Uri[] results = null;
                    if (value != null) {
                        results = new Uri[]{value};
                    }
                    try {
                        finalFilePathCallback.onReceiveValue(results);
                    } catch (Exception e) {
                        //忽略回调异常
                    }

                }
            };
            // Always opens with capture "filesystem" and reports the request as handled.
            this.openFileChooser(vc, type, "filesystem");
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture, boolean forOldSdk) {
            openFileChooser(uploadMsg, null, null);
        }
    }

}
