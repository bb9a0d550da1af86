/*
 * Hosts a web page inside a hybrid view that has a JS bridge and pull-to-refresh, and forwards
 * each fragment lifecycle callback and activity result to the HybridFacade singleton. onCreateView
 * builds the view through createHybridView, which also stores the inner web view in webView. It
 * then reads the URL and options from the host activity's intent. loadUrl(from) adds query
 * parameters to the shared url field and loads it with any post data. The web view calls back into
 * the fragment for load progress, long clicks, URL whitelisting, file choosing and login URL
 * interception, and the free-login flow later reloads that same url field.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliHybridCallback;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.view.HybridErrorView;
import android.alibaba.support.hybird.view.HybridNaviBar;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.network.http.io.ExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * typical hybrid page
 */

public class FragmentHybridCommon extends FragmentParentBase implements HybridCommon,
        HybridWebViewClient.OnWebViewLoadListener, AliHybridCallback, HybridView.UrlFilter, HybridView.ViewFactory, HybridWebView.OnElementLongClickListener {
    private static final String TAG = FragmentHybridCommon.class.getSimpleName();

    /**
     * Target page. It is trimmed from the intent, replaced by the facade default when empty,
     * extended with query parameters by loadUrl, and reloaded after a free-login success.
     */
    protected String url;
    /**
     * Suffix appended to the web view's user agent in onCreateView; null when the intent has no
     * such extra.
     */
    protected String uaInfo;
    /**
     * Set only by loadUrl(from) and read by getPageInfo, which reads it only while mPageTrackInfo
     * has not been built yet.
     */
    private boolean isFromPush = false;
    protected String mFromAction;
    protected boolean mEnableWindowAnimation = true;
    protected boolean mDisableExtParam = false;
    private boolean h5TrackPageInfo;
    protected String mPushFlag;
    /**
     * Read from the intent, defaulting to 0 when the extra is absent.
     */
    protected int mMenuFlag;
    protected PageTrackInfo mPageTrackInfo;

    protected ProgressBar mProgressBar;
    protected ImageButton mButtonBack;
    protected TextView mButtonClose;
    protected TextView mButtonOpt1;
    protected ImageView mButtonOpt2;

    protected HybridView hybridView;
    protected HybridWebView webView;

    // whiteList
    private static String[] sArrayWhiteUrl = null;

    /**
     * Request body passed along with the URL in loadUrl; null when the intent has no
     * "_extra_data".
     */
    protected byte[] postData;

    /* Handler */
    private Handler mHandler = new Handler();

    /**
     * Read from "_extra_back_finish" and false unless the intent sets it.
     */
    protected boolean isBackFinish = false;
    /**
     * Defaults to true, so the top progress bar stays hidden until setHideProgress(false) is
     * called.
     */
    protected boolean isHideProgress = true;
    /**
     * When false, the progress callback turns the swipe refresh indicator off and disables it
     * instead of animating it.
     */
    protected boolean isDisplaySwipe = true;

    /**
     * Built lazily and cached, so the hybrid view gets the same instance on every request.
     */
    private View loadingView;
    private View errorView;

    // add freeLoginService
    private boolean mIsFreeLoginRequesting;
    /**
     * Together with mIsFreeLoginRequesting this allows one free-login request at a time, and none
     * at all after one has succeeded.
     */
    private boolean mIsFreeLoginRequestSuccess;

    /**
     * Created on the first file chooser request; onActivityResult forwards results to it only once
     * it exists.
     */
    private WebViewFileChooserDelegate mWebViewFileChooserDelegate;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Format for running a page function by name, e.g. a callback "onMore" becomes
     * "javascript:onMore()".
     */
    private static final String JS_CALLBACk = "javascript:%s()";

    private HybridTitleBar titleBar;

    private boolean isCloseVisiable;

    /**
     * FromType
     */
    public interface FromType {
        /**
         * PUSH
         */
        String PUSH = "push";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: createHybridView must run first because it assigns webView, and
     * initParamsFromIntent must run before the user agent is changed because it fills uaInfo.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mHandler = new Handler();
        hybridView = createHybridView();
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_hybrid_common, container, false);
        mProgressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        mSwipeRefreshLayout = hybridView.getSwipeRefreshLayout();

        // Zero height with weight 1 makes the hybrid view take all the space the progress bar
        // leaves in the vertical root layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1f;
        hybridView.setLayoutParams(lp);
        rootLayout.addView(hybridView);
        initParamsFromIntent();
        if (!TextUtils.isEmpty(uaInfo)) {
            String ua = webView.getSettings().getUserAgentString();
            // The suffix is joined with no separator, so uaInfo has to carry its own leading space
            // if one is wanted.
            webView.getSettings().setUserAgentString(ua + uaInfo);
        }

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HybridFacade.getInstance().onActivityCreated(this, savedInstanceState);
        // Registers this fragment with the plugin through a static setter; onDestroy removes it
        // again.
        AliCommHybridPlugin.setAliCallback(this);
    }

    /**
     * Any exception while reading extras is printed and swallowed. Fields read before the failure
     * keep their values and later ones keep their defaults. The default URL fallback and
     * isBackFinish are handled outside the try, so they always run. The activity intent is
     * returned.
     */
    protected Intent initParamsFromIntent() {
        Intent intent = getActivity().getIntent();
        try {
            url = intent.getStringExtra("_extra_url");
            // Trimming happens only for non-empty values; a URL of spaces becomes empty and is
            // then replaced by the default below.
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }
            mEnableWindowAnimation = intent.getBooleanExtra(
                    "_extra_enable_animation", true);
            mDisableExtParam = intent.getBooleanExtra(
                    "_extra_disable_ext_params", false);
            mPushFlag = intent.getStringExtra("from");
            mMenuFlag = intent.getIntExtra("_extra_menu_flag", 0);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The bundle's class loader is set before the serializable extra is read, so
                // PageTrackInfo can be resolved while unparcelling.
                bundle.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) intent.getSerializableExtra("_extra_page_info");
            }
            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            // After this mFromAction is never null, so getPageInfo only needs to check whether it
            // is empty.
            if (mFromAction == null) {
                mFromAction = "";
            }
            uaInfo = intent.getStringExtra("_extra_ua_info");
            postData = intent.getByteArrayExtra("_extra_data");

            // add for hybrid
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(url)) {
            // add for hybrid
            url = HybridFacade.getInstance().getDefaultUrl();
        }

        // A null intent already throws inside the try and is caught there; this check then leaves
        // isBackFinish false.
        if (intent != null) {
            isBackFinish = intent.getBooleanExtra("_extra_back_finish", false);
        }

        return intent;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // add for hybrid
        HybridFacade.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    public boolean setTitleBar(String jsonTitleBar) {
        // Always reports that no title bar was applied.
        return false;
    }

    @Override
    public void onSetPullRefreshEnabled(boolean enable) {
        hybridView.setRefreshable(enable);
    }

    /**
     * Returns false when there is no share button view, when the JSON is invalid, or when
     * ShareContent cannot be restored from it. Otherwise it returns true, including when the
     * button is hidden; for example {"visible":false} hides the button and returns true.
     */
    @Override
    public boolean setShareButtonOnTitleBar(String params) {

        boolean flag = true;

        if (mButtonOpt2 == null) {
            return false;
        }

        try {

            boolean isShareBtnVisible = new JSONObject(params).optBoolean("visible");

            if (isShareBtnVisible) {
                final ShareContent content = ShareContent.restoreFromJson(params);

                if (content == null) {
                    mButtonOpt2.setVisibility(View.GONE);
                    flag = false;
                } else {
                    mButtonOpt2.setVisibility(View.VISIBLE);
                    mButtonOpt2.setImageResource(R.drawable.ic_share);
                    mButtonOpt2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The plugin is looked up at click time, and the click does nothing if
                            // none is registered then.
                            AliPlugin subPlugin = HybridFacade.getInstance().getAliPlugin();
                            if (subPlugin != null) {
                                subPlugin.doShare(getActivity(), content);
                            }
                        }
                    });
                }

            } else {
                mButtonOpt2.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * Unregisters the plugin callback and notifies the facade before calling super, then destroys
     * the hybrid view.
     */
    @Override
    public void onDestroy() {
        AliCommHybridPlugin.removeAliCallback(this);
        // add for hybrid
        HybridFacade.getInstance().onActivityDestroyed(this);
        super.onDestroy();

        if (null != hybridView) {
            hybridView.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // add for hybrid
        HybridFacade.getInstance().onActivityStopped(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // add for hybrid
        HybridFacade.getInstance().onActivityStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // add for hybrid
        HybridFacade.getInstance().onActivityResumed(this);
    }

    /**
     * The URL is included only when non-empty; after loadUrl it also contains the appended
     * extension parameters.
     */
    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap map = new TrackMap();
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        return map;
    }

    @Override
    public void onPause() {
        super.onPause();
        // add for hybrid
        HybridFacade.getInstance().onActivityPaused(this);
    }

    /**
     * An empty URL or a missing view is ignored. A NullPointerException from the load is reported
     * to monitoring instead of crashing the page.
     */
    @Override
    public void loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url) && hybridView != null) {
            try {
                hybridView.loadUrl(url);
            } catch (NullPointerException e) {
                AliMonitorConfig.checkHybridWebViewLoadUrlNP(ExceptionUtil.getMessage(e));
            }
        }

    }

    @Override
    public TrackPageInfo getTrackPageInfo() {
        return getPageInfo();
    }

    @Override
    public void loadBaseWebUrl(String url) {
        // Loads through the web view's superBaseWebViewLoad rather than through
        // hybridView.loadUrl.
        if (!TextUtils.isEmpty(url) && hybridView != null && hybridView.getWebView() != null) {
            hybridView.getWebView().superBaseWebViewLoad(url);
        }
    }

    /**
     * Parameters are appended to the url field itself, so each call adds them again. For example
     * "page?a=1" becomes "page?a=1&" plus the parameters, and "page" becomes "page?" plus them. An
     * empty from clears isFromPush, "push" sets it, and any other value leaves it unchanged.
     */
    public void loadUrl(String from) {
        if (url != null) {
            h5TrackPageInfo = url.contains("withtrack=h5");
            if (!mDisableExtParam) {
                if (url.contains("?")) {
                    url += "&" + buildExtendParams();
                } else {
                    url += "?" + buildExtendParams();
                }
            }
            if (TextUtils.isEmpty(from)) {
                isFromPush = false;
            } else if (from.equals(FromType.PUSH)) {
                isFromPush = true;
            }
            hybridView.loadUrl(url, postData);
        }
    }

    /**
     * The returned text is appended to the URL as it is, with no encoding; subclasses can override
     * it to send other parameters.
     */
    protected String buildExtendParams() {
        StringBuilder sb = new StringBuilder("ttid=windvane@android_6.3.0.7");
        return sb.toString();
    }

    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = this.getContext().obtainStyledAttributes(typedValue.data, new int[]{
                R.attr.colorPrimary
        });
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Turns on the error view, the JS bridge and pull-to-refresh, and turns off the loading and
     * navigation views. As a side effect it assigns webView and attaches this fragment's listeners
     * and a chrome client to it.
     */
    protected HybridView createHybridView() {
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);

        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);

        HybridView hybridView = new HybridView(getContext(), params, this);
        hybridView.setUrlFilter(this);
        webView = hybridView.getWebView();
        webView.setOnElementLongClickListener(this);
        webView.setOnWebViewLoadListener(this);
        // Every progress report goes to onLoadPageProgressChanged, and it also ends any
        // pull-to-refresh in progress when the container is a PullToRefreshBase.
        webView.setWebChromeClient(new HybridWebChromeClient(getContext()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onLoadPageProgressChanged(view, newProgress);

                View wrapView = FragmentHybridCommon.this.hybridView.getWebViewContainer();
                if (wrapView instanceof PullToRefreshBase) {
                    PullToRefreshBase<WebView> pullToRefreshBase = (PullToRefreshBase<WebView>) wrapView;
                    pullToRefreshBase.onRefreshComplete();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                getWebViewFileChooserDelegate().openFileChooser(uploadMsg, acceptType, capture);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return getWebViewFileChooserDelegate().onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // The delegate is created once and sends startActivityForResult through the fragment,
            // so chooser results come back to this fragment's onActivityResult.
            private WebViewFileChooserDelegate getWebViewFileChooserDelegate() {
                if (mWebViewFileChooserDelegate == null) {
                    mWebViewFileChooserDelegate = new WebViewFileChooserDelegate(new WebViewFileChooserDelegate.FileChooserContext() {

                        @Override
                        public Context getContext() {
                            return getActivity();
                        }

                        @Override
                        public void startActivityForResult(Intent intent, int requestCode) {
                            FragmentHybridCommon.this.startActivityForResult(intent, requestCode);
                        }
                    });
                }
                return mWebViewFileChooserDelegate;
            }
        });

        return hybridView;
    }

    @Override
    public void doCustomAction(String eventName) {
    }

    @Override
    public boolean setTabbarInfo(String tabbarInfo) {
        return false;
    }

    @Override
    public void setPageCallbackId(String pageId) {
    }

    /**
     * Nothing happens when there is no progress bar. With the bar enabled, progress 0 or less
     * shows it at 0, 45 shows 45, and 90 or more hides it. For the swipe indicator, progress below
     * 90 keeps it refreshing. At 90 or more any pending stop is removed and posted again with a
     * 1000 ms delay, so the indicator stops one second after the last near-complete report.
     */
    protected void onLoadPageProgressChanged(WebView view, int progress) {
        if (mProgressBar != null) {
            if (isHideProgress) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (progress <= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(0);
                } else if (progress >= 90) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }
            }
            if (isDisplaySwipe) {
                if (progress >= 90) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 1000);
                } else {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Ends the swipe refresh animation; it is posted with a delay from the progress callback.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };


    /**
     * A button with no jumpUrl runs its jsCallback function in the page. Type 1 opens jumpUrl in
     * another activity with CLEAR_TOP and ignores a missing handler. Type 2 records a click event
     * and loads jumpUrl in this page. Any other type does nothing.
     */
    protected void clickListener() {
        if (titleBar != null && titleBar.rightButtonJson != null) {
            if (TextUtils.isEmpty(titleBar.rightButtonJson.jumpUrl)) {
                hybridView.loadUrl(String.format(JS_CALLBACk, titleBar.rightButtonJson.jsCallback));
            } else if (titleBar.rightButtonJson.buttonType == 1) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("" + titleBar.rightButtonJson.jumpUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (titleBar.rightButtonJson.buttonType == 2) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"_buttonMore",null);
                hybridView.loadUrl(titleBar.rightButtonJson.jumpUrl, null);
            }
        }
    }


    /**
     * Each result goes to the facade, to the web view, and to the file chooser delegate if one has
     * been created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // add for hybrid
        HybridFacade.getInstance().onActivityResult(this, requestCode, resultCode, data);
        hybridView.getWebView().onActivityResult(requestCode, resultCode, data);

        if (mWebViewFileChooserDelegate != null) {
            mWebViewFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The value is built once and cached. Page info from the intent takes priority; otherwise the
     * order is push, then the caller's page name, then "hybrid_common". Once built, later changes
     * to isFromPush have no effect unless restorePageTracker replaces it.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (isFromPush) {
                mPageTrackInfo = new PageTrackInfo("PushH5", "C07_01");
            } else if (!TextUtils.isEmpty(mFromAction)) {
                mPageTrackInfo = new PageTrackInfo(mFromAction);
            } else {
                mPageTrackInfo = new PageTrackInfo("hybrid_common");
            }
        }
        return mPageTrackInfo;
    }


    @Override
    public void restorePageTracker(String pagePropertyObject) {
        // Empty input keeps the current page info. Input containing "refer=h5_activity" is built
        // with the extra "C08" argument.
        if (!TextUtils.isEmpty(pagePropertyObject)) {
            if (pagePropertyObject.contains("refer=h5_activity")) {
                mPageTrackInfo = new PageTrackInfo(pagePropertyObject, "C08");
            } else {
                mPageTrackInfo = new PageTrackInfo(pagePropertyObject);
            }
        }
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    public void onWebViewLongClicked(HybridWebView webView, WebView.HitTestResult hitTestResult) {
        // add for hybrid
        HybridFacade.getInstance().onHybridViewLongClicked(this, webView, hitTestResult);
    }

    @Override
    public boolean doFilter(String url) {
        // Decides by the global whitelist alone.
        return GlobalConfig.getInstance().isUrlInWhiteList(url);
    }

    @Override
    public String getDefaultUrl() {
        return HybridFacade.getInstance().getDefaultUrl();
    }

    @Override
    public void onElementLongClick(HybridWebView webview,
                                   android.webkit.WebView.HitTestResult hitTestResult) {
        onWebViewLongClicked(webview, hitTestResult);
    }

    /**
     * Built once under a lock on the fragment and reused. The inflated loading layout is centred
     * in a wrapping FrameLayout, and its spinner is tinted orange with SRC_IN.
     */
    @Override
    public View createLoadingView(HybridWebView webView) {
        synchronized (FragmentHybridCommon.this) {
            if (loadingView == null) {
                View view = View.inflate(getContext(), R.layout.view_data_loading, null);
                final ProgressBar progressBar = (ProgressBar) view
                        .findViewById(R.id.id_progress_dialog_loading);
                progressBar.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);

                FrameLayout root = new FrameLayout(getContext());
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.CENTER;

                root.addView(view, frameParams);

                loadingView = root;
            }
            return loadingView;
        }
    }

    @Override
    public View createErrorView(HybridWebView webView) {
        synchronized (FragmentHybridCommon.this) {
            // Created on the first request and reused after that, under the same lock as the
            // loading view.
            if (errorView == null) {
                errorView = new HybridErrorView(getContext());
            }
            return errorView;
        }
    }

    @Override
    public HybridNaviBar createNaviBar(HybridWebView webView) {
        // No navigation bar is supplied, which matches setShowNaviView(false) in createHybridView.
        return null;
    }

    /**
     * Acts only when the free-login feature is enabled, a login token exists and the URL is a
     * login URL. The URL returned by onInterceptMSiteLoginUrl goes to freeLoginService. Exceptions
     * are printed and ignored, and this method does not change the page's own navigation.
     */
    @Override
    public void onOverrideUrlLoading(String url) {
        try {
            if (HybridInterface.getInstance().isFreeLoginServiceEnable() && FreeLoginService.isHaveLoginToken()) {
                if (FreeLoginService.isLoginUrl(url)) {
                    freeLoginService(FreeLoginService.onInterceptMSiteLoginUrl(url));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTargetUrl(String targetUrl) {
        url = targetUrl;
    }

    public String getTargetUrl() {
        return url;
    }


    /**
     * Skips the call while a request is running or after one has succeeded. A failure clears only
     * the running flag, so a later login URL can try again.
     */
    private void freeLoginService(final String targetUrl) {
        if (!mIsFreeLoginRequesting && !mIsFreeLoginRequestSuccess) {
            mIsFreeLoginRequesting = true;
            HybridInterface.getInstance().refreshFreeLoginInfo(getActivity(), targetUrl, new FreeLoginCallback() {
                @Override
                public void showLoadingDialog() {

                }

                @Override
                public void dismissLoadingDialog() {

                }

                @Override
                public boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo) {
                    return false;
                }

                public void onWriteCookieSuccess() {
                    mIsFreeLoginRequesting = false;
                    mIsFreeLoginRequestSuccess = true;
                    // Reloads the url field through getTargetUrl, not the targetUrl passed to this
                    // method.
                    webView.loadUrl(getTargetUrl());
                    TrackMap map = new TrackMap("result", "success").addMap("type", "after");
                    MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", map);
                }

                @Override
                public void onWriteCookieFailed(Exception e) {
                    // Only the running flag is cleared, so the next intercepted login URL can
                    // start a new request.
                    mIsFreeLoginRequesting = false;
                    if (e == null) {
                        TrackMap map = new TrackMap("result", "after").addMap("type", "before");
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", map);
                    } else {
                        TrackMap map = new TrackMap("result", "after").addMap("type", "before").addMap("errMsg", e.toString());
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", map);
                    }
                }

                @Override
                public void onWriteCookieFinish() {
                }
            });
        }
    }

    @Override
    public HybridWebView getHybridWebView() {
        // Assigned in createHybridView, so it is null before onCreateView has run.
        return webView;
    }

    @Override
    public void setProhibitPull(boolean isProhibit) {
        if (hybridView != null) {
            hybridView.setProhibitPull(isProhibit);
        }
    }

    @Override
    public void setHideProgress(boolean isHide) {
        // Takes effect on the next progress report.
        isHideProgress = isHide;
    }

    @Override
    public void setDisplaySwipeRefreshLayout(boolean isDisplay) {
        // Read on the next progress report, which then either animates the swipe indicator or
        // disables it.
        isDisplaySwipe = isDisplay;
    }

    @Override
    public boolean setTitle(String title) {
        // The title is set only when a toolbar exists, but the method returns true either way.
        if (getSupportToolbar() != null) {
            getSupportToolbar().setTitle(title);
        }
        return true;
    }
}
