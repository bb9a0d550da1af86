/*
 * Opens the screens of the login and registration flow. Each method builds an Intent through the
 * target activity's getCallingIntent factory and starts it, and does nothing when the context or
 * activity is null. One shared instance is created lazily. The login and register methods accept
 * any Context and add FLAG_ACTIVITY_NEW_TASK when it is not an Activity. The web view and country
 * list screens are started for a result with request codes 257 and 1992, which the calling
 * activity's onActivityResult must check for.
 */
package com.ali.user.mobile.icbu.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity;
import com.ali.user.mobile.icbu.register.ui.sms.AliUserRegisterSMSVerificationActivity;
import com.ali.user.mobile.icbu.webview.WebViewActivity;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.pnf.dex2jar4;

/**
 * 导航管理实体
 *
 */
public class NavigatorManager {
    /**
     * volatile makes sure that the double-checked locking in getInstance gives other threads a
     * fully built instance.
     */
    private static volatile NavigatorManager navigatorManager = null;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private NavigatorManager() {

    }

    public static NavigatorManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (navigatorManager == null) {
            synchronized (NavigatorManager.class) {
                if (navigatorManager == null) {
                    navigatorManager = new NavigatorManager();
                }
            }
        }

        return navigatorManager;
    }

    public void navToLoginPage(Context ctx, String loginRegion,boolean isClearTop) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (ctx != null) {
            Intent loginIntent = AliUserLoginActivity.getCallingIntent(ctx, loginRegion,isClearTop);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the application context.
            if (!(ctx instanceof Activity)) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ctx.startActivity(loginIntent);
        }
    }

    public void navToRegisterPage(Context context,SNSSignInAccount account) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (context != null) {
            Intent registerIntent = AliUserRegisterActivity.getCallingIntent(context,account);
            if (!(context instanceof Activity)) {
                registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Of these methods, only this one catches failures from startActivity. They are
            // printed, and the method returns normally.
            try {
                context.startActivity(registerIntent);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

    public void navToWebViewPage(Activity activity,String url,LoginParam loginParam,LoginReturnData loginReturnData){
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (activity != null) {
            Intent registerIntent = WebViewActivity.getCallingIntent(activity,url,loginParam,loginReturnData);
            // Results come back to this activity's onActivityResult with request code 257.
            activity.startActivityForResult(registerIntent,257);
        }
    }
    
    public void navToCountryListPage(Activity activity, boolean isExcludeChina) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (activity != null) {
            Intent countryListIntent = AliUserRegisterCountryListActivity.getCallingIntent(activity, isExcludeChina);
            // The selected country comes back to this activity's onActivityResult with request
            // code 1992.
            activity.startActivityForResult(countryListIntent,1992);
        }
    }
    public void navToSMSVerficationPage(Activity activity, String token, String phone, RegisterCountryModel data, String requestFuncName) {
        if (activity != null) {
            Intent smsIntent = AliUserRegisterSMSVerificationActivity.getCallingIntent(activity, token, phone, data, requestFuncName);
            // Started with plain startActivity, so no result returns to the caller. Because it
            // always has an Activity, no new-task flag is needed.
            activity.startActivity(smsIntent);
        }
    }
}
