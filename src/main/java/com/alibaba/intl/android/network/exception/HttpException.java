package com.alibaba.intl.android.network.exception;

/**
 * 网络请求过程中的异常的基类
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 4120412203473165543L;

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
