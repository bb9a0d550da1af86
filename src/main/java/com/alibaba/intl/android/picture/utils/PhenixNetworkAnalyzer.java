/*
 * Classifies image-loading failures for Phenix statistics by the type of the throwable's cause,
 * never the throwable itself. Only the invalid-URL, connect-timeout, read-timeout, certificate and
 * unknown-host checks can return true. The remaining checks return false, and every key getter
 * returns null.
 */
package com.alibaba.intl.android.picture.utils;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ConnectTimeoutException;

public class PhenixNetworkAnalyzer implements NetworkAnalyzer {
    @Override
    public boolean isIndifferentException(Throwable throwable) {
        return false;
    }

    @Override
    public boolean isInvalidUrlException(Throwable throwable) {
        // Only the cause is checked, so a MalformedURLException passed in directly gives false.
        return throwable != null && throwable.getCause() instanceof java.net.MalformedURLException;
    }

    @Override
    public boolean isConnectTimeoutException(Throwable throwable) {
        // Both connect timeouts and socket timeouts in the cause count as connect timeouts; a null
        // throwable gives false.
        boolean result = false;
        if (null != throwable) {
            if (throwable.getCause() instanceof ConnectTimeoutException) {
                result = true;
            } else if (throwable.getCause() instanceof SocketTimeoutException) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean isNoNetworkException(Throwable throwable) {
        return false;
    }

    @Override
    public String keyOfConnectType() {
        return null;
    }

    @Override
    public boolean isCertificateException(Throwable throwable) {
        return (throwable != null) && throwable.getCause() instanceof CertificateException;
    }

    @Override
    public String keyOfCdnIpPort() {
        return null;
    }

    @Override
    public String keyOfFirstData() {
        return null;
    }

    @Override
    public String keyOfSendBefore() {
        return null;
    }

    @Override
    public String keyOfResponseCode() {
        return null;
    }

    @Override
    public String keyOfHitCdnCache() {
        return null;
    }

    @Override
    public boolean isInvalidHostException(Throwable throwable) {
        return (throwable != null) && throwable.getCause() instanceof java.net.UnknownHostException;
    }

    @Override
    public boolean isReadTimeoutException(Throwable throwable) {
        // Read timeouts are detected by a java.util.concurrent TimeoutException cause, since
        // SocketTimeoutException is already counted as a connect timeout.
        return (throwable != null) && throwable.getCause() instanceof java.util.concurrent.TimeoutException;
    }

}
