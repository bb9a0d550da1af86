/*
 * Abstract base for a page container driven by its hosting Fragment, which forwards lifecycle
 * calls here. Those calls keep the QAPAppPageRecord, a PageContextImpl and the stop/pause flags in
 * sync and emit named events through notifyLifecycleCallback, a no-op that subclasses override.
 * onFragmentCreate must run before onFragmentCreateView, because it resolves the record and
 * pageParams that init and the nav bar setup read. Navigation requests such as finishPage, popTo
 * and closePlugin go to the QAPStackInstance held for the fragment's activity. Subclasses supply
 * rendering, debugging, type and back handling.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.api.PageDataManager;
import com.alibaba.icbu.iwb.extension.bridge.api.SessionStorageExt;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStack;
import com.alibaba.icbu.iwb.extension.stack.QAPAppTimeTracker;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractQAPContainerInstance implements IQAPContainer, IQAPFragment {
    private static final String TAG = "AbstractQAPContainerInstance";
    /**
     * Bundle key used both to save and to restore mOnStopHasCalled across recreation.
     */
    public static final String ARG_KEY_PAGE_ON_STOP_HAS_CALLED = "on_stop_has_called";

    protected QAPAppPageRecord qapAppPageRecord;
    protected boolean enablePullToRefresh;
    protected boolean pageTop;
    /**
     * Set by onFragmentStop and cleared by init; while set, onFragmentResume fires the appear
     * events.
     */
    protected boolean mOnStopHasCalled = false;
    /**
     * Set in onFragmentPause so that a following hide does not fire the disappear events a second
     * time; cleared on resume and after each hide.
     */
    protected boolean mOnPauseHasCalled = false;//为true表示页面不可见
    /**
     * Forces appear events on every resume, even without a prior stop; comes from the
     * alwaysNotifyLifecycle argument or setAlwaysNotifyLifeCycle.
     */
    protected boolean mAlwaysNotifyLifecycle = false;
    protected JSONObject pageParams;
    protected INavigatorSetter navigatorSetter;
    protected boolean enableDebug;
    /**
     * Cached in onFragmentCreate; until then isDebuggable() asks QAPDebugger on each call.
     */
    private Boolean isDebuggable;

    /**
     * Replaced by a new instance in every init call, so a reference taken earlier from
     * getContainer points to the previous page context.
     */
    protected PageContextImpl container = new PageContextImpl();

    protected Fragment fragment;
    protected ViewGroup containerView;
    /**
     * Minimum refresh interval in milliseconds: 1*60*1000 = 60000, one minute, unless
     * onFragmentCreate reads another value.
     */
    protected long refreshInterval = 1*60*1000;
    protected long preRefreshTime = 0;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean recoverMode = false;//是否是从销毁中的恢复
    protected boolean mContentReady = false;

    /**
     * Work queued until onContentReady, where it runs once or is dropped if the fragment is
     * detached.
     */
    protected List<Runnable> runnables = new ArrayList<Runnable>();

    protected IQAPRenderListener loadQAPWeexPageListener;
    private QAPAppTimeTracker mTimeTracker;

    public AbstractQAPContainerInstance(Fragment fragment, IQAPRenderListener loadQAPWeexPageListener) {
        this.fragment = fragment;
        mTimeTracker = new QAPAppTimeTracker(fragment.getActivity());
        this.loadQAPWeexPageListener = loadQAPWeexPageListener;
    }

    public AbstractQAPContainerInstance(Fragment fragment, QAPAppPageRecord qapAppPageRecord, IQAPRenderListener loadQAPWeexPageListener) {
        this.fragment = fragment;
        this.qapAppPageRecord = qapAppPageRecord;
        mTimeTracker = new QAPAppTimeTracker(fragment.getActivity());
        this.loadQAPWeexPageListener = loadQAPWeexPageListener;
    }

    public final @Nullable Context getContext() {
        // Falls back to the application context while the fragment has no context, e.g. before
        // attach.
        return fragment.getContext() == null ? IWB.getApplication() : fragment.getContext();
    }

    @Override
    public final INavigatorSetter getNavigatorSetter() {
        return navigatorSetter;
    }

    public final void setNavigatorSetter(INavigatorSetter navigatorSetter) {
        this.navigatorSetter = navigatorSetter;
    }

    public boolean isDebuggable() {
        return isDebuggable == null ? QAPDebugger.getInstance().checkAppIsDebuggable(getSpaceId(), getAppId()) : isDebuggable.booleanValue();
    }

    @CallSuper
    public void onFragmentCreate(Bundle savedInstanceState) {
        boolean fromArgs = false;
        Bundle bundle = fragment.getArguments();
        if (savedInstanceState == null) {
            qapAppPageRecord = qapAppPageRecord == null? (QAPAppPageRecord)bundle.getParcelable("qapAppPageRecord"): qapAppPageRecord;
            pageTop = bundle==null? fromArgs:bundle.getBoolean("qapAppPageTop");
        } else {//从销毁中恢复的时候
            recoverMode = true;
            qapAppPageRecord = savedInstanceState.getParcelable("qapAppPageRecord");
            mOnStopHasCalled = savedInstanceState.getBoolean(ARG_KEY_PAGE_ON_STOP_HAS_CALLED);
            pageTop = savedInstanceState.getBoolean("qapAppPageTop");
        }
        if (qapAppPageRecord == null || TextUtils.isEmpty(qapAppPageRecord.getName())
                || TextUtils.isEmpty(qapAppPageRecord.getToken())) {
            throw new IllegalArgumentException("'QAPAppPageRecord' is null or 'QAPAppPageRecord.name' is empty or 'QAPAppPageRecord.token' is empty!");
        }
        // fromArgs is false, so a missing bundle or key leaves forced lifecycle events off.
        mAlwaysNotifyLifecycle = bundle==null? fromArgs:bundle.getBoolean("alwaysNotifyLifecycle", fromArgs);
        isDebuggable = QAPDebugger.getInstance().checkAppIsDebuggable(getSpaceId(), getAppId());
        // Query parameters of the page value URL are merged into pageParams and overwrite
        // same-named keys: a value ending in ?a=1 stores a as the string "1".
        pageParams = qapAppPageRecord.getQAPAppPageIntent().getPageParams();
        Uri uri = Uri.parse(qapAppPageRecord.getQAPAppPage().getValue());
        Set<String> paramsNames = uri.getQueryParameterNames();
        if (paramsNames != null) {
            for(String name:paramsNames) {
                pageParams.put(name, uri.getQueryParameter(name));
            }
        }
        // With extraData, either a true or a 1 for supportSwipeRefresh enables pull-to-refresh.
        // Any exception is swallowed: if refreshMinInterval is absent, unboxing the null Long
        // throws, so the interval keeps its earlier value while the swipe flag already assigned
        // stays.
        if (pageParams.containsKey("extraData")) {
            try {
                JSONObject extraData = pageParams.getJSONObject("extraData");
                enablePullToRefresh = extraData.getBooleanValue("supportSwipeRefresh") || extraData.getIntValue("supportSwipeRefresh") == 1;
                refreshInterval = extraData.getLong("refreshMinInterval");
            } catch (Exception e) {

            }
        } else {
            // Without extraData, both settings come from the fragment arguments. With no arguments
            // the interval is 60000 ms; with arguments but no key, getLong yields 0.
            enablePullToRefresh = bundle==null? fromArgs:bundle.getBoolean("supportSwipeRefresh");
            refreshInterval = bundle==null? 60*1000:bundle.getLong("refreshMinInterval");
        }
    }

    public JSONObject getPageParams() {
        return pageParams == null ? new JSONObject() : pageParams;
    }

    @CallSuper
    public void onFragmentCreateView(ViewGroup containerView, Bundle savedInstanceState) {
        // init must create the page context before it is pushed onto SessionStorageExt. The
        // titleBarColor background is applied before onSetNavBar, which may then replace it with
        // the app theme. A color without a leading '#', e.g. "ff0000", becomes "#ff0000".
        init(this.qapAppPageRecord, containerView, savedInstanceState);
        SessionStorageExt.pushPage(container);
        INavigatorSetter navigatorSetter = getNavigatorSetter();
        if (pageParams != null && pageParams.containsKey("titleBarColor") && navigatorSetter != null) {
            JSONObject bgJson = new JSONObject();
            String color = pageParams.getString("titleBarColor");
            if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
                color = "#" + color;
            }
            bgJson.put("color", color);
            navigatorSetter.setBackground(bgJson.toJSONString());
        }
        onSetNavBar(navigatorSetter);
    }

    /**
     * Applies three sources in order, later ones overriding earlier ones: the title from the
     * intent arguments, the background from the theme object of the app's QAP JSON, and the title
     * from the page config, whose text is copied to a title key. JSON errors are logged and that
     * source is skipped. Expects qapAppPageRecord to be set.
     */
    public void onSetNavBar(INavigatorSetter navigatorSetter) {
        if (navigatorSetter != null && qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle() != null) {
            navigatorSetter.setNavBarTitle(ArgumentsUtils.
                    fromBundle(qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle()).
                    toJSONString());
        }
        String qapJson = null;
        if (qapAppPageRecord.getQAPApp() != null) {
            qapJson = qapAppPageRecord.getQAPApp().getQAPJson();
        }
        if (!TextUtils.isEmpty(qapJson) && navigatorSetter != null) {
            try {
                JSONObject appJSON = JSONObject.parseObject(qapJson);
                JSONObject theme = appJSON.getJSONObject("theme");
                if (theme != null) {
                    navigatorSetter.setBackground(theme.getString("background"));
                }
            } catch (Exception e) {
                IWBLogUtilsExt.w(this.qapAppPageRecord, "use theme encounted exception!", e);
            }
        }
        QAPAppPage qapAppPage = qapAppPageRecord.getQAPAppPage();
        if (!TextUtils.isEmpty(qapAppPage.getConfig())) {
            try {
                JSONObject pageJson = JSONObject.parseObject(qapAppPage.getConfig());
                JSONObject title = pageJson.getJSONObject("title");
                if (title != null) {
                    title.put("title", title.get("text"));
                    if (navigatorSetter != null) {
                        navigatorSetter.setNavBarTitle(title.toJSONString());
                    }
                }
            } catch (Exception e) {
                IWBLogUtilsExt.w(this.qapAppPageRecord, "find title encounted exception" , e);
            }
        }
    }

    public void onFragmentStart() {
        if (mOnStopHasCalled) {
        }
    }

    public void onFragmentResume() {
        // Marks the page visible, resumes the page context and registers this record as the
        // current page.
        mOnPauseHasCalled = false;
        if (container != null) {
            container.onResume();
        }
        if (qapAppPageRecord != null) {
            QAPSDKManager.getInstance().setCurrentPage(qapAppPageRecord);
        }
        // Appear events fire only after a stop or when forced, so by default the first resume
        // after creation emits none.
        if (mOnStopHasCalled || mAlwaysNotifyLifecycle) {
            notifyLifecycleCallback("WillAppear", null);
            notifyLifecycleCallback("DidAppear", null);
        }
        // Time tracking runs only when hosted outside the registered container activity. A record
        // flagged as pushed skips one start, then the flag is cleared; exceptions here are
        // ignored.
        try{
            if(fragment.isVisible()&&!isNormalQAP()){
                if(!qapAppPageRecord.isPagePushed()){
                    mTimeTracker.onTrackStart(qapAppPageRecord);
                }
                qapAppPageRecord.setPagePushed(false);
                qapAppPageRecord.setFromWidget(true);
            }
        }catch (Exception e){

        }
    }

    protected boolean isNormalQAP(){
        // True only when the hosting activity's class name equals the container activity class
        // registered in QAPSDKManager; false when unattached or none is registered.
        return fragment!=null&&fragment.getActivity()!=null
                &&QAPSDKManager.getInstance().getContainerActivityClass()!=null
                && fragment.getActivity().getClass().getName().equals(QAPSDKManager.getInstance().getContainerActivityClass().getName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onFragmentHiddenChanged(boolean hidden) {
        // Hiding fires the disappear events unless onFragmentPause already did. Showing always
        // re-registers the current page and fires the appear events.
        if (hidden) {
            if (!mOnPauseHasCalled) {
                notifyLifecycleCallback("WillDisappear", null);
                notifyLifecycleCallback("DidDisappear", null);
            }
            mOnPauseHasCalled = false;
        } else {
            if (qapAppPageRecord != null) {
                QAPSDKManager.getInstance().setCurrentPage(qapAppPageRecord);
            }
            notifyLifecycleCallback("WillAppear", null);
            notifyLifecycleCallback("DidAppear", null);
        }
        if(!isNormalQAP()){
            if(hidden){
                mTimeTracker.onTrackEnd();
                qapAppPageRecord.setFromWidget(false);
            }else{
                mTimeTracker.onTrackStart(qapAppPageRecord);
                qapAppPageRecord.setFromWidget(true);
            }
        }
    }

    public void onFragmentPause() {
        // Clears the current page and sets mOnPauseHasCalled, so a later hide does not repeat the
        // disappear events.
        if (container != null) {
            container.onPause();
        }
        if (qapAppPageRecord != null) {
            QAPSDKManager.getInstance().setCurrentPage(null);
        }
        notifyLifecycleCallback("WillDisappear", null);
        notifyLifecycleCallback("DidDisappear", null);
        mOnPauseHasCalled = true;
        if(!isNormalQAP()){
            if(!qapAppPageRecord.isPagePushed()){
                mTimeTracker.onTrackEnd();
            }
            qapAppPageRecord.setFromWidget(false);
        }
    }

    public void onContentReady(){
        // Runs the queued runnables on the calling thread in insertion order. The size is read
        // before the loop, so runnables added during it are cleared without running.
        mContentReady = true;
        if(!fragment.isDetached()){
            int size = runnables.size();
            for (int i = 0;i<size;i++){
                Runnable run = runnables.get(i);
                run.run();
            }
            runnables.clear();
        }else{
            runnables.clear();
        }
    }

    public void onFragmentSaveInstanceState(Bundle outState) {
        // Writes the same three keys that onFragmentCreate reads on recreation, so the key names
        // must match.
        outState.putParcelable("qapAppPageRecord", getQAPPageRecord());
        outState.putBoolean(ARG_KEY_PAGE_ON_STOP_HAS_CALLED, mOnStopHasCalled);
        outState.putBoolean("qapAppPageTop", pageTop);
        if (container != null) {
            container.onSaveInstanceState(outState);
        }
        notifyLifecycleCallback("onsave", null);
    }

    public void onFragmentStop() {
        mOnStopHasCalled = true;
    }

    public void onFragmentDestroy() {
        // Pops the page context from SessionStorageExt before destroying it, matching the push in
        // onFragmentCreateView.
        SessionStorageExt.popPage(getActivity(), container);
        if(container != null){
            container.onDestroy();
        }
        notifyLifecycleCallback("BecomeInactive", null);
    }

    @CallSuper
    protected void init(QAPAppPageRecord qapAppPageRecord, ViewGroup containerView, Bundle savedInstanceState) {
        // Resets the stop flag and builds a new PageContextImpl bound to this instance. It is
        // called from onFragmentCreateView and onNewIntent.
        this.qapAppPageRecord = qapAppPageRecord;
        mOnStopHasCalled = false;
        container = new PageContextImpl();
        this.containerView = containerView;
        container.init(this, qapAppPageRecord, savedInstanceState);
    }
    public void enablePullToRefresh(boolean enabled){

    }

    public void refreshSize(){

    }

    public abstract void renderView(String url, JSONObject params, IQAPRenderListener listener);

    public abstract void startDebug();

    public final IPageContext getContainer() {
        return container;
    }

    public void reload() {
        container.getNavigatorSetter().reset("");
    }

    public void loadPage() {
        // Stores pageParams in PageDataManager under the MD5 of token concatenated with page
        // value, then reloads the page context.
        PageDataManager.putData(MD5Utils.getMD5String(container.getToken() + container.getValue()), pageParams);
        container.reload();
    }

    @Override
    public void onNewIntent() {
        // Reads the new record from the fragment arguments; pageTop is updated even when the
        // intent is then ignored. A missing record on either side, or an equal record, leaves the
        // page unchanged. Otherwise it reinitialises, rebuilds pageParams with URL query merging
        // as onFragmentCreate does (extraData is not re-read) and reloads.
        QAPAppPageRecord qapAppPageRecord = (QAPAppPageRecord) fragment.getArguments().getParcelable("qapAppPageRecord");
        pageTop = fragment.getArguments().getBoolean("qapAppPageTop");
        if (this.qapAppPageRecord == null || qapAppPageRecord == null) {
            return;
        }
        if (this.qapAppPageRecord.equals(qapAppPageRecord)) {
            IWBLogUtilsExt.w(qapAppPageRecord, "Ignore onNewIntent()," +
                    "because the new QAPAppPageRecord, which is same as the old !");
            return;
        }
        init(qapAppPageRecord, this.containerView, null);
        pageParams = qapAppPageRecord.getQAPAppPageIntent().getPageParams();
        Uri uri = Uri.parse(qapAppPageRecord.getQAPAppPage().getValue());
        Set<String> paramsNames = uri.getQueryParameterNames();
        if (paramsNames != null) {
            for(String name:paramsNames) {
                pageParams.put(name, uri.getQueryParameter(name));
            }
        }
        this.loadPage();
    }

    public final @Nullable String getPageName() {
        return qapAppPageRecord != null ? qapAppPageRecord.getName() : null;
    }

    public final @Nullable String getToken() {
        return qapAppPageRecord != null ? qapAppPageRecord.getToken() : null;
    }

    public final @Nullable String getAppKey() {
        // Prefers the app's key and falls back to the page intent's key when the record has no
        // app.
        return qapAppPageRecord != null ?
                (qapAppPageRecord.getQAPApp() != null ? qapAppPageRecord.getQAPApp().getAppKey() :
                        qapAppPageRecord.getQAPAppPageIntent().getAppKey()) : null;
    }

    public final @Nullable String getAppVersion() {
        return qapAppPageRecord != null && qapAppPageRecord.getQAPApp() != null ?
                        qapAppPageRecord.getQAPApp().getVersionName() : null;
    }

    public final String getCallerAppKey() {
        return this.qapAppPageRecord != null ? this.qapAppPageRecord.getCallerAppKey() : null;
    }

    public final QAPAppPageRecord getQAPPageRecord() {
        return this.qapAppPageRecord;
    }

    protected void notifyLifecycleCallback(String lifecycleCode, Bundle stateCarrier) {

    }

    @Override
    public final Activity getActivity() {
        return this.fragment.getActivity();
    }

    public final View getView() {
        return fragment.getView();
    }

    public final ViewGroup getContainerView(){
        return containerView;
    }

    public final String getNakeValue(){
        return qapAppPageRecord!=null?qapAppPageRecord.getQAPAppPage().getNakedValue():null;
    }

    public final String getValue(){
        return qapAppPageRecord!=null?qapAppPageRecord.getQAPAppPage().getValue():null;
    }

    public final String getSpaceId(){
        return qapAppPageRecord!=null?qapAppPageRecord.getQAPAppPage().getSpaceId():null;
    }

    public final String getAppId(){
        return qapAppPageRecord!=null?qapAppPageRecord.getQAPAppPage().getAppId():null;
    }

    public final String getLaunchMode(){
        return qapAppPageRecord!=null?qapAppPageRecord.getQAPAppPage().getLaunchMode():null;
    }

    public final boolean finishPage() {
        return finishPage(1);
    }

    @Override
    public final boolean finishPage(int pages) {
        // Returns false only when the activity has no stack instance. One page closes this record;
        // more pops that many; zero or a negative count changes nothing yet returns true.
        boolean successResult = true;
        if(isNormalQAP()){
        }
        QAPStackInstance qapStackInstance = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        if(qapStackInstance == null) {
            successResult = false;
        } else if (pages == 1) {
            qapStackInstance.closePage(this.qapAppPageRecord);
        } else if (pages > 1) {
            qapStackInstance.pop(pages, this.qapAppPageRecord);
        }
        return successResult;
    }

    @Override
    public final boolean popTo(int popTo, String pageUrl) {
        // popTo is an index from the bottom of the stack: with 5 pages and popTo 1, 5-1-1 = 3
        // pages are finished, leaving 2. An index outside the range falls back to popping to
        // pageUrl. The method always returns true.
        if (getPageStack() != null && popTo >= 0 && popTo+1 < getPageStack().size()) {
            finishPage(getPageStack().size() - popTo - 1);
        } else {
            QAPStackInstance qapStackInstance = QAPStackInstance.getInstanceHolder(fragment.getActivity());
            if(qapStackInstance!=null){
                qapStackInstance.popTo(pageUrl);
            }
        }
        return true;
    }

    @Override
    public final boolean closePlugin() {
        fragment.getParentFragment();
        // Closes the plugin for this record on the stack, then finishes the hosting activity if
        // attached.
        QAPStackInstance qapStackInstance = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        if(qapStackInstance != null) {
            qapStackInstance.closePlugin(qapAppPageRecord);
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
        return true;
    }

    public boolean canGoBack() {
        // True only when the stack holds more than one page.
        QAPAppPageStack pageStack = getPageStack();
        return pageStack != null && pageStack.size() > 1;
    }

    public int getPageStackSize() {
        QAPAppPageStack pageStack = getPageStack();
        return pageStack != null ? pageStack.size() : 0;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected final QAPAppPageStack getPageStack() {
        QAPStackInstance qapStackInstance = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        return qapStackInstance != null ? qapStackInstance.getQAPAppPageStack() : null;
    }

    @Override
    public final void releaseMemory() {
        QAPAppPageStack pageStack = getPageStack();
        if (pageStack != null) {
            pageStack.trimMemory();
        }
    }

    public void executeScript(String script) {

    }

    public void setAlwaysNotifyLifeCycle(boolean notifyLifeCycle) {
        mAlwaysNotifyLifecycle = notifyLifeCycle;
    }

    @Override
    public void setResult(int resultCode, Bundle result) {
        // The result is recorded on the page stack and also set on the activity. The result intent
        // carries the bundle as JSON under RESPONSE plus the raw extras.
        QAPAppPageStack qapAppPageStack = getPageStack();
        JSONObject resultJson = ArgumentsUtils.fromBundle(result);
        if (qapAppPageStack != null) {
            qapAppPageStack.rememberPageResult(getQAPPageRecord(), resultCode, resultJson);
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("RESPONSE", resultJson.toJSONString());
        resultIntent.putExtras(result);
        if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(resultCode, resultIntent);
        }
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public abstract int getType();

    public abstract boolean goBack();

}
