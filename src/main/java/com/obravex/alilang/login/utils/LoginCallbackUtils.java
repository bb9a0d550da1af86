/*
 * Forwards a login success or an error code to the callback currently registered with
 * LoginManager, and does nothing when no callback is set, so callers need not check for null.
 */
package com.obravex.alilang.login.utils;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.LoginManager;

public class LoginCallbackUtils {

    private LoginCallbackUtils() {
        // 工具类不允许实例化
    }

    public static void onSuccess(LoginCallback.Controller controller) {
        LoginCallback callback = LoginManager.getInstance().getCallback();
        if (callback != null) {
            callback.onLoginSuccess(controller);
        }
    }

    public static void onError(int errCode) {
        LoginCallback callback = LoginManager.getInstance().getCallback();
        if (callback != null) {
            callback.onLoginError(errCode);
        }
    }
}
