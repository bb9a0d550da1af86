/*
 * Passes the repository's public-account requests to the NetworkClient taken from LoginContext.
 * Results come back parsed as PublicAccountData or AccessTokenData. The client is read when this
 * object is built, so LoginContext must be set up first.
 */
package com.obravex.alilang.login.exchange;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.AccessTokenData;
import com.obravex.alilang.login.network.NetworkClient;

class PublicAccountInteracotr {

    private final NetworkClient mNetworkClient = LoginContext.getInstance().getNetworkClient();

    PublicAccountInteracotr() {
    }

    void getPublicAccountList(NetworkClient.Callback<PublicAccountData> callback) {
        mNetworkClient.execute(PublicAccountRepository.getPublicAccountListRequest(), callback);
    }

    void exchangePublicAccount(String publicAccount, NetworkClient.Callback<AccessTokenData> callback) {
        mNetworkClient.execute(PublicAccountRepository.getLoginPublicAccountRequest(publicAccount), callback);
    }
}
