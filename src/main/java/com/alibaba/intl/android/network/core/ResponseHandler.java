/*
 * handle runs only when intercept returns true, and it may return a replacement response.
 */
package com.alibaba.intl.android.network.core;

public interface ResponseHandler {
    boolean intercept(Request request, Response response);

    Response handle(Request request, Response response) throws Exception;
}
