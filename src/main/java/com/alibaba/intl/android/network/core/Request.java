/*
 * A mutable description of one HTTP call: URL, method, headers, parameters, files and the data
 * used for signing. It also holds retry state. setRequestRetry marks the request as retryable,
 * isRequestCanRetry limits attempts, and handleRequestRetry counts an attempt and re-signs the
 * request. It re-signs using the signature saved earlier by afterRequestSignature, so that call
 * must come first for re-signing to happen.
 */
package com.alibaba.intl.android.network.core;

import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class Request {
    public static final String METHOD_POST = "Post";
    public static final String METHOD_GET = "Get";
    /**
     * Static, so every request shares the same limit of one retry.
     */
    private static int MAX_RETRY = 1;
    private String mUrl;
    /**
     * This default only lasts until a constructor runs, and the two-argument constructor stores
     * whatever method it is given, null included.
     */
    private String mMethod = METHOD_GET;
    private HashMap<String, String> mHeaders;
    private HashMap<String, String> mParameters;
    private HashMap<String, File> mFiles;
    private HashMap<String, String> mOriginalParameters;
    private boolean isQuake;
    /**
     * Set only through afterRequestSignature and kept as Object; handleRequestRetry uses it only
     * when it is an InvokeSignature.
     */
    private Object invokeSignature;
    private Object signatureData;
    private String mSignatureUrl;
    private HashMap<String, String> mParameters4Signature;


    public Request(String url, String method) {
        this.mUrl = url;
        this.mMethod = method;
    }

    public Request(String url) {
        this(url, METHOD_GET);
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public HashMap<String, String> getParameters() {
        return mParameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.mParameters = parameters;
    }

    public HashMap<String, String> getOriginalParameters() {
        return mOriginalParameters;
    }

    public void setOriginalParameters(HashMap<String, String> parameters) {
        this.mOriginalParameters = parameters;
    }

    public HashMap<String, File> getFiles() {
        return mFiles;
    }

    public void setFiles(HashMap<String, File> files) {
        this.mFiles = files;
    }


    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public boolean isQuake() {
        return isQuake;
    }

    public void setQuake(boolean quake) {
        isQuake = quake;
    }

    public String getSignatureUrl() {
        return mSignatureUrl;
    }

    public void setSignatureUrl(String url) {
        this.mSignatureUrl = url;
    }

    public HashMap<String, String> getParameters4Signature() {
        return mParameters4Signature;
    }

    public void setParameters4Signature(HashMap<String, String> parameters) {
        this.mParameters4Signature = parameters;
    }

    private boolean isRetryRequest = false;
    private int retryCounts = 0;

    /**
     * A request not marked for retry always passes. A marked one passes while retryCounts is below
     * MAX_RETRY: at count 0 it returns true, and after one handleRequestRetry (count 1) it returns
     * false.
     */
    public boolean isRequestCanRetry() {
        return !isRetryRequest || retryCounts < MAX_RETRY;
    }

    public boolean isRetryRequest() {
        return isRetryRequest;
    }

    /**
     * Nothing happens unless the request is marked for retry. The count is increased before
     * re-signing, and signature data that isn't a String becomes "". Any failure while signing is
     * printed and swallowed, leaving the request as doSignature left it.
     */
    public void handleRequestRetry() {
        if (isRetryRequest) {
            retryCounts++;
            if (invokeSignature != null) {
                if (invokeSignature instanceof InvokeSignature) {
                    String data = "";
                    if (signatureData instanceof String) {
                        data = (String) signatureData;
                    }
                    try {
                        BaseApiWorker.doSignature(this, ((InvokeSignature) invokeSignature), data);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    public void afterRequestSignature(Object invokeSignature, Object data) {
        this.invokeSignature = invokeSignature;
        this.signatureData = data;
    }

    public void setRequestRetry(boolean retry) {
        this.isRetryRequest = retry;
    }

    /**
     * Signature fields and retry state are left out of this text.
     */
    @Override
    public String toString() {
        return "Request{" +
                "mUrl='" + mUrl + '\'' +
                ", mMethod='" + mMethod + '\'' +
                ", mHeaders=" + mHeaders +
                ", mParameters=" + mParameters +
                ", mOriginalParameters=" + mOriginalParameters +
                ", mFiles=" + mFiles +
                '}';
    }
}
