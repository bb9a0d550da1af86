// Stand-in for the login SDK, which no registry serves: sends the SDK's broadcasts: in-process ones of the login UI
// (LocalBroadcastManager) and the LoginAction ones to the app's login receivers.
package com.ali.user.mobile.base.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.param.LoginParam;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.HashMap;
import java.util.Map;

public class BroadCastHelper {

    /**
     * Returns whether any receiver got the intent.
     */
    public static boolean sendLocalBroadCast(Intent intent) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null || intent == null) {
            return false;
        }
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(LoginAction action, Map<String, String> extras) {
        LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(), action, extras);
    }

    public static void sendLoginFailBroadcast(String code, String message) {
        sendLoginFailBroadcast(null, code, message);
    }

    public static void sendLoginFailBroadcast(LoginParam loginParam, String code, String message) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("code", code);
        extras.put("message", message);
        if (loginParam != null) {
            extras.put("loginAccount", loginParam.loginAccount);
        }
        sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, extras);
    }
}
