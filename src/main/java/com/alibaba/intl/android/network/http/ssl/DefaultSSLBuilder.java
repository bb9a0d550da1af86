/*
 * Hands out process-wide SSL socket factories and hostname verifiers, built according to whether
 * the network config's hook flag is on. SSLBuilder calls the two factory methods once per cache
 * key and keeps the results. When the hook is off, the socket factory is built with this object as
 * its certificate-verify listener and with the app's block-cert setting.
 */
package com.alibaba.intl.android.network.http.ssl;

import com.alibaba.intl.android.network.CertVerifyListener;
import com.alibaba.intl.android.network.http.io.SpdyFakeSSLSocketFactory;
import com.alibaba.intl.android.network.http.io.SpdySSLSocketFactoryEx;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DefaultSSLBuilder extends SSLBuilder implements CertVerifyListener{

    private DefaultSSLBuilder() {
    }

    /**
     * Lazy holder idiom: InstanceHolder is loaded, and the single instance created, on the first
     * call, and JVM class initialisation makes that creation happen once without explicit locking.
     */
    public static final SSLBuilder getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        static final DefaultSSLBuilder sInstance = new DefaultSSLBuilder();
    }

    @Override
    protected SSLSocketFactory newSocketFactoryInstance(boolean isHookEnabled) {
        SSLSocketFactory sslSocketFactory;
        if (isHookEnabled) {
            sslSocketFactory = SpdyFakeSSLSocketFactory.getSocketFactory().getSSLSocketFactory();
        } else {
            // The block-cert setting is read only when a factory is built. SSLBuilder caches the
            // result per key, so a later change to the setting does not reach factories that are
            // already cached.
            boolean isBlockCertInApp = NetHttpsConfigUtil.isBlockCertInApp();
            sslSocketFactory = SpdySSLSocketFactoryEx.getSocketFactory(this, isBlockCertInApp, null).getSSLSocketFactory();
        }
        return sslSocketFactory;
    }

    @Override
    protected HostnameVerifier newHostnameVerifier(final boolean isHookEnabled) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (isHookEnabled) {
                    return true;
                }
                // When the hook is off, both checks must pass: the hostname is non-null and ends
                // with a fixed domain suffix, and the platform default verifier accepts it for
                // this session.
                return hostname != null && hostname.endsWith(".marketplace.example")
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    @Override
    public void CertVerifyFailed(String message) {

    }
}
