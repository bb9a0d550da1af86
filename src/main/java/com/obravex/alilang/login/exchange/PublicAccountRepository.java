/*
 * Builds the POST requests for the public-account endpoints. Both go through newNetworkRequest,
 * which marks them as needing the session, unlike the token refresh. The exchange request also
 * carries the chosen account as public_account.
 */
package com.obravex.alilang.login.exchange;

import com.obravex.alilang.login.network.api.NetworkRequest;

class PublicAccountRepository {

    static NetworkRequest getPublicAccountListRequest() {
        return newNetworkRequest("/auth/rpc/userinfo/getUserAccounts.json");
    }

    static NetworkRequest getLoginPublicAccountRequest(String publicAccount) {
        return newNetworkRequest("/auth/rpc/identify/exchangePublicAccountAccessToken.json")
                .addParam("public_account", publicAccount)
                ;
    }

    /**
     * The path, POST method and session flag are shared by every request built here.
     */
    private static NetworkRequest newNetworkRequest(String path) {
        return new NetworkRequest()
                .path(path)
                .method(NetworkRequest.Method.POST)
                .needSession(true);
    }
}
