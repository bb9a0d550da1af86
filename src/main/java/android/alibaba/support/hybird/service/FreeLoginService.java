/*
 * Spots login page URLs, checks for a stored user token, and asynchronously swaps that token for a
 * passport URL. The exchange runs on the network queue and reports back through
 * FreeLoginServiceCallback. It also pulls the page to return to out of a login URL's query.
 */
package android.alibaba.support.hybird.service;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
import android.app.Activity;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import java.util.HashSet;

public class FreeLoginService {

    /**
     * Matched as plain substrings, and also, after domain mapping, as URL prefixes.
     */
    private static HashSet<String> mfreeLoginUrls;
    /**
     * Sent as the return URL when the caller gives an empty one.
     */
    private static final String DEFAULT_FREE_LOGIN_URL = "https://m.alibaba.com";
    
    static {
        mfreeLoginUrls = new HashSet<String>();

        mfreeLoginUrls.add("m.alibaba.com/login.html");
        mfreeLoginUrls.add("login.alibaba.com");
        mfreeLoginUrls.add("mbp.alibaba.com/p4padvertise/jump.htm");
        mfreeLoginUrls.add("login.htm");
        mfreeLoginUrls.add("LoginPhpProxy.htm");
        mfreeLoginUrls.add("mobileLogin.htm");
    }

    public FreeLoginService() {
    }

    /**
     * 当前url是否是免登Url
     */
    public static boolean isLoginUrl(String loadUrl) {
        // Returns on the first match. A URL such as ".../mobileLogin.htm?x=1" matches through
        // contains alone, and a null loadUrl is not checked for.
        for (String temp : mfreeLoginUrls) {
            if (loadUrl.contains(temp) || loadUrl.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping(temp))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有Token
     */
    public static boolean isHaveLoginToken() {
        IAliHybridToken tokenHybird = HybridFacade.getInstance().getAliHybridToken();
        // True only when a token provider exists and its token is non-empty.
        if (tokenHybird != null && !TextUtils.isEmpty(tokenHybird.getUserToken())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Call order is onRequestBefore on the calling thread, then exactly one of success or failure,
     * then onRequestAfter. The last two are skipped if the activity is finishing.
     */
    public interface FreeLoginServiceCallback {
        public void onRequestBefore();

        public void onRequestSuccess(String freeLoginUrl);

        public void onRequestFailed(Exception error);

        public void onRequestAfter();
    }

    public static void requestFreeLogin(final Activity activity, final String returnUrl, final FreeLoginServiceCallback callback) {
        // When activity or callback is null, the method returns without calling any callback, not
        // even onRequestBefore.
        if (activity == null || callback == null)
            return;

        callback.onRequestBefore();

        Async.on(activity, new Job<HybridSSO>() {
            @Override
            public HybridSSO doJob() throws Exception {
                HybridSSO passportUrl;
                String access_token = null;
                // With no provider or an empty token, doJob returns null without any network call,
                // and the success handler reports that as a failure.
                if(HybridFacade.getInstance().getAliHybridToken() != null) {
                    access_token = HybridFacade.getInstance().getAliHybridToken().getUserToken();
                }
                
                if (TextUtils.isEmpty(access_token)) {
                    return null;
                } else if (TextUtils.isEmpty(returnUrl)) {
                    passportUrl = BizHybrid.getInstance().passAuthApp2Web(access_token, DEFAULT_FREE_LOGIN_URL);
                } else {
                    passportUrl = BizHybrid.getInstance().passAuthApp2Web(access_token, returnUrl);
                }

                return passportUrl;
            }
        }).success(new Success<HybridSSO>() {
            @Override
            public void result(HybridSSO hybridSSO) {
                // Checking isFinishing keeps a closed screen from getting callbacks, but it also
                // means onRequestAfter never comes for such a screen.
                if (callback != null && activity != null && !activity.isFinishing()) {
                    if (hybridSSO != null) {
                        callback.onRequestSuccess(hybridSSO.passportUrl);
                    } else {
                        // A null result also comes from a non-200 server response, which is
                        // reported with the same "token is null" message.
                        callback.onRequestFailed(new Exception("token is null"));
                    }

                    callback.onRequestAfter();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (callback != null && activity != null && !activity.isFinishing()) {
                    callback.onRequestFailed(e);
                    callback.onRequestAfter();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 获得MSite 免登login返回的链接
     */
    public static String onInterceptMSiteLoginUrl(String inputUrl) {
        String url = null;
        Uri tem = Uri.parse(inputUrl);
        if (tem != null) {
            // Fallback order is return_url, then params, then the mapped default home URL.
            url = tem.getQueryParameter("return_url");
            if (TextUtils.isEmpty(url)) {
                url = tem.getQueryParameter("params");
            }
            if (TextUtils.isEmpty(url)) {
                url = GlobalConfig.getInstance().processUrlByDomainMapping(
                        "https://m.alibaba.com");
            }
            if (url.startsWith("//")) {
                url = tem.getScheme() + ":" + url;
            }
        }
        return url;
    }
}
