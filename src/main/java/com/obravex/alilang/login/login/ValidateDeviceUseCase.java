/*
 * Asks the server whether this device is still accepted and logs the user out when it is not. The
 * callback may be null.
 */
package com.obravex.alilang.login.login;

import android.content.Context;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.MessageHandler;
import com.obravex.alilang.login.network.NetworkClient;

public class ValidateDeviceUseCase extends UseCase {

    private final LoginInteractor mInteractor = new LoginInteractor();
    private final LogoutUseCase mLogoutUseCase = new LogoutUseCase();

    public void validateDevice(final Context context, final Callback<Void, Void> callback) {
        mInteractor.validateDevice(new NetworkClient.Callback<String>() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onFinished(null);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Connection, network, data-format and no-content errors count as finished, so
                // they never trigger a logout. Any other code reports -1 and logs out with reason
                // DEVICE_DELETED and isDelDevice false, and that logout only acts while the token
                // is still valid.
                if (errCode == MessageHandler.ERROR_FAILDED_TO_CONNECT || errCode == MessageHandler.ERROR_NETWORK
                        || errCode == MessageHandler.ERROR_DATA_FORMAT || errCode == MessageHandler.ERROR_NO_CONTENT) {
                    if (callback != null) {
                        callback.onFinished(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "Failed to validate device");
                    }
                    mLogoutUseCase.logout(context, false, LoginCallback.LogoutReason.DEVICE_DELETED);
                }
            }
        });
    }

}
