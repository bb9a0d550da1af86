/*
 * Static factory for certificate network requests: each one is a POST that needs a session, and
 * the apply request sends the account and device fields under the server's parameter names such as
 * "macs", "dn" and "device_id".
 */
package com.obravex.alilang.login.certificate;

import com.obravex.alilang.login.network.api.NetworkRequest;

class CertificateRepository {
    private CertificateRepository() {
    }

    static NetworkRequest getDownloadCertRequest(String account, String osType, String osVersion,
                                                 String mac, String deviceName, String deviceId) {
        return newNetworkRequest("/auth/rpc/cert/apply.json")
                .addParam("account", account)
                .addParam("osType", osType)
                .addParam("osVersion", osVersion)
                .addParam("macs", mac)
                .addParam("dn", deviceName)
                .addParam("device_id", deviceId);
    }

    /**
     * Shared base for every request in this class, so the method and the session flag are set in
     * one place.
     */
    private static NetworkRequest newNetworkRequest(String path) {
        return new NetworkRequest()
                .path(path)
                .method(NetworkRequest.Method.POST)
                .needSession(true);
    }
}
