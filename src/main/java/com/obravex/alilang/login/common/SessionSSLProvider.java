/*
 * Supplies the network client's TLS pieces: an SSLContext, its socket factory and trust manager,
 * plus a hostname verifier. setCertInfo rebuilds them from the session's Base64 PKCS#12
 * certificate when it is valid, and otherwise from a PKCS#12 file bundled as a raw resource.
 * getSSLSocketFactory shares its lock, so readers never see a half-built factory, while the other
 * getters read the fields without the lock.
 */
package com.obravex.alilang.login.common;

import android.content.Context;
import android.util.Base64;

import com.obravex.alilang.login.R;
import com.obravex.alilang.login.network.ssl.SSLConnectionProvider;
import com.obravex.alilang.login.session.CertInfo;
import com.obravex.alilang.login.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

class SessionSSLProvider implements SSLConnectionProvider {
    private static final String DEFAULT_CERT_PASSWORD = "<default-cert-password>";
    private static final String LOG_TAG = LogUtils.makeLogTag(SessionSSLProvider.class);

    private final Context mContext;
    private final boolean mIsDebug;
    private SSLSocketFactory mSSLSocketFactory;
    private HostnameVerifier mVerifier;
    private X509TrustManager mTrustManager;
    private SSLContext mSSLContext;

    SessionSSLProvider(Context context, boolean isDebug) {
        mContext = context;
        mIsDebug = isDebug;
    }

    /**
     * A null or invalid CertInfo is turned into null, so the setup takes the default-key-store
     * branch.
     */
    synchronized void setCertInfo(CertInfo certInfo) {
        // reset mSSLSocketFactory, mTrustManager;
        setupSSLSocketFactory(!CertInfo.isValid(certInfo) ? null : certInfo);
    }

    /**
     * Every call makes a new TLS context whose key managers come from the chosen key store and
     * whose only trust manager is a CustomTrustManager over the system trust anchors.
     */
    private void setupSSLSocketFactory(CertInfo certInfo) {
        try {
            mSSLContext = SSLContext.getInstance("TLS");

            KeyStore keyStore;
            String password;
            if (certInfo == null) {
                keyStore = getDefaultKeyStore();
                password = DEFAULT_CERT_PASSWORD;
            } else {
                keyStore = getCertKeyStore(certInfo.content, certInfo.password);
                password = certInfo.password;
            }

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
            // The same password that opened the store also unlocks its private key, so a PKCS#12
            // whose key uses a different password cannot be used here.
            keyManagerFactory.init(keyStore, password.toCharArray());
            mTrustManager = new CustomTrustManager(null, mIsDebug);
            mSSLContext.init(
                    keyManagerFactory.getKeyManagers(),
                    new TrustManager[]{mTrustManager},
                    null);
            mSSLSocketFactory = mSSLContext.getSocketFactory();
        } catch (Exception e) {
            // Failures are only logged at debug level; fields assigned before the failing step,
            // including mSSLContext, which is replaced first, keep their new values, and the rest
            // keep their previous ones.
            LogUtils.d(LOG_TAG, "Failed to create SSLSocketFactory", e);
        }
    }

    /**
     * Loads R.raw.alilang as PKCS#12 with the default password, swallowing errors, so the result
     * can be null or a store that was never loaded.
     */
    private KeyStore getDefaultKeyStore() {
        InputStream inputStream = null;
        KeyStore d12KeyStore = null;
        try {
            inputStream = mContext.getResources().openRawResource(R.raw.alilang);
            d12KeyStore = KeyStore.getInstance("PKCS12");
            d12KeyStore.load(inputStream, DEFAULT_CERT_PASSWORD.toCharArray());
        } catch (Exception ignore) {
            //ignore it
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                    //ignore it
                }
            }
        }
        return d12KeyStore;
    }

    /**
     * Also used by SessionCertHelper.getKeyStore; it decodes the Base64 text and opens the bytes
     * as PKCS#12 with the given password, swallowing errors just like the default loader.
     */
    static KeyStore getCertKeyStore(String base64Certificate, String password) {
        InputStream inputStream = null;
        KeyStore keyStore = null;
        try {
            inputStream = new ByteArrayInputStream(Base64.decode(base64Certificate, Base64.DEFAULT));
            keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(inputStream, password.toCharArray());
        } catch (Exception ignore) {
            //ignore it
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                    //ignore it
                }
            }
        }
        return keyStore;
    }

    /**
     * Built once and cached; in release builds the field stays null, so this returns null on every
     * call.
     */
    @Override
    public HostnameVerifier getHostnameVerifier() {
        if (mVerifier == null) {
            mVerifier = mIsDebug ? new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (hostname.endsWith("corp.example")) {
                        return true;
                    }
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            } : null;
        }

        return mVerifier;
    }

    @Override
    public synchronized SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    @Override
    public X509TrustManager getTrustManager() {
        return mTrustManager;
    }

    /**
     * Returns the context from the latest setCertInfo call, which is null until the first one.
     */
    public SSLContext getSSLContext() {
        return mSSLContext;
    }
}
