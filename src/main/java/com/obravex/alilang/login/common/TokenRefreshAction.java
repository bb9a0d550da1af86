/*
 * Refreshes the session's tokens by posting the current access token, refresh token and app code
 * to the refresh-token endpoint, then maps the reply to an ErrorCode value. The blocking refresh()
 * and the callback refresh(callback) both build their call through buildCall and read the reply
 * through parseResponse, so they store tokens and map failures the same way. A successful reply
 * writes the new pair back into the shared Session. logout hands off to LogoutUseCase with the
 * token-expired reason, and isLogin only asks the session whether its token is valid.
 */
package com.obravex.alilang.login.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obravex.alilang.login.ErrorCode;
import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.login.AccessTokenData;
import com.obravex.alilang.login.login.LogoutUseCase;
import com.obravex.alilang.login.network.ResponseEntity;
import com.obravex.alilang.login.network.SessionController;
import com.obravex.alilang.login.network.api.Network;
import com.obravex.alilang.login.network.api.NetworkCall;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.NetworkResponse;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.session.TokenInfo;
import com.obravex.alilang.login.utils.LogUtils;

@SuppressWarnings("Convert2Diamond")
class TokenRefreshAction implements SessionController {

    private static final String LOG_TAG = LogUtils.makeLogTag(TokenRefreshAction.class);

    private final String mAppCode;
    private final Session mSession;
    private final Network mNetwork;

    TokenRefreshAction(String appCode, Session session, Network network) {
        this.mAppCode = appCode;
        this.mSession = session;
        this.mNetwork = network;
    }

    @Override
    public int refresh() {
        // Unlike the callback overload, this takes the response from execute and returns the
        // parsed code directly to the caller.
        NetworkCall call = buildCall();
        NetworkResponse response = call.execute();
        return parseResponse(response);
    }

    @Override
    public void refresh(final SessionController.Callback callback) {
        NetworkCall call = buildCall();
        // The network-layer Callback is written out in full to keep it apart from
        // SessionController.Callback, the parameter type.
        call.enqueue(new com.obravex.alilang.login.network.api.Callback() {
            @Override
            public void onResponse(NetworkResponse response) {
                callback.onResult(parseResponse(response));
            }
        });
    }

    @Override
    public void logout() {
        // Takes its Context from LoginContext, so LoginContext must already hold one when the
        // controller logs out.
        new LogoutUseCase().logout(LoginContext.getInstance().getContext(), false, LoginCallback.LogoutReason.TOKEN_EXPIRED);
    }

    @Override
    public boolean isLogin() {
        return mSession.isTokenValid();
    }

    private NetworkCall buildCall() {
        // Both tokens are read from the session when the call is built, so a call built before a
        // token save still sends the old pair.
        NetworkRequest request = new NetworkRequest()
                .method(NetworkRequest.Method.POST)
                .path("/auth/rpc/identify/refreshToken.json")
                .needSession(false)
                .addParam("accessToken", mSession.getAccessToken())
                .addParam("appCode", mAppCode)
                .addParam("refreshToken", mSession.getRefreshToken())
                ;
        return mNetwork.buildCall(request);
    }

    /**
     * Transport failures and server-level failures are told apart here. For example, a delivered
     * body with success false and code 1001 returns 1001 unchanged, while a transport return code
     * of "NetworkError" returns ERROR_NETWORK.
     */
    private int parseResponse(NetworkResponse response) {
        int resultCode;
        if (response.isSuccess()) {
            // the body carries the new tokens, so it is not logged
            LogUtils.d(LOG_TAG, "response /auth/rpc/identify/refreshToken.json: success");
            ResponseEntity data = response.getBody(ResponseEntity.class);
            if (data != null) {
                if (data.success) {
                    // The payload in data is a JSON string parsed a second time. If either token
                    // is empty, the result is ERROR_SERVER_DATA and the session is left as it was.
                    AccessTokenData result = JSON.parseObject(data.data, AccessTokenData.class);
                    if (TextUtils.isEmpty(result.accessToken) || TextUtils.isEmpty(result.refreshToken)) {
                        resultCode = ErrorCode.ERROR_SERVER_DATA;
                    } else {
                        resultCode = ErrorCode.SUCCESS;

                        TokenInfo tokenInfo = new TokenInfo();
                        tokenInfo.accessToken = result.accessToken;
                        tokenInfo.refreshToken = result.refreshToken;
                        // This is the only branch that writes to the session. Every error path
                        // keeps the old tokens.
                        mSession.saveTokenInfo(tokenInfo);
                    }
                } else {
                    // The server's own failure code is passed through as the result.
                    resultCode = data.code;
                }
            } else {
                // The body could not be read as a ResponseEntity.
                resultCode = ErrorCode.ERROR_SERVER_DATA;
            }
        } else {
            String code = response.getReturnCode();
            String msg = response.getBody();
            // The body is logged when present. Otherwise the exception, if any, is logged.
            if (!TextUtils.isEmpty(msg)) {
                LogUtils.d(LOG_TAG, "response /auth/rpc/identify/refreshToken.json: code " + code + ": msg " + msg);
            } else {
                LogUtils.d(LOG_TAG, "response /auth/rpc/identify/refreshToken.json: code " + code, response.getException());
            }
            // Only these three return codes get specific results. Any other code becomes
            // ERROR_SERVER_UNKNOWN.
            if ("ConnectionError".equals(code) || "NetworkError".equals(code)) {
                resultCode = ErrorCode.ERROR_NETWORK;
            } else if ("RequestCanceled".equals(code)) {
                resultCode = ErrorCode.ERROR_USER_CANCELED;
            } else {
                resultCode = ErrorCode.ERROR_SERVER_UNKNOWN;
            }
        }
        return resultCode;
    }
}
