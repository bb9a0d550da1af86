/*
 * Builds the two POST requests of the second authentication step from fixed endpoint paths and
 * named form parameters.
 */
package com.obravex.alilang.login.auth;

import com.obravex.alilang.login.network.api.NetworkRequest;

public class SecondAuthRepository {
    static NetworkRequest getSecondAuthRequest(String authCode, String phoneCode, String credId) {
        return newNetworkRequest("/auth/rpc/identify/authValidate.json")
                .addParam("credId", credId)
                .addParam("phoneCode", phoneCode)
                .addParam("authCode", authCode);
    }

    static NetworkRequest getSendSmsRequest(String authCode, String way) {
        return newNetworkRequest("/auth/rpc/identify/sendOauthCode.json")
                .addParam("authCode", authCode)
                .addParam("way", way);
    }

    private static NetworkRequest newNetworkRequest(String path) {
        // The shared base: every request is a POST with needSession(false), set before the callers
        // add their parameters.
        return new NetworkRequest().path(path).method(NetworkRequest.Method.POST).needSession(false);
    }
}
