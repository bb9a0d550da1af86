/*
 * Carries an HTTP result: status code, headers, content length and a payload given either as a
 * String body or as an InputStream. Each constructor sets exactly one of body or stream and leaves
 * the other null. Setters let response handlers in InterceptorCenter adjust or rebuild the result.
 */
package com.alibaba.intl.android.network.core;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Response {
    private String mBody;
    private Map<String, List<String>> mHeaders;
    private int mStatusCode;
    private InputStream mStream;
    /**
     * Constructors that take no length store -1. The no-argument constructor leaves this at 0, so
     * the two cases hold different values until setContenteLength is called.
     */
    private int mContenteLength;

    public Response() {
    }

    /**
     * Takes a streamed payload: the body stays null and readers must use getStream.
     */
    public Response(int statusCode, Map<String, List<String>> headers, InputStream stream) {
        this.mStatusCode = statusCode;
        this.mHeaders = headers;
        this.mStream = stream;
        this.mContenteLength = -1;
    }


    public Response(int statusCode, Map<String, List<String>> headers, int contentLength, InputStream stream) {
        this.mStatusCode = statusCode;
        this.mHeaders = headers;
        this.mStream = stream;
        this.mContenteLength = contentLength;
    }

    /**
     * Takes an already-read payload: the stream stays null and readers must use getBody.
     */
    public Response(int statusCode, Map<String, List<String>> headers, String body) {
        this.mBody = body;
        this.mHeaders = headers;
        this.mStatusCode = statusCode;
        this.mContenteLength = -1;
    }

    public Response(int statusCode, Map<String, List<String>> headers, int contentLength, String body) {
        this.mBody = body;
        this.mHeaders = headers;
        this.mStatusCode = statusCode;
        this.mContenteLength = contentLength;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.mHeaders = headers;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    public InputStream getStream() {
        return mStream;
    }

    public void setStream(InputStream stream) {
        this.mStream = stream;
    }

    public int getContenteLength() {
        return mContenteLength;
    }

    public void setContenteLength(int contenteLength) {
        this.mContenteLength = contenteLength;
    }

}
