/*
 * Lets modules outside sign-in reach login state through one process-wide delegate that the host
 * supplies. init keeps only the first delegate passed and ignores later calls. getInstance returns
 * null until init has run, so it must be initialised before use.
 */
package android.alibaba.member;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;

/**
 * 该接口是为了方便非登陆模块的其他模块可以获取到登陆相关的信息
 */
public abstract class MemberApiDelegate {

    private static MemberApiDelegate instance;

    public static void init(MemberApiDelegate appFactory) {
        if (instance == null) {
            instance = appFactory;
        }
    }

    public static MemberApiDelegate getInstance() {
        return instance;
    }

    /**
     * 登陆完成之后的回调
     */
    public abstract void loginCallback(String accessToken, String userAccount);

    public abstract String getAccessToken();

    public abstract void clearAccessToken();

    /**
     * 退出登陆时的回调
     */
    public abstract void logoutCallback();

    /**
     * 封装的刷新token接口
     *
     * @return true 刷新成功, false刷新失败
     */
    public abstract boolean refreshAccessToken() throws Exception;

    /**
     * 通知自动登录码
     */
    public abstract AutoSignInResult notifyAutoSignInCode(String signInCode) throws Exception;

    /**
     * Unlike the notify and cancel calls, confirmation is keyed by an order ID rather than by the
     * sign-in code.
     */
    public abstract AutoSignInResult confirmAutoSignInCode(String orderId) throws Exception;

    public abstract AutoSignInResult cancelAutoSignInCode(String signInCode) throws Exception;

    public abstract AccountInfo getLoginAccountInfo();
}
