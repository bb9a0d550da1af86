/*
 * Hosts a Weex page in a fragment container: it builds a QAPWXSDKInstance for the page URL,
 * renders it in a posted task, and puts the resulting view into containerView. Fragment lifecycle
 * calls go to up to three SDK instances: the main page, one that runs the QAP onCreate lifecycle
 * script, and one for extra views from renderView. They also go to the debug options panel when
 * the APK is debuggable. Render and error callbacks fill viewCreateTime and errorResult, which the
 * layout-change listener reads to report one success or failure alarm per load. Lifecycle events
 * and activity results that arrive before content is ready are queued in runnables.
 */
package com.alibaba.icbu.iwb.extension.container.we;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.AbstractQAPContainerInstance;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.AutoTestUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.taobao.android.task.Coordinator;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.analyzer.WeexDevOptions;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * weex页面容器实例
 */
public class WeexContainerInstance extends AbstractQAPContainerInstance implements IWXRenderListener, IWXStatisticsListener {

    /**
     * Set the first time the preload instance is created, so the QAP onCreate script instance is
     * built at most once per container, even across reloads.
     */
    private boolean hasOnCreate;

    /**
     * Weex developer options; created only when the APK is debuggable, so every use below is
     * null-checked.
     */
    private WeexDevOptions options;
    /**
     * Debug refresh receiver, registered on resume and unregistered on pause, only when
     * isDebuggable() is true.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Main page instance; each loadPage destroys the previous one and replaces it.
     */
    private QAPWXSDKInstance mWxsdkInstance;
    /**
     * Instance behind renderView; replaced on each renderView call that has a callback.
     */
    private QAPWXSDKInstance mExtraSDKInstance;
    /**
     * Instance that renders the qap lifecycle onCreate script ahead of the main page; created only
     * for qap-scheme pages shown on top.
     */
    private QAPWXSDKInstance mPreWxSDKIntance;

    /**
     * Set in onFragmentDestroy; makes onViewCreated return early and switches the layout listener
     * to its final-report branch.
     */
    private boolean destroy;
    /**
     * startTime is set just before the main render; renderTime is elapsed milliseconds from it,
     * filled by onFirstScreen or by onRenderSuccess.
     */
    private long startTime;
    private long renderTime;

    /**
     * Null until the first render success or handled error, then a timestamp while the layout
     * listener waits to judge the result, then 0 once a result has been reported.
     */
    private Long viewCreateTime;
    /**
     * Error kept from onException for the layout listener to report; cleared at the start of each
     * loadPage.
     */
    private BridgeResult errorResult;

    /**
     * Blocks a new loadPage while a render task is pending. It is set back to true at the end of
     * that task or in onException. It is volatile because it is written inside the posted task as
     * well as in callbacks.
     */
    private volatile boolean canReload = true;

    public WeexContainerInstance(Fragment fragment, IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, loadQAPWeexPageListener);
    }

    public WeexContainerInstance(Fragment fragment, QAPAppPageRecord qapAppPageRecord,
                                 IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, qapAppPageRecord, loadQAPWeexPageListener);
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        // Dev options exist only for debuggable builds, which is why every later use checks
        // options for null.
        if (WXEnvironment.isApkDebugable()) {
            options = new WeexDevOptions(getContext());
            options.onCreate();
        }

    }

    @Override
    public void onFragmentCreateView(ViewGroup container, Bundle savedInstanceState) {
        super.onFragmentCreateView(container, savedInstanceState);
    }

    @Override
    public void onSetNavBar(INavigatorSetter navigatorSetter) {
        super.onSetNavBar(navigatorSetter);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Each of the three instances may be absent, depending on page type and whether renderView
        // was called, so each one is checked separately.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResume();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityResume();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityResume();
        }

        // Pairs with the unregister in onFragmentPause, so the refresh receiver is live only while
        // the page is resumed.
        if (isDebuggable()) {
            registerBroadcastReceiver();
        }

        if (options != null) {
            options.onResume();
        }
    }

    @Override
    public void onFragmentStart() {
        super.onFragmentStart();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityStart();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityStart();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityStart();
        }
        if (options != null) {
            options.onStart();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityPause();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityPause();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityPause();
        }
        if (isDebuggable()) {
            unregisterBroadcastReceiver();
        }
        if (options != null) {
            options.onPause();
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityStop();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityStop();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityStop();
        }
        if (options != null) {
            options.onStop();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // This must be set before the manual layout call below, so the listener takes its destroy
        // branch and reports the final render result.
        destroy = true;

        // Forces one last layout check on the page view. Without it, a page closed before any
        // layout change after render would never report its outcome.
        if (containerView != null && containerView.getChildCount() > 0) {
            onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
        }

        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityDestroy();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityDestroy();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityDestroy();
        }
        if (options != null) {
            options.onDestroy();
        }
    }

    @Override
    public void refreshSize() {
        // The size is pushed only after content is ready, because mWxsdkInstance and its view
        // exist only from then on.
        if (containerView != null && mContentReady) {
            mWxsdkInstance.setSize(containerView.getWidth(), containerView.getHeight());
        }
    }

    @Override
    public void reload() {
        super.reload();
        // loadPage does nothing while canReload is false, so a reload during a pending render is
        // dropped.
        loadPage();
    }

    @Override
    protected final void init(QAPAppPageRecord qapAppPageRecord, ViewGroup container, Bundle savedInstanceState) {
        super.init(qapAppPageRecord, container, savedInstanceState);
        // Installs a WXWebView bound to this container into the page container during
        // initialisation.
        this.container.setWVWebView(new WXWebView(qapAppPageRecord, this));
    }

    @Override
    public void loadPage() {
        // canReload is cleared below once the activity check passes. A second call before the
        // posted task ends is therefore ignored.
        if (canReload) {
            IWBLogUtilsExt.d(getQAPPageRecord(), "load weex instance start"," params:" + pageParams.toJSONString());
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                IWBLogUtilsExt.w(getQAPPageRecord(), "weex页面加载失败， but page is finished");
                return;
            }
            super.loadPage();
            canReload = false;
            errorResult = null;
            qapAppPageRecord.getQAPAppPageIntent().getStartType();
            // In debug mode, a missing debug host turns remote debugging off and reloads the SDK.
            // Outside debug mode, a remote-debug flag left on from earlier is turned off the same
            // way.
            if (isDebuggable()) {
                String debugHost = QAPDebugger.getInstance().getDebugServerHost();
                if (TextUtils.isEmpty(debugHost)) {
                    String tip = "You must set debug server host and port,if you want debug!";
                    Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                    WXEnvironment.sRemoteDebugMode = false;
                    QAPDebugger.reloadSDK(getActivity().getApplication(), WXEnvironment.sRemoteDebugProxyUrl);
                } else {
                    IWBLogUtilsExt.d(getQAPPageRecord(), "Connect to debug server :" + WXEnvironment.sRemoteDebugProxyUrl);
                }
            } else {
                if (WXEnvironment.sRemoteDebugMode) {
                    WXEnvironment.sRemoteDebugMode = false;
                    QAPDebugger.reloadSDK(getActivity().getApplication(), WXEnvironment.sRemoteDebugProxyUrl);
                }
            }
            String url = qapAppPageRecord.getQAPAppPage().getValue();
            //debug scheme 获取线上地址
            Uri uri = Uri.parse(url);
            // For http or https page URLs, the _wx_tpl query value replaces the URL to render when
            // it is non-empty. For example, a URL carrying a _wx_tpl parameter renders that
            // template address instead of the page itself.
            if (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme())) {
                final String weexTplTemp = uri.getQueryParameter("_wx_tpl");
                if (!TextUtils.isEmpty(weexTplTemp)) {
                    url = weexTplTemp;
                }
            }
            final String renderUrl = url;

            // The qap check uses the scheme of the page URL as parsed above, not the _wx_tpl
            // replacement.
            final boolean isQAP = TextUtils.equals("qap", uri.getScheme());
            // The old main instance is destroyed before it is replaced, so only one main instance
            // is ever registered as render and statistics listener source.
            if (mWxsdkInstance != null) {
                mWxsdkInstance.destroy();
            }
            mWxsdkInstance = new QAPWXSDKInstance(getContext(), container, qapAppPageRecord);
            mWxsdkInstance.onActivityCreate();
            mWxsdkInstance.registerRenderListener(this);
            mWxsdkInstance.registerStatisticsListener(this);
            // Any previous preload instance is dropped on every load. Because hasOnCreate is
            // already true by then, a reload does not create it again.
            if (mPreWxSDKIntance != null) {
                mPreWxSDKIntance.destroy();
                mPreWxSDKIntance = null;
            }
            IWBLogUtilsExt.d(qapAppPageRecord, "currentPageTop:" + pageTop);
            if (isQAP && !hasOnCreate && pageTop) {
                mPreWxSDKIntance = new QAPWXSDKInstance(getContext(), container, qapAppPageRecord);
                mPreWxSDKIntance.onActivityCreate();
                QAPSDKManager.getInstance().registerPageRecord(mPreWxSDKIntance.getInstanceId(), qapAppPageRecord);
                hasOnCreate = true;
            }
            // Every instance is registered with QAPSDKManager under its own instance id so that it
            // maps back to this page record.
            QAPSDKManager.getInstance().registerPageRecord(mWxsdkInstance.getInstanceId(), qapAppPageRecord);
            Log.d("qap-app", "提交render task");
            // Reset so that render callbacks for this load start measuring again and the layout
            // listener waits for a new result.
            viewCreateTime = null;
            Coordinator.postTask(new Coordinator.TaggedRunnable("WeexRender") {
                @Override
                public void run() {
                    Log.d("qap-app", "开始执行render task");
                    Activity activity = getActivity();
                    // The activity may have finished between posting and running, so the render is
                    // skipped then; canReload stays false in that case.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    try {
                        // The preload instance renders the qap lifecycle onCreate script with the
                        // same page parameters before the main page render is started.
                        if (mPreWxSDKIntance != null && !mPreWxSDKIntance.isDestroy() && isQAP) {
                            mPreWxSDKIntance.renderByUrl("default", "qap:///lifecycle/onCreate.js", null, pageParams == null ? "" : pageParams.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                            IWBLogUtilsExt.d(getQAPPageRecord(), "preload qap instance");
                        }
                        // renderTime is zeroed so that onRenderSuccess can tell whether
                        // onFirstScreen already measured this load.
                        startTime = SystemClock.elapsedRealtime();
                        renderTime = 0;
                        if (!mWxsdkInstance.isDestroy()) {
                            mWxsdkInstance.renderByUrl("default", renderUrl, null, pageParams == null ? "" : pageParams.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                            IWBLogUtilsExt.d(getQAPPageRecord(), "load weex instance in weex");
                        }
                    } catch (Exception e) {
                        IWBLogUtilsExt.e(getQAPPageRecord(), "weex页面加载失败，Render by url failed:" + renderUrl);
                    }

                    // Reached after the render calls return or their exception is caught, not
                    // after rendering completes, so a new load can start while the SDK is still
                    // rendering.
                    canReload = true;
                }
            });

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are only observed for the dev options; returning false never consumes them.
        if (options != null) {
            options.onReceiveTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Without dev options, no key is handled here.
        if (options != null) {
            return options.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    protected void notifyLifecycleCallback(final String lifecycleCode, Bundle extInfo) {
        // Each lifecycle code is also fired as a Weex event of the same name. Before content is
        // ready, the event is deferred into runnables rather than dropped.
        super.notifyLifecycleCallback(lifecycleCode, extInfo);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendWeexEvent(lifecycleCode, null);
            }
        };
        if (mContentReady) {
            runnable.run();
        } else {
            runnables.add(runnable);
        }
    }

    @Override
    public boolean goBack() {
        return finishPage();
    }

    @Override
    public void renderView(final String url, final JSONObject params, final IQAPRenderListener callback) {
        // Without a callback nothing is rendered; the method returns silently.
        if (callback != null) {
            if (mExtraSDKInstance != null) {
                mExtraSDKInstance.destroy();
            }
            mExtraSDKInstance = new QAPWXSDKInstance(getContext(), container, qapAppPageRecord);
            mExtraSDKInstance.onActivityCreate();
            QAPSDKManager.getInstance().registerPageRecord(mExtraSDKInstance.getInstanceId(), qapAppPageRecord);
            // Only view creation and exceptions reach the caller's callback; the success and
            // refresh callbacks only log.
            mExtraSDKInstance.registerRenderListener(new IWXRenderListener() {

                @Override
                public void onViewCreated(WXSDKInstance instance, View view) {
                    IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view onViewCreated:" + instance.getInstanceId());
                    callback.onViewCreated(view, instance.getBundleUrl());
                }

                @Override
                public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                    IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view onRenderSuccess:" + instance.getInstanceId());
                }

                @Override
                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                    IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view onRefreshSuccess:" + instance.getInstanceId());
                }

                @Override
                public void onException(WXSDKInstance instance, String errCode, String msg) {
                    IWBLogUtilsExt.e(getQAPPageRecord(), "load weex instance failed ! id:" + instance.getInstanceId() + " errCode:" + errCode + ",msg:" + msg);
                    callback.onError(errCode, msg);
                }
            });

            Coordinator.postTask(new Coordinator.TaggedRunnable("WeexRender") {
                @Override
                public void run() {
                    // A URL counts as absolute only when "://" appears after its first character.
                    // Otherwise it is resolved against the main page URL. For example,
                    // "pages/a.js" has no "://" and so goes through getRealPath with the page's
                    // own URL.
                    boolean hasSchema = url.indexOf("://") > 0;
                    String realUrl = url;
                    if (!hasSchema) {
                        String mainUrl = qapAppPageRecord.getQAPAppPage().getValue();
                        realUrl = QAPAppPageStackManager.getInstance().getRealPath(mainUrl, url);
                    }
                    mExtraSDKInstance.renderByUrl("default", realUrl, null, params == null ? "" : params.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                    IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view id:" + mExtraSDKInstance.getInstanceId() + " url:" + realUrl,
                            " params:" + (params == null ? "" : params.toJSONString()));
                }
            });
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void startDebug() {
        // Without dev options, which exist only for debuggable APKs, this does nothing.
        if (options != null) {
            options.showDevOptions();
        }
    }

    @Override
    public void onSDKEngineInitialize() {

    }

    @Override
    public void onJsFrameworkStart() {

    }

    @Override
    public void onJsFrameworkReady() {

    }

    @Override
    public void onException(String instanceID, String errorCode, String msg) {

    }

    @Override
    public void onFirstView() {

    }

    @Override
    public void onFirstScreen() {
        // Time from the main render start to the first screen, in milliseconds; onRenderSuccess
        // keeps this value instead of measuring again.
        renderTime = SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHeadersReceived() {

    }

    @Override
    public void onHttpFinish() {
        // Progress updates are posted through mHandler; -1 is passed to the listener when the HTTP
        // load finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadQAPWeexPageListener != null) {
                    loadQAPWeexPageListener.onProgress(-1);
                }
            }
        });
    }

    @Override
    public void onHttpResponseProgress(final int loadByte) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadQAPWeexPageListener != null) {
                    loadQAPWeexPageListener.onProgress(loadByte);
                }
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        // After the fragment is destroyed, late view callbacks are ignored.
        if (destroy) {
            return;
        }

        IWBLogUtilsExt.i(getQAPPageRecord(), "load weex instance -->onViewCreated() width" + view.getWidth() + " height:" + view.getHeight());
        IWBLogUtilsExt.d(getQAPPageRecord(), "load weex instance -->weex width" + wxsdkInstance.getWeexWidth() + " height:" + wxsdkInstance.getWeexHeight());
        if (loadQAPWeexPageListener != null) {
            // The listener is notified before the containerView check below, so it hears of the
            // view even when the method then throws.
            loadQAPWeexPageListener.onViewCreated(view, wxsdkInstance.getBundleUrl());
        }

        if (containerView == null) {
            throw new IllegalStateException("must call setContainerView() first");
        }
        if (mWxsdkInstance != null) {
            // The size is set only when the Weex instance has no width and no height yet; it uses
            // the container width and the container height minus 90.
            if (mWxsdkInstance.getWeexHeight() <= 0 && mWxsdkInstance.getWeexWidth() <= 0) {
                IWBLogUtilsExt.d(getQAPPageRecord(), "onLayoutChange width" + containerView.getWidth() + " height:" + containerView.getHeight());
                mWxsdkInstance.setSize(containerView.getWidth(), containerView.getHeight() - 90);
            }
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // When the container holds only non-ViewGroup children, the new view goes in at index 0
        // and the other children are removed 50 ms later. Otherwise the container is cleared at
        // once and the view is added.
        if (hasContainer(containerView)) {
            containerView.addView(view, 0, lp);
            containerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerView.removeViews(1, containerView.getChildCount() - 1);
                }
            }, 50);
        } else {
            containerView.removeAllViews();
            containerView.addView(view, lp);
        }

        // From here, each layout change of the page view runs the render check in
        // onLayoutChangeListener.
        view.addOnLayoutChangeListener(onLayoutChangeListener);

        onContentReady();

        if (options != null) {
            options.onWeexViewCreated(wxsdkInstance, view);
        }
    }

    /**
     * Returns true only when the group has at least one child and none of its direct children is a
     * ViewGroup. An empty group returns false, and so does the first ViewGroup child found.
     */
    private boolean hasContainer(ViewGroup viewGroup) {
        boolean hasContainer = false;

        if (viewGroup.getChildCount() > 0) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    return false;
                }
            }
            //运行至此，表明所有直接子view均不是ViewGroup
            hasContainer = true;
        }

        return hasContainer;
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("qap-app", "渲染完成！com.taobao.qianniu.qap.container.QAPRenderContainer.onViewCreated");
        IWBLogUtilsExt.i(getQAPPageRecord(), "weex页面渲染成功");
        if (WXEnvironment.isApkDebugable()) {
            // Automated-test hooks are attached only in debuggable APKs.
            AutoTestUtils.enableAutoTest(mWxsdkInstance, getView());
        }

        // Only the first success of a load starts the result timer and triggers one layout check
        // at once. A later success leaves an already running or finished check alone.
        if (viewCreateTime == null) {
            viewCreateTime = SystemClock.elapsedRealtime();
            if (containerView.getChildCount() > 0) {
                onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
            }
        }
        // WillAppear and DidAppear are sent in that order after each render success.
        notifyLifecycleCallback("WillAppear", null);
        notifyLifecycleCallback("DidAppear", null);

        if (options != null) {
            options.onWeexRenderSuccess(instance);
        }

        // When onFirstScreen did not run, render time is measured now. For example, a start at
        // 1000 and a success at 1850 give 850 ms.
        if (renderTime <= 0) {
            renderTime = SystemClock.elapsedRealtime() - startTime;
        }
        // 3600000 ms is one hour. Only values above zero and under one hour are sent to the
        // performance stat.
        if (renderTime > 0 && renderTime < 3600000) {
            JSONObject ret = new JSONObject();
            JSONObject dimensionValues = new JSONObject();
            dimensionValues.put("appKey", getAppKey());
            dimensionValues.put("url", getNakeValue());
            dimensionValues.put("qapAppVersion", getAppVersion());
            JSONObject measureValues = new JSONObject();
            measureValues.put("time", renderTime);
            ret.put("dimensionValues", dimensionValues);
            ret.put("measureValues", measureValues);
            QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qn-qap", "renderJSPerf", ret);
        }
    }

    /**
     * weex容器中是否没有渲染出内容
     */
    private boolean isRenderError(ViewGroup targetView) {
        // The result starts as a failure and is cleared only when the first child is a ViewGroup
        // with at least one child of its own. A first child that is not a ViewGroup throws a cast
        // exception, which is caught, so it counts as a failure.
        boolean renderFail = true;
        try {
            if (targetView != null && targetView.getChildCount() > 0) {
                ViewGroup view = (ViewGroup) targetView.getChildAt(0);
                if (view.getChildCount() > 0) {
                    // 渲染成功
                    renderFail = false;
                    IWBLogUtilsExt.d(qapAppPageRecord, "render success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (renderFail) {
            IWBLogUtilsExt.w(qapAppPageRecord, "render fail");
        }

        return renderFail;
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        IWBLogUtilsExt.i(getQAPPageRecord(), "weex页面刷新成功");
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onViewRefreshed(instance.getBundleUrl());
        }
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        // A failed render frees loadPage at once, without waiting for the posted task.
        canReload = true;
        // A page that is being removed or has no context only logs the error.
        if (!fragment.isRemoving() && getContext() != null) {
            IWBLogUtilsExt.e(getQAPPageRecord(), "weex页面加载失败 ! errCode:" + errCode + ",msg:" + msg, new Exception());
            // The six script, native-call and degrade codes go through the delayed layout check.
            // Any other code goes straight to the listener.
            if (TextUtils.equals(errCode, WXErrorCode.WX_ERR_JS_EXECUTE.getErrorCode())
                    || TextUtils.equals(errCode, WXErrorCode.WX_ERR_INVOKE_NATIVE.getErrorCode())
                    || TextUtils.equals(errCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR.getDegradErrorCode())
                    || TextUtils.equals(errCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode())
                    || TextUtils.equals(errCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getDegradErrorCode())
                    || TextUtils.equals(errCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getDegradErrorCode())
                    ) {
                // If no render success or earlier error has started the timer, the error is stored
                // and a layout check is posted for 1000 ms later. By then the listener's
                // one-second rule applies, so an empty view is reported through onErrorOccurred.
                if (viewCreateTime == null) {
                    viewCreateTime = SystemClock.elapsedRealtime();
                    errorResult = new BridgeResult();
                    errorResult.setErrorCode(errCode);
                    errorResult.setErrorMsg(msg);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (containerView.getChildCount() > 0) {
                                onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
                            } else {
                                // Passing null makes the listener skip the ViewGroup branch and
                                // report the stored error directly.
                                onLayoutChangeListener.onLayoutChange(null, 0, 0, 0, 0, 0, 0, 0, 0);
                            }
                        }
                    }, 1000);
                } else {
                    // When the timer was already running, the error goes straight to the listener.
                    if (loadQAPWeexPageListener != null) {
                        loadQAPWeexPageListener.onError(errCode, msg);
                    }
                }
                if (options != null) {
                    options.onException(wxsdkInstance, errCode, msg);
                }
            } else {
                if (loadQAPWeexPageListener != null) {
                    loadQAPWeexPageListener.onError(errCode, msg);
                }
            }
        } else {
            IWBLogUtilsExt.w(getQAPPageRecord(), "weex页面加载失败，QAPAppPage was closed,return !");
        }
    }

    protected void sendWeexEvent(String eventName, Object params) {
        // Weex events are fired through the page container rather than the SDK instance.
        container.fireEvent(eventName, params);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are deferred into runnables until content is ready, like lifecycle
        // events.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                container.onActivityResult(recoverMode, requestCode, resultCode, data);
                // recoverMode is passed once and then cleared, so only the first delivered result
                // carries the recovery flag.
                recoverMode = false;
                if (mWxsdkInstance != null) {
                    mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
                }
            }
        };
        if (mContentReady) {
            run.run();
        } else {
            runnables.add(run);
        }
    }

    /**
     * Judges whether the page rendered and sends one renderJS alarm per load. viewCreateTime
     * guards it: null means not started and 0 means already reported, so both are skipped.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                oldRight, int oldBottom) {

            if (viewCreateTime == null || viewCreateTime <= 0) {
                return;
            }

            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                //监听到layout变化进行校验
                //判断task是否执行的结果
                JSONObject attr = new JSONObject();
                // In the destroy branch, the result is reported however little time has passed.
                // Elapsed time is added only when content rendered, and isSuccess depends only on
                // whether an error was stored.
                if (destroy) {
                    //将加载结果告知monitor
                    boolean renderFail = isRenderError(viewGroup);
                    JSONObject arg = new JSONObject();
                    arg.put("appKey", getAppKey());
                    arg.put("url", getNakeValue());
                    arg.put("qapAppVersion", getAppVersion());
                    arg.put("render", !renderFail);
                    if (!renderFail) {
                        arg.put("time", SystemClock.elapsedRealtime() - viewCreateTime);
                    }
                    attr.put("arg", arg);
                    if (errorResult != null) {
                        attr.put("isSuccess", false);
                        attr.put("errorCode", errorResult.getErrorCode());
                        attr.put("errorMsg", errorResult.getErrorMsg());
                    } else {
                        attr.put("isSuccess", true);
                    }
                    viewCreateTime = 0l;
                } else {
                    // Example: the timer starts at 5000 and the view is still empty at 5400. The
                    // elapsed time is 400, so nothing is reported yet. At 6200 the elapsed time is
                    // 1200, so the empty view is reported, as a stored error if one exists or else
                    // as error_view.
                    long time = SystemClock.elapsedRealtime() - viewCreateTime;
                    boolean renderFail = isRenderError(viewGroup);
                    if (time >= 1000 && errorResult != null && renderFail) {
                        onErrorOccurred(errorResult);
                        return;
                    }
                    JSONObject arg = new JSONObject();
                    arg.put("appKey", getAppKey());
                    arg.put("url", getNakeValue());
                    arg.put("qapAppVersion", getAppVersion());
                    arg.put("render", true);
                    arg.put("time", time);
                    attr.put("arg", arg);
                    // Content rendered even though an error was stored. The alarm marks the load
                    // as failed with that error, and the listener also receives it.
                    if (errorResult != null && !renderFail) {
                        attr.put("isSuccess", false);
                        attr.put("errorCode", errorResult.getErrorCode());
                        attr.put("errorMsg", errorResult.getErrorMsg());

                        if (loadQAPWeexPageListener != null) {
                            loadQAPWeexPageListener.onError(errorResult.getErrorCode(), errorResult.getErrorMsg());
                        }
                    } else if (!renderFail) {
                        attr.put("isSuccess", true);
                    } else {
                        // An empty view with no stored error is given one second to fill before it
                        // is reported as error_view.
                        if (time < 1000) {
                            return;
                        }
                        attr.put("isSuccess", false);
                        attr.put("errorCode", "error_view");
                        attr.put("errorMsg", "render view error");
                        attr.getJSONObject("arg").put("render", false);
                    }
                    // Setting the timer to 0 makes later layout changes skip the check, so one
                    // load gives one alarm.
                    viewCreateTime = 0l;
                }
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "renderJS", attr);
            } else if (errorResult != null) {
                onErrorOccurred(errorResult);
            }
        }
    };

    /**
     * Sends a failed renderJS alarm with the stored error. It then tells the listener with code
     * ERR_RENDER_FAIL and the error message, and sets viewCreateTime to 0 so later layout checks
     * do nothing.
     */
    private void onErrorOccurred(BridgeResult errorResult) {
        JSONObject attr = new JSONObject();
        JSONObject arg = new JSONObject();
        arg.put("appKey", getAppKey());
        arg.put("url", getNakeValue());
        arg.put("qapAppVersion", getAppVersion());
        arg.put("render", false);
        attr.put("arg", arg);
        attr.put("isSuccess", false);
        // The alarm reads code and message from the errorResult field; every caller here passes
        // that same field.
        attr.put("errorCode", WeexContainerInstance.this.errorResult.getErrorCode());
        attr.put("errorMsg", WeexContainerInstance.this.errorResult.getErrorMsg());
        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "renderJS", attr);
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onError("ERR_RENDER_FAIL", errorResult.getErrorMsg());
        }
        viewCreateTime = 0l;
    }

    private void registerBroadcastReceiver() {
        // A new receiver is created on each debuggable resume; onFragmentPause removes the current
        // one.
        mReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEBUG_INSTANCE_REFRESH");
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Debug hook: broadcasting DEBUG_INSTANCE_REFRESH while the page is resumed reloads it through
     * the navigator setter.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                navigatorSetter.reload("");
            }
        }
    }
}
