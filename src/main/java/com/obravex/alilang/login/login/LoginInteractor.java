/*
 * Builds login-related requests through LoginRepository and runs them on the NetworkClient taken
 * from LoginContext, passing each caller's callback straight through. App code, session values and
 * device details are read from the LoginContext and DeviceInfo singletons at each call, not at
 * construction. Only login transforms its input, encrypting the password before the request is
 * built.
 */
package com.obravex.alilang.login.login;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.onestep.OneStepSessionData;
import com.obravex.alilang.login.login.onestep.VerifyData;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.utils.DeviceInfo;
import com.obravex.alilang.login.utils.EncryptUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class LoginInteractor {

    /**
     * Captured once in the constructor, so LoginContext must already hold a client when an
     * interactor is created.
     */
    private final NetworkClient mNetworkClient;

    LoginInteractor() {
        mNetworkClient = LoginContext.getInstance().getNetworkClient();
    }

    /**
     * The security token is forwarded unchanged, and the result arrives through callback as
     * LoginData.
     */
    void login(String username, String password, String securityToken,
               NetworkClient.Callback<LoginData> callback) {

        LoginContext context = LoginContext.getInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        NetworkRequest request = LoginRepository.getLoginRequest(
                username,
                encryptPassword(password, context.getBlowFishKey()),
                securityToken,
                context.getAppCode(),
                deviceInfo.getVersionName(),
                deviceInfo.getOsType());
        mNetworkClient.execute(request, callback);
    }

    void oneStepVerifyLogin(
            String securityToken,
            String verifySessionId,
            String verifyEventId,
            NetworkClient.Callback<VerifyData> callback) {

        LoginContext context = LoginContext.getInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        // The app code, session and event ids, token and OS type go into the verify request in
        // exactly this order.
        NetworkRequest request = LoginRepository.getVerifyOneStepLoginRequest(
                context.getAppCode(),
                verifySessionId,
                verifyEventId,
                securityToken,
                deviceInfo.getOsType()

        );

        mNetworkClient.execute(request, callback);
    }

    /**
     * Needs nothing but the app code. The session data comes back through callback.
     */
    void getOneStepSessionRequest(NetworkClient.Callback<OneStepSessionData> callback) {
        LoginContext context = LoginContext.getInstance();
        NetworkRequest request = LoginRepository.getOneStepSessionRequest(
                context.getAppCode());
        mNetworkClient.execute(request, callback);
    }

    /**
     * Exchanges an auth code for access token data under the current app code.
     */
    void getAccessToken(String authCode, NetworkClient.Callback<AccessTokenData> callback) {
        LoginContext context = LoginContext.getInstance();
        mNetworkClient.execute(LoginRepository.getAccessTokenRequest(
                authCode,
                context.getAppCode()),
                callback);
    }

    /**
     * Requires a current session, because the user id and access token are read from it.
     * isDelDevice is forwarded as is.
     */
    void logout(boolean isDelDevice, NetworkClient.Callback<String> callback) {
        Session session = LoginContext.getInstance().getSession();
        String appCode = LoginContext.getInstance().getAppCode();

        mNetworkClient.execute(LoginRepository.getLogoutRequest(
                session.getUserId(),
                appCode,
                session.getAccessToken(),
                isDelDevice), callback);
    }


    /**
     * Sends the current session's security token along with the app code.
     */
    void validateDevice(NetworkClient.Callback<String> callback) {
        mNetworkClient.execute(LoginRepository.getValidateDeviceRequest(
                LoginContext.getInstance().getAppCode(),
                LoginContext.getInstance().getSession().getSecurityToken()
        ), callback);
    }

    /**
     * Encrypts source with Blowfish in 64-bit CFB mode without padding, so the ciphertext has as
     * many bytes as the input. The result is returned as hex, two characters per byte; a 5-byte
     * password gives 10 characters. The IV is the first 8 characters of key, so key needs at least
     * 8 characters or substring throws before the try.
     */
    private String encryptPassword(String source, String key) {

        IvParameterSpec iv = new IvParameterSpec(key.substring(0, 8).getBytes());

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("Blowfish/CFB64/NoPadding");

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encypted_message = cipher.doFinal(source.getBytes());
            return EncryptUtils.bytesToHex(encypted_message);

        } catch (Exception e) {
        }
        return source;
    }
}
