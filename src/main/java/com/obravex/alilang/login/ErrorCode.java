/*
 * Groups the int result codes used by login callbacks and token refresh as constants on a
 * source-retained annotation, which also tags the int parameters and returns that carry these
 * codes.
 */
package com.obravex.alilang.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 错误定义, 我方的错误码一律为负数, 为服务端保留正数的错误码.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {

    /**
     * 令牌过期
     */
    int ERROR_ACCESS_TOKEN_EXPIRED = 102;
    /**
     * 令牌刷新成功
     */
    int ERROR_ACCESS_TOKEN_REFRESHED = 103;
    /**
     * 令牌已经刷新过多
     */
    int ERROR_REFRESHED_TOO_MANY_TIMES = 116;

    /**
     * 设备不存在
     */
    int ERROR_DEVICE_NOT_EXITS = 200;

    /**
     * 服务端未知错误
     */
    int ERROR_SERVER_UNKNOWN = -13;

    /**
     * 数据有问题
     */
    int ERROR_SERVER_DATA = -12;

    /**
     * 网络异常
     */
    int ERROR_NETWORK = -10;

    /**
     * 用户主动取消登录
     */
    int ERROR_USER_CANCELED = -11;

    /**
     * 未登录
     */
    int ERROR_NOT_LOGIN = -14;

    /**
     * 等待超时
     */
    int ERROR_WAIT_TIMEOUT = -15;

    /**
     * Zero marks success, and LoginManager's token refresh compares results against it.
     */
    int SUCCESS = 0;
}
