/*
 * Downloads a client certificate for the session's user and stores it in the session. The
 * interactor issues the request, and the result callback checks that both PKCS#12 fields are
 * present. It then converts them to CertInfo, saves them and reports completion, while any failure
 * reports an error and may clear the session.
 */
package com.obravex.alilang.login.certificate;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.MessageHandler;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.session.CertInfo;
import com.obravex.alilang.login.session.Session;

/**
 * 通过Cert认证获取证书。
 * 供内部使用。
 */
public class CertificateUseCase extends UseCase {
    private final Context mContext;
    private final Session mSession; // 证书提供者
    private final CertificateInteractor mInteractor;

    public CertificateUseCase() {
        mSession = LoginContext.getInstance().getSession();
        mInteractor = new CertificateInteractor();
        mContext = LoginContext.getInstance().getContext();
    }

    public void downloadCertificate(UseCase.Callback<Void, Void> callback) {
        downloadCertificate(callback, true);
    }

    /**
     * With isLogin true, which the one-argument overload passes, a failed download or a response
     * missing p12File or p12Pwd clears the whole session before the error reaches the caller;
     * SessionCertHelper passes false, so an existing login survives a failed download.
     */
    public void downloadCertificate(final UseCase.Callback<Void, Void> callback, final boolean isLogin) {
        mInteractor.downloadCert(mSession.getUserId(), new NetworkClient.Callback<CertificateData>() {
            @Override
            public void onResult(CertificateData result) {
                // Calls this callback's own onError, so an incomplete response takes the same
                // session-clearing path as a network failure.
                if (TextUtils.isEmpty(result.p12Pwd) || TextUtils.isEmpty(result.p12File)) {
                    onError(MessageHandler.ERROR_DATA_FORMAT,
                            mContext.getString(R.string.alilang_service_response_format_error));
                    return;
                }
                mSession.setCertInfo(transformCertInfo(result));
                callOnFinished(callback, null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isLogin) {
                    mSession.clear();
                }
                callOnError(callback, errorCode, errorMsg);
            }
        });
    }

    CertInfo transformCertInfo(CertificateData certificateData) {
        CertInfo certInfo = new CertInfo();
        certInfo.content = certificateData.p12File;
        certInfo.password = certificateData.p12Pwd;
        return certInfo;
    }
}
