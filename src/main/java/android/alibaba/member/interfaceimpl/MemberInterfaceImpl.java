/*
 * Implements the member interface as a thin layer over BizMember, AuthLifeCycleCenter,
 * PushMessageUtils and the sign-in activity. Account getters read the login AccountInfo from
 * BizMember on every call. They return null, or 0 for the vaccount id, when no account is logged
 * in. Server-backed calls catch InvokeException and ServerStatusException, print them and return
 * false or null; the WithThrowable variants pass exceptions on instead. initStandaloneMemberModule
 * registers routes and, in the main process only, starts the member module with a hook whose
 * environment setup runs initMemberCache. The default login id field is the only state kept here.
 */
package android.alibaba.member.interfaceimpl;

import android.alibaba.member.AliSourcingMemberRouteImpl;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.base.models.StandaloneLoginModel;
import android.alibaba.member.freecallauth.FreecallAuthUtil;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.alibaba.member.sdk.cache.AccountCacheImpl;
import android.alibaba.member.sdk.cache.ContactCacheImpl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.SupportManager;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.DatabaseCache;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.anroid.routes.AliSourcingMemberRouteProvider;

public class MemberInterfaceImpl extends MemberInterface {

    /**
     * Held only in memory; it is null until setDefaultLoginId is called, and it is stored as given
     * without any check.
     */
    private String mDefaultLoginId;

    /**
     * Does nothing here; cache and module setup for the standalone case happen in
     * initStandaloneMemberModule and initMemberCache.
     */
    @Override
    protected void init(Application application) {
    }

    @Override
    public void registerAuthLifecycleListener(AuthLifecycleListener authLifecycleListener) {
        AuthLifeCycleCenter.getInstance().registerAuthLifecycleListener(authLifecycleListener);
    }

    @Override
    public void unregisterAuthLifecycleListener(AuthLifecycleListener authLifecycleListener) {
        AuthLifeCycleCenter.getInstance().unregisterAuthLifecycleListener(authLifecycleListener);
    }

    @Override
    public void readPushMessage(String sourceId, String sourceType) {
        PushMessageUtils.readPushMessage(sourceId, sourceType);
    }


    /**
     * Returns false both when the server reports false and when one of the two caught exceptions
     * is thrown, so a false result does not tell the caller which happened; other exceptions
     * propagate.
     */
    @Override
    public boolean readPushedMessageTrace(String serverSeperator, String tbscmValue, String userId) {
        try {
            return BizSourcingSupport.getInstance().readPushedMessageTrace(serverSeperator, tbscmValue, userId);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void readOneTouchMessage(String messageId, String receiverId, String status) {
        PushMessageUtils.readOneTouchMessage(messageId, receiverId, status);
    }

    @Override
    public boolean hasAccountLogin() {
        return BizMember.getInstance().isAccountLogin();
    }

    /**
     * True whenever BizMember returns any login AccountInfo, whatever its fields hold;
     * hasAccountLogin above asks BizMember's login state directly instead.
     */
    @Override
    public boolean hasAccountInfo() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info != null;
    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode) {
        // The cast picks the overload that takes MemberRequestParams; passing null there means no
        // smart-lock extra is put on the intent.
        startMemberSignInPageForResult(activity, requestCode, (MemberRequestParams) null);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode) {
        startMemberSignInPageForResult(fragment, requestCode, (MemberRequestParams) null);
    }

    @Override
    public void startMemberSignInPage(Context context) {
        // Same pattern: the cast selects the Context and MemberRequestParams overload, which adds
        // the new-task flag when needed.
        startMemberSignInPage(context, (MemberRequestParams) null);
    }

    /**
     * The int argument is used as the request code, so the result comes back to this activity's
     * onActivityResult with that code.
     */
    @Override
    public void startMemberSignInPageForResult(Activity activity, int fromLog, MemberRequestParams params) {
        Intent intent = new Intent(activity, ActivityMemberSignIn.class);
        if (params != null) {
            // The smart-lock extra is set only when params are given; without it the sign-in
            // activity sees the extra as absent.
            intent.putExtra("_name_sign_in_need_smartlock_record", params.signInNeedSmartLockRecord);
        }
        activity.startActivityForResult(intent, fromLog);
    }

    @Override
    public void startMemberSignInPage(Context context, String scheme, Bundle args, int flags) {
        // The base class version runs first, then this one builds and starts its own sign-in
        // intent.
        super.startMemberSignInPage(context, scheme, args, flags);

        Intent intent = new Intent(context, ActivityMemberSignIn.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The scheme extra is always put, even when null, while the args bundle is put only when
        // non-null.
        intent.putExtra("_name_sign_in_target_scheme", scheme);
        if (args != null) {
            intent.putExtra("_name_sign_in_target_args", args);
        }
        context.startActivity(intent);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int fromLog, MemberRequestParams params) {
        // The fragment must be attached, since its context builds the intent and the result is
        // delivered to the fragment under fromLog.
        Intent intent = new Intent(fragment.getContext(), ActivityMemberSignIn.class);
        if (params != null) {
            intent.putExtra("_name_sign_in_need_smartlock_record", params.signInNeedSmartLockRecord);
        }
        fragment.startActivityForResult(intent, fromLog);
    }

    @Override
    public void startMemberSignInPage(Context context, MemberRequestParams params) {
        Intent intent = new Intent(context, ActivityMemberSignIn.class);
        if (params != null) {
            intent.putExtra("_name_sign_in_need_smartlock_record", params.signInNeedSmartLockRecord);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void jumpToRegisterCountryListForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityRegisterCountryList.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void jumpToPageMemberLogin(Context context, String urlEntry) {
        AliSourcingMemberRouteImpl.getInstance().jumpToPageMemberLogin(context, urlEntry);
    }

    @Override
    public String getCurrentAccountAccessToken() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        // Null when no account is logged in, the same fallback used by the other string getters
        // below.
        return info == null ? null : info.accessToken;
    }

    /**
     * Swallows the two network exceptions and returns null, so null can mean either no token or a
     * failed request.
     */
    @Override
    public String getHavanaSsoToken(String scenarioString) {
        try {
            return BizMember.getInstance().getHavanaSsoToken(scenarioString);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getHavanaSsoToken, this and the Sync variant below call the same BizMember method and
     * let every exception reach the caller.
     */
    @Override
    public String getHavanaSsoTokenWithThrowable(String scenarioString) throws Exception {
        return BizMember.getInstance().getHavanaSsoToken(scenarioString);
    }

    @Override
    public String getHavanaSsoTokenSyncWithThrowable(String scenarioString) throws Exception {
        return BizMember.getInstance().getHavanaSsoToken(scenarioString);
    }

    @Override
    public long getCurrentAccountVaccountId() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        // 0 stands for no logged-in account, since a primitive long cannot be null.
        return info == null ? 0 : info.vaccountId;
    }

    @Override
    public String getCurrentAccountAlid() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info == null ? null : info.aliId;
    }

    @Override
    public String getCurrentAccountServiceType() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info == null ? null : info.serviceType;
    }

    @Override
    public String getCurrentAccountLoginId() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info == null ? null : info.loginId;
    }

    @Override
    public String getCurrentAccountCountry() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info == null ? null : info.country;
    }

    @Override
    public String getCurrentAccountEmail() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info == null ? null : info.email;
    }

    @Override
    public String getCurrentAccountMemberId() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        return info == null ? null : info.memberId;
    }

    @Override
    public AccountInfo getCurrentAccountInfo() {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        info = info == null ? null : info;
        return info;
    }


    /**
     * Null on a failed request as well as when BizMember itself returns null for the login id.
     */
    @Override
    public AccountInfo getAccountInfoByLoginId(String loginId) {
        try {
            return BizMember.getInstance().getAccountInfoByLoginId(loginId);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * False on either caught exception as well as when the edit itself reports false.
     */
    @Override
    public boolean editAccountInfo(String firstName, String lastName, String avatarUrl) {
        try {
            return BizMember.getInstance().editAccountInfo(firstName, lastName, avatarUrl);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public PurposeOrderAuthResult checkPurposeOrderAuth(String productId, String specId, String sinceMonth, String accountId) {
        try {
            // Any exception from the request, not only the network ones, is caught below and
            // turned into a null result.
            OceanServerResponse<Boolean> response = BizMember.getInstance().checkPurposeOrderAuth(productId, specId, sinceMonth, accountId);
            if (response != null) {
                PurposeOrderAuthResult result = new PurposeOrderAuthResult();
                result.errorMsg = response.errorMsg;

                Boolean body = response.getBody(Boolean.class);
                // A body of TRUE maps to 200; FALSE or a missing body maps to 250. For example, a
                // response whose body parses to null gives responseCode 250.
                result.responseCode = body != null && body ? 200 : 250;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null both for a null response and for any exception.
        return null;
    }

    @Override
    public ContactInfo getAccountInfoByRelation(String targetLoginId) {
        try {
            return BizMember.getInstance().getAccountInfoByRelation(targetLoginId);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDecryptedAliId(Context context) {
        return BizMember.getInstance().getDecryptedAliId(context);
    }

    @Override
    public boolean isSmartLockEnabled() {
        return GlobalConfig.getInstance().isSmartLockEnabled();
    }

    /**
     * The fully qualified name picks the concrete class in the member package, which shares its
     * simple name with the imported deprecated interface used as the return type.
     */
    @Override
    public FreecallAuthUtil newFreecallAuthInstance(String mobile, String country) {
        return new android.alibaba.member.FreecallAuthUtil(mobile, country);
    }

    @Override
    public String getDefaultLoginId() {
        return mDefaultLoginId;
    }

    @Override
    public void setDefaultLoginId(String defaultLoginId) {
        this.mDefaultLoginId = defaultLoginId;
    }

    @Override
    public void startStandaloneMemberLoginPage(Context context, final StandaloneLoginModel model) {
        Intent intent = new Intent(context, ActivityMemberSignIn.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The sign-in activity receives the standalone flag and the model under these two keys.
        intent.putExtra("si.standalone", true);
        intent.putExtra("si.standalone.data", model);
        context.startActivity(intent);
    }

    @Override
    public void initStandaloneMemberModule(Context context) {
        // A null context stops here; otherwise the context is not used, because the Application is
        // taken from SourcingBase.
        if (context == null) {
            return;
        }

        final Application application = SourcingBase.getInstance().getApplicationContext();

        // init route provider
        Router.getInstance().registerRouteProvider(new AliSourcingMemberRouteProvider());
        // only call init member module in main process
        boolean isMainProcess = ApplicationUtil.ifMainProcess(application);
        // The route provider is registered in every process, but the member module is initialised
        // only in the main process.
        if (isMainProcess) {
            // The hook's environment setup loads caches through initMemberCache, its login and
            // logout callbacks do nothing, and its options turn smart lock off.
            MemberHook hook = new MemberHook() {
                @Override
                public void initAppMemberEnv() {
                    initMemberCache(application);
                }

                @Override
                public void onLoginCallback(String aLid, String loginId) {

                }

                @Override
                public void onLogoutCallback() {

                }

                @Override
                public MemberModuleOptions buildMemberModuleOptions() {
                    return new MemberModuleOptions.Builder().setSmartLockEnabled(false).build();
                }
            };
            MemberManager.initMemberModule(application, hook);
        }
    }

    /**
     * Steps run in a set order: context, account cache, contact cache, then initLoginAccount,
     * after which the login account is read. With no login account, nothing past that read runs.
     */
    private void initMemberCache(Context context) {
        try {
            BizMember bizMember = BizMember.getInstance();
            bizMember.initContext(context);
            bizMember.initAccountCache(new AccountCacheImpl());
            bizMember.initContactCache(new ContactCacheImpl());
            bizMember.initLoginAccount();
            AccountInfo loginAccountInfo = bizMember.getLoginAccountInfo();
            // skip when there is no login account
            if (loginAccountInfo != null) {
                String loginId = loginAccountInfo.loginId;
                String accessToken = loginAccountInfo.accessToken;
                // init personal context
                String dbName = "db_temp.db";
                if (BizMember.getInstance().getLoginAccountInfo() != null && !TextUtils.isEmpty(loginId)) {
                    dbName = String.format("db_%s.db", loginId);
                }
                // Opens the per-user database under that name with version 99 and the helper
                // builder from SupportManager.
                DatabaseCache.getInstance().initPersonalContext(
                        context,
                        dbName, 99,
                        SupportManager.getPersonalSQLiteOpenHelperBuilder()
                );

                // Only after the database is set up are the account-init notice and the login
                // callback sent; the callback gets the login id and null as its second argument.
                BizMember.getInstance().notifyInitAccount(true);
                MemberApiDelegate hook = MemberApiDelegate.getInstance();
                // The delegate may be null here, and then no login callback is made.
                if (hook != null) {
                    hook.loginCallback(loginId, null);
                }
            }
        } catch (Throwable t) {
            // Catches every Throwable, so a failure at any step stops the remaining ones but does
            // not reach the caller.
            t.printStackTrace();
        }
    }

    @Override
    public void logout(Context context) {
        // The account is read before memberAccountLogout runs, and its email, possibly null, is
        // saved under the last-login key.
        AccountInfo currentAccountInfo = getCurrentAccountInfo();
        if (currentAccountInfo != null) {
            String email = currentAccountInfo.email;
            AppCacheSharedPreferences.putCacheString(context, "_sp_last_login_account_email_key", email);
        }
        // BizMember logs the account out first, then the API delegate is told through
        // logoutCallback.
        BizMember.getInstance().memberAccountLogout();
        MemberApiDelegate.getInstance().logoutCallback();
    }
}
