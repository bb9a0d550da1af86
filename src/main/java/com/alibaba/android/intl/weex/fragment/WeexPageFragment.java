/*
 * Hosts a Weex page inside a fragment: it picks one content source from WeexData (uri, url, inline
 * snippet or asset name), fetches it through the ContentFetcher singleton and renders the text
 * into a freshly created WXSDKInstance placed in the weex container. Fetch outcomes arrive through
 * mContentFetcherObserver, which posts UI work to mHandler, and render outcomes arrive through
 * mIWXRenderListener, which hides the loading view, closes page-load timing and sends monitor
 * events. Failures are handed to WeexPageFragmentCallback for downgrade or network and
 * service-error handling. Rendering needs both the inflated view and WeexData, so showWeexPage
 * does nothing until onCreateView has run. Lifecycle calls are forwarded to the instance, and
 * permission and activity results are rebroadcast locally.
 */
package com.alibaba.android.intl.weex.fragment;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.contentfetcher.ContentFetcher;
import com.alibaba.android.intl.weex.contentfetcher.ContentFetcherObserver;
import com.alibaba.android.intl.weex.contentfetcher.WeexContent;
import com.alibaba.android.intl.weex.util.Logger;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment For Weex Page
 */
public class WeexPageFragment extends FragmentParentBase {

    /**
     * Keys shared with the Weex page; the bundle URL and portrait keys are written into mConfigMap
     * before every render.
     */
    public static final String KEY_SC_BUNDLEURL = "bundleUrl";
    public static final String KEY_SC_SCREEN_WIDTH = "scScreenWidth";
    public static final String KEY_SC_SCREEN_HEIGHT = "scScreenHeight";
    public static final String KEY_SC_SCREEN_IS_PORTRAIT = "scScreenIsPortrait";
    public static final String KEY_SC_SCREEN_CHANGED = "scOrientationChange";
    public static final String KEY_EVENT_SC_ONUSERLOGIN = "scLoginSuccess";

    /**
     * Saved-state keys: KEY_WEEX_DATA holds the parcelled WeexData, and KEY_RESOURCE_LOAD set to
     * VALUE_LOAD_CACHE makes a restored fragment call the fetcher with isNet false.
     */
    private static final String KEY_WEEX_DATA = "wx_data";
    private static final String KEY_RESOURCE_LOAD = "wx_load_resource";
    private static final String VALUE_LOAD_CACHE = "useCache";
    /**
     * Set only in onCreateView; showWeexPage returns early while this is false, because the
     * container and progress views do not exist yet.
     */
    private boolean hasCreatedView = false;
    //Render Param
    private Context mContext;
    /**
     * Describes which page to show; set by the factory, loadWeexPage, handleWeexInstanceRefresh or
     * restored state.
     */
    private WeexData mWeexData;
    private String mWeexPageName = null;
    /**
     * Reused across renders; its entries are overwritten each time and never cleared.
     */
    private Map<String, Object> mConfigMap = new HashMap<String, Object>();
    /**
     * Created in onActivityCreated; fetch callbacks post their UI work through it, so it must
     * exist before any fetch is started.
     */
    private Handler mHandler = null;
    /**
     * Address of the last rendered or fetched bundle, used in monitor events and as the fallback
     * in getCurrentPageContentUrl.
     */
    private String mCurrentBundleUrl = null;
    /**
     * Text of the last render, kept so handleWeexScreenConfigurationChanged can render again
     * without fetching.
     */
    private String mCurrentWeexText = null;
    /**
     * True after a render or refresh succeeds and reset before each fetch, each render and in
     * onDestroy; read only through the synchronized accessors. It decides whether onException
     * downgrades and whether later fetch results render again.
     */
    private boolean isRenderJsContentSuccess = false;
    /**
     * Address whose page-load timing is open; endTrackPageLoad clears it, so one start is reported
     * as finished at most once.
     */
    private String mTrackUrl = null;

    //Weex Page Instance View
    protected WXSDKInstance mWXSDKInstance;
    /**
     * Root view delivered by the last onViewCreated; it is replaced, not reused, on each new
     * instance.
     */
    private View mWeexView;
    private FrameLayout mWeexPageContainer;
    private FrameLayout mProgressContainer;
    /**
     * Resize listener added after a successful render; removed and replaced on the next success or
     * instance renewal.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener;

    //callback
    private WeexPageFragmentCallback mCallback;
    /**
     * Either VALUE_LOAD_CACHE from saved state or null for a fresh fragment.
     */
    private String mContentResource = null;
    /**
     * Content URL of the last fetched WeexContent; preferred over mCurrentBundleUrl as the render
     * URL.
     */
    private String mPageContentUrl = null;

    //Screen Width / Height
    private int mScreenWidth;
    /**
     * Filled lazily by initScreenPoint; zero means the display size has not been read yet.
     */
    private int mScreenHeight;

    /**
     * The data is assigned to a field rather than an arguments Bundle, so it survives recreation
     * only through onSaveInstanceState.
     */
    public static WeexPageFragment newWeexPageFragment(Context context, WeexData weexData) {
        WeexPageFragment fragment = new WeexPageFragment();
        fragment.mWeexData = weexData;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the saved state so that, once restored, showWeexPage fetches with isNet false.
        if (outState != null) {
            outState.putParcelable(KEY_WEEX_DATA, mWeexData);
            outState.putString(KEY_RESOURCE_LOAD, VALUE_LOAD_CACHE);
        }
    }

    public void setCallback(WeexPageFragmentCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The context stored here is returned by getContext in place of the fragment's own. If the
     * view is not yet created, showWeexPage returns and onActivityCreated calls it again.
     */
    public void loadWeexPage(Context context, WeexData weexData) {
        this.mContext = context;
        this.mWeexData = weexData;
        showWeexPage();
    }

    /**
     * Ignored when the activity is not available, leaving the old data and page in place.
     */
    public void handleWeexInstanceRefresh(WeexData weexData) {
        if (isActivityAvaiable()){
            this.mWeexData = weexData;
            showWeexPage();
        }
    }

    /**
     * Handle Weex Page Screen Configuration Changed
     */
    public void handleWeexScreenConfigurationChanged() {
        // Renders the cached text again with a forced new instance, so the display size and
        // portrait flag are read anew; does nothing if no text has been rendered yet.
        if (!TextUtils.isEmpty(mCurrentWeexText) && !TextUtils.isEmpty(mCurrentBundleUrl)) {
            internalRenderByTextContent(mPageContentUrl, mCurrentBundleUrl, mCurrentWeexText, true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the data and the cache marker before showWeexPage runs below.
        if (savedInstanceState != null) {
            Parcelable object = savedInstanceState.getParcelable(KEY_WEEX_DATA);
            mContentResource = savedInstanceState.getString(KEY_RESOURCE_LOAD);
            if (object instanceof WeexData) {
                mWeexData = (WeexData) object;
            }
        }
        // Must come before showWeexPage, since fetch callbacks post through this handler.
        mHandler = new Handler();
        showWeexPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_weex_page, null);
        mWeexPageContainer = (FrameLayout) rootView.findViewById(R.id.weex_container);
        mProgressContainer = (FrameLayout) rootView.findViewById(R.id.progresscontainer);
        hasCreatedView = true;
        // The loading indicator is visible from the start and is hidden only by a render result or
        // a fetch error.
        showWeexLoadingPageView(true);
        // Monitor failures are swallowed so analytics can never break view creation; the same
        // pattern is used for every event below.
        try {
            AliMonitorBuilder builder = new AliMonitorBuilder();
            builder.sendBusinessCommitEvent("WeexPageEnter");
        } catch (Throwable e) {
            //ignore
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle events reach the Weex instance only once one exists; before the first render
        // they are dropped.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            // Destroyed and cleared so later callbacks and lifecycle calls see no instance.
            mWXSDKInstance.onActivityDestroy();
            mWXSDKInstance = null;
        }
        setRenderJsContentSuccess(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebroadcasts the result through LocalBroadcastManager so receivers registered by page
        // modules can react without a reference to this fragment.
        Intent intent = new Intent("actionRequestPermissionsResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The instance gets the result directly, and the broadcast below carries it as well.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
        // The result intent is copied so its extras are kept without changing the caller's intent;
        // a null result becomes an empty intent.
        Intent intent = data == null ? new Intent() : new Intent(data);
        intent.setAction("actionActivityResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public Context getContext() {
        // Prefers the context given to loadWeexPage, falling back to the fragment's own.
        return mContext != null ? mContext : super.getContext();
    }

    /**
     * Show Weex Loading Page View
     *
     * @param isShowing
     */
    private void showWeexLoadingPageView(boolean isShowing) {
        // Visibility is changed only when it differs; nothing happens before the progress view is
        // inflated.
        if (isShowing) {
            if (mProgressContainer != null &&
                    mProgressContainer.getVisibility() != View.VISIBLE) {
                mProgressContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressContainer != null &&
                    mProgressContainer.getVisibility() != View.GONE) {
                mProgressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show Weex Page View
     *
     * @param isShowing
     */
    private void showWeexPageView(String tag, boolean isShowing) {
        // No effect before the first onViewCreated, when there is no root view yet.
        if (isShowing) {
            if (mWeexView != null) {
                mWeexView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mWeexView != null) {
                mWeexView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downgrade the page when the fetched content is HTML
     *
     * @param bundleUrl address of the HTML content
     */
    private void handleRenderHtmlContent(String bundleUrl) {
        // The callback needs an available activity, but page-load timing is closed either way.
        if (isActivityAvaiable() && mCallback != null) {
            mCallback.onWeexPageRenderDowngrade(getContext(), mWeexData, bundleUrl);
        }
        endTrackPageLoad();
        try {
            AliMonitorBuilder builder = new AliMonitorBuilder();
            builder.add("address", bundleUrl);
            builder.sendBusinessCommitEvent("WeexRenderHtmlContent");
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Show Weex Page
     */
    private void showWeexPage() {
        // Holds the fragment's lock, the same one used by the success-flag accessors, so
        // concurrent calls do not interleave field updates.
        synchronized (this) {
            // The loading view is shown even when the checks below return early.
            showWeexLoadingPageView(true);

            if(!isActivityAvaiable()) return;

            WeexData weexData = mWeexData;
            boolean createdView = hasCreatedView;
            // Without data or an inflated view there is nothing to render; a later call retries.
            if (weexData == null || !createdView) {
                return;
            }
            showWeexPageView("showWeexPage", false);
            mWeexPageName = weexData.titleName;
            if (TextUtils.isEmpty(mWeexPageName)) {
                mWeexPageName = null;
            }
            // Fetch from the network unless the fragment was restored from saved state.
            boolean isNet = !(VALUE_LOAD_CACHE.equals(mContentResource));
            // Sources are tried in a fixed order: uri, url, snippet, asset name. For example, data
            // with both a url and a snippet fetches the url and ignores the snippet.
            if (weexData.uri != null) {
                mTrackUrl = weexData.uri.toString();
                startTrackPageLoad();
                // Cleared before fetching so renderWeexContent renders the first result that
                // arrives.
                setRenderJsContentSuccess(false);
                ContentFetcher.getInstance().executeContentFetch(getContext(), weexData.uri,
                        mContentFetcherObserver, isNet);
            } else if (!TextUtils.isEmpty(weexData.url)) {
                mTrackUrl = weexData.url;
                startTrackPageLoad();
                setRenderJsContentSuccess(false);
                ContentFetcher.getInstance().executeContentFetch(getContext(), weexData.url,
                        mContentFetcherObserver, isNet);
            } else if (!TextUtils.isEmpty(weexData.snippet)) {
                // Inline snippets are rendered at once under a fixed bundle address, with no fetch
                // and no load timing.
                internalRenderByTextContent(null, "enalibaba://android/snippet", weexData.snippet, true);
            } else if (!TextUtils.isEmpty(weexData.assetResourceName)) {
                // Asset content goes through the same observer, but without load timing and
                // without resetting the success flag.
                ContentFetcher.getInstance().executeContentFetchByAssetName(getContext(),
                        weexData.assetResourceName, mContentFetcherObserver);
            } else {
                // None of the four sources is present: a toast, the data-error callback and a
                // downgrade event follow.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "the uri is empty!", Toast.LENGTH_SHORT)
                            .show();
                }
                if (mCallback != null) {
                    mCallback.onWeexDataError(getContext(), weexData);
                }
                try {
                    AliMonitorBuilder builder = new AliMonitorBuilder();
                    builder.add("reason", "WeexDataError");
                    builder.sendBusinessCommitEvent("WeexDowngrade");
                } catch (Throwable e) {
                    //ignore
                }
            }
            // For network sources the tracked address becomes the current bundle; snippet renders
            // set it in internalRenderByTextContent instead.
            if (weexData.uri != null || !TextUtils.isEmpty(weexData.url)) {
                mCurrentBundleUrl = mTrackUrl;
            }
        }
    }

    /**
     * Paired with endTrackPageLoad; nothing is reported when no address is being tracked.
     */
    private void startTrackPageLoad() {
        if (mTrackUrl != null) {
            PerformanceTracker.getInstance().onPageLoadStart(mTrackUrl);
        }
    }

    /**
     * Called from several success and error paths; clearing the address makes the later calls do
     * nothing.
     */
    private void endTrackPageLoad() {
        if (mTrackUrl != null) {
            PerformanceTracker.getInstance().onPageLoadFinished(mTrackUrl);
            mTrackUrl = null;
        }
    }

    /**
     * Recreate the Weex instance when forced or when none exists yet
     *
     * @param forceRenew destroy and replace an existing instance
     */
    private void renewWXSDKInstance(boolean forceRenew) {
        // Replaces the instance only when forced or when none exists; the first call simply
        // creates one.
        if (isActivityAvaiable() && (forceRenew || mWXSDKInstance == null)) {
            if (null != mWXSDKInstance) {
                // The listener is detached before destroy so the old instance's callbacks no
                // longer reach this fragment.
                mWXSDKInstance.registerRenderListener(null);
                mWXSDKInstance.destroy();
                if (mWeexPageContainer != null && mLayoutChangeListener != null) {
                    mWeexPageContainer.removeOnLayoutChangeListener(mLayoutChangeListener);
                    mLayoutChangeListener = null;
                }
                // Removes the child at index 2 only when the container holds more than two
                // children.
                if (mWeexPageContainer != null && mWeexPageContainer.getChildCount() > 2) {
                    mWeexPageContainer.removeViewAt(2);
                }
            }
            // The new instance reports through the shared render listener.
            mWXSDKInstance = new WXSDKInstance(getContext());
            mWXSDKInstance.registerRenderListener(mIWXRenderListener);
        }
    }

    /**
     * Render listener of the Weex instance
     */
    private IWXRenderListener mIWXRenderListener = new IWXRenderListener() {

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            // Swaps in the new root view: the previous one is removed, the instance is sized to
            // the container when it has been laid out, and the view fills the container.
            if (!isActivityAvaiable()) return;
            log("into--[onViewCreated]");
            if (mWeexView != null
                    && mWeexPageContainer != null
                    && mWeexView.getParent() == mWeexPageContainer) {
                mWeexPageContainer.removeView(mWeexView);
            }

            if (mWeexPageContainer != null && instance != null) {
                int weexContainerWidth = mWeexPageContainer.getWidth();
                int weexContainerHeight = mWeexPageContainer.getHeight();
                // A container that is not laid out reports 0 by 0; the size is then left as the
                // render call set it from the display size.
                if (weexContainerWidth > 0 && weexContainerHeight > 0) {
                    instance.setSize(weexContainerWidth, weexContainerHeight);
                }
            }
            mWeexView = view;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mWeexPageContainer.addView(view, layoutParams);
            log("WARenderListener.onViewCreated");
            endTrackPageLoad();
        }

        @Override
        public void onRenderSuccess(final WXSDKInstance instance, int width, int height) {
            log("WARenderListener.onRenderSuccess width:" + width + ", height:" + height);
            setRenderJsContentSuccess(true);
            showWeexLoadingPageView(false);
            if (mWeexPageContainer != null && instance != null) {
                int weexContainerWidth = mWeexPageContainer.getWidth();
                int weexContainerHeight = mWeexPageContainer.getHeight();
                if (width > 0 && height > 0) {
                    instance.setSize(weexContainerWidth, weexContainerHeight);
                }
            }
            try {
                AliMonitorBuilder builder = new AliMonitorBuilder();
                builder.add("address", mCurrentBundleUrl);
                builder.sendBusinessCommitEvent("WeexRenderSuccess");
            } catch (Throwable e) {
                //ignore
            }
            // The container size is applied again, then any earlier layout listener is replaced so
            // only one listener is attached.
            if (instance != null) {
                instance.setSize(mWeexPageContainer.getWidth(), mWeexPageContainer.getHeight());
                if (mLayoutChangeListener != null) {
                    mWeexPageContainer.removeOnLayoutChangeListener(mLayoutChangeListener);
                }
                mLayoutChangeListener = new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only real size changes are passed on. For example, a rotation from 1080
                        // by 1920 to 1920 by 1080 calls setSize(1920, 1080), while a layout pass
                        // that only moves the view sends nothing.
                        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                            instance.setSize(right - left, bottom - top);
                        }
                    }
                };
                mWeexPageContainer.addOnLayoutChangeListener(mLayoutChangeListener);
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            log("WARenderListener.onRefreshSuccess width:" + width + ", height:" + height);
            setRenderJsContentSuccess(true);
            showWeexLoadingPageView(false);
            try {
                AliMonitorBuilder builder = new AliMonitorBuilder();
                builder.add("address", mCurrentBundleUrl);
                builder.sendBusinessCommitEvent("WeexRefreshSuccess");
            } catch (Throwable e) {
                //ignore
            }
        }

        @Override
        public void onException(WXSDKInstance instance, String errorCode, String msg) {
            log("WARenderListener.onException: errorCode: " + errorCode + ", errorMsg: " + msg);
            // After success no downgrade happens: an event is sent and, in debug or https-hook
            // runs, the message is shown.
            if (isRenderJsContentSuccess()) {
                try {
                    AliMonitorBuilder builder = new AliMonitorBuilder();
                    builder.add("address", getCurrentPageContentUrl());
                    builder.add("reason", "WeexException");
                    builder.add("errorMsg", msg);
                    if (!TextUtils.isEmpty(errorCode)) {
                        builder.add("errorCode", errorCode);
                    }
                    builder.sendBusinessCommitEvent("WeexOnException");
                } catch (Throwable e) {
                    //ignore
                }
                if (!TextUtils.isEmpty(msg)) {
                    RuntimeContext runtimeContext =
                            SourcingBase.getInstance().getRuntimeContext();

                    if (instance.getContext() != null && runtimeContext != null && (runtimeContext.isHttpsHook()
                            || runtimeContext.isDebug())) {
                        Toast.makeText(instance.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Classifies the error. A code with a bar uses its prefix: "1|x" downgrades and
                // "2|x" does not.
                boolean degradeH5 = false;
                if (!TextUtils.isEmpty(errorCode) && errorCode.contains("|")) {
                    String errorCodeType = errorCode.substring(0, errorCode.indexOf("|"));
                    if (TextUtils.equals("1", errorCodeType)) {
                        degradeH5 = true;
                    }
                } else if (TextUtils.equals(errorCode, "wx_user_intercept_error") && TextUtils.equals
                        (msg, "degradeToH5")) {
                    degradeH5 = true;
                } else if (TextUtils.equals(errorCode, "wx_network_error")) {
                    degradeH5 = false;
                    if (mCallback != null) {
                        mCallback.onNetworkUnavailable(mWeexPageContainer, getContext(),
                                mWeexData);
                    }
                } else if (!TextUtils.isEmpty(msg)) {
                    // Messages starting with callJSTypeError are reported but keep the Weex page;
                    // any other non-empty message downgrades. An empty code with an empty message
                    // only hides the loading view.
                    if (msg.startsWith("callJSTypeError")) {
                        degradeH5 = false;
                        RuntimeContext runtimeContext =
                                SourcingBase.getInstance().getRuntimeContext();

                        if (instance.getContext() != null && runtimeContext != null && (runtimeContext.isHttpsHook()
                                || runtimeContext.isDebug())) {
                            Toast.makeText(instance.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                        try {
                            AliMonitorBuilder builder = new AliMonitorBuilder();
                            builder.add("address", getCurrentPageContentUrl());
                            builder.add("reason", "WeexRenderException");
                            builder.add("errorMsg", msg);
                            if (!TextUtils.isEmpty(errorCode)) {
                                builder.add("errorCode", errorCode);
                            }
                            builder.sendBusinessCommitEvent("WeexJSTypeError");
                        } catch (Throwable e) {
                            //ignore
                        }
                    } else {
                        degradeH5 = true;
                    }
                }
                // The loading view is hidden for every error before success, downgraded or not.
                showWeexLoadingPageView(false);
                // A downgrade hands the data to the callback, closes load timing and sends a
                // downgrade event.
                if (degradeH5) {
                    if (mCallback != null) {
                        mCallback.onWeexPageRenderError(getContext(), mWeexData, errorCode, msg);
                    }
                    endTrackPageLoad();
                    try {
                        AliMonitorBuilder builder = new AliMonitorBuilder();
                        builder.add("address", getCurrentPageContentUrl());
                        builder.add("reason", "WeexRenderException");
                        builder.add("errorMsg", msg);
                        if (!TextUtils.isEmpty(errorCode)) {
                            builder.add("errorCode", errorCode);
                        }
                        builder.sendBusinessCommitEvent("WeexDowngrade");
                    } catch (Throwable e) {
                        //ignore
                    }
                }
            }
        }
    };

    /**
     * Fetch callbacks may run off the main thread; UI work is posted to mHandler, while load
     * timing and events run on the calling thread.
     */
    private ContentFetcherObserver mContentFetcherObserver = new ContentFetcherObserver() {

        // Network and cache results go through the same render path.
        @Override
        public void onFetchContentSuccess(final WeexContent weexContent) {
            renderWeexContent(weexContent, false);
        }

        @Override
        public void onFetchCacheSuccess(final WeexContent weexContent) {
            renderWeexContent(weexContent, true);
        }

        @Override
        public void onFetchFromUnsupportAddress(final String address) {
            // The downgrade callback runs on the handler's thread, but timing and the event are
            // recorded at once.
            Handler handler = mHandler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable() && mCallback != null) {
                        mCallback.onWeexPageRenderDowngrade(getContext(), mWeexData, address);
                    }
                }
            });
            endTrackPageLoad();
            try {
                AliMonitorBuilder builder = new AliMonitorBuilder();
                builder.add("address", address);
                builder.sendBusinessCommitEvent("WeexFetchUnsupportAddress");
            } catch (Throwable e) {
                //ignore
            }
        }

        @Override
        public void onNetworkUnavailabe(final String address) {
            // Hides the loading view and hands the container to the callback so it can show a
            // network-error state.
            Handler handler = mHandler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        showWeexLoadingPageView(false);
                        if (mCallback != null) {
                            mCallback.onNetworkUnavailable(mWeexPageContainer, getContext(), mWeexData);
                        }
                    }
                }
            });
            endTrackPageLoad();
        }

        @Override
        public void onServiceUnavailable(final String address, final int statusCode,
                                         final String errorMsg) {
            // Passes the HTTP status and message on to the callback; the same values go into the
            // monitor event.
            Handler handler = mHandler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        showWeexLoadingPageView(false);
                        if (mCallback != null) {
                            mCallback.onServiceUnavailable(mWeexPageContainer, getContext(), mWeexData, statusCode,
                                    errorMsg);
                        }
                    }
                }
            });
            endTrackPageLoad();
            try {
                AliMonitorBuilder builder = new AliMonitorBuilder();
                builder.add("address", address);
                builder.add("errorMsg", errorMsg);
                builder.add("statusCode", String.valueOf(statusCode));
                builder.sendBusinessCommitEvent("WeexFetchServiceUnavailable");
            } catch (Throwable e) {
                //ignore
            }
        }

        // Decides whether a fetched result is rendered, downgraded or dropped.
        private void renderWeexContent(final WeexContent weexContent, final boolean isCache) {
            final Handler handler = mHandler;
            // Results that arrive after the activity is gone, or before the handler exists, are
            // dropped.
            if (!isActivityAvaiable() || handler == null || weexContent == null) return;
            String contentType = weexContent.contentType;
            // An HTML page ("text/html", with or without parameters) goes to downgrade.
            if (contentType != null && contentType.toLowerCase().startsWith("text/html")) {
                handleRenderHtmlContent(weexContent.bundleUrl);
            } else if (!isRenderJsContentSuccess() || (
                    !weexContent.sameWithCache || weexContent.isLocalContent)) {
                // Set before posting, so the deferred render and error reports use this content
                // URL.
                mPageContentUrl = weexContent.contentUrl;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        internalRenderByTextContent(mPageContentUrl, weexContent.bundleUrl, weexContent
                                .content, true);
                    }
                });
            }
        }
    };


    /**
     * Log Debug Tag
     *
     * @param content
     */
    private void log(String content) {
        Logger.d("WeexPageFragment", content);
    }

    /**
     * Uses the callback's width when positive, otherwise the display width; a missing callback
     * counts as 0.
     */
    protected int getWeexPageDisplayWidth() {
        int maxWidth = mCallback == null ? 0 : mCallback.getWeexContainerWidth();
        if (maxWidth <= 0) {
            initScreenPoint();
            return mScreenWidth;
        }
        return maxWidth;
    }

    /**
     * Same rule as the width: a positive callback value wins, otherwise the display height.
     */
    protected int getWeexPageDisplayHeight() {
        int maxHeight = mCallback == null ? 0 : mCallback.getWeexContainerHeight();
        if (maxHeight <= 0) {
            initScreenPoint();
            return mScreenHeight;
        }
        return maxHeight;
    }

    /**
     * Reads the display metrics only while either side is still 0, so the size is read once and
     * then reused.
     */
    private void initScreenPoint() {
        if (mScreenWidth == 0 || mScreenHeight == 0) {
            Activity activity = getActivity();
            if (activity != null) {
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                    mScreenWidth = dm.widthPixels;
                    mScreenHeight = dm.heightPixels;
                }
            }
        }
    }

    /**
     * Falls back to the bundle address when no content URL has been fetched, as with snippets.
     */
    private String getCurrentPageContentUrl() {
        return TextUtils.isEmpty(mPageContentUrl) ? mCurrentBundleUrl : mPageContentUrl;
    }

    /**
     * Creates a fresh instance and renders the given text; the instance reports back through
     * mIWXRenderListener.
     */
    private void internalRenderByTextContent(String pageContentUrl, String bundleUrl,
                                             String text, boolean forceNew) {
        String tempBundleUrl;
        // Only null is replaced by the fixed default address; an empty string is kept as given.
        if (bundleUrl == null) {
            tempBundleUrl = "enalibaba://android";
        } else {
            tempBundleUrl = bundleUrl;
        }
        // Checked before any field changes, so an unavailable activity leaves the previous state
        // untouched.
        if (!isActivityAvaiable()) return;

        int width = getWeexPageDisplayWidth();
        int height = getWeexPageDisplayHeight();
        mConfigMap.put(KEY_SC_BUNDLEURL, tempBundleUrl);
        mConfigMap.put(KEY_SC_SCREEN_IS_PORTRAIT, ScreenSizeUtil.isPort());
        mCurrentBundleUrl = tempBundleUrl;
        mCurrentWeexText = text;
        // Cleared before the render starts, so errors raised during this render take the
        // pre-success branch of onException.
        setRenderJsContentSuccess(false);
        // Every caller here passes true, so each render destroys the previous instance.
        renewWXSDKInstance(forceNew);
        String renderUrl = getCurrentPageContentUrl();
        // The render URL falls back to the bundle address, then to a fixed name when both are
        // empty.
        if (TextUtils.isEmpty(renderUrl)) {
            renderUrl = TextUtils.isEmpty(tempBundleUrl) ? "WeexPageName" : tempBundleUrl;
        }
        showWeexPageView("internalRenderByTextContent", true);
        mWXSDKInstance.setBundleUrl(tempBundleUrl);
        // Asynchronous render at the display size; results arrive through the render listener.
        mWXSDKInstance.render(renderUrl, text, mConfigMap, null, width, height,
                WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Synchronized on the fragment, the same lock showWeexPage holds, so the flag is seen
     * consistently across threads.
     */
    private synchronized void setRenderJsContentSuccess(boolean isFinisehd) {
        isRenderJsContentSuccess = isFinisehd;
    }

    private synchronized boolean isRenderJsContentSuccess() {
        return isRenderJsContentSuccess;
    }

    /**
     * Null before the first render and after onDestroy.
     */
    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }
}
