package android.alibaba.member.authlife;

/**
 * 授权信令的监听者，由 AuthLifeCycleCenter 通知。
 */
public interface AuthLifecycleListener {

    void onAccountLogin(String accountId, boolean successful);

    void onAccountLogout(String accountId);

    void onAccessTokenExpired(String accountId);

    void onRefreshAccessToken(String accessToken, boolean successful);
}
