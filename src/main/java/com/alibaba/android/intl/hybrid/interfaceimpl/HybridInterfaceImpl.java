/*
 * Routes hybrid navigation. Each navToCommonWebView variant first tries to open the URL as a Weex
 * page, through a remote-debug switch, a direct Weex URL or a _wx_tpl template. Only when that
 * path declines does it build a PageTrackInfo and hand the request to HybridFacade for a web view.
 * The class also creates web view and fragment wrappers and passes auth data to HybridAuthUtil.
 * Its free-login flow requests a passport URL, loads it in a new HybridWebView and reports each
 * stage through FreeLoginCallback. That flow runs only while mIsFreeLoginServiceEnable is set.
 */
package com.alibaba.android.intl.hybrid.interfaceimpl;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.web.WebViewWrapper;
import com.alibaba.android.intl.weex.WeexContext;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AndTools;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import java.util.Set;

public class HybridInterfaceImpl extends HybridInterface {

    /**
     * Matched with case-sensitive startsWith, so a scheme written in upper case is not treated as
     * http(s).
     */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Checked with endsWith on the whole URL, so any query string after .we prevents the match.
     */
    private static final String WE_SUFFIX =  ".we";

    @Override
    protected void init(Application app) {

    }

    /**
     * Gate for refreshFreeLoginInfo. It is false until setFreeLoginServiceEnable(true) is called.
     */
    private boolean mIsFreeLoginServiceEnable = false;

    /**
     * 获取Weex的模板URL
     *
     * 如果支持把所有url当作Weex Url,直接返回url;
     * 否则服务端会将模板地址放在 _wx_tpl 字段,且必须是http(s)地址
     *
     * @return 模板URL,没有则返回null
     */
    private static String getWeexUrlTpl(String url){

        // Until Weex reports a successful init, no URL yields a template.
        if(TextUtils.isEmpty(url) || !WeexContext.hasWeexInitSuccess){
            return  null;
        }
        // When the Weex context treats every URL as Weex, the full URL is itself the template and
        // its scheme is not checked.
        if(WeexContext.getsInstance() != null && WeexContext.getsInstance().isSupportAllUrlAsWeexUrl()){
            return  url;
        }
        try{
            Uri uri = Uri.parse(url);
            String tpl =uri.getQueryParameter("_wx_tpl");
            if(TextUtils.isEmpty(tpl)){
                return  null;
            }
            boolean isHttpUrl = false;
            if(tpl.startsWith(HTTP) || tpl.startsWith(HTTPS)){
               isHttpUrl = true;
            }
            if(isHttpUrl){
                return  tpl;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * http(s)的url中包含 wh_weex=true 或以 .we 结尾时视为Weex的URL
     * @return 是否是Weex的URL
     */
    public static boolean isWeexUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        boolean isHttpUrl = false;
        if(url.startsWith(HTTP) || url.startsWith(HTTPS)){
            isHttpUrl  = true;
        }
        // Non-http(s) inputs, such as file: paths, are never direct Weex URLs here.
        if(!isHttpUrl) return false;
        // This is a plain substring test, so wh_weex=true counts anywhere in the URL, including
        // the path or a fragment.
        boolean startWithWSuffix = url.contains("wh_weex=true");
        if(startWithWSuffix){
            return  true;
        }
        if(url.endsWith(WE_SUFFIX)){
            return  true;
        }

        return false;
    }

    private boolean handleRemoteWeexUrl(Context context, String url) {
        WeexContext weexContext = WeexContext.getsInstance();
        // The remote-debug path applies only when the Weex context has supportRemoteDebug enabled.
        if(weexContext.supportRemoteDebug == false){
            return  false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try{
            Uri uri = Uri.parse(url);
            Set<String> parameterNames = uri.getQueryParameterNames();
            if(parameterNames == null) return  false;

            // The _wx_devtool parameter must be present and non-empty, and its value becomes the
            // debug proxy address.
            if(parameterNames.contains("_wx_devtool") == false){
                return  false;
            }

            String remoteDebugUrl = uri.getQueryParameter("_wx_devtool");
            if(TextUtils.isEmpty(remoteDebugUrl)){
                return  false;
            }
            // Setting the address consumes the URL, so hasHandleAsWeex returns true and no page is
            // opened.
            setRemoteDebugAddress(remoteDebugUrl);
            return  true;
        }catch (Throwable e){
            e.printStackTrace();
            return  false;
        }
    }

    /**
     * Writes Weex's global remote-debug proxy URL, then reloads the Weex engine so the new address
     * takes effect, and shows a toast.
     */
    public void setRemoteDebugAddress(String address){
        WXEnvironment.sRemoteDebugProxyUrl = address;
        WXSDKEngine.reload();
        AndTools.showToast("Remote Debug启用");
    }

    /**
     * A true result means Weex consumed the URL, either by setting remote debug or by starting a
     * Weex page, and every navigation caller then stops.
     */
    private boolean hasHandleAsWeex(Context context, String url, HybridRequest hybridRequest) {
        if(handleRemoteWeexUrl(context, url)){
            return  true;
        }

        String targetUrl  = null;

        if(isWeexUrl(url)){
            targetUrl = url;
        }
        // The _wx_tpl template is consulted only when the URL is not already a direct Weex URL.
        if(targetUrl == null){
            targetUrl = getWeexUrlTpl(url);

        }
        if(TextUtils.isEmpty(targetUrl)){
            return  false;
        }

        WeexContext weexContext = WeexContext.getsInstance();
        // Any one condition allows opening: remote debug support, a file: target compared in lower
        // case, a whitelisted target, or a debug runtime.
        boolean canOpen = (weexContext != null && weexContext.supportRemoteDebug) // remote debug 支持远程调试
                || targetUrl.toLowerCase().startsWith("file:") // 打开本地资源
                || GlobalConfig.getInstance().isUrlInWhiteList(targetUrl)
                || SourcingBase.getInstance().getRuntimeContext().isDebug();
        if(!canOpen){
            return  false;
        }

        WeexData weexData = new WeexData();
        // The page receives the original url rather than targetUrl, even when the template came
        // from _wx_tpl.
        weexData.url = url;
        WeexPageActivity.startWeexPage(context, weexData, hybridRequest);

        return true;
    }


    @Override
    public void navToCommonWebView(Context context, String urlStr, String title, String pageTrackName, String pageTrackId, String spmId, String spmRes) {
        // The loose parameters are packed into a HybridRequest so the Weex path sees the same
        // fields as the request-based overload.
        HybridRequest hybridRequest  =  new HybridRequest();
        hybridRequest.mUrl = urlStr;
        hybridRequest.mTitle = title;
        hybridRequest.mPageTrackId = pageTrackId;
        hybridRequest.mPageTrackName = pageTrackName;
        hybridRequest.mSpmId = spmId;
        hybridRequest.mSpmRes = spmRes;

        if(hasHandleAsWeex(context, urlStr, hybridRequest)){
            return;
        }

        PageTrackInfo info = new PageTrackInfo(pageTrackName);
        info.setPageName(pageTrackName);
        info.setPageTrackId(pageTrackId);
        info.setSpm(spmId, spmRes);

        // This web fallback passes only the URL, the title and tracking data, with no UA,
        // animation, menu or extra-intent options.
        HybridFacade.getInstance().jump2Url(context, urlStr, title, info);
    }

    @Override
    public void navToCommonWebView(Context context, HybridRequest hybridRequest) {
        if(hasHandleAsWeex(context, hybridRequest.mUrl, hybridRequest)){
            return;
        }

        PageTrackInfo info = new PageTrackInfo(hybridRequest.mPageTrackName);
        info.setPageName(hybridRequest.mPageTrackName);
        info.setPageTrackId(hybridRequest.mPageTrackId);
        info.setSpm(hybridRequest.mSpmId, hybridRequest.mSpmRes);

        // Unlike the loose-parameter overload, this forwards the UA, animation flag, ext-param
        // flag, menu flag and extra intent.
        HybridFacade.getInstance().jump2Url(context, hybridRequest.mUrl, hybridRequest.mTitle, info,
            hybridRequest.mUA, hybridRequest.mEnableAnimation, hybridRequest.mIgnoreDefaultExtParams, hybridRequest.mMenuFlag, hybridRequest.mExtIntent);
    }

    @Override
    public void navToCommonWebViewForResult(Activity context, HybridRequest hybridRequest, int requestCode) {
        // A Weex hit starts WeexPageActivity without requestCode, so only the web fallback below
        // is started for a result.
        if(hasHandleAsWeex(context, hybridRequest.mUrl, hybridRequest)){
            return;
        }

        PageTrackInfo info = new PageTrackInfo(hybridRequest.mPageTrackName);
        info.setPageName(hybridRequest.mPageTrackName);
        info.setPageTrackId(hybridRequest.mPageTrackId);
        info.setSpm(hybridRequest.mSpmId, hybridRequest.mSpmRes);

        HybridFacade.getInstance().jump2UrlForRequest(context, hybridRequest.mUrl, hybridRequest.mTitle, info,
            hybridRequest.mUA, hybridRequest.mEnableAnimation, hybridRequest.mIgnoreDefaultExtParams, hybridRequest.mMenuFlag, hybridRequest.mExtIntent, requestCode);
    }

    @Override
    public void handleHybridAuth(Context context, HybridAuthRequest hybridAuthRequest) {
        // A null context or request returns silently.
        if (context == null || hybridAuthRequest == null) {
            return;
        }

        // Tracking info for the auth flow is built from the request's page track name and id, and
        // onPassAuthInfo then does the work.
        HybridAuthUtil authUtil = new HybridAuthUtil(context, hybridAuthRequest.returnUrl, hybridAuthRequest.accessToken, hybridAuthRequest.title, new PageTrackInfo(hybridAuthRequest.pageTrackName,hybridAuthRequest.pageTrackId));
        authUtil.onPassAuthInfo();
    }

    @Override
    public IHybridWebViewBase newHybridWebView(Context context) {
        return new HybridWebViewImpl(context);
    }

    @Override
    public IHybridFragmentBase newHybridFragment(HybridRequest hybridRequest) {
        return new HybridFragmentImpl(hybridRequest);
    }

    @Override
    public WebViewWrapper createWebViewWrapper(Context context) {
        WebViewWrapper webViewWrapper = null;
        return webViewWrapper;
    }

    @Override
    public WebView createSystemWebView(Context context) {
        HybridWebView webView = null;
        return webView;
    }

    @Override
    public void refreshFreeLoginInfo(final Activity activity, final String targetUrl, final FreeLoginCallback callback) {
        // The lock covers the enable check, the token check and starting the request on this
        // instance.
        synchronized (this) {
            // A disabled service or null activity returns without any callback, whereas a missing
            // token reports onWriteCookieFailed.
            if (activity == null || !isFreeLoginServiceEnable()) {
                return;
            }

            if (!FreeLoginService.isHaveLoginToken()) {
                if (callback != null) {
                    callback.onWriteCookieFailed(new Exception("token is null"));
                }
                return;
            }

            // onRequestBefore and onRequestAfter drive the loading dialog. Success leads to cookie
            // writing and failure is forwarded unchanged.
            FreeLoginService.requestFreeLogin(activity, targetUrl, new FreeLoginService.FreeLoginServiceCallback() {
                @Override
                public void onRequestBefore() {
                    if (callback != null) {
                        callback.showLoadingDialog();
                    }
                }

                @Override
                public void onRequestAfter() {
                    if (callback != null) {
                        callback.dismissLoadingDialog();
                    }
                }

                @Override
                public void onRequestSuccess(final String url) {
                    if (callback != null) {
                        FreeLoginCookieInfo freeLoginCookieInfo = new FreeLoginCookieInfo();
                        freeLoginCookieInfo.passportUrl = url;

                        if (callback != null) {
                            // If the callback intercepts the cookie info by returning true,
                            // saveCookie is skipped. onWriteCookieFinish is called either way.
                            if (!callback.onInterceptCookieInfo(freeLoginCookieInfo)) {
                                saveCookie(url);
                            }
                            callback.onWriteCookieFinish();
                        }
                    }
                }

                @Override
                public void onRequestFailed(Exception e) {
                    if (callback != null) {
                        callback.onWriteCookieFailed(e);
                    }
                }

                private void saveCookie(final String passportUrl) {
                    // A new HybridWebView tied to the activity loads the passport URL, and
                    // completion is detected through its navigation callbacks.
                    HybridWebView webView = new HybridWebView(activity);

                    webView.setWebViewClient(new HybridWebViewClient(activity) {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            boolean isHandle = false;
                            // Completion counts only while the activity is alive, on navigation to
                            // the passport URL or to its FreeLoginService m-site variant. The view
                            // is then destroyed and onWriteCookieSuccess fires.
                            if (callback != null && activity != null && !activity.isFinishing()) {
                                if (TextUtils.equals(url, passportUrl) || TextUtils.equals(url, FreeLoginService.onInterceptMSiteLoginUrl(passportUrl))) {
                                    if (view != null) {
                                        view.removeAllViews();
                                        view.destroy();
                                    }

                                    callback.onWriteCookieSuccess();
                                    isHandle = true;
                                }
                            }
                            // Other URLs return false, so the web view loads them normally.
                            return isHandle;
                        }
                    });

                    webView.loadUrl(passportUrl);
                }
            });
        }
    }

    @Override
    public void setFreeLoginServiceEnable(boolean enable) {
        // A plain field write with no lock, read later inside refreshFreeLoginInfo's synchronized
        // block.
        mIsFreeLoginServiceEnable = enable;
    }

    @Override
    public boolean isFreeLoginServiceEnable() {
        return mIsFreeLoginServiceEnable;
    }
}
