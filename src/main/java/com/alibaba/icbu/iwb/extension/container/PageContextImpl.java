/*
 * Holds the per-page bridge state for a container page. It owns an ApiPluginManagerExt built over
 * itself, routes bridge calls and page events into it, and forwards navigation requests to the
 * IQAPContainer. init must run before the lifecycle and call methods, because they use the plugin
 * manager without a null check. Every call records its RequestContext by class name in an LRU
 * cache; onSaveInstanceState writes that cache out, and init on recreation loads it into a second
 * cache, so onActivityResult can deliver results to both restored and current contexts. The page
 * metadata getters read the QAPAppPageRecord and return null, or 0, when no record is set.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManagerExt;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.bridge.ResultEventContext;
import com.alibaba.icbu.iwb.extension.bridge.api.PageEventApi;
import com.alibaba.icbu.iwb.extension.bridge.h5.WebViewCallbackContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.exceptions.BridgeException;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

/**
 * QAP Page Context
 */
public class PageContextImpl implements IPageContext {
    /**
     * Bundle key shared by onSaveInstanceState, which writes the request-context list, and init,
     * which reads it back.
     */
    private static final String SAVE_REQUEST_CONTEXT = "qap_request_context";

    /**
     * When non-empty, getValue returns this instead of the record's naked value.
     */
    private String childValue; //child value for child page

    private QAPAppPageRecord mPageRecord;
    private Activity mContext;
    private ApiPluginManagerExt mApiPluginManager;
    private IQAPContainer mFragment;
    private IQAPWebView mWebView;

    /**
     * Keyed by RequestContext.className, so a later call to the same plugin class replaces the
     * earlier entry; past 100 class names the least recently used entry is evicted.
     */
    protected LruCache<String, RequestContext> requestContexts = new LruCache<>(100);
    /**
     * Filled only by init from a saved Bundle and never emptied here, so onActivityResult offers
     * these contexts on every result.
     */
    protected LruCache<String, RequestContext> recoverdContexts = new LruCache<>(100);

    /**
     * Guards onDestroy so the plugin manager is torn down at most once even when onDestroy is
     * called repeatedly.
     */
    private boolean isAlive = true;

    /**
     * The new context shares the activity, container, record, web view, plugin manager and the
     * same requestContexts cache object, so calls recorded through either context are seen by
     * both; it starts with an empty restored cache, no child value and isAlive true.
     */
    public static PageContextImpl copy(PageContextImpl container) {
        PageContextImpl impl = new PageContextImpl();
        impl.mContext = container.mContext;
        impl.mFragment = container.mFragment;
        impl.mPageRecord = container.mPageRecord;
        impl.requestContexts = container.requestContexts;
        impl.mApiPluginManager = container.mApiPluginManager;
        impl.mWebView = container.mWebView;
        return impl;
    }

    public void init(IQAPContainer fragment, QAPAppPageRecord qapAppPageRecord, Bundle savedInstanceState) {
        // With a null fragment the previously held activity is kept, while mFragment still becomes
        // null.
        mContext = fragment == null ? mContext : fragment.getActivity();
        mFragment = fragment;
        mPageRecord = qapAppPageRecord;
        // Each init binds a fresh manager to this context; any earlier manager is replaced without
        // its onDestroy being called, which reload does first.
        mApiPluginManager = new ApiPluginManagerExt(this);

        // restore request contexts saved before the page was recreated
        if (savedInstanceState != null) {
            List<RequestContext> list = savedInstanceState.getParcelableArrayList(SAVE_REQUEST_CONTEXT);
            if (list != null) {
                for (RequestContext context : list) {
                    // Keyed by className just like requestContexts, so the restored cache can be
                    // searched the same way.
                    recoverdContexts.put(context.className, context);
                }
            }
        }
    }

    public void reload() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mApiPluginManager != null) {
            // The old manager is destroyed before it is replaced, so its plugins get their
            // teardown.
            mApiPluginManager.onDestroy();
        }
        mApiPluginManager = new ApiPluginManagerExt(this);
        // The new manager starts unbound, so it is reattached to the web view last set through
        // setWVWebView, which may be null after onDestroy.
        mApiPluginManager.setWVWebView(mWebView);
    }

    /**
     * value in the route, for child page.
     *
     * @param value
     */
    public void setChildPage(String value) {
        this.childValue = value;
    }

    public void setWVWebView(IQAPWebView webView) {
        // The manager receives the view first; the field copy is what reload later uses to rebind
        // a new manager.
        mApiPluginManager.setWVWebView(webView);
        mWebView = webView;
    }

    public ApiPluginManager getApiPluginManager() {
        return mApiPluginManager;
    }

    public void onDestroy() {
        //DO NOT remove below lines, call onDestroy maybe multi times
        if (isAlive && mApiPluginManager != null) {
            // The flag is cleared before teardown; dropping the web view means later fireEvent
            // calls build their callback around a null view.
            isAlive = false;
            mApiPluginManager.onDestroy();
            mWebView = null;
        }
    }

    public void onPause() {
        mApiPluginManager.onPause();
    }

    public void onResume() {
        mApiPluginManager.onResume();
    }

    public void onActivityResult(boolean recover, int requestCode, int resultCode, Intent data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // snapshot() iterates a copy, so plugins that call back into this context during delivery
        // cannot disturb the loop. Restored contexts go first, then current ones; each gets its
        // own ResultEventContext, and the same request code reaches every plugin, leaving matching
        // to the manager.
        for (RequestContext ctx : recoverdContexts.snapshot().values()) {
            ResultEventContext resultEventContext = new ResultEventContext(this, ctx);
            mApiPluginManager.onActivityResult(mContext, this, ctx, resultEventContext, recover, requestCode, resultCode, data);
        }
        for (RequestContext ctx : requestContexts.snapshot().values()) {
            ResultEventContext resultEventContext = new ResultEventContext(this, ctx);
            mApiPluginManager.onActivityResult(mContext, this, ctx, resultEventContext, recover, requestCode, resultCode, data);
        }
    }

    /**
     * Call Bridge
     */
    @Override
    public Object call(RequestContext requestContext, CallbackContext callbackContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Recorded before the call, so the context is saved with instance state and receives
        // activity results even when the plugin starts an activity right away.
        requestContexts.put(requestContext.className, requestContext);
        return mApiPluginManager.callApiPlugin(mContext, requestContext, callbackContext);
    }

    /**
     * Lets the page event plugin handle the back button
     */
    @Override
    public boolean proxyBack() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            // If the lookup throws BridgeException, or the plugin is not a PageEventApi, the back
            // press is reported as not handled (false).
            ApiPlugin apiPlugin = mApiPluginManager.getApiPlugin(mContext, "QAPPageEventCenter");
            if (apiPlugin instanceof PageEventApi) {
                return ((PageEventApi) apiPlugin).proxyBack();
            }

        } catch (BridgeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Call Bridge
     */
    public Object call(RequestContext requestContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        requestContexts.put(requestContext.className, requestContext);
        // Same recording as the two-argument call, but the plugin gets no callback context.
        return mApiPluginManager.callApiPlugin(mContext, requestContext, null);
    }

    public void onSaveInstanceState(Bundle outState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Only requestContexts is written; RequestContext must be Parcelable for
        // putParcelableArrayList.
        outState.putParcelableArrayList(SAVE_REQUEST_CONTEXT, new ArrayList<RequestContext>(requestContexts.snapshot().values()));
    }


    /**
     * QAPPage original value defined in route.
     */
    @Override
    public String getValue() {
        // For example, childValue "detail" returns "detail"; null or "" falls back to the record's
        // naked value.
        if (!TextUtils.isEmpty(childValue)) {
            return childValue;
        }
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getNakedValue() : null;
    }

    @Override
    public String getSpaceId() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getSpaceId() : null;
    }

    @Override
    public String getPluginId() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getAppId() : null;
    }

    @Override
    public String getAppKey() {
        // The app is checked as well as the record, because getQAPApp may return null; the other
        // getters check only the record.
        return (mPageRecord != null && mPageRecord.getQAPApp() != null) ? mPageRecord.getQAPApp().getAppKey() : null;
    }

    public QAPAppPageRecord getPageRecord() {
        return mPageRecord;
    }

    @Override
    public String getToken() {
        return mPageRecord != null ? mPageRecord.getToken() : null;
    }

    @Override
    public String getLaunchMode() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getLaunchMode() : null;
    }

    @Override
    public int getType() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getType() : 0;
    }

    @Override
    public void fireEvent(String eventName, Object params) {
        // The one-argument form always targets the page event center plugin.
        fireEvent("QAPPageEventCenter", eventName, params);
    }

    @Override
    public void fireEvent(String plugin, String eventName, Object data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The event is wrapped as a synthetic "fireEvent" request. fireEvent("P", "resume", null)
        // sends params {"event":"resume","sticky":true}; "info" is added only for non-null data.
        // Unlike call, the request is not recorded in requestContexts.
        RequestContext requestContext = new RequestContext();
        requestContext.className = plugin;
        requestContext.methodName = "fireEvent";
        JSONObject params = new JSONObject();
        params.put("event", eventName);
        if (data != null) {
            params.put("info", data);
        }
        params.put("sticky", true);
        requestContext.params = params.toJSONString();

        if (null != mApiPluginManager) {
            // The callback is bound to the current web view and the event name; it is only built
            // while a manager exists.
            WebViewCallbackContext callbackContext = new WebViewCallbackContext(mWebView, eventName);
            this.mApiPluginManager.callApiPlugin(this.mContext, requestContext, callbackContext);
        }
    }

    @Override
    public void releaseMemory() {
        mFragment.releaseMemory();
    }

    @Override
    public INavigatorSetter getNavigatorSetter() {
        return mFragment.getNavigatorSetter();
    }

    @Override
    public void setResult(int resultCode, Bundle data) {
        mFragment.setResult(resultCode, data);
    }

    @Override
    public void finishPage() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Equivalent to finishPage(1).
        mFragment.finishPage(1);
    }

    @Override
    public void closePlugin() {
        mFragment.closePlugin();
    }

    /**
     * Finishes the given number of pages.
     *
     * @param pages pages
     */
    @Override
    public void finishPage(int pages) {
        mFragment.finishPage(pages);
    }

    /**
     * 退回到某页面
     *
     * @param pages pages
     * @param uri   用于匹配的路由
     */
    @Override
    public void popTo(int pages, String uri) {
        if (pages < 0 && (uri == null || uri.length() == 0)) {
            return;
        }
        mFragment.popTo(pages, uri);
    }

    public IQAPWebView getWebView() {
        return mWebView;
    }

    public IQAPContainer getContainer() {
        return mFragment;
    }


}
