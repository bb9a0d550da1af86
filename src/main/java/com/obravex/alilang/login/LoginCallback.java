/*
 * Defines how the login flow reports success, failure and logout to the host app, with a
 * controller passed on success and a source-only annotation listing the logout reason codes.
 */
package com.obravex.alilang.login;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 登录状态回调
 *
 */
public interface LoginCallback {
    /**
     * 登录成功
     *
     * @param controller 登录结束时的Activity, 用来等待登录页面结束
     */
    void onLoginSuccess(Controller controller);

    /**
     * 登录错误
     *
     * @param code 错误码
     */
    void onLoginError(@ErrorCode int code);

    /**
     * 当前用户被登出
     *
     * @param reason 当前用户被登出的原因
     */
    void onLogout(@LogoutReason int reason);

    public interface Controller {
        void interruptLogin();

        void finishLogin();

        Activity getActivity();
    }

    /**
     * Checked only by tooling on parameters and not kept at runtime; a manual logout through
     * LoginManager always reports BY_USER.
     */
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoutReason {
        /**
         * 用户主动登出
         */
        int BY_USER = 1;
        /**
         * 设备被删除
         */
        int DEVICE_DELETED = 2;
        /**
         * token过期
         */
        int TOKEN_EXPIRED = 3;

        /**
         * 未知原因退出(包括接口异常导致退出)
         */
        int UNKONWN = 99;
    }
}
