package com.obravex.alilang.login.login;

import android.content.Context;

import com.obravex.alilang.login.mvp.interactor.UseCase;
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
                // These four codes count as passing, so the user stays logged in. Any other error
                // logs out with reason 2 and keeps the device registration.
                if (errCode == -89301 || errCode == -89302 || errCode == -89303 || errCode == -89304) {
                    if (callback != null) {
                        callback.onFinished(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "Failed to validate device");
                    }
                    mLogoutUseCase.logout(context, false, 2);
                }
            }
        });
    }

}
