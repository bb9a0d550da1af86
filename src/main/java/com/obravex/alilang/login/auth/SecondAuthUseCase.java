/*
 * Turns network callbacks into UseCase callbacks through callOnFinished and callOnError. SMS
 * results pass through as they are. An authentication result is checked and its tokens stored in
 * the shared Session before success is reported; some failures also clear the session.
 */
package com.obravex.alilang.login.auth;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.AccessTokenData;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.MessageHandler;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.session.TokenInfo;

public class SecondAuthUseCase extends UseCase {
    private final SecondAuthInteractor mInteractor = new SecondAuthInteractor();
    private final Session mSession = LoginContext.getInstance().getSession();
    /**
     * Used only to load the format-error message.
     */
    private final Context mContext = LoginContext.getInstance().getContext();

    SecondAuthUseCase() {
    }

    void sendSms(String authCode, final Callback<SmsData, Void> callback) {
        mInteractor.sendSms(authCode, new NetworkClient.Callback<SmsData>() {
            @Override
            public void onResult(SmsData result) {
                callOnFinished(callback, result);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callOnError(callback, errCode, errMsg);
            }
        });
    }

    void secondAuth(String authCode, String phoneCode, String credId, final Callback<Void, Void> callback) {
        mInteractor.secondAuth(authCode, phoneCode, credId, new NetworkClient.Callback<AccessTokenData>() {
            @Override
            public void onResult(AccessTokenData result) {
                // Both tokens must be non-empty. If either is missing the session is cleared and a
                // format error is routed through this callback's own onError below, which ends in
                // callOnError.
                if (TextUtils.isEmpty(result.accessToken) || TextUtils.isEmpty(result.refreshToken)) {
                    mSession.clear();
                    onError(MessageHandler.ERROR_DATA_FORMAT, mContext.getString(R.string.alilang_service_response_format_error));
                    return;
                }
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.accessToken = result.accessToken;
                tokenInfo.refreshToken = result.refreshToken;
                mSession.setTokenInfo(tokenInfo);

                // No payload is needed, since the tokens now live in the session.
                callOnFinished(callback, null);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Only error code 119 also clears the session; every other code leaves it as it
                // is.
                if (errCode == 119) {
                    mSession.clear();
                }
                callOnError(callback, errCode, errMsg);
            }
        });
    }
}
