/*
 * A checked exception whose type is a string code, one of the ERROR_ constants, plus an optional
 * params object for extra context. setParams returns the exception itself so it can be chained
 * before throwing. getMessage falls back to a fixed text chosen by the type when no message, or an
 * empty one, was given.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

import android.text.TextUtils;

public class StartAppException extends Exception {

    /**
     * 未知错误
     */
    public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";
    /**
     * 未找到应用信息
     */
    public static final String ERROR_APP_NOT_FOUND = "ERROR_APP_NOT_FOUND";
    /**
     * 未找到包信息
     */
    public static final String ERROR_PACKAGE_NOT_FOUND = "ERROR_PACKAGE_NOT_FOUND";

    /**
     * The ERROR_UNKNOWN initial value is overwritten by every constructor, so a constructor given
     * null leaves the type null.
     */
    private String type = ERROR_UNKNOWN;
    private Object params;

    public StartAppException(String type) {
        this.type = type;
    }

    public StartAppException(String type, String detailMessage) {
        super(detailMessage);
        this.type = type;
    }

    public StartAppException(String type, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getParams() {
        return params;
    }

    /**
     * Returns this so the params can be attached in the same expression that creates or throws the
     * exception.
     */
    public StartAppException setParams(Object params) {
        this.params = params;
        return this;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (TextUtils.isEmpty(msg)) {
            // Only the two not-found codes get specific texts; ERROR_UNKNOWN and any other string
            // get the generic one.
            switch (type) {
                case StartAppException.ERROR_PACKAGE_NOT_FOUND:
                    msg = "PACKAGE not found!";
                    break;
                case StartAppException.ERROR_APP_NOT_FOUND:
                    msg = "QAPApp not found!";
                    break;
                default:
                    msg = "Unknown exception occurred!";
                    break;
            }
        }
        return msg;
    }
}
