/*
 * Holds the return code, the raw body string and an optional exception from a call, and the
 * success and error factories differ only in which of body and exception they fill. getBody(Class)
 * parses the body with fastjson and caches the result in data. isSuccess treats codes from 200 to
 * 299 as success.
 */
package com.obravex.alilang.login.network.api;

import com.alibaba.fastjson.JSON;

public class NetworkResponse {

    private final String returnCode;
    private final String body;

    private final Throwable exception;


    private Object data;

    public static NetworkResponse success(int code, String body) {
        return new NetworkResponse(String.valueOf(code), body, null);
    }

    public static NetworkResponse success(String code, String body) {
        return new NetworkResponse(code, body, null);
    }

    public static NetworkResponse error(String code, Throwable e) {
        return new NetworkResponse(code, null, e);
    }

    public static NetworkResponse error(String code, String body) {
        return new NetworkResponse(code, body, null);
    }

    private NetworkResponse(String returnCode, String body, Throwable e) {
        this.returnCode = returnCode;
        this.body = body;
        this.exception = e;
    }


    public <T> T getBody(Class<T> clazz) {

        // 如果当前已经存在该类型的对象 直接返回即可
        if (data != null && data.getClass().isAssignableFrom(clazz)) {
            return (T) data;
        } else {
            try {
                data = JSON.parseObject(body, clazz);
            } catch (Exception e) {
                // A parse failure returns null and leaves any earlier cached value in data.
                return null;
            }
        }
        return (T) data;
    }

    public String getBody() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public boolean isSuccess() {

        try {
            // A null or non-numeric code, such as ReturnCode.ERROR_NETWORK, fails to parse and
            // counts as not successful.
            int code = Integer.valueOf(returnCode);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasException() {
        return exception != null;
    }
}
