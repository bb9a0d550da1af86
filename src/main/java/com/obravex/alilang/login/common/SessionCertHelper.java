/*
 * CertHelper backed by the session's stored CertInfo, whose content is a Base64 PKCS#12 bundle,
 * and by the shared SessionSSLProvider for the SSL context.
 */
package com.obravex.alilang.login.common;

import android.content.Intent;
import android.security.KeyChain;
import android.util.Base64;

import com.obravex.alilang.login.certificate.CertificateUseCase;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.session.CertInfo;
import com.obravex.alilang.login.session.Session;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;

class SessionCertHelper implements CertHelper {
    private final Session mSession;
    private final SessionSSLProvider mProvider;

    SessionCertHelper(Session session, SessionSSLProvider provider) {
        mSession = session;
        mProvider = provider;
    }

    /**
     * Requires the session to hold certificate info; it passes the employee id as the suggested
     * name and the decoded PKCS#12 bytes to the system installer.
     */
    @Override
    public Intent getInstallIntent() {
        Intent installIntent = KeyChain.createInstallIntent();
        installIntent.putExtra(KeyChain.EXTRA_NAME, mSession.getEmpId());
        installIntent.putExtra(KeyChain.EXTRA_PKCS12, Base64.decode(mSession.getCertInfo().content, Base64.DEFAULT));
        return installIntent;
    }

    /**
     * Because getCertKeyStore swallows errors, the result can be null or a store that never
     * finished loading when the content or password is bad.
     */
    @Override
    public KeyStore getKeyStore() {
        CertInfo certInfo = mSession.getCertInfo();
        return SessionSSLProvider.getCertKeyStore(certInfo.content, certInfo.password);
    }

    /**
     * Passes isLogin false, so a failed download reports the error without clearing the session.
     */
    @Override
    public void download(UseCase.Callback<Void, Void> callback) {
        new CertificateUseCase().downloadCertificate(callback, false);
    }

    @Override
    public String getPassword() {
        return mSession.getCertInfo().password;
    }

    @Override
    public SSLContext getSslContext() {
        return mProvider.getSSLContext();
    }
}
