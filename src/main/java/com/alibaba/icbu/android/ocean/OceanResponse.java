/*
 * Result of one request in one of two forms: a server reply with status code, content length, body
 * and headers, or a request-level failure carrying an OceanException. isRequestError tells the two
 * apart.
 */
package com.alibaba.icbu.android.ocean;

import com.alibaba.icbu.android.ocean.exception.OceanException;

import java.util.List;
import java.util.Map;

/**
 * 请求响应
 *
 */
public class OceanResponse {

    //使用此变量来标识该请求是否是一个错误的请求，即无法发送到服务器，而不是服务器返回状态码
    private OceanException oceanException;

    private Map<String, List<String>> mHeaders;
    private String mBody;
    private int mContenteLength;
    private int mStatusCode;

    public OceanResponse(int statusCode, int contenteLength, String body, Map<String, List<String>> headers) {
        this.mStatusCode = statusCode;
        this.mContenteLength = contenteLength;
        this.mBody = body;
        this.mHeaders = headers;
    }

    public OceanResponse(OceanException e) {
        // Leaves status and length at 0 and body and headers null.
        this.oceanException = e;
    }

    /**
     * 判断是否是错误请求响应
     */
    public boolean isRequestError() {
        // True only when built with a non-null exception; a server error status alone does not
        // count.
        return this.oceanException != null;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public int getContenteLength() {
        return mContenteLength;
    }


    public OceanException getOceanException() {
        return oceanException;
    }
}
