// Stand-in for the login SDK, which no registry serves: turns a login answer into the saved session and tells the
// app's login receivers about it.
package com.ali.user.mobile.base.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.login.LoginResultHelper;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class LoginDataHelper {

    /**
     * Saves the session of a successful login and sends NOTIFY_LOGIN_SUCCESS with the referer of
     * the page that asked for it ("browserRefUrl"). Nothing is sent when the answer opened no
     * session. isAutoLogin marks a login that the SDK made by itself; both kinds are saved and
     * announced alike.
     */
    public static void processLoginReturnData(boolean isAutoLogin, LoginReturnData loginReturnData, String browserRefUrl) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null || loginReturnData == null) {
            return;
        }
        AliUserResponseData data = LoginResultHelper.saveLoginData(loginReturnData, SessionManager.getInstance(context));
        if (data == null || TextUtils.isEmpty(data.sid)) {
            return;
        }
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("browserRefUrl", browserRefUrl);
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS, extras);
    }

    /**
     * The session expiry on this device's clock, in seconds: the server's expiry (seconds) moved
     * by the difference between the server's login time and now. Without a login time the
     * server's expiry is taken as it is.
     */
    public static long adjustSessionExpireTime(long expires, long loginTime) {
        if (loginTime <= 0 || expires <= 0) {
            return expires;
        }
        return System.currentTimeMillis() / 1000 + (expires - loginTime);
    }
}
