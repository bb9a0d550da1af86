package com.alibaba.icbu.android.ocean.exception;

/**
 * 网关请求在组装或发送时失败，cause 为原始异常
 */
public class OceanException extends Exception {

    private static final long serialVersionUID = -1869813427632154738L;

    public OceanException(Throwable cause) {
        super(cause);
    }
}
