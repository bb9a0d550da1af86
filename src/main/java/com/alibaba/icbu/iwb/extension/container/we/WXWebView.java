/*
 * Presents a Weex container instance (mFragment) through the IQAPWebView interface, so
 * WindVane-style callers can drive it. loadUrl becomes a navigator.push bridge call for the
 * current page. fireEvent both sends a Weex event and broadcasts it app-wide. Loading views go
 * through a WVUIModel, and JS objects are kept in a WVPluginEntryManager. Many WebView methods
 * here do nothing or return null or false.
 */
package com.alibaba.icbu.iwb.extension.container.we;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVAppEvent;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

/**
 * Weex 容器版 WebView，主要实现一些基本方法，把 windvane 相关操作转发给 Weex 容器
 */

public class WXWebView implements IQAPWebView {
    private static final String sTAG = WXWebView.class.getSimpleName();
    private WVUIModel wvUIModel = null;
    private String dataOnActive;
    private WeexContainerInstance mFragment;
    private QAPAppPageRecord mPageRecord;
    private String ua;
    protected WVPluginEntryManager entryManager;

    public  WXWebView(QAPAppPageRecord pageRecord, WeexContainerInstance fragment) {
        // need app info & app page info
        this.mPageRecord = pageRecord;
        this.mFragment = fragment;
        // The fragment's context and view are read once here, so the fragment must already have
        // them when this object is built.
        this.wvUIModel = new WVUIModel(fragment.getContext(), fragment.getView());
        // entryManager is set before the AppEvent plugin is added, because addJsObject silently
        // skips registration while it is null.
        this.entryManager = new WVPluginEntryManager(fragment.getContext(), this);
        // 注册 AppEvent 插件
        WVAppEvent appEvent = new WVAppEvent();
        appEvent.initialize(fragment.getContext(), this);
        addJsObject("AppEvent", appEvent);
    }

    @Override
    public final void loadUrl(String url) {
        // The argument only gates the call. Empty and javascript: URLs are ignored, and any other
        // value pushes the record's naked page value with its intent params and clearTop true.
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            // sample: qianniu://container?controlEnable=false&sourceFrom=qianniu_splash&name=agenda#/list
            JSONObject jsonObject = new JSONObject();
            // 使用 page 的原始值
            jsonObject.put("url", mPageRecord.getQAPAppPage().getNakedValue());
            jsonObject.put("param", mPageRecord.getQAPAppPageIntent().getPageParams());
            jsonObject.put("clearTop", true);
            RequestContext requestContext = new RequestContext();
            requestContext.className = "navigator";
            requestContext.methodName = "push";
            requestContext.params = jsonObject.toJSONString();
            ((PageContextImpl) mFragment.getContainer()).call(requestContext, new CallbackContext() {
                @Override
                public void success(BridgeResult ret) {

                }

                @Override
                public void fail(BridgeResult ret) {

                }

                @Override
                public void notify(BridgeResult ret) {

                }
            });
        }

    }

    @Override
    public final void refresh() {
        // Reloads through the fragment, then invalidates the view if one exists so it redraws.
        mFragment.loadPage();
        //手动刷新view
        if (getView() != null) {
            getView().invalidate();
        }
    }

    @Override
    public final String getUrl() {
        // Returns the page's value, not the naked value that loadUrl pushes.
        return mPageRecord.getQAPAppPage().getValue();
    }

    @Override
    public final void evaluateJavascript(String action) {
    }

    /**
     * 兼容原有WebView的goBack方法，weex一般使用js接口回退
     * @return 是否有上一页可回退
     */
    @Override
    public final boolean back() {
        // The boolean comes straight from finishPage.
        return mFragment.finishPage();
    }

    @Override
    public final void fireEvent(String s, String s1) {
        //for qui: send weex event
        mFragment.sendWeexEvent(s, s1);

        //broadcast for qap
        JSONObject val = new JSONObject();
        val.put("event", s);
        val.put("info", s1);
        // The action is scoped per app by appending the app id. The value extra carries
        // {"event":s,"info":s1}, so fireEvent("ready","{}") sends {"event":"ready","info":"{}"}.
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_app_" + mPageRecord.getQAPAppPage().getAppId());
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", s);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.type", 0);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", val.toJSONString());
        IWB.getApplication().sendBroadcast(intent);
    }

    @Override
    public final String getDataOnActive() {
        // Only returns what setDataOnActive stored; null until set.
        return dataOnActive;
    }

    @Override
    public final void setDataOnActive(String s) {
        dataOnActive = s;
    }

    @Override
    public View getView() {
        return mFragment.getView();
    }

    @Override
    public final void showLoadingView() {
        // show refresh page in wvuimodel
        if (wvUIModel != null) {
            // No-op when the model is null.
            wvUIModel.showLoadingView();
        }
    }

    @Override
    public final void hideLoadingView() {
        // hide refresh page in wvuimodel
        if (wvUIModel != null) {
            wvUIModel.hideLoadingView();
        }
    }

    @Override
    public final void clearCache() {
        // release page
        mFragment.releaseMemory();
    }

    @Override
    public final void addJsObject(String s, Object windVaneWeb) {
        if (entryManager != null) {
            entryManager.addEntry(s, windVaneWeb);
        }
    }

    @Override
    public final Object getJsObject(String s) {
        // Returns null when no entry manager exists or no object was added under that name.
        return entryManager == null ? null : entryManager.getEntry(s);
    }

    @Override
    public Context getContext() {
        return mFragment.getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean post(Runnable runnable) {
        // The runnable is not run or queued, and false is returned.
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public Context getRealContext() {
        return mFragment.getContext();
    }

    @Override
    public final String getUserAgentString() {
        // Null until setUserAgentString is called.
        return ua;
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public final void setUserAgentString(String tag) {
        ua = tag;
    }

    @Override
    public void clearView() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void evaluateJavascript(String action, ValueCallback<String> valueCallback) {

    }

    @Override
    public View getRealView() {
        // Returns null, unlike getView, which returns the fragment's view.
        return null;
    }

    @Override
    public IPageContext getPageContext() {
        // Returns the same container object that loadUrl casts to PageContextImpl.
        return mFragment.getContainer();
    }
}
