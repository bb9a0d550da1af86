/*
 * Wires the member module into app startup and networking, and is used through the single
 * sInstance object. A response handler catches HTTP 401 replies to requests that carry an
 * access_token parameter. On such a reply it refreshes the token with up to three attempts and
 * resends the request with the new token, or forces a logout if the refresh returns false.
 * MemberApiDelegateImpl routes delegate calls to this object's methods, and each of those uses
 * mMemberHook when it is set and BizMember or default options otherwise. Login and logout
 * callbacks send a local broadcast or clear WebView cookies, then notify AuthLifeCycleCenter
 * listeners.
 */
package android.alibaba.member.internal;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.util.NetworkUtil;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.HashMap;

/**
 * @usage: 会员模块初始化依赖注入类
 */
public class MemberSupportInjection implements SupportModuleInjection {

    /**
     * Built lazily on the first getMemberModuleOptions call and cached from then on.
     */
    private MemberModuleOptions mModuleOptions;

    public static final String ACTION_EVENT_LOGIN = "enalibaba.android.intent.action.LOGIN";
    public static final String PARAMS_ACCESS_TOKEN = "access_token";

    /**
     * The constructor is private, so this is the only instance; the auto-sign-in methods read the
     * hook through it.
     */
    public static final MemberSupportInjection sInstance = new MemberSupportInjection();

    /**
     * Null-checked at every use; when null, the code falls back to BizMember calls or to default
     * options.
     */
    public MemberHook mMemberHook;

    private MemberSupportInjection() {
    }

    @Override
    public void initConfig() {

    }

    @Override
    public void onConfigAppNetworkEnv() {
    }

    @Override
    public void preInitAppNetworkEnv(Application context) {

        // Only 401 responses whose request has an access_token parameter are handled; any other
        // response, including a 401 without that parameter, passes through untouched.
        InterceptorCenter.getInstance().registerResponseHandler(new ResponseHandler() {
            @Override
            public boolean intercept(Request request, Response response) {
                boolean ret = false;
                if (response != null && response.getStatusCode() == 401) {
                    HashMap<String, String> paramMap = request.getParameters();
                    if (paramMap != null && paramMap.containsKey(PARAMS_ACCESS_TOKEN)) {
                        ret = true;
                    }
                }
                return ret;
            }

            @Override
            public Response handle(Request request, Response response) throws Exception {
                // With no network, the original 401 response is returned as is, with no refresh
                // and no logout.
                if (NetworkUtil.isNetworkConnected()) {
                    if (refreshAccessToken()) {
                        // Listeners are told twice: first with null, matching the documented
                        // pre-refresh value, then with the freshly read token.
                        AuthLifeCycleCenter.getInstance().notifyRefreshAccessToken(null, true);
                        String newAccessToken = MemberApiDelegate.getInstance().getAccessToken();
                        AuthLifeCycleCenter.getInstance().notifyRefreshAccessToken( newAccessToken, true);
                        if (request.isRequestCanRetry()) {
                            // The same request object is resent with its token parameter
                            // overwritten by the new one.
                            request.getParameters().put(PARAMS_ACCESS_TOKEN, newAccessToken);
                            try {
                                request.setRequestRetry(true);
                                response = ChannelPool.getInstance().getChannel().request(request);
                            } catch (ServerStatusException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A refresh that returns false clears the token and logs the user out
                        // through forceLogout.
                        forceLogout();
                    }
                }
                return response;
            }
        });
    }

    @Override
    public void onAppNetworkEnvAvailable() {

    }

    public MemberModuleOptions getMemberModuleOptions() {
        // Built once, so setting or changing mMemberHook after the first call has no effect on the
        // options.
        if( this.mModuleOptions == null ) {
            this.mModuleOptions = buildMemberModuleOptions();
        }
        return this.mModuleOptions;
    }

    /**
     * @usage: 初始化会话模块配置信息
     */
    protected MemberModuleOptions buildMemberModuleOptions() {
        MemberModuleOptions moduleOptions = null;
        // Defaults are used when there is no hook or the hook returns null, so this never returns
        // null.
        if( this.mMemberHook == null ) {
            moduleOptions = new MemberModuleOptions.Builder().build();
        } else {
            moduleOptions = this.mMemberHook.buildMemberModuleOptions();
        }
        if( moduleOptions == null ) {
            moduleOptions = new MemberModuleOptions.Builder().build();
        }
        return moduleOptions;
    }

    @Override
    public void initAppModule(Application context, AppStartUpManager startUpMgr) {
        // The delegate is installed at once on the calling thread. BizMember context setup and the
        // hook's environment init run later, inside the async startup module.
        MemberApiDelegate.init(new MemberApiDelegateImpl());
        AbstractStartUpModule memberModule = new AbstractStartUpModule(context, "AppMemberModule") {
            @Override
            protected void doInit() {
                BizMember.getInstance().initContext(mContext);
                initAppMemberEnv();
            }
        };
        startUpMgr.addAsyncStartUpModule(memberModule);
    }

    /**
     * @usage: 初始化会员模块环境
     */
    protected void initAppMemberEnv() {
        if( this.mMemberHook != null ) {
            this.mMemberHook.initAppMemberEnv();
        }
    }

    /**
     * An inner class, so each override reaches the enclosing singleton's methods and its
     * mMemberHook.
     */
    public class MemberApiDelegateImpl extends MemberApiDelegate {

        @Override
        public void loginCallback(String accountId, String password) {
            onLoginCallback(accountId, password);
        }

        @Override
        public void logoutCallback() {
            onLogoutCallback();
        }

        @Override
        public String getAccessToken() {
            return getAccountAccessToken();
        }

        @Override
        public boolean refreshAccessToken() throws Exception {
            boolean flag = false;
            // A failure is reported to the monitor and then rethrown, so the retry loop in the
            // outer refreshAccessToken sees it and tries again.
            try {
                flag = BizMember.getInstance().memberRefreshAccessTokenWithResult();
            } catch (Exception e) {
               e.printStackTrace();
               trackRefreshTokenFailed(e);
               throw e;
           }
            return flag;
        }

        private void trackRefreshTokenFailed( Exception e ) {
            String accessTokenOutOfDate = null;
            String accessTokenTimeOut = null;
            String refreshTokenOutOfDate = null;
            String ownerId = null;
            
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            if( accountInfo != null ) {
                // The expiry moment is authorizedTimeLocal plus accessTokenTimeOut, for example
                // 1000 + 3600 = 4600 in the stored units. With no logged-in account, all four
                // values are sent as null.
                accessTokenOutOfDate = String.valueOf( (accountInfo.authorizedTimeLocal + accountInfo.accessTokenTimeOut ) );
                accessTokenTimeOut = String.valueOf( accountInfo.accessTokenTimeOut );
                refreshTokenOutOfDate = "";
                ownerId = accountInfo.loginId;
            }
            AliMonitorConfig.refreshAccessTokenFailed( e.getMessage(), null, e, accessTokenOutOfDate, accessTokenTimeOut, refreshTokenOutOfDate, ownerId );
        }

        @Override
        public AccountInfo getLoginAccountInfo() {
            return mMemberHook == null ? getExtLoginAccountInfo() : mMemberHook.getExtLoginAccountInfo();
        }

        @Override
        public AutoSignInResult notifyAutoSignInCode(String code) throws Exception {
            return onNotifyAutoSignInCode(code);
        }

        @Override
        public AutoSignInResult confirmAutoSignInCode(String code) throws Exception {
            return onConfirmAutoSignInCode(code);
        }

        @Override
        public AutoSignInResult cancelAutoSignInCode(String code) throws Exception {
            return onCancelAutoSignInCode(code);
        }

        @Override
        public void clearAccessToken() {
            // Clearing the token is done by logging the account out in BizMember.
            BizMember.getInstance().memberAccountLogout();
        }
    }

    /**
     * The order is: hook first, then a local broadcast carrying the accountId extra, then
     * listeners. A broadcast failure is caught, so listeners are still notified.
     */
    protected void onLoginCallback(String accountId, String password) {
        if( mMemberHook != null ) {
            mMemberHook.onLoginCallback( accountId, password );
        }
        Intent intent = null;
        try {
            intent = new Intent(ACTION_EVENT_LOGIN);
            intent.putExtra("accountId", accountId );
            LocalBroadcastManager.getInstance( SourcingBase.getInstance().getApplicationContext()).sendBroadcast( intent );
        } catch( Throwable th ) {
            th.printStackTrace();
        }
        AuthLifeCycleCenter.getInstance().notifyAccountLogin( accountId, true );
    }

    protected void onLogoutCallback() {
        if( mMemberHook != null ) {
            mMemberHook.onLogoutCallback();
        }
        // Cookies are cleared before listeners hear of the logout, and listeners receive a null
        // accountId.
        clearWebViewCookie();
        AuthLifeCycleCenter.getInstance().notifyAccountLogout( null );
    }

    /**
     * @usage: 清除WebView上Cookie信息
     */
    private void clearWebViewCookie() {
        // API 21 and later use removeAllCookies plus flush. Older versions wrap the removal in a
        // CookieSyncManager session and sync it.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(SourcingBase.getInstance().getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * @usage: 获取用户登录信息
     */
    public AccountInfo getExtLoginAccountInfo() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    /**
     * @usage: 获取用户Token信息
     */
    public String getAccountAccessToken() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Returns an empty string, not null, when no account is logged in.
        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
        return accessToken;
    }

    /**
     * @usage: <code>AutoLoginCode</code> 数据交互
     */
    protected AutoSignInResult onNotifyAutoSignInCode(String code) throws Exception {
        // Uses sInstance's hook rather than this object's hook; both are the same object when
        // called through the delegate.
        return sInstance.mMemberHook != null ? sInstance.mMemberHook.onNotifyAutoSignInCode( code ) : BizMember.getInstance().notifyAutoSignInCode( code );
    }

    protected AutoSignInResult onConfirmAutoSignInCode(String code ) throws Exception {
        return sInstance.mMemberHook != null ? sInstance.mMemberHook.onConfirmAutoSignInCode( code ) : BizMember.getInstance().confirmAutoSignInCode( code );
    }

    protected AutoSignInResult onCancelAutoSignInCode(String code) throws Exception {
        return sInstance.mMemberHook != null ? sInstance.mMemberHook.onCancelAutoSignInCode( code ) : BizMember.getInstance().cancelAutoSignInCode( code );
    }

    /**
     * @usage: 当access token失效后，刷新 access token
     */
    protected boolean refreshAccessToken() {
        boolean flag = true;
        // Up to three attempts. If the attempts with refreshTime 1, 2 and 3 all throw, the waits
        // are 2s, 3s and 4s, and the loop ends at 4. The calling thread blocks throughout, so this
        // runs inside the network handler and not on the UI thread.
        int refreshTime = 1;
        // 为了兼容：接口请求出错时，对其进行重试
        while(refreshTime < 4) {
            try {
                flag = MemberApiDelegate.getInstance().refreshAccessToken();
                // A call that returns, whether true or false, ends the loop, and its value is the
                // result.
                break;
            } catch (Exception e) {
                refreshTime++;
                e.printStackTrace();
            }
            SystemClock.sleep(refreshTime * 1000);
        }
        return flag;
    }

    /**
     *  @usage: call this method when refresh access token failed
     */
    protected void forceLogout() {
        // The token is cleared first, then the normal logout path runs (hook, cookies, listeners),
        // and the hook's own forceLogout comes last.
        MemberApiDelegate.getInstance().clearAccessToken();
        MemberApiDelegate.getInstance().logoutCallback();
        if( mMemberHook != null ) {
            mMemberHook.forceLogout();
        }
    }
}
