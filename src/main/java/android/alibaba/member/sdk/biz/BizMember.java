/*
 * Keeps the member's logged-in account in one shared instance. It also wraps the member API calls
 * for token refresh, login, logout, registration, profile, permission checks and QR-code sign-in.
 * Login builds mLoginAccount from a token plus an account-info request, stamps the local time and
 * writes the account through the injected account cache. Startup restores the account from that
 * cache and refreshes its token when it is near expiry or when a preference flag forces a refresh.
 * Apart from getRegisterCountryList, which uses RxJava with main-thread callbacks, requests run on
 * the calling thread and network exceptions propagate. initContext and the cache injectors should
 * run first, since preference access and cache writes are skipped while they are unset.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.api.ApiMember_ApiWorker;
import android.alibaba.member.sdk.cache.IAccountCache;
import android.alibaba.member.sdk.cache.IContactCache;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoLoginAccount;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.security.SecurityManager;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.func.ALFunc1;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Member related biz. E.g member auth, login, auto sign in
 * <p/>
 */
public class BizMember {
    /**
     * Log tag used by the country-list error callback.
     */
    private static final String TAG = "BizMember";
    /**
     * Created lazily by getInstance under the class lock; nothing in this class resets it.
     */
    private static BizMember sSingleton = null;
    private Context mContext;
    /**
     * Every server request in this class goes through this worker, except the token requests
     * delegated to BizAuth.
     */
    private ApiMember mApiMember = new ApiMember_ApiWorker();
    /**
     * The logged-in account that every method reads; null means logged out. Volatile makes a newly
     * assigned reference visible across threads, while refresh and merge methods change its fields
     * in place.
     */
    private volatile AccountInfo mLoginAccount;
    /**
     * Set once by initAccountCache. While it is null, cache restore, cache writes and the personal
     * database logout are all skipped.
     */
    private IAccountCache mAccountCache;
    /**
     * Set once by initContactCache; contact lookups skip caching while it is null.
     */
    private IContactCache mContactCache;

    /**
     * App key that getWuaToken passes to WuaUtil when the app is not in seller style; the seller
     * key below is used otherwise.
     */
    public static final String MTOP_APP_KEY_BUYER = "YOUR_MTOP_APP_KEY_BUYER";
    public static final String MTOP_APP_KEY_SELLER = "YOUR_MTOP_APP_KEY_SELLER";

    /**
     * Receivers for notifyInitAccount. Null is rejected on add, duplicates are kept, and the list
     * is iterated on the main thread.
     */
    private List<OnInitAccountListener> mOnInitAccountListeners = new ArrayList<>();

    /**
     * Shared-preference key under which the aliId is stored encrypted.
     */
    private static final String _ENCRYPT_ALI_ID = "zxcvbnm_xxx4_0_2";
    /**
     * Preference flag read by isForceRefreshToken. If it was never written it reads as true, so
     * initLoginAccount forces one refresh and then calls disableRefreshToken to write false.
     */
    private static final String TOKEN_REFRESH = "app_token_refresh";

    /**
     * Synchronized lazy creation, so concurrent first calls still share a single instance.
     */
    public static synchronized BizMember getInstance() {
        if (sSingleton == null) {
            sSingleton = new BizMember();
        }
        return sSingleton;
    }

    /**
     * Inject context
     */
    public void initContext(Context context) {
        // Keeps only the application context, so a passed Activity is not retained. The argument
        // must be non-null, and this should run before the restore and token methods, which skip
        // preference access while the context is null.
        mContext = context.getApplicationContext();
    }

    /**
     * Inject cache layer
     *
     * @param accountCache See {@link IAccountCache}
     */
    public void initAccountCache(IAccountCache accountCache) {
        // The first injection wins: later calls, even with a different cache, are ignored, and
        // initCache runs only once. The argument must be non-null on that first call.
        if (mAccountCache == null) {
            mAccountCache = accountCache;
            mAccountCache.initCache();
        }
    }

    /**
     * Inject contact cache layer
     *
     * @param contactCache See {@link IContactCache}
     */
    public void initContactCache(IContactCache contactCache) {
        // Same first-injection-wins rule as the account cache; initCache runs only on the first
        // non-ignored call.
        if (mContactCache == null) {
            mContactCache = contactCache;
            mContactCache.initCache();
        }
    }

    /**
     * Restores the cached account with no network call. The cached entry is accepted only if it
     * has an access token and an aliId. If the entry is missing or incomplete, mLoginAccount keeps
     * whatever it held before, and that value is returned.
     */
    public AccountInfo initLoginAccountWithOutRefreshToken() {
        AccountInfo accountInfo;
        if (mAccountCache != null) {
            accountInfo = mAccountCache.getAccountInfoFromCache();
        } else {
            accountInfo = null;
        }
        if (null != accountInfo && accountInfo.accessToken != null && accountInfo.aliId != null) {
            // An empty result, as with no context or nothing stored, leaves the cached aliId in
            // place; otherwise the preference copy wins.
            String encryptedAliId = getDecryptedAliId(mContext);
            if (!TextUtils.isEmpty(encryptedAliId)) {
                accountInfo.aliId = encryptedAliId;
            }
            mLoginAccount = accountInfo;
        }
        return mLoginAccount;
    }

    /**
     * Restores the cached account and, on the calling thread, refreshes its token when
     * isAccessTokenTimeout reports it near expiry or the force flag is set. Acceptance needs an
     * access token, loginId and email, unlike the aliId check in
     * initLoginAccountWithOutRefreshToken. Any exception during the refresh logs the user out, and
     * null is returned.
     */
    public AccountInfo initLoginAccount() {
        AccountInfo account;
        if (mAccountCache != null) {
            account = mAccountCache.getAccountInfoFromCache();
        } else {
            account = null;
        }
        if (null != account && account.accessToken != null && account.loginId != null && account.email != null) {
            String encryptedAliId = getDecryptedAliId(mContext);
            if (!TextUtils.isEmpty(encryptedAliId)) {
                account.aliId = encryptedAliId;
            }
            mLoginAccount = account;
            // Read before refreshing because disableRefreshToken below writes the flag; the value
            // read here decides whether that write happens.
            boolean isForceRefresh = isForceRefreshToken(mContext);
            // Example: a token that is not within two hours of expiry, with the flag already
            // false, returns the cached account without any request.
            if (!isAccessTokenTimeout() && !isForceRefresh) {
                return mLoginAccount;
            }
            try {
                // Returns the same object updated in place. An empty token from the server keeps
                // the old token and does not throw, so the flag below is still cleared.
                mLoginAccount = memberRefreshAccessToken();
                // Reached only when the refresh did not throw.
                if (isForceRefresh) {
                    //Disable the first time to get the initial AppToken refresh
                    BizMember.getInstance().disableRefreshToken(mContext);
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
                // Tracking runs before logout because it reads mLoginAccount, which
                // memberAccountLogout sets to null.
                trackRefreshTokenFailed(e.getMessage(), null, e);
                // A failed refresh drops both the in-memory account and the cached one, so the
                // next restore finds nothing to accept.
                memberAccountLogout();
            } catch (InvokeException e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e.getMessage(), null, e);
                memberAccountLogout();
            } catch (Exception e) {
                // The catch-all gets the same report-then-logout handling as the network
                // exceptions.
                trackRefreshTokenFailed(e.getMessage(), null, e);
                e.printStackTrace();
                memberAccountLogout();
            }
        }
        return mLoginAccount;
    }

    /**
     * Sends a refresh failure to the monitor with timing figures from the current account. The
     * accessToken argument receives login time plus timeout, refreshToken receives the raw timeout
     * value, refreshTokenTimeout is empty and uuid is the loginId. With no account logged in, all
     * four are null.
     */
    private void trackRefreshTokenFailed(String exception, String customizeData, Exception e) {
        String accessToken = null;
        String refreshToken = null;
        String accessTokenTimeout = null;
        String refreshTokenTimeout = null;
        String uuid = null;
        // Guarded so a failure while building the figures never prevents the report from being
        // sent.
        try {
            if (mLoginAccount != null) {
                accessToken = String.valueOf(mLoginAccount.authorizedTimeLocal + mLoginAccount.accessTokenTimeOut);
                refreshToken = String.valueOf(mLoginAccount.accessTokenTimeOut);
                refreshTokenTimeout = "";
                uuid = mLoginAccount.loginId;
            }
        } catch (Exception e2) {
            //IGNORE
        }
        AliMonitorConfig.refreshAccessTokenFailed(exception, customizeData, e, accessToken, refreshToken, refreshTokenTimeout, uuid);
    }

    /**
     * Get current logged in account
     *
     * @return Return <code>AccountInfo</code> if not login, will return null
     */
    public AccountInfo getLoginAccountInfo() {
        return mLoginAccount;
    }

    /**
     * Test if any account is logged in
     *
     * @return True if logged in
     */
    public boolean isAccountLogin() {
        // Login state is only the in-memory reference; token expiry is not considered here.
        return mLoginAccount != null;
    }
    //================================================
    //Auth
    //================================================

    public AccessToken memberRefreshAccessToken(String refreshToken) throws ServerStatusException, InvokeException {
        // Exchanges the given refresh token for a new access token and returns the server object
        // as is, without touching mLoginAccount. A non-null reply with an empty access token is
        // reported as a failure; a null reply is not reported.
        AccessToken accessToken = mApiMember.onMemberRefreshAccessToken(refreshToken, true, AppApiConfig._APP_KEY_PROXY_SET);
        if (accessToken != null && TextUtils.isEmpty(accessToken.accessToken)) {
            try {
                // The refresh token is masked as "***", or "empty" when absent, so it never
                // reaches the monitor; a serialization failure is swallowed.
                trackRefreshTokenFailed(JsonMapper.getJsonString(accessToken),
                        "refreshToken: " + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"),
                        new Exception("refresh token failed"));
            } catch (Exception e) {
                //IGNORE
                e.printStackTrace();
            }
        }
        return accessToken;
    }

    public AccountInfo memberRefreshAccessToken() throws ServerStatusException, InvokeException {
        // Requires a logged-in account, because its refresh token is read directly.
        AccessToken accessToken = memberRefreshAccessToken(mLoginAccount.refreshToken);
        // Only a non-empty token is applied; otherwise the account comes back unchanged with its
        // old token.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.accessToken)) {
            mLoginAccount.accessToken = accessToken.getAccessToken();
            mLoginAccount.accessTokenTimeOut = accessToken.getAccessTokenTimeout();
            mLoginAccount.aliId = accessToken.getAliId();

            // Keeps the encrypted preference copy in step, since restore prefers that copy over
            // the cached aliId.
            saveEncryptAliId(mContext, accessToken.getAliId());

            if (mAccountCache != null) {
                // Only token and timeout go to the cache, with the email alongside; the aliId is
                // kept in preferences instead.
                mAccountCache.updateAccountTokenToCache(mLoginAccount.email,
                        mLoginAccount.accessToken,
                        mLoginAccount.accessTokenTimeOut);
            }
        }
        return mLoginAccount;
    }

    /**
     * 刷新AccessToken，标记这次事件。
     *
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public boolean memberRefreshAccessTokenWithResult() throws ServerStatusException, InvokeException {
        // Performs the same refresh as memberRefreshAccessToken() but reports the outcome. It
        // returns false for a null reply or an empty token, and true once the new token is applied
        // to mLoginAccount, preferences and cache. It needs a logged-in account, and network
        // exceptions still propagate.
        boolean isSuccess = true;
        String refreshToken = mLoginAccount.refreshToken;
        AccessToken accessToken = mApiMember.onMemberRefreshAccessToken(refreshToken, true, AppApiConfig._APP_KEY_PROXY_SET);
        if (accessToken != null) {
            if (TextUtils.isEmpty(accessToken.accessToken)) {
                isSuccess = false;
                try {
                    trackRefreshTokenFailed(JsonMapper.getJsonString(accessToken),
                            "refreshToken: " + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"),
                            new Exception("refresh token failed"));
                } catch (Exception e) {
                    //IGNORE
                    e.printStackTrace();
                }
            } else {
                mLoginAccount.accessToken = accessToken.getAccessToken();
                mLoginAccount.accessTokenTimeOut = accessToken.getAccessTokenTimeout();
                mLoginAccount.aliId = accessToken.getAliId();

                saveEncryptAliId(mContext, accessToken.getAliId());

                if (mAccountCache != null) {
                    mAccountCache.updateAccountTokenToCache(mLoginAccount.email,
                            mLoginAccount.accessToken,
                            mLoginAccount.accessTokenTimeOut);
                }
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * To judgement is accessToken time out
     *
     * @return true is time out
     */
    public boolean isAccessTokenTimeout() {
        // Treated as timed out when nobody is logged in, so callers will try to refresh or log in.
        boolean isTimeout = true;
        if (mLoginAccount != null) {
            long currentTimeLocal = System.currentTimeMillis();
            long authorizedTimeLocal = mLoginAccount.authorizedTimeLocal;
            long accessTokenTimeout = mLoginAccount.accessTokenTimeOut;
            //2 hours
            long sub = 60 * 60 * 1000 * 2L;
            // accessTokenTimeOut is in seconds and is converted to milliseconds, and the token
            // counts as expired two hours early. Example: authorized at 1,000,000 ms with a 36,000
            // s lifetime gives expiry at 37,000,000 ms, so it is timed out from 29,800,000 ms. A
            // lifetime of 7,200 s or less is timed out almost at once.
            isTimeout = currentTimeLocal > authorizedTimeLocal + accessTokenTimeout * 1000L - sub;
        }

        return isTimeout;
    }

    /**
     * 请求Token
     *
     * @param loginName
     * @param password
     * @param isRefresh
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccessToken memberAskAccessToken(String loginName, String password,
                                            boolean isRefresh)
            throws ServerStatusException, InvokeException {
        // Delegates to BizAuth; nothing here changes mLoginAccount or the cache.
        return BizAuth.getInstance().onMemberAskAccessToken(loginName, password, isRefresh);
    }

    /**
     * 携带验证码请求Token
     *
     * @param loginName
     * @param password
     * @param isRefresh
     * @param ccId
     * @param checkCode
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccessToken memberAskAccessToken(String loginName, String password,
                                            boolean isRefresh, String ccId, String checkCode)
            throws ServerStatusException, InvokeException {
        // The verification id and code are forwarded unchanged for the challenge case.
        return BizAuth.getInstance().onMemberAskAccessToken(loginName, password, isRefresh, ccId, checkCode);
    }

    /**
     * @param accountName
     * @param password
     * @param resourceOwnerName
     * @param isRefresh
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccessTokenIntl memberAskAccessTokenIntl(String accountName, String password, String resourceOwnerName,
                                                    boolean isRefresh)
            throws ServerStatusException, InvokeException {
        // Returns the server reply as is; no login state or cache changes.
        AccessTokenIntl accessTokenIntl = mApiMember.onMemberAskAccessTokenIntl(accountName, password, resourceOwnerName, isRefresh, AppApiConfig._APP_KEY_PROXY_SET);
        return accessTokenIntl;
    }

    /**
     * 验证码或者滑动验证方式
     *
     * @param accountName
     * @param password
     * @param resourceOwnerName
     * @param isRefresh
     * @param ccId
     * @param checkCode
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */

    public AccessTokenIntl memberAskAccessTokenByVerifyCodeIntl(String accountName, String password, String resourceOwnerName,
                                                                boolean isRefresh, String ccId, String checkCode) throws ServerStatusException, InvokeException {
        // Forwards the verification id and code; like the plain variant, it leaves login state
        // untouched.
        AccessTokenIntl accessTokenIntl = mApiMember.onMemberAskAccessTokenByVerifyCodeIntl(accountName, password,
                resourceOwnerName, isRefresh, AppApiConfig._APP_KEY_PROXY_SET, ccId, checkCode);
        return accessTokenIntl;
    }
    /**
     * Member account login in
     *
     * @param loginName login in name (Any format)
     * @param password  pass word
     * @param isCached  cached or not
     * @return Return <code>{see AccountInfo}</code> if login in success, Server need send this params[uid,
     * nick, email, tag, phoneCountry, phoneArea, phoneNum, companyName, department, jobTitle, portraitPath,
     * serverLocation]; if login in failed, will return null
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccountInfo memberAccountLogin(String loginName, String password,
                                          boolean isCached) throws ServerStatusException, InvokeException {
        // Passes null verification values to the five-argument overload.
        return memberAccountLogin(loginName, password, isCached, null, null);
    }

    /**
     * Member account login in
     *
     * @param loginName
     * @param password
     * @param isCached
     * @param ccId      验证码Id
     * @param checkCode 验证码检测
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccountInfo memberAccountLogin(String loginName, String password, boolean isCached, String ccId, String checkCode) throws ServerStatusException, InvokeException {
        AccountInfo accountInfoResult;
        AccessToken accessToken;
        // Always requests with isRefresh set to true.
        accessToken = memberAskAccessToken(loginName, password, true, ccId, checkCode);
        if (accessToken == null) {
            accountInfoResult = null;
        } else {
            // The return value is ignored in favour of mLoginAccount, which is null when the
            // person is not enabled. So this method returns null for such accounts, while
            // memberAccountLoginWithAccessToken returns them.
            memberAccountLoginWithAccessToken(accessToken, isCached);
            accountInfoResult = mLoginAccount;
        }
        return accountInfoResult;
    }

    /**
     * Member account login by accessToken
     *
     * @param accessToken see <code>AccessToken</code>
     * @param isCached
     * @return Return <code>AccountInfo</code> if login in success, Server need send this params[uid,
     * nick, email, tag, phoneCountry, phoneArea, phoneNum, companyName, department, jobTitle, portraitPath,
     * serverLocation]; if current person status is not enabled, the account is returned but not kept as
     * logged in; if login failed, will return null
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccountInfo memberAccountLoginWithAccessToken(AccessToken accessToken, boolean isCached)
            throws ServerStatusException, InvokeException {
        // Turns a token into the logged-in account. It fetches account info for the token's
        // resource owner, copies token, timeout, refresh token, loginId and aliId onto it, and
        // stamps the local authorization time that isAccessTokenTimeout measures from.
        AccountInfo accountInfo;
        if (accessToken == null) {
            accountInfo = null;
        } else {
            OceanServerResponse<AccountInfo> accountInfoResponse = mApiMember.onMemberAskAccountInfo(accessToken.resourceOwnerId,
                    accessToken.getAccessToken(),
                    AppApiConfig._APP_KEY_PROXY_SET);
            AccountInfo result = accountInfoResponse.getBody(AccountInfo.class);
            // Replaces any previous account at once, even with null, so a lookup with no body
            // leaves nobody logged in.
            mLoginAccount = result;
            if (mLoginAccount != null) {
                mLoginAccount.accessToken = accessToken.getAccessToken();
                mLoginAccount.accessTokenTimeOut = accessToken.getAccessTokenTimeout();
                mLoginAccount.refreshToken = accessToken.getRefreshToken();
                mLoginAccount.loginId = accessToken.getResourceOwnerId();
                mLoginAccount.aliId = accessToken.getAliId();
                // Start of the validity window checked by isAccessTokenTimeout.
                mLoginAccount.authorizedTimeLocal = System.currentTimeMillis();

                saveEncryptAliId(mContext, accessToken.getAliId());

                // Only an enabled person with caching requested is persisted; others stay in
                // memory until cleared below.
                if ("enabled".equals(mLoginAccount.personStatus) && isCached) {
                    if (mAccountCache != null) {
                        mAccountCache.saveAccountInfoToCache(mLoginAccount);
                    }
                }
            }
            accountInfo = mLoginAccount;
            // A person that is not enabled is not kept as the logged in account
            if (accountInfo != null && !"enabled".equals(accountInfo.personStatus)) {
                // Example: personStatus "disabled" returns the account object to the caller, but
                // isAccountLogin becomes false and nothing is cached, although the aliId has
                // already been written to preferences.
                mLoginAccount = null;
            }
        }
        return accountInfo;
    }

    /**
     * Member account logout
     *
     * @return Always true
     */
    public boolean memberAccountLogout() {
        // Purely local with no server call; memberAccountNetworkLogout does that separately, using
        // an AccountInfo the caller still holds.
        boolean isSuccess = true;
        mLoginAccount = null;
        if (mAccountCache != null) {
            // The personal database is logged out only when an account cache was injected.
            mAccountCache.clearAccountCache();
            SQLiteOpenManagerPersonal.logout();
        }
        return isSuccess;
    }

    /**
     * 退出登录图库上报
     *
     * @param accountInfo loginId | email
     * @return Return true if login out success;
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean memberIcbuAccountNetworkLogout(AccountInfo accountInfo) throws InvokeException, ServerStatusException {
        // Same network logout with the fixed app identity 4.
        return memberAccountNetworkLogout(accountInfo, 4);
    }

    /**
     * 退出登录上报
     *
     * @param accountInfo loginId | email
     * @return Return true if login out success;
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean memberAccountNetworkLogout(AccountInfo accountInfo, int appIdentity) throws InvokeException, ServerStatusException {
        // Sends the account's token to the logout endpoint. Returns false when the account is
        // null, the reply is null, or its isSuccess field is missing.
        boolean isSuccess = false;
        if (accountInfo != null) {
            String accessToken = accountInfo.accessToken;
            OceanServerResponse<Boolean> response = mApiMember.onMemberLogout(accessToken, appIdentity, AppApiConfig._APP_KEY_PROXY_SET);
            if (response != null) {
                // A missing or false isSuccess value is reported to the monitor with the response
                // code and message.
                Boolean result = response.getBody(Boolean.class, "isSuccess");
                if (result == null || !result) {
                    if (response != null) {
                        AliMonitorConfig.loginOutFailed(response.responseCode + "", response.errorMsg);
                    }
                }
                if (result != null) {
                    isSuccess = result;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Auto sign in
     *
     * @param context networkConnection api call
     * @param url     URI share to client &lt;js-frame:doSuccessJoin:1:+{please find the description of
     *                AutoLoginAccount}&gt;"
     * @return Return <code>AutoLoginAccount</code> if auto login success, will return entity contain
     * interface call status; if auto login failed will return null
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AutoLoginAccount memberAutoSignIn(Context context, String url)
            throws ServerStatusException, InvokeException {
        // Strips the join prefix to leave the JSON payload; url must be non-null. Example:
        // "js-frame:doSuccessJoin:1:{...}" yields "{...}".
        String dataString = url.replace("js-frame:doSuccessJoin:1:", "");
        AutoLoginAccount autoLoginAccount = null;
        try {
            // Malformed JSON is swallowed and handled like missing credentials.
            autoLoginAccount = JsonMapper.json2pojo(dataString, AutoLoginAccount.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without both a user name and a password there is no login attempt, and null is returned.
        if (autoLoginAccount == null || autoLoginAccount.userName == null || autoLoginAccount.passWord == null) {
            autoLoginAccount = null;
        } else {
            // Logs in with caching on; success is true only when the login returned an enabled
            // account.
            AccountInfo accountInfo = memberAccountLogin(autoLoginAccount.userName, autoLoginAccount.passWord, true);
            autoLoginAccount.success = accountInfo != null;
        }
        return autoLoginAccount;
    }
    //================================================
    //User Ask
    //================================================

    /**
     * This method is used to fetch user identity
     *
     * @param loginId user login name
     * @return Return <code>IdentityInfo</code> entity, If request error will
     * return null.
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public IdentityInfo getMemeberIdentityInfo(String loginId)
            throws ServerStatusException, InvokeException {
        IdentityInfo isIdentityInfo = null;
        // A null or non-200 reply yields null; the lookup sends no access token.
        OceanServerResponse<IdentityInfo> response = mApiMember.onMemeberAskIdentityInfo(loginId, AppApiConfig._APP_KEY_PROXY_SET);
        if (response != null && response.responseCode == 200) {
            IdentityInfo result = response.getBody(IdentityInfo.class);
            isIdentityInfo = result;
        }
        return isIdentityInfo;
    }

    /**
     * 此接口检测用户身份，是否允许下单
     *
     * @return Return <code>Boolean</code> entity contain is or no identity, null if request error
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public Boolean getMemeberOrderPermission()
            throws ServerStatusException, InvokeException {
        // Three-way result: false when nobody is logged in or the body is empty, null when the
        // reply is missing or not 200, and otherwise the server value.
        Boolean isUserIdentity = false;
        if (mLoginAccount == null) {
            isUserIdentity = false;
        } else {
            OceanServerResponse<Boolean> response = mApiMember.onMemberOrderPermission(mLoginAccount.accessToken);
            if (response != null && response.responseCode == 200) {
                Boolean result = response.getBody(Boolean.class);
                if (result == null) {
                    isUserIdentity = false;
                } else {
                    isUserIdentity = result;
                }
            } else {
                isUserIdentity = null;
            }
        }
        return isUserIdentity;
    }

    /**
     * 此接口用于检测用户身份，是否允许该供应商下单,true 表示允许。
     *
     * @param productId         商品ID
     * @param supplierAccountId 商家阿里巴巴账号
     * @param companyId         商家ID
     * @param accessToken       access_token
     * @return Return <code>Boolean</code> entity contain is or no identity
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public OceanServerResponse<Boolean> checkPurposeOrderAuth(String productId, String supplierAccountId, String companyId, String accessToken) throws InvokeException, ServerStatusException {
        // Pass-through: the caller supplies the token and reads the raw response.
        OceanServerResponse<Boolean> resp = mApiMember.checkBuyerPlaceOrderPrivilege(productId, supplierAccountId, companyId, accessToken);
        return resp;
    }

    /**
     * 免费电话鉴权接口
     *
     * @param calledNumber      被叫电话
     * @param calledCountryCode 被叫国家码
     * @return OceanServerResponse<verifyCallAuthInfo>, null if not logged in
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public OceanServerResponse<verifyCallAuthInfo> freecallAuth(String calledNumber, String calledCountryCode) throws InvokeException, ServerStatusException {
        // Returns null without a request when logged out; otherwise sends the current access token
        // with the called number and country code.
        OceanServerResponse<verifyCallAuthInfo> callResponse = null;
        if (mLoginAccount == null) {
            callResponse = null;
        } else {
            String address = "";
            if (mLoginAccount != null) {
                address = mLoginAccount.accessToken;
            }
            callResponse = mApiMember.freecallAuth(address, calledNumber, calledCountryCode);
        }
        return callResponse;
    }

    //================================================
    //Sign in
    //================================================

    /**
     * 获取注册国家列表
     *
     * @param type
     * @param successFun
     * @param errorFunc
     */
    public void getRegisterCountryList(String type, final ALFunc1<ArrayList<RegisterCountryInfo>> successFun, final ALFunc1<String> errorFunc) {
        // Runs asynchronously and returns at once. The request executes on a new thread and the
        // callbacks are invoked on the main thread, so both callbacks must be non-null.
        Observable<OceanServerResponse<RegisterCountryList>> observable = mApiMember.getRegisterCountryList(AppApiConfig._APP_KEY_PROXY_SET,
                type);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OceanServerResponse<RegisterCountryList>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures report an empty message.
                        LogUtil.e(TAG, "", e);
                        errorFunc.call("");
                    }

                    @Override
                    public void onNext(OceanServerResponse<RegisterCountryList> httpResponse) {
                        // A null reply gives an empty error message and a non-200 reply gives the
                        // server message. A 200 reply with no body or no list gives an empty list,
                        // so the success callback never receives null.
                        if (httpResponse == null) {
                            errorFunc.call("");
                        } else if (200 != httpResponse.responseCode) {
                            errorFunc.call(httpResponse.errorMsg);
                        } else {
                            try {
                                RegisterCountryList list = httpResponse.getBody(RegisterCountryList.class);
                                if (list != null) {
                                    ArrayList<RegisterCountryInfo> result = list.getCountryList();
                                    if (result != null) {
                                        successFun.call(result);
                                    } else {
                                        successFun.call(new ArrayList<RegisterCountryInfo>());
                                    }
                                } else {
                                    successFun.call(new ArrayList<RegisterCountryInfo>());
                                }
                            } catch (InvokeException e) {
                                // A body that cannot be parsed is reported as an error with an
                                // empty message.
                                errorFunc.call("");
                            }
                        }
                    }
                });
    }

    /**
     * 发送校验短信
     *
     * @param mobileNum
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean sendJoinInSms(Context context, String mobileNum) throws
            InvokeException, ServerStatusException {
        // Fetches the device security tokens first and sends empty strings when they are
        // unavailable. Returns true only when the reply's isSentSuccess field parses to true.
        String umidToken = "";
        String ua = "";
        String umidYsIc = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (wua != null) {
            umidToken = wua.getUmidToken();
            ua = wua.getUaToken();
            // The action time is sent as its decimal string.
            umidYsIc = String.valueOf(wua.getActionTime());
        }

        OceanServerResponse response = mApiMember.sendJoinInSms(AppApiConfig._APP_KEY_PROXY_SET,
                mobileNum, umidToken, ua, umidYsIc);

        if (response != null && response.entity != null) {
            boolean result = false;
            try {
                // Parse failures are swallowed and reported as false.
                result = JsonMapper.json2pojo(response.entity, Boolean.class, "isSentSuccess");
            } catch (Exception e) {
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * 校验短信验证码
     *
     * @param mobileNum
     * @param validationCode
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public RegisterCaptcha validateJoinInSms(Context context, String mobileNum, String validationCode) throws InvokeException, ServerStatusException {
        // Sends the same device tokens as sendJoinInSms and returns the parsed body, or null for a
        // null reply.
        RegisterCaptcha resultMsg = null;

        String umidToken = "";
        String ua = "";
        String umidYsIc = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (wua != null) {
            umidToken = wua.getUmidToken();
            ua = wua.getUaToken();
            umidYsIc = String.valueOf(wua.getActionTime());
        }

        OceanServerResponse<RegisterCaptcha> response = mApiMember.validateJoinInSms(AppApiConfig._APP_KEY_PROXY_SET,
                mobileNum, validationCode, umidToken, ua, umidYsIc);

        if (response != null) {
            resultMsg = response.getBody(RegisterCaptcha.class);
        }

        return resultMsg;
    }

    /**
     * 注册外贸表单
     *
     * @param surname
     * @param lastname
     * @param email
     * @param companyName
     * @param password
     * @param mobile
     * @param validationCode
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public RegisterJoinResult submitCnfmJoinInForm(Context context, String surname, String lastname,
                                                   String email, String companyName, String password,
                                                   String mobile, String validationCode) throws InvokeException, ServerStatusException {

        // Submits the form with device security tokens, which are empty when unavailable. Returns
        // the parsed result with the response errorMsg copied onto it, so callers see the server
        // message next to the body. Returns null when the reply or body is missing.
        String umidToken = "";
        String ua = "";
        String umidYsIc = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (wua != null) {
            umidToken = wua.getUmidToken();
            ua = wua.getUaToken();
            umidYsIc = String.valueOf(wua.getActionTime());
        }
        RegisterJoinResult resultMsg = null;
        OceanServerResponse<RegisterJoinResult> response = mApiMember.submitCnfmJoinInForm(AppApiConfig._APP_KEY_PROXY_SET,
                surname, lastname, email, companyName, password, mobile, validationCode, umidToken, ua, umidYsIc);

        if (response == null) {
            resultMsg = null;
        } else {
            resultMsg = response.getBody(RegisterJoinResult.class);
            if (resultMsg == null) {
                resultMsg = null;
            } else {
                resultMsg.setErrorMsg(response.errorMsg);
            }

        }

        return resultMsg;
    }

    /**
     * 注册内贸表单
     *
     * @param surname
     * @param lastname
     * @param email
     * @param companyName
     * @param password
     * @param countryAbbr
     * @param sigVal
     * @param sessionId
     * @param token
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public RegisterJoinResult submitIfmJoinInForm(Context context, String surname, String lastname, String email, String companyName,
                                                  String password, String countryAbbr, String sigVal, String sessionId, String token)
            throws InvokeException, ServerStatusException {
        // Same flow as submitCnfmJoinInForm, with country and verification values passed through
        // in place of mobile number and SMS code.
        String umidToken = "";
        String ua = "";
        String umidYsIc = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (wua != null) {
            umidToken = wua.getUmidToken();
            ua = wua.getUaToken();
            umidYsIc = String.valueOf(wua.getActionTime());
        }
        OceanServerResponse<RegisterJoinResult> response = mApiMember.submitIfmJoinInForm(AppApiConfig._APP_KEY_PROXY_SET,
                surname, lastname, email, companyName, password, countryAbbr, sigVal, sessionId, token, umidToken, ua, umidYsIc);

        RegisterJoinResult resultMsg = null;
        if (response == null) {
            resultMsg = null;
        } else {
            resultMsg = response.getBody(RegisterJoinResult.class);
            if (resultMsg == null) {
                resultMsg = null;
            } else {
                resultMsg.setErrorMsg(response.errorMsg);
            }
        }

        return resultMsg;
    }

    /**
     * Picks the seller or buyer app key by app style and asks WuaUtil for tokens. Any exception,
     * including one from a null context, returns null, which each caller here turns into empty
     * token strings.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        try {
            String appKey = AppTypeHelper.isSellerAppStyle() ? MTOP_APP_KEY_SELLER : MTOP_APP_KEY_BUYER;
            WuaUtil.Wua wua = WuaUtil.getWua(context.getApplicationContext(), appKey);
            return wua;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录错误信息上报
     *
     * @param errorCode   错误码
     * @param errorInfo   错误描述
     * @param loginId     登录账户
     * @param networkStat 网络状态
     * @param appVersion  应用版本
     * @param loginType   登录类型
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public boolean postLoginErrorInfoToServer(String errorCode, String errorInfo, String loginId,
                                              String networkStat, String appVersion, String loginType) throws ServerStatusException, InvokeException {
        // True only for a 200 reply; the body is not read.
        boolean result = false;
        OceanServerResponse<String> postErrorReponse = mApiMember.postLoginErrorInfoToServer(errorCode, errorInfo, loginId, networkStat, appVersion, loginType);
        if (postErrorReponse != null && postErrorReponse.responseCode == 200) {
            result = true;
        }
        return result;
    }
    //================================================
    //Modify
    //================================================

    /**
     * Ask more and detail information of target account(It's suggested using Cache)
     *
     * @param loginName Target account
     * @return Return <code>ContactInfo</code> entity contain detail information for target
     * account, if request error will return null.
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public ContactInfo getAccountInfoByRelation(String loginName) throws ServerStatusException, InvokeException {
        // Works only while logged in. A non-200 reply or empty body gives null; a contact that is
        // found is also written to the contact cache when one was injected.
        ContactInfo contactInfo = null;
        if (mLoginAccount != null) {
            OceanServerResponse<ContactInfo> accountInfoResponse = mApiMember.onMemberAskRelatedAccountInfoNew(loginName,
                    mLoginAccount.accessToken,
                    AppApiConfig._APP_KEY_PROXY_SET);
            if (accountInfoResponse != null && accountInfoResponse.responseCode == 200) {
                ContactInfo result = accountInfoResponse.getBody(ContactInfo.class);
                if (result != null) {
                    contactInfo = result;
                    if (mContactCache != null) {
                        mContactCache.cacheContactInfo(contactInfo);
                    }
                }
            }
        }
        return contactInfo;
    }

    /**
     * Reports only whether the server answered 200. mLoginAccount keeps its old names and avatar
     * until getAccountInfoByLoginId merges fresh fields.
     */
    public boolean editAccountInfo(String firstName, String lastName, String avatarUrl) throws ServerStatusException, InvokeException {
        boolean isEdited = false;
        if (mLoginAccount != null) {
            OceanServerResponse<String> accountInfoResponse = mApiMember.editAccountInfo(firstName, lastName, avatarUrl,
                    mLoginAccount.accessToken);
            if (accountInfoResponse != null && accountInfoResponse.responseCode == 200) {
                isEdited = true;
            }
        }
        return isEdited;
    }

    /**
     * Ask more and detail information of target account and merge it into the logged in account
     *
     * @param loginId Target account
     * @return Return <code>AccountInfo</code> entity contain detail information for target account,
     * if request error will return null.
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccountInfo getAccountInfoByLoginId(String loginId) throws ServerStatusException, InvokeException {
        // Fetches account info with the current token and copies the profile fields onto
        // mLoginAccount in place, so token, refresh token, loginId and authorization time keep
        // their values. The merged account is then saved to the cache regardless of personStatus,
        // and the fetched object, not mLoginAccount, is returned.
        AccountInfo accountInfo = null;
        if (mLoginAccount != null) {
            OceanServerResponse<AccountInfo> accountInfoResponse = mApiMember.onMemberAskAccountInfo(loginId,
                    mLoginAccount.accessToken,
                    AppApiConfig._APP_KEY_PROXY_SET);
            if (accountInfoResponse != null && accountInfoResponse.responseCode == 200) {
                AccountInfo result = accountInfoResponse.getBody(AccountInfo.class);
                // mLoginAccount is checked again because a logout can clear it while the request
                // is running.
                if (result != null && mLoginAccount != null) {
                    accountInfo = result;
                    mLoginAccount.portraitPath = accountInfo.portraitPath;
                    mLoginAccount.firstName = accountInfo.firstName;
                    mLoginAccount.lastName = accountInfo.lastName;
                    mLoginAccount.gender = accountInfo.gender;
                    mLoginAccount.address = accountInfo.address;
                    mLoginAccount.zip = accountInfo.zip;
                    mLoginAccount.phoneCountry = accountInfo.phoneCountry;
                    mLoginAccount.phoneArea = accountInfo.phoneArea;
                    mLoginAccount.phoneNum = accountInfo.phoneNum;
                    mLoginAccount.faxNum = accountInfo.faxNum;
                    mLoginAccount.faxArea = accountInfo.faxArea;
                    mLoginAccount.faxCountry = accountInfo.faxCountry;
                    mLoginAccount.originalPortraitPath = accountInfo.originalPortraitPath;
                    mLoginAccount.serverLocation = accountInfo.serverLocation;
                    mLoginAccount.mobileNO = accountInfo.mobileNO;
                    mLoginAccount.department = accountInfo.department;
                    mLoginAccount.jobTitle = accountInfo.jobTitle;
                    mLoginAccount.altEmail = accountInfo.altEmail;
                    mLoginAccount.companyName = accountInfo.companyName;
                    mLoginAccount.isVMAccount = accountInfo.isVMAccount;
                    mLoginAccount.aliId = accountInfo.aliId;
                    mLoginAccount.email = accountInfo.email;
                    mLoginAccount.country = accountInfo.country;
                    mLoginAccount.countryFullName = accountInfo.countryFullName;
                    mLoginAccount.serviceType = accountInfo.serviceType;
                    mLoginAccount.personStatus = accountInfo.personStatus;
                    mLoginAccount.businessTypes = accountInfo.businessTypes;
                    mLoginAccount.isGoldSupplier = accountInfo.isGoldSupplier;
                    mLoginAccount.joiningYears = accountInfo.joiningYears;
                    mLoginAccount.hasTAService = accountInfo.hasTAService;
                    mLoginAccount.haveQuotePrivilege = accountInfo.haveQuotePrivilege;

                    if (mLoginAccount != null && mAccountCache != null) {
                        mAccountCache.saveAccountInfoToCache(mLoginAccount);
                    }
                }
            }
        }
        return accountInfo;
    }

    /**
     * save ali id to local,encrypted
     */
    public void saveEncryptAliId(Context context, String aliId) {
        // Does nothing without a context. Null or empty ids are stored as given; other ids are
        // encrypted through SecurityManager before being written under the preference key.
        if (context != null) {
            String value;
            if (TextUtils.isEmpty(aliId)) {
                value = aliId;
            } else {
                value = SecurityManager.getInstance().encryptString(aliId);
            }
            AppCacheSharedPreferences.putCacheString(context, _ENCRYPT_ALI_ID, value);
        }
    }

    public String getDecryptedAliId(Context context) {
        // Returns an empty string without a context; otherwise decrypts whatever is stored under
        // the key.
        String result = "";
        if (context != null) {
            String cacheId = AppCacheSharedPreferences.getCacheString(context, _ENCRYPT_ALI_ID);
            result = SecurityManager.getInstance().decryptString(cacheId);
        }
        return result;
    }

    public boolean isForceRefreshToken(Context context) {
        // Defaults to true when the flag was never written, and is false without a context.
        return context != null && AppCacheSharedPreferences.getCacheBoolean(context, TOKEN_REFRESH, true);
    }

    public void disableRefreshToken(Context context) {
        // Clears the force flag; without a context the flag stays as it was.
        if (context != null) {
            AppCacheSharedPreferences.putCacheBoolean(context, TOKEN_REFRESH, false);
        }
    }

    //for QRCode Login
    public AutoSignInResult notifyAutoSignInCode(String code) throws InvokeException, ServerStatusException {
        // QR-code sign-in scan step. It sends the current access token, the scanned code, a fixed
        // site tag and the proxy key, and returns null without a request when nobody is logged in.
        AutoSignInResult result = null;
        if (mLoginAccount != null) {
            result = mApiMember.onAutoSignInScanQrCode(mLoginAccount.accessToken, code, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
        }
        return result;
    }

    public AutoSignInResult confirmAutoSignInCode(String code) throws InvokeException, ServerStatusException {
        // Confirm step with the same arguments; it does not check that the scan step ran.
        AutoSignInResult result = null;
        if (mLoginAccount != null) {
            result = mApiMember.onAutoSignInConfirmQrCode(mLoginAccount.accessToken, code, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
        }
        return result;
    }

    public AutoSignInResult cancelAutoSignInCode(String code) throws InvokeException, ServerStatusException {
        // Cancel step with the same arguments and the same null result when logged out.
        AutoSignInResult result = null;
        if (mLoginAccount != null) {
            result = mApiMember.onAutoSignInCancelQrCode(mLoginAccount.accessToken, code, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
        }
        return result;
    }


    /**
     * 获取havana单点登录之token
     *
     * @param accessToken
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public String getHavanaSsoToken(String accessToken) throws InvokeException, ServerStatusException {
        // Returns the single sign-on login token, or null when the reply is missing, not 200, or
        // has an empty token. A 401 status or error code becomes ServerStatusException(401), which
        // the catch below reports and rethrows, so callers can treat it as an expired access
        // token.
        String loginToken = null;
        try {
            OceanServerResponse<OpenImLoginToken> tokenResponse = mApiMember.getHavanaSsoToken(accessToken);
            if (tokenResponse != null) {
                if (tokenResponse.responseCode == 200) {
                    OpenImLoginToken tokenInfo = tokenResponse.getBody(OpenImLoginToken.class, "loginToken");
                    if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.token)) {
                        loginToken = tokenInfo.token;
                    }
                } else if (tokenResponse.responseCode == 401 || "401".equals(tokenResponse.error_code)) {
                    //accessToken过期时抛出401
                    throw new ServerStatusException(401, tokenResponse.error_message);
                }
            }
            // Reports every non-null reply that produced no token. Example: code 500 with message
            // "busy" is logged as "responseCode: 500, busy".
            if (tokenResponse != null && loginToken == null) {
                trackHavanaSsoTokenError(String.format("responseCode: %d, %s", tokenResponse.responseCode, tokenResponse.errorMsg));
            }
        } catch (InvokeException | ServerStatusException e) {
            // Network failures and the 401 raised above are each reported once, then rethrown
            // unchanged.
            trackHavanaSsoTokenError(e.getMessage());
            throw e;
        }

        return loginToken;
    }

    private void trackHavanaSsoTokenError(String message) {
        // Sends one business event carrying the message under the errorMsg key.
        AliMonitorBuilder builder = new AliMonitorBuilder();
        builder.add("errorMsg", message);
        builder.sendBusinessCommitEvent("HavanaSsoTokenError");
    }

    /**
     * Null is ignored; adding the same listener twice makes it fire twice.
     */
    public void addOnInitAccountListener(OnInitAccountListener onInitAccountListener) {
        if (onInitAccountListener != null) {
            mOnInitAccountListeners.add(onInitAccountListener);
        }
    }

    /**
     * Removes one occurrence; unknown or null listeners are ignored.
     */
    public void removeInitAccountListener(OnInitAccountListener onInitAccountListener) {
        if (onInitAccountListener != null) {
            mOnInitAccountListeners.remove(onInitAccountListener);
        }
    }

    /**
     * Callable from a background thread. Delivery is posted to the main looper, so listeners run
     * there later rather than before this returns.
     */
    public void notifyInitAccount(final boolean isSuccess) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    for (OnInitAccountListener onInitAccountListener : mOnInitAccountListeners) {
                        if (onInitAccountListener != null) {
                            onInitAccountListener.onInitAccountSuccess();
                        }
                    }
                } else {
                    for (OnInitAccountListener onInitAccountListener : mOnInitAccountListeners) {
                        if (onInitAccountListener != null) {
                            onInitAccountListener.onInitAccountFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * 采集账号登录日志
     *
     * @param context
     * @param account
     * @param isSuccess
     * @param failReason
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public void collectLoginInfo(Context context, String account, boolean isSuccess, String failReason)
            throws InvokeException, ServerStatusException {
        // Sends the outcome as "1" or "0" together with device security tokens, which are empty
        // when unavailable; the server reply is ignored.
        String isSuccessStr = isSuccess ? "1" : "0";
        String umidToken = "";
        String ua = "";
        String umidYsIc = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (wua != null) {
            umidToken = wua.getUmidToken();
            ua = wua.getUaToken();
            umidYsIc = String.valueOf(wua.getActionTime());
        }
        // Concatenating with "" passes the proxy key as a string.
        mApiMember.collectLoginInfo(account, isSuccessStr, failReason, umidToken, ua, AppApiConfig._APP_KEY_PROXY_SET + "", umidYsIc);
    }

    /**
     * Callback pair fired on the main thread by notifyInitAccount, choosing success or failure
     * from the flag passed in.
     */
    public interface OnInitAccountListener {
        public void onInitAccountSuccess();

        public void onInitAccountFailed();
    }

}
