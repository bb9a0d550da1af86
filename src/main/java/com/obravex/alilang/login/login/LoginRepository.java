/*
 * Builds the request objects for the authentication endpoints: password login, one-step session
 * creation and verification, access-token exchange, logout and device verification. Each static
 * factory starts from newNetworkRequest and then attaches its form parameters. The class only
 * describes requests and sends nothing itself; executing the returned NetworkRequest is up to the
 * caller.
 */
package com.obravex.alilang.login.login;

import com.obravex.alilang.login.network.api.NetworkRequest;

class LoginRepository {

    private LoginRepository() {
    }

    /**
     * securityToken is sent under the device_id key rather than under a key of its own name.
     */
    static NetworkRequest getLoginRequest(String username, String password, String securityToken,
                                          String appCode, String appVersion, String osType) {
        return newNetworkRequest("/auth/rpc/identify/login.json")
                .addParam("account", username)
                .addParam("pwd", password)
                .addParam("device_id", securityToken)
                .addParam("appCode", appCode)
                .addParam("appVersion", appVersion)
                .addParam("osType", osType);
    }

    /**
     * The single exteriorAppCode value is sent twice, under both appCode and exteriorAppCode.
     */
    static NetworkRequest getVerifyOneStepLoginRequest(String exteriorAppCode, String exteriorSessionId,
                                                       String exteriorEventId, String device_id, String osType) {
        return newNetworkRequest("/auth/rpc/login/generateAccessTokenByEventId.json")
                .addParam("appCode", exteriorAppCode)
                .addParam("exteriorAppCode", exteriorAppCode)
                .addParam("exteriorSessionId", exteriorSessionId)
                .addParam("exteriorEventId", exteriorEventId)
                .addParam("device_id", device_id)
                .addParam("osType", osType);
    }

    static NetworkRequest getOneStepSessionRequest(String exteriorAppCode) {
        return newNetworkRequest("/auth/rpc/login/generateSsoEventId.json")
                .addParam("exteriorAppCode", exteriorAppCode);
    }

    static NetworkRequest getAccessTokenRequest(String authCode, String appCode) {
        return newNetworkRequest("/auth/rpc/identify/getAccessToken.json")
                .addParam("authCode", authCode)
                .addParam("appCode", appCode);
    }

    /**
     * isDelDevice is encoded as a string, so true gives isdel_device=Y and false gives
     * isdel_device=N.
     */
    static NetworkRequest getLogoutRequest(String account, String appCode, String accessToken,
                                           boolean isDelDevice) {
        return newNetworkRequest("auth/rpc/identify/logout.json")
                .addParam("account", account)
                .addParam("appCode", appCode)
                .addParam("accessToken", accessToken)
                .addParam("isdel_device", isDelDevice ? "Y" : "N");
    }

    static NetworkRequest getValidateDeviceRequest(String appCode, String deviceId) {
        return newNetworkRequest("auth/rpc/identify/verify.json")
                .addParam("device_id", deviceId)
                .addParam("appCode", appCode);
    }

    /**
     * Shared starting point for every factory above. It sets the path, forces POST and passes
     * needSession(false), so no factory can produce a request with another method.
     */
    private static NetworkRequest newNetworkRequest(String path) {
        return new NetworkRequest()
                .path(path)
                .method(NetworkRequest.Method.POST)
                .needSession(false);
    }

}
