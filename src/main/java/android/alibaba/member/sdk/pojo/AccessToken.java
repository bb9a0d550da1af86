package android.alibaba.member.sdk.pojo;

/**
 * 授权接口(safeAuth / getAccessToken)返回的令牌。成功时 accessToken 不为空；失败时 accessToken 为空，
 * 服务端的错误放在 error_code、error_message、exception 中。
 */
public class AccessToken {

    public String accessToken;
    public String refreshToken;
    /**
     * 有效期，单位秒
     */
    public long accessTokenTimeout;
    public long refreshTokenTimeout;
    public String resourceOwnerId;
    public String aliId;
    /**
     * 本地取得或刷新令牌的时间，单位毫秒
     */
    public long authorizedTimeLocal;

    public String error_code;
    public String error_message;
    public String exception;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public void setAccessTokenTimeout(long accessTokenTimeout) {
        this.accessTokenTimeout = accessTokenTimeout;
    }

    public void setRefreshTokenTimeout(long refreshTokenTimeout) {
        this.refreshTokenTimeout = refreshTokenTimeout;
    }

    public String getResourceOwnerId() {
        return resourceOwnerId;
    }

    public void setResourceOwnerId(String resourceOwnerId) {
        this.resourceOwnerId = resourceOwnerId;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }
}
