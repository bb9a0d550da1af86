/*
 * Web view controller for plugin H5 pages. When the class loads, it registers six JS bridge
 * services by name. It configures the web view once, on the first init. Every loadUrl, including
 * the fragment's javascript: calls, first sets an auth cookie and then passes the URL, rewritten
 * through DevUrlReplacer, to the superclass. The same AgentAuthUtils string is appended to the
 * user agent and stored as the "MOB.AT" cookie.
 */
package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.ParamsParcelable;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.util.SDKVersion;
import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.ali.crm.common.platform.util.Logger;

import java.lang.reflect.Method;

public class PluginH5WebViewController extends WVViewController4Fragment {

    static {
        // Runs once per class load; these names are the service names page scripts call through
        // the bridge.
        WVPluginManager.registerPlugin("DataService", JsBridgeDataApi.class);
        WVPluginManager.registerPlugin("UIService", JsBridgeAppUIApi.class);
        WVPluginManager.registerPlugin("RouterService", JsBridgeRouterApi.class);
        WVPluginManager.registerPlugin("CommonService", JsBridgeCommonApi.class);
        WVPluginManager.registerPlugin("FormBizService", JsBridgeFormBizApi.class);
        WVPluginManager.registerPlugin("PluginH5Service", JsBridgeH5Api.class);
    }

    private static final String TAG = PluginH5WebViewController.class.getSimpleName();
    /**
     * Set through the constructor or setPluginModel; the fragment sets it only when the plugin
     * lookup succeeded.
     */
    private PluginModel pluginModel;

    public PluginH5WebViewController(Context context) {
        super(context, null);
    }

    public PluginH5WebViewController(Context context, PluginH5Fragment activity) {
        // The fragment is handed to the superclass, where bridge APIs can reach it.
        super(context, activity);
    }

    public PluginH5WebViewController(Context context, PluginModel pluginModel) {
        super(context, null);
        this.pluginModel = pluginModel;
    }

    public void setPluginModel(PluginModel pluginModel) {
        this.pluginModel = pluginModel;
    }

    private boolean inited = false;

    @Override
    public void init(ParamsParcelable params) {
        super.init(params);
        // super.init runs on every call, but the web view settings below are applied only the
        // first time.
        if (!inited) {
            doH5ViewControllerInit();
            inited = true;
        }
    }

    private void doH5ViewControllerInit() {
        getWebview().setOnLongClickListener(null);
        if (!SDKVersion.greaterJellyBean()) {
            try {
                // Reflection, because the method is looked up only on platforms where
                // greaterJellyBean is false; a lookup or invoke failure is ignored.
                Method mPnmethod = WebView.class.getMethod("enablePlatformNotifications");
                mPnmethod.invoke(WebView.class);
            } catch (Exception e) {
                // not available on this platform, ignored
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, mixed HTTP/HTTPS content loads in compatibility mode.
            getWebview().getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        getWebview().getSettings().setLoadWithOverviewMode(true);
        getWebview().getSettings().setUseWideViewPort(true);
        getWebview().getSettings().setSupportZoom(true);
        getWebview().getSettings().setDisplayZoomControls(false);
        getWebview().getSettings().setBuiltInZoomControls(true);
        getWebview().getSettings().setSavePassword(false);
        String originUA = getWebview().getSettings().getUserAgentString();
        String authStr = AgentAuthUtils.getAgentAuthString();
        // The auth string is appended directly to the default agent with no separator.
        getWebview().getSettings().setUserAgentString(originUA + authStr);
        Logger.d(TAG, "UserAgent:" + getWebview().getSettings().getUserAgentString());
    }

    @Override
    public void loadUrl(String url) {
        String realUrl = url;
        // addAuth rewrites the URL the same way as the next line, so the cookie is set for exactly
        // the URL that gets loaded.
        addAuth(url);
        realUrl = DevUrlReplacer.replaceUrl(realUrl);
        super.loadUrl(realUrl);
    }

    private void addAuth(String url) {
        String authStr = AgentAuthUtils.getAgentAuthString();
        String realUrl = DevUrlReplacer.replaceUrl(url);
        setAuthCookie(realUrl, authStr);
    }

    private void setAuthCookie(String realUrl, String authStr) {
        // Below the greaterJellyBean check no cookie is set at all, so auth then rests on the user
        // agent alone.
        if (SDKVersion.greaterJellyBean()) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, third-party cookies must be allowed per web view.
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(realUrl, "MOB.AT" + "=" + authStr);
            // sync pushes the new cookie to storage so the load that follows can send it.
            cookieSyncManager.sync();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Mirrors enablePlatformNotifications from the one-time setup, on the same platforms.
        if (!SDKVersion.greaterJellyBean()) {
            try {
                Method mPnmethod = WebView.class.getMethod("disablePlatformNotifications");
                mPnmethod.invoke(WebView.class);
            } catch (Exception e) {
                // not available on this platform, ignored
            }
        }
    }
}
