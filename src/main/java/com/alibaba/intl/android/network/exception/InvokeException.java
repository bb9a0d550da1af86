package com.alibaba.intl.android.network.exception;

/**
 * 本地异常：客户端在组装请求、解析返回时发生的错误，code 标明出错的环节。
 */
public class InvokeException extends Exception {

    private static final long serialVersionUID = -3425436384271846305L;

    public int code;

    public InvokeException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public InvokeException(int code, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }
}
