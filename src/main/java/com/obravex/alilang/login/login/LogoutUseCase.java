/*
 * Ends a logged-in session and restarts the login flow. Both public entry points take a class-wide
 * lock and check token validity. On the logout path, they send a server logout whose outcome is
 * ignored and clear the token at once. Then, on mCallbackExecutor, they may notify the
 * LoginManager callback before calling LoginManager.login.
 */
package com.obravex.alilang.login.login;

import android.content.Context;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.session.Session;

public class LogoutUseCase extends UseCase {

    private final LoginInteractor mInteractor = new LoginInteractor();
    private final Session mSession = LoginContext.getInstance().getSession();

    /**
     * notify is false for interruptLogin, so the registered LoginCallback hears only about logouts
     * that come through the public logout method.
     */
    private void onLogout(final Context context, final boolean notify,
                          final int reason) {
        mCallbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (notify) {
                    LoginCallback callback = LoginManager.getInstance().getCallback();
                    if (callback != null) {
                        callback.onLogout(reason);
                    }
                }
                LoginManager.getInstance().login(context);
            }
        });
    }

    public void logout(final Context context, final boolean isDelDevice, final int reason) {
        // Locking on the class rather than the instance also serialises calls made through other
        // LogoutUseCase instances, such as the one held by ValidateDeviceUseCase. Nothing happens
        // when the token is already invalid.
        synchronized (LogoutUseCase.class) {
            if (mSession.isTokenValid()) {
                logout(context, isDelDevice, true, reason);
            }
        }
    }

    private void logout(final Context context, boolean isDelDevice,
                        final boolean notify, final int reason) {
        // Both the result and any error are discarded. The local token is cleared right after the
        // request is sent, without waiting for the server.
        mInteractor.logout(isDelDevice, new NetworkClient.Callback<String>() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        mSession.clearToken();
        onLogout(context, notify, reason);
    }

    public void interruptLogin(final Context context) {
        synchronized (LogoutUseCase.class) {
            // Without a valid token, the whole Session is cleared instead of only the token, and
            // no server call is made.
            if (mSession.isTokenValid()) {
                logout(context, false, false, LoginCallback.LogoutReason.UNKONWN);
            } else {
                mSession.clear();
                onLogout(context, false, LoginCallback.LogoutReason.UNKONWN);
            }
        }
    }

}
