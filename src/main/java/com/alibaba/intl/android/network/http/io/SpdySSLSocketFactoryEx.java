package com.alibaba.intl.android.network.http.io;

import com.alibaba.intl.android.network.CertVerifyListener;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS with the system's trusted certificates and, when given, the app's own trust manager: a chain
 * either of them trusts is accepted. Otherwise the listener is told; the connection is refused when
 * certificates are blocked in the app, else it goes on.
 */
public class SpdySSLSocketFactoryEx {

    private final SSLSocketFactory mSSLSocketFactory;

    private SpdySSLSocketFactoryEx(final CertVerifyListener listener, final boolean isBlockCertInApp,
                                   final X509TrustManager extraTrustManager) {
        try {
            final X509TrustManager systemTrustManager = systemTrustManager();
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        systemTrustManager.checkServerTrusted(chain, authType);
                    } catch (CertificateException systemFailure) {
                        try {
                            if (extraTrustManager == null) {
                                throw systemFailure;
                            }
                            extraTrustManager.checkServerTrusted(chain, authType);
                        } catch (CertificateException failure) {
                            if (listener != null) {
                                listener.CertVerifyFailed(failure.getMessage());
                            }
                            if (isBlockCertInApp) {
                                throw failure;
                            }
                        }
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            mSSLSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SpdySSLSocketFactoryEx getSocketFactory(CertVerifyListener listener, boolean isBlockCertInApp,
                                                          X509TrustManager extraTrustManager) {
        return new SpdySSLSocketFactoryEx(listener, isBlockCertInApp, extraTrustManager);
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }
}
