/*
 * Hosts one app page inside an Android web view and bridges it to the container framework's
 * fragment lifecycle, navigation bar, back handling and render listener. During init the page's
 * intent and app JSON are read, and a web view is set up inside the container view, either from
 * the pull-to-refresh layout or built lazily by getWebView. loadPage then merges page parameters
 * into the page URL before loading it. The web view reports back through the IQAPWebViewCallback
 * methods, and the first onPageFinish marks content ready and injects a __QAP__ config object into
 * the page. Lifecycle events and activity results that arrive before content is ready are queued
 * in the inherited runnables list.
 */
package com.alibaba.icbu.iwb.extension.container.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.AbstractQAPContainerInstance;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.pnf.dex2jar5;
import com.taobao.qui.component.CoToast;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.weex.WXEnvironment;
import com.uc.webview.export.WebView;

public class WebViewContainerInstance extends AbstractQAPContainerInstance implements IQAPWebViewCallback {
    /**
     * Charset handed to ArgumentsUtils.buildQuery when page parameters are encoded into the query
     * string.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * helper tag for logging
     */
    private static final String mTAG = "AbsWebContainer";
    /**
     * callback url for qap container
     */
    private String callbackUrl;
    /**
     * if downgrade to h5 or not
     */
    private boolean isDowngrade;
    /**
     * pull to refresh view, only used when pull to refresh is enabled
     */
    private CoPullToRefreshView mCoPullToRefreshView;
    /**
     * webView view if it is supported
     */
    private IQAPWebView mWebView = null;
    /**
     * custom views frome webview
     */
    private View mCustomView;
    /**
     * callback for custom views
     */
    private CustomViewCallback mCustomViewCallback;
    /**
     * web root path for the package
     */
    private String webRootPath;

    /**
     * constructor
     *
     * @param fragment               the host if this container instance
     * @param loadQAPWeexPageListener render work callback
     */
    public WebViewContainerInstance(Fragment fragment, IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, loadQAPWeexPageListener);
    }

    /**
     * constructor
     *
     * @param fragment               the host if this container instance
     * @param record                 stack record
     * @param loadQAPWeexPageListener render work callback
     */
    public WebViewContainerInstance(Fragment fragment, QAPAppPageRecord record, IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, record, loadQAPWeexPageListener);
    }

    @Override
    public void onFragmentDestroy() {
        // Clears the header refresh state and detaches the pull-to-refresh view from its parent
        // before the web view is destroyed.
        if (mCoPullToRefreshView != null) {
            mCoPullToRefreshView.setHeaderRefreshComplete(null);
            final ViewGroup parent = (ViewGroup) mCoPullToRefreshView.getParent();
            if (parent != null) {
                parent.removeView(mCoPullToRefreshView);
            }
        }
        if (mWebView != null) {
            // The field is nulled after destroy, so every later null-checked use of mWebView is
            // skipped.
            mWebView.onDestroy();
            mWebView = null;
        }
        super.onFragmentDestroy();
    }

    @Override
    public void onFragmentPause() {
        if (mWebView != null) {
            // The web view pauses before the base class pauses, and onFragmentResume runs in the
            // reverse order, resuming it after the base class.
            mWebView.onPause();
        }
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void init(QAPAppPageRecord qapAppPageRecord, ViewGroup view, Bundle bundle) {
        super.init(qapAppPageRecord, view, bundle);
        // containerView comes from the base class and must already be set, because both branches
        // below put views into it.
        if (containerView == null) {
            throw new IllegalStateException("must call setContainerView() first");
        }
        // Downgrade is true only when the page was started by URI, and it is reported to the page
        // as the downgrade flag in onPageFinish.
        isDowngrade = qapAppPageRecord.getQAPAppPageIntent().getStartType() == QAPAppPageIntent.START_BY_URI;
        final QAPApp qapApp = qapAppPageRecord.getQAPApp();
        if (qapApp != null) {
            callbackUrl = qapAppPageRecord.getQAPAppPage().getValue();
            try {
                // A parse failure is only logged, which leaves webRootPath null, and onPageFinish
                // would then inject the text 'null' as WebRootPath.
                JSONObject json = JSONObject.parseObject(qapApp.getQAPJson());
                if (json != null) {
                    webRootPath = json.getString("WebRootPath");
                }
            } catch (Exception e) {
                IWBLogUtilsExt.e(qapAppPageRecord, "H5页面初始化失败!", e);
            }
        }
        if (enablePullToRefresh) {
            // In pull-to-refresh mode the web view comes from the inflated layout, not from
            // getWebView, so the core-type choice and its troubleshooting report are skipped.
            containerView.removeAllViews();
            View.inflate(getContext(), R.layout.qap_ptf, containerView);
            mCoPullToRefreshView = (CoPullToRefreshView) containerView.findViewById(R.id.pull_to_refresh);
            QAPWebView qapWebView = (QAPWebView) containerView.findViewById(R.id.webview);
            mCoPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
                @Override
                public void onPullDown() {
                    if (QAPNetworkApi.checkNetworkStatus(WebViewContainerInstance.this.getContext())) {
                        // refreshing again too soon: just finish the refresh animation and tell the user
                        if (SystemClock.elapsedRealtime() - preRefreshTime < refreshInterval) {
                            mCoPullToRefreshView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCoPullToRefreshView.setRefreshComplete(null);
                                }
                            }, 500);
                            CoToast.showShort(WebViewContainerInstance.this.getContext(), R.string.h5_refresh_tip);
                        } else {
                            if (loadQAPWeexPageListener != null) {
                                // Progress -11 is sent to the listener before a pull-triggered
                                // reload, apart from the -1 that loadPage posts.
                                loadQAPWeexPageListener.onProgress(-11);
                            }
                            loadPage();
                        }
                    } else {
                        CoToast.showShort(WebViewContainerInstance.this.getContext(), R.string.network_invalid_please_check);
                        // Without network the header is reset at once, so the spinner does not
                        // stay on screen.
                        mCoPullToRefreshView.setHeaderRefreshComplete(null);
                    }
                }

                @Override
                public void onPullUp() {
                }
            });
            mCoPullToRefreshView.setEnabled(enablePullToRefresh);
            qapWebView.setContainer(container);
            qapWebView.setWebViewCallback(this);
            qapWebView.initWebView(getActivity());
            qapWebView.setBackgroundColor(Color.TRANSPARENT);
            // Kept in mWebView so getWebView returns this layout web view and never builds a
            // second one.
            mWebView = qapWebView;
            container.setWVWebView(mWebView);
        } else {
            // getWebView creates the web view on first use. Its real view replaces whatever
            // containerView held.
            final IQAPWebView webView = getWebView();
            container.setWVWebView(webView);
            containerView.removeAllViews();
            containerView.addView(webView.getRealView());
        }
    }

    @Override
    public void reload() {
        super.reload();
        if (getWebView() != null) {
            // The web resource adapter is refreshed first, and any load still running is stopped
            // before the current page reloads.
            QAPSDKManager.getInstance().getWebResourceAdapter().refresh();
            getWebView().stopLoading();
            getWebView().reload();
        }
    }

    @Override
    public void loadPage() {
        super.loadPage();
        IWBLogUtilsExt.d(getQAPPageRecord(), "load h5 instance start", " params" + pageParams.toJSONString());
        // The naked page value is the URL that is loaded. An empty value ends the page instead of
        // loading it.
        final String url = qapAppPageRecord.getQAPAppPage().getNakedValue();
        if (TextUtils.isEmpty(url)) {
            IWBLogUtilsExt.w(getQAPPageRecord(), "h5页面加载失败, but page url is empty");
            finishPage();
        } else {
            // WillAppear goes through notifyLifecycleCallback, so it is fired into the page only
            // once content is ready.
            notifyLifecycleCallback("WillAppear", null);
            INavigatorSetter navigatorSetter = getNavigatorSetter();
            if (pageParams.containsKey("qapTheme") && navigatorSetter != null) {
                JSONObject qapTheme = pageParams.getJSONObject("qapTheme");
                // Theme values from the page params go to the navigator. For the title, the "text"
                // field is copied into "title" before the JSON is passed on, e.g. {"text":"Shop"}
                // is sent as {"text":"Shop","title":"Shop"}.
                if (qapTheme.containsKey("background")) {
                    navigatorSetter.setBackground(qapTheme.getString("background"));
                }

                if (qapTheme.containsKey("title")) {
                    JSONObject titleJson = qapTheme.getJSONObject("title");
                    titleJson.put("title", titleJson.get("text"));
                    navigatorSetter.setNavBarTitle(titleJson.toJSONString());
                }
            }
            // Page params are merged into the naked URL, and the fragment of the full page value
            // is kept. See buildGetUrlForString for a worked case.
            String realUrl = buildGetUrlForString(
                    url, qapAppPageRecord.getQAPAppPage().getValue(), pageParams, DEFAULT_CHARSET);
            IWBLogUtilsExt.d(getQAPPageRecord(), "h5页面加载成功 in webview:" + realUrl);
            // Progress -1 is posted on the handler, so the listener gets it on a later pass of the
            // handler's loop rather than inside this call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadQAPWeexPageListener != null) {
                        loadQAPWeexPageListener.onProgress(-1);
                    }
                }
            });
            if (getWebView() != null) {
                getWebView().loadUrl(realUrl);
            }
        }
    }

    /**
     * load url by webView immediately
     *
     * @param url url
     */
    public void loadUrl(final String url) {
        // Posting runs the load on the web view's own queue. mWebView must already exist, because
        // this method does not create it.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // recoverMode is passed to the container once and then cleared, so only the first result
        // after a recovery is flagged.
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                container.onActivityResult(recoverMode, requestCode, resultCode, data);
                recoverMode = false;
                mWebView.onActivityResult(requestCode, resultCode, data);
            }
        };
        // Until the first page finish sets mContentReady, the result is queued in runnables
        // instead of being handed to the page.
        if (mContentReady) {
            run.run();
        } else {
            runnables.add(run);
        }
    }

    /**
     * get webView view if it support
     *
     * @return IQAPWebView
     */
    public IQAPWebView getWebView() {
        if (mWebView == null) {
            Activity activity = getActivity();
            // Returns null while the fragment has no activity. Callers such as reload and loadPage
            // check for null.
            if (activity == null) {
                return null;
            }
            QAPWebViewBuilder builder = new QAPWebViewBuilder();
            builder.setActivity(activity)
                    .setContainer(container)
                    .setWebViewCallback(this);

            final int coreType = QAPSDKManager.getInstance().getWebViewAdapter().getCoreType(getQAPPageRecord().getQAPApp());
            BridgeResult result = new BridgeResult();
            // Core type -1 is treated like TYPE_UC. Any other value leaves the builder type and
            // the reported error code unset.
            switch (coreType) {
                case QAPWebViewBuilder.TYPE_UC:
                case -1:
                    builder.setType(QAPWebViewBuilder.TYPE_UC);
                    result.setErrorCode("TYPE_UC");
                    break;
                case QAPWebViewBuilder.TYPE_WEBKIT:
                    builder.setType(QAPWebViewBuilder.TYPE_WEBKIT);
                    result.setErrorCode("TYPE_WEBKIT");
                    break;
            }
            // The chosen core is reported as a troubleshooting record keyed by the page intent's
            // uuid, before the web view is built.
            QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(qapAppPageRecord.getQAPAppPageIntent().getUuid(), "H5容器内核选择", true, result.getResult());
            mWebView = builder.build();
        }
        return mWebView;
    }

    @Override
    protected void notifyLifecycleCallback(final String lifecycleCode, Bundle stateCarrier) {
        super.notifyLifecycleCallback(lifecycleCode, stateCarrier);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // BecomeActive is passed to the base class but is not fired into the page. Every
                // other lifecycle code is fired as a page event, and the event is queued until
                // content is ready.
                if (!TextUtils.equals(lifecycleCode, "BecomeActive")) {
                    container.fireEvent(lifecycleCode, null);
                }
            }
        };
        if (mContentReady) {
            runnable.run();
        } else {
            runnables.add(runnable);
        }
    }

    @Override
    public boolean canGoBack() {
        // Returns false when there is no web view. Otherwise web history is checked first, then a
        // showing custom view, then the base class.
        boolean canGoBack = false;
        if (mWebView != null) {
            canGoBack = mWebView.canGoBack();
            if (!canGoBack) {
                canGoBack = mCustomView != null && mCustomView.isShown();
            }
            if (!canGoBack) {
                canGoBack = super.canGoBack();
            }
        }
        return canGoBack;
    }

    /**
     * true表示webView消费事件
     *
     * @return boolean
     */
    @Override
    public boolean goBack() {
        boolean result = true;
        // Order matters: a full-screen custom view is closed before web history is used, and the
        // page is finished only when neither applies. Closing the custom view counts as consumed
        // and returns true.
        if (mCustomView != null && mCustomView.isShown()) {
            onHideCustomView();
        } else if (mWebView != null && mWebView.canGoBack()) {
            result = mWebView.back();
        } else {
            result = finishPage();
        }
        return result;
    }

    @Override
    public void renderView(String path, JSONObject params, IQAPRenderListener callback) {
        // This container renders only web pages, so every path render is reported to the callback
        // as an error.
        callback.onError("unsupport", "unsupport");
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is never consumed here, so it goes on to normal dispatch.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onError(String type, String message, String url) {
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onError(type, message);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onProgress(progress);
        }
    }

    @Override
    public boolean onShowCustomView(View view, CustomViewCallback callback) {
        boolean result = false;
        // If a custom view callback is already held, this call only tells that callback it was
        // hidden and clears it. It returns false and does not show the new view.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        } else {
            mCustomViewCallback = callback;
            mCustomView = view;
            if (mCoPullToRefreshView != null) {
                // Both the pull-to-refresh view and the web view are hidden and the nav bar is
                // hidden, so the custom view fills containerView. onHideCustomView undoes each
                // step.
                mCoPullToRefreshView.setVisibility(View.GONE);
            }
            mWebView.getRealView().setVisibility(View.GONE);
            getNavigatorSetter().setNavBarHide();
            mCustomView.setVisibility(View.VISIBLE);
            containerView.addView(view);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onHideCustomView() {
        boolean result = false;
        // Does nothing and returns false when no custom view is showing. Otherwise it notifies and
        // clears the callback, then restores the nav bar, pull-to-refresh view and web view.
        if (mCustomView != null) {
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            getNavigatorSetter().setNavBarShow();
            containerView.removeView(mCustomView);
            if (mCoPullToRefreshView != null) {
                mCoPullToRefreshView.setVisibility(View.VISIBLE);
            }
            mWebView.getRealView().setVisibility(View.VISIBLE);
            mCustomView = null;
            result = true;
        }
        return result;
    }

    /**
     * 显示是否信任https的对话框
     *
     * @param handler  SSL异常处理执行handler
     * @param sslError 页面上的异常
     */
    @Override
    public void onShowSslConfirmView(final SSLErrorHandler handler, final SSLError sslError) {
        // The dialog is shown only in debuggable builds. There, the user's choice decides whether
        // the handler proceeds or cancels the load.
        if (WXEnvironment.isApkDebugable()) {
            String chromeVersion = VersionUtils.getWebViewChromeVersion(mWebView.getUserAgentString());
            String errorMsg = "onReceivedSslError(),chrome version:" + chromeVersion + " main url:" + mWebView.getUrl() + "  , sslError: " + sslError;
            IWBLogUtilsExt.e(getQAPPageRecord(), errorMsg);

            final SSLErrorDialogFragment dialogFragment = new SSLErrorDialogFragment();
            // The Chrome version is parsed from the web view's user agent and shown in the dialog
            // next to the SSL error.
            dialogFragment.setSSLError(sslError).setChromeVersion(chromeVersion);
            // set the callback
            dialogFragment.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFragment.dismissAllowingStateLoss();
                    handler.cancel();
                }
            });
            dialogFragment.setOnContinueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFragment.dismissAllowingStateLoss();
                    handler.proceed();
                }
            });
            // show the dialog
            dialogFragment.show(fragment.getFragmentManager(), "SSLErrorDialog");
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if (navigatorSetter != null) {
            // The received title is passed to the navigator as plain text. onPageFinish instead
            // sends a JSON object holding the title.
            navigatorSetter.setNavBarTitle(title);
        }

    }

    @Override
    public void executeScript(String script) {
        if (mWebView != null && !TextUtils.isEmpty(script)) {
            // The script is handed to loadUrl, so it is loaded as a URL string. Empty scripts and
            // a missing web view are ignored.
            mWebView.loadUrl(script);
        }
    }

    @Override
    public void onPageStart(String url) {
        if (navigatorSetter != null) {
            // Each page start resets the navigator for the new URL.
            navigatorSetter.reset(url);
        }
    }

    /**
     * 触发页面加载完成事件
     *
     * @param url     url
     * @param canBack 是否可以回退
     */
    @Override
    public void onPageFinish(String url, boolean canBack, boolean canForward) {
        // The first finish while content is not ready reports the created view to the listener.
        // Later finishes count as refreshes: they end the pull animation and record preRefreshTime
        // for the throttle in init.
        if (!mContentReady && mWebView != null) {
            if (loadQAPWeexPageListener != null) {
                loadQAPWeexPageListener.onViewCreated(mWebView.getRealView(), url);
            }
        } else {
            if (loadQAPWeexPageListener != null) {
                loadQAPWeexPageListener.onViewRefreshed(url);
            }
            if (mCoPullToRefreshView != null) {
                mCoPullToRefreshView.setRefreshComplete(null);
            }
            preRefreshTime = SystemClock.elapsedRealtime();
        }
        if (mCoPullToRefreshView != null) {
            mCoPullToRefreshView.setHeaderRefreshComplete(null);
        }
        // Called after the listener calls so that mContentReady is still false during the
        // first-load check above.
        onContentReady();

        if (navigatorSetter != null && mWebView != null) {
            final JSONObject jsonObject = new JSONObject();
            // After each load the nav bar title is taken from the web view's document title.
            jsonObject.put("title", mWebView.getTitle());
            navigatorSetter.setNavBarTitle(jsonObject.toJSONString());
        }
        // The config is injected only when the app gave a callback URL. Values are spliced as raw
        // JavaScript literals, e.g. webRootPath "www" and isDowngrade false give
        // config:{WebRootPath:'www',callbackUrlPath:'…',downgrade:false}.
        if (mWebView != null && !TextUtils.isEmpty(callbackUrl)) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript: (function() {" +
                                "window.__QAP__= window.__QAP__ || {}; " +
                                "__QAP__.package = {" +
                                "config:{" +
                                "WebRootPath:'" + webRootPath + "'," +
                                "callbackUrlPath:'" + callbackUrl + "'," +
                                "downgrade:" + isDowngrade +
                                "}}}) ();");
                    }
                }
            });
        }
    }


    /**
     * startDebug for webContainer view
     */
    @Override
    public void startDebug() {
        // Web contents debugging exists from KitKat on, so older devices and a missing web view
        // skip this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mWebView != null) {
            // For the WVUCWebView core, debugging is switched on through both WebView classes.
            // Other cores use only the system WebView switch.
            if (mWebView instanceof WVUCWebView) {
                // 如果windvane uc (允许ucwebview中可以调试)
                WebView.setWebContentsDebuggingEnabled(true);

                try {
                    // 设置AndroidSDK远程调试
                    android.webkit.WebView.setWebContentsDebuggingEnabled(true);
                } catch (Exception e) {
                    IWBLogUtilsExt.e(qapAppPageRecord, "openDebugMode() failed!", e);
                }

            } else {
                // 其他情况(默认支持远程debug)
                try {
                    // 设置AndroidSDK远程调试
                    android.webkit.WebView.setWebContentsDebuggingEnabled(true);
                } catch (Exception e) {
                    IWBLogUtilsExt.e(qapAppPageRecord, "openDebugMode() failed!", e);
                }
            }

            // The success message is logged even when an exception was caught and logged above.
            IWBLogUtilsExt.w(qapAppPageRecord, "openDebugMode() success!");
        }
    }

    /**
     * Build a a url by appending a set of url arguments to a URL.
     *
     * @param url     url
     * @param params  pageParams
     * @param charset charset
     * @return url
     */
    private String buildGetUrlForString(String url, String origalUrl, JSONObject params, String charset) {
        // Takes the part of url before any '#', appends the encoded params with '?' or '&', then
        // appends the fragment of origalUrl, so any fragment in url is dropped.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not empty");
        }
        String url1;
        String url2;
        int splitIndex1 = url.indexOf('#');
        url1 = url.substring(0, splitIndex1 != -1 ? splitIndex1 : url.length());
        int splitIndex2 = origalUrl.indexOf('#');
        // url2 starts at the '#' of origalUrl, or is empty when there is none.
        url2 = origalUrl.substring(splitIndex2 != -1 ? splitIndex2 : origalUrl.length());
        String query = ArgumentsUtils.buildQuery(params, charset);
        StringBuilder sb = new StringBuilder(url1);
        if (!TextUtils.isEmpty(query)) {
            if (url1.indexOf("?") > -1) {
                if (!url1.endsWith("&")) {
                    sb.append("&");
                }
                sb.append(query);
            } else {
                sb.append("?");
                sb.append(query);
            }
        }
        // The fragment comes last, after the query, which keeps the parameters in the query part
        // of the URL.
        sb.append(url2);
        return sb.toString();
    }
}
