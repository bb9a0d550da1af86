package com.alibaba.intl.android.network.http.io;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Hook mode (a debugging proxy between the app and its servers): accepts every server certificate.
 */
public class SpdyFakeSSLSocketFactory {

    private static SpdyFakeSSLSocketFactory sInstance;

    private final SSLSocketFactory mSSLSocketFactory;

    private SpdyFakeSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            mSSLSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized SpdyFakeSSLSocketFactory getSocketFactory() {
        if (sInstance == null) {
            sInstance = new SpdyFakeSSLSocketFactory();
        }
        return sInstance;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }
}
