package com.obravex.alilang.login;

/**
 * 当前会话
 *
 */
public interface LoginSession {
    /**
     * @return 是否已登录
     */
    boolean isLogin();

    /**
     * 获取SDK当前请求接口使用的accessToken.
     *
     * @return AccessToken
     */
    String getAccessToken();

    /**
     * 校验当前AccessToken是否有效|过期
     *
     * @return true:有效 false:无效
     */
    boolean checkTokenStatus();

    /**
     * 尝试刷新token
     *
     * @return true:刷新成功 false:刷新失败
     */
    boolean refreshToken();

    /**
     * 尝试刷新Token, 返回具体错误码
     *
     * @return 错误码
     * @see ErrorCode
     */
    @ErrorCode
    int refreshTokenWithErrCode();

    /**
     * 刷新Token
     *
     * @param callback 刷新结果的回调
     */
    void refreshToken(Callback callback);

    /**
     * 刷新Token
     *
     * @param callback 刷新结果的回调
     */
    void refreshToken(CallbackV2 callback);

    /**
     * Receives true only when the refresh result equals SUCCESS, so every failure cause looks the
     * same.
     */
    interface Callback {
        void onResult(boolean t);
    }

    /**
     * Receives the raw ErrorCode, so callers can tell network, expiry and server failures apart.
     */
    interface CallbackV2 {
        void onResult(@ErrorCode int errCode);
    }

    /**
     * 获取UMID
     *
     * @return umid
     */
    String getUmid();

    /**
     * 获取SDK的设备标识
     *
     * @return deviceId
     */
    String getDeviceId();
}
