/*
 * Abstract service that builds web-view components and opens web pages; callers get the
 * implementation through getInstance and work only against these declarations. The four factory
 * methods are abstract and must be provided. The navigation, auth and free-login methods have
 * empty or constant bodies that do nothing unless a subclass overrides them. The two final
 * navToCommonWebView overloads funnel into the seven-argument one, so that overload decides what
 * every simple call does.
 */
package com.alibaba.android.intl.hybrid.interfaces;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.callback.WebviewActivityCallback;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.web.WebViewWrapper;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class HybridInterface extends BaseInterface {

    /**
     * Returns what BaseInterface's getInterfaceInstance yields for this class literal; nothing is
     * constructed here.
     */
    public static HybridInterface getInstance(){
        return getInterfaceInstance(HybridInterface.class);
    }

    public abstract IHybridWebViewBase newHybridWebView(Context context);
    public abstract IHybridFragmentBase newHybridFragment(HybridRequest hybridRequest);
    public abstract WebView createSystemWebView(Context context);
    public abstract WebViewWrapper createWebViewWrapper(Context context);

    /**
     * 使用WebView打开混合模式界面
     * @param context 上下文
     * @param url 目标Url
     * @param title 界面标题
     */
    public final void navToCommonWebView(Context context, String url, String title) {
        // Passes null for all four tracking and spm arguments, pageTrackName included.
        navToCommonWebView(context, url, title, null, null, null, null);
    }

    /**
     * 使用WebView打开混合模式界面
     * @param context 上下文
     * @param url 目标Url
     * @param title 界面标题
     * @param utPageName 页面追踪参数
     */
    public final void navToCommonWebView(Context context, String url, String title, String utPageName) {
        // utPageName lands in the pageTrackName slot, and the remaining three tracking arguments
        // are null.
        navToCommonWebView(context, url, title, utPageName, null, null, null);
    }

    /**
     * Its body is empty, so both final overloads above do nothing until a subclass overrides this
     * one.
     */
    public void navToCommonWebView(Context context, String url, String title, String pageTrackName, String pageTrackId, String spmId, String spmRes){}

    public void navToCommonWebView(Context context, HybridRequest request) {}

    public void navToCommonWebViewForResult(Activity activity, HybridRequest request, int requestCode) {}

    public void navToCommonWebView(Context context, HybridRequest request, WebviewActivityCallback resultCallback){}

    public void navToCommonWebViewForResult(Activity activity, HybridRequest request, WebviewActivityCallback resultCallback, int requestCode){}

    @Deprecated
    public void handleHybridAuth(Context context, HybridAuthRequest authRequest) {}

    public void refreshFreeLoginInfo(Activity context, String targetUrl, FreeLoginCallback callback) {}

    public void setFreeLoginServiceEnable(boolean enable) {}

    /**
     * Defaults to false. Since setFreeLoginServiceEnable is also a no-op, the flag stays false
     * unless a subclass overrides both.
     */
    public boolean isFreeLoginServiceEnable() {
        return false;
    }
}
