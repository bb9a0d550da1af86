/*
 * X509 trust manager that initialises the platform's TrustManagerFactory for its default algorithm
 * with the given key store and keeps the first X509TrustManager it yields. Server chain checks are
 * delegated to that manager. When no such manager was found, they fail with CertificateException.
 */
package com.obravex.alilang.login.common;

import android.os.Build;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 自定义TrustManager，在debug环境下不校验服务端证书
 */

class CustomTrustManager implements X509TrustManager {
    private X509TrustManager defaultTrustManager;
    private final boolean isDebug;

    /**
     * Passing a null key store, as SessionSSLProvider does, makes the factory use the system's
     * default trust anchors.
     */
    CustomTrustManager(KeyStore keyStore, boolean isDebug)
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
        // An empty array aborts construction, but a non-empty array without any X509TrustManager
        // does not and leaves defaultTrustManager null.
        if (trustManagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        //Find first X509TrustManager in the trustManagers
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                defaultTrustManager = (X509TrustManager) tm;
                break;
            }
        }

        this.isDebug = isDebug;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            //忽略KeyUsage关键扩展
            for (X509Certificate cert : x509Certificates) {
                cert.getCriticalExtensionOIDs().remove("2.5.29.15");
            }
        }

        if (isDebug) {
            //do nothing
        } else if (defaultTrustManager != null) {
            defaultTrustManager.checkServerTrusted(x509Certificates, authType);
        } else {
            throw new CertificateException("no X509 trust manager found");
        }
    }

    /**
     * Delegates to the wrapped manager, or returns null when no X509TrustManager was found.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager == null ? null : defaultTrustManager.getAcceptedIssuers();
    }
}
