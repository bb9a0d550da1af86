/*
 * Stores the chosen login type under SP_LOGIN_TYPE and mirrors it into LoginSDKManager; 0 means no
 * type chosen and 1 selects the ICBU user id. setToken builds an OAuthToken from a login response.
 * onLoginIn publishes the store through Global only if that token is complete. logout undoes this:
 * it reads the token, clears it and Global, and reopens login with the type that is still stored.
 */
package com.ali.crm.base.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.Global;
import com.ali.crm.base.SecretInfoGetter;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

public class LoginManager {
    public static final String SP_LOGIN_TYPE = "SP_LOGIN_TYPE";
    private static final String TAG = LoginManager.class.getSimpleName();

    /**
     * Registers both SDKs with InitialInfoActivity, using SecretInfoGetter entry 10 in dev mode
     * and 9 otherwise. It then restores a previously stored non-zero type so the SDK starts on the
     * same login path.
     */
    public static void initLoginSDKs(Context context, boolean is_dev) {
        LoginSDKManager.getInstence().initIcbuSDK(context, is_dev, AppRuntime.OCEAN_APP_KEY, InitialInfoActivity.class);
        LoginSDKManager.getInstence().initAlilangSDK(context, is_dev,
                SecretInfoGetter.get(is_dev ? 10 : 9), InitialInfoActivity.class);
        //如果之前登录成功后,设置默认设置默认的登录类型
        if (getLoginType() != 0) {
            LoginSDKManager.getInstence().setCurrentLoginType(getLoginType());
        }
    }

    public static int getLoginType() {
        return LocalAccessor.getInstance().getInt(SP_LOGIN_TYPE);
    }

    /**
     * Storage is written before the SDK, so the next initLoginSDKs call restores this same type.
     */
    public static void setLoginType(int loginType) {
        Logger.d(TAG, "set currentLoginType=" + loginType);
        LocalAccessor.getInstance().saveInt(SP_LOGIN_TYPE, loginType);
        LoginSDKManager.getInstence().setCurrentLoginType(loginType);
    }


    /**
     * Type 1 reads the id from the ICBU SDK; any other value, including the unset 0, falls back to
     * Global's BUC user id.
     */
    public static String getUserId() {
        if (getLoginType() == 1) {
            return LoginSDKManager.getInstence().getIcbuUserId();
        } else {
            return Global.getBucUserId();
        }
    }

    public static void setToken(OAuthTokenStore tokenStore, RemoteApiResponse res) {
        OAuthToken token = new OAuthToken();
        // A null response or payload leaves the store untouched, so the previous token survives.
        if (res != null && res.obj != null) {
            token.setUsername(res.obj.optString("userName"));
            token.setAccessToken(res.obj.optString("accessToken"));
            token.setRefreshToken(res.obj.optString("refreshToken"));
            // The timeout is taken as seconds: a value of 7200 gives an expiry of now plus
            // 7,200,000 ms, two hours ahead.
            token.setExpiresOn(System.currentTimeMillis()
                    + res.obj.optLong("accessTokenTimeout") * 1000);

            token.putExt("crmLoginId", res.obj.optString("crmLoginId"));
            token.putExt("userRealName", res.obj.optString("userRealName"));
            token.putExt("userEmail", res.obj.optString("userEmail"));
            token.putExt("bucUserId", res.obj.optString("bucUserId"));
            token.putExt("bucEmpId", res.obj.optString("bucEmpId"));
            token.putExt("loginFirstIdentifierId", res.obj.optString("loginFirstIdentifierId"));
            tokenStore.setToken(token, false);
        }
    }

    public static boolean onLoginIn(OAuthTokenStore tokenStore) {
        boolean isLoginSuccess = false;
        if (tokenStore != null) {// 检测登录成功状态
            OAuthToken token = tokenStore.getToken();
            if (token != null) {
                // 从Token中获取这几个参数
                String accessToken = token.getAccessToken();
                String accountId = token.getUsername();

                // Both fields must be non-blank; a token missing either one counts as a failed
                // login, and the store is not published.
                if (!StringUtil.isBlank(accessToken) && !StringUtil.isBlank(accountId)) {
                    // 保存当前登录状态，以便后续直接获取
                    Global.setTokenStore(tokenStore);
                    Global.getSettingMgr();
                    isLoginSuccess = true;
                } else {
                    Logger.e(TAG, "token is invalid!accessToken=" + (StringUtil.isBlank(accessToken) ? "" : "***") + ",accountId" + accountId);
                    isLoginSuccess = false;
                }
            }
        }
        return isLoginSuccess;
    }

    public static void logout(Context context) {
        if (context != null) {

            // The SDK is logged out with the type still in storage, and logout never resets it, so
            // the login screen opened at the end receives the same type.
            LoginSDKManager.getInstence().logout(context, getLoginType());

            OAuthTokenStore tokenStore = new OAuthTokenStore(context);
            // The token is read before clear() so the logout request can still carry the username
            // and access token.
            OAuthToken token = tokenStore.getToken();
            if (token != null) {
                RemoteApiClient client = new RemoteApiClient(context);
                // new Handler() binds to the calling thread's Looper, so logout must run on a
                // thread that has one, such as the main thread.
                client.sendLogout(new Handler(), 1, token.getUsername(), token.getAccessToken());
            }
            tokenStore.clear();

            Global.clear();
            WorkAppContext.getApplication().finishAllActivity();
            Intent clientIntent = new Intent("com.ali.crm.intent.action.ACTION_LOGOUT");
            // Setting the package limits the logout broadcast to receivers inside this app.
            clientIntent.setPackage(WorkAppContext.getApplication().getPackageName());
            context.sendBroadcast(clientIntent);
            Logger.v(TAG, "logout action:com.ali.crm.intent.action.ACTION_LOGOUT");
            ActivityFacade.gotoLogin(context, true, getLoginType());
        }
    }


}
