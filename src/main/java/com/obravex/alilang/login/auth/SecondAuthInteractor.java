/*
 * Builds each request with SecondAuthRepository and runs it on the NetworkClient taken from
 * LoginContext, passing the callback through unchanged.
 */
package com.obravex.alilang.login.auth;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.AccessTokenData;
import com.obravex.alilang.login.network.NetworkClient;

class SecondAuthInteractor {
    private NetworkClient mNetworkClient = LoginContext.getInstance().getNetworkClient();

    void sendSms(String authCode, NetworkClient.Callback<SmsData> callback) {
        // The delivery way is always the literal "sms".
        mNetworkClient.execute(SecondAuthRepository.getSendSmsRequest(authCode, "sms"), callback);
    }

    void secondAuth(String authCode, String phoneCode, String credId, NetworkClient.Callback<AccessTokenData> callback) {
        mNetworkClient.execute(SecondAuthRepository.getSecondAuthRequest(authCode, phoneCode, credId), callback);
    }
}
