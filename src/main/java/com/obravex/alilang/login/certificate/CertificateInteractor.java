/*
 * Builds and sends the certificate-apply request for one account. It collects the OS type and
 * version, the MAC address, a device name and the session's security token, sent as the device id.
 * It then hands the request built by CertificateRepository to the shared NetworkClient with the
 * caller's callback.
 */
package com.obravex.alilang.login.certificate;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.utils.DeviceInfo;
import com.obravex.alilang.login.utils.NetworkUtils;

class CertificateInteractor {
    private final NetworkClient mNetworkClient;

    /**
     * Reads the client from LoginContext, so LoginContext.init must have run first or this throws
     * IllegalStateException.
     */
    CertificateInteractor() {
        mNetworkClient = LoginContext.getInstance().getNetworkClient();
    }

    void downloadCert(String account, final NetworkClient.Callback<CertificateData> callback) {
        final DeviceInfo deviceInfo = DeviceInfo.getInstance();
        LoginContext loginContext = LoginContext.getInstance();
        String osType = deviceInfo.getOsType();
        String osVersion = deviceInfo.getOsVersion();
        String mac = NetworkUtils.getMacAddress(loginContext.getContext());
        String dn = getDeviceName(deviceInfo);
        String deviceId = loginContext.getSession().getSecurityToken();
        NetworkRequest request = CertificateRepository
                .getDownloadCertRequest(account, osType, osVersion, mac, dn, deviceId);
        mNetworkClient.execute(request, callback);
    }

    /**
     * For brand "Acme" and model "X1" this returns "Acme_X1", which is 7 characters; a combined
     * string of 50 or more characters is replaced by the model alone.
     */
    private String getDeviceName(DeviceInfo deviceInfo) {
        // 品牌加型号过长时只使用型号
        final int MAX_LENGTH = 50;
        String dn = deviceInfo.getBrand() + "_" + deviceInfo.getModel();
        if (dn.length() >= MAX_LENGTH) {
            dn = deviceInfo.getModel();
        }
        return dn;
    }
}
