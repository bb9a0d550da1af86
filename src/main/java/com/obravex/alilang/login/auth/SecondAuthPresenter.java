/*
 * Sits between the screen and the use cases. An authentication chains secondAuth and then a
 * certificate download, and the view gets onAuthSuccess only after both finish; an error in either
 * step goes to onAuthError. Each result reaches the view only when getView() returns one,
 * otherwise it is discarded. Both the SMS requirement and the logout flag on errors are read from
 * the shared Session.
 */
package com.obravex.alilang.login.auth;

import android.content.Context;

import com.obravex.alilang.login.certificate.CertificateUseCase;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.LogoutUseCase;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.mvp.presenter.AbstractPresenter;
import com.obravex.alilang.login.session.Session;

class SecondAuthPresenter extends AbstractPresenter<SecondAuthView> {
    private final Session mSession = LoginContext.getInstance().getSession();
    private final SecondAuthUseCase mAuthUseCase = new SecondAuthUseCase();
    private final CertificateUseCase mCertificateUseCase = new CertificateUseCase();
    private final LogoutUseCase mLogoutUseCase = new LogoutUseCase();

    void sendSms(String auth) {
        mAuthUseCase.sendSms(auth, new UseCase.Callback<SmsData, Void>() {
            @Override
            public void onFinished(SmsData result) {
                // Both fields are forwarded as received; the screen shows the cellphone, and it
                // uses phoneCode only in debug mode.
                onSendSmsSuccess(result.cellphone, result.phoneCode);
            }

            @Override
            public void onNext(Void next) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                onSendSmsError(errCode, errMsg);
            }
        });
    }

    void auth(String auth, String phoneCode, String credit) {
        mAuthUseCase.secondAuth(auth, phoneCode, credit, new UseCase.Callback<Void, Void>() {
            @Override
            public void onFinished(Void result) {
                // Runs only after secondAuth has stored the tokens in the session.
                downloadCert();
            }

            @Override
            public void onNext(Void next) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                onAuthError(errCode, errMsg);
            }
        });
    }

    void downloadCert() {
        mCertificateUseCase.downloadCertificate(new UseCase.Callback<Void, Void>() {
            @Override
            public void onFinished(Void result) {
                onAuthSuccess();
            }

            @Override
            public void onNext(Void next) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                onAuthError(errCode, errMsg);
            }
        });
    }

    void onAuthError(int errCode, String errMsg) {
        SecondAuthView view = getView();
        if (view != null) {
            // logout is true exactly when the session holds no user info at that moment, so the
            // alert then ends the login instead of letting the user retry.
            view.onAuthError(errCode, errMsg, !mSession.hasUserInfo());
        }
    }

    void onSendSmsError(int errCode, String errMsg) {
        SecondAuthView view = getView();
        if (view != null) {
            view.onSendSmsError(errCode, errMsg);
        }
    }

    void onSendSmsSuccess(String cellphone, String phoneCode) {
        SecondAuthView view = getView();
        if (view != null) {
            view.onSendSmsSuccess(cellphone, phoneCode);
        }
    }

    void onAuthSuccess() {
        SecondAuthView view = getView();
        if (view != null) {
            view.onAuthSuccess();
        }
    }

    /**
     * An SMS code is required only when the session's isMainland returns true.
     */
    boolean needSmsCode() {
        return mSession.isMainland();
    }

    void interruptLogin(Context context) {
        mLogoutUseCase.interruptLogin(context);
    }


    void finishLogin() {
        // Called from the screen's finishLogin just before it closes.
        mSession.save();
    }

}
