/*
 * Drives the login screen. It normalises the username, runs account-password or one-step login
 * through LoginUseCase and OneStepInteractor, and downloads a certificate before reporting
 * success. Every view call is skipped when getView returns null. Success either finishes login or
 * opens the public account page. A login that needs another step goes to the second auth page.
 * Failures in certificate download or one-step verification clear the one-step session.
 */
package com.obravex.alilang.login.login;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.alilang.login.OneStepLoginCallBack;
import com.obravex.alilang.login.certificate.CertificateUseCase;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.onestep.OneStepSessionManager;
import com.obravex.alilang.login.login.onestep.OneStepUtils;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.mvp.presenter.AbstractPresenter;
import com.obravex.alilang.login.session.Session;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LoginPresenter extends AbstractPresenter<LoginView> {

    /**
     * Greedily matches everything up to and including the last slash or backslash. For example,
     * "dom\\abc" loses "dom\\".
     */
    private final Pattern loginPattern = Pattern.compile(".*[\\\\/]");

    private final LoginUseCase mLoginUseCase;
    private final CertificateUseCase mCertUserCase;
    private final LogoutUseCase mLogoutUseCase;

    private final Session mSession;
    /**
     * Created by whichever one-step method runs first, then reused.
     */
    private OneStepInteractor mOneStepInteractor;

    LoginPresenter() {
        mLoginUseCase = new LoginUseCase();
        mCertUserCase = new CertificateUseCase();
        mLogoutUseCase = new LogoutUseCase();
        mSession = LoginContext.getInstance().getSession();
    }

    void login(String username, String password) {
        // The name as typed is stored for the next prefill; only the filtered form is sent.
        mSession.setLastLoginName(username);
        username = filterUsername(username);
        mLoginUseCase.Login(username, password, new UseCase.Callback<Boolean, LoginUseCase
                .NextStepData>() {

            @Override
            public void onFinished(Boolean result) {
                // The Boolean says whether a public account exchange is needed, and the
                // certificate must download before success is reported.
                downloadCert(result);
            }

            @Override
            public void onNext(LoginUseCase.NextStepData data) {
                launchSecondAuthPage(data.authCode, data.needExchangeAccount);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                onLoginError(errCode, errMsg);
            }
        });
    }

    void verifyOneStepLogin() {

        if (mOneStepInteractor == null) {
            mOneStepInteractor = new OneStepInteractor();
        }

        // Success continues to the certificate download. Failure clears the one-step session that
        // shouldVerifyOneStepLogin checks on every resume, then shows the one-step error.
        mOneStepInteractor.verifyOneStepLogin(mLoginUseCase, new UseCase.Callback<Boolean,
                Void>() {
            @Override
            public void onFinished(Boolean needExchangePublicAccount) {
                downloadCert(needExchangePublicAccount);
            }

            @Override
            public void onNext(Void data) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                //验证失败，清理session
                OneStepSessionManager.getInstance().clear();
                LoginView view = getView();
                if (view != null) {
                    view.onOneStepLoginError(errCode, errMsg);
                }
            }
        });
    }

    void startOneStepLogin(final Context context) {

        if (mOneStepInteractor == null) {
            mOneStepInteractor = new OneStepInteractor();
        }


        // Only failure is handled here; the success callback does nothing.
        mOneStepInteractor.startOneStepLogin(mLoginUseCase, context, new OneStepLoginCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                onStartOneStepLoginFailed(errCode, errMsg);
            }
        });
    }

    private void onStartOneStepLoginFailed(int errCode, String errMsg) {
        LoginView loginView = getView();
        if (loginView != null) {
            loginView.onGetOneStepLoginSessionFailed(errCode, errMsg);
        }
    }

    boolean shouldVerifyOneStepLogin(Context context) {
        // True only when a valid one-step session exists and this app's package is not the Alilang
        // package.
        return OneStepSessionManager.getInstance().isSessionValid()
                && !TextUtils.equals(context.getPackageName(), OneStepUtils.Alilang_Package_Name);
    }

    boolean isAlilangInstalled(Context context) {
        return OneStepUtils.checkAlilangIsInstalled(context);
    }


    private String filterUsername(String str) {
        str = str.toLowerCase();
        Matcher matcher = loginPattern.matcher(str);
        if (matcher.find()) {
            str = matcher.replaceAll("");
        }
        if (str.contains("@")) {

            String[] spilts = str.split("@");
            if (spilts.length > 0) {
                return spilts[0];
            }

        }
        return str;
    }


    void downloadCert(final boolean needExchangePublicAccount) {
        // Both login paths meet here. A download failure clears the one-step session even after an
        // account-password login.
        mCertUserCase.downloadCertificate(new UseCase.Callback<Void, Void>() {
            @Override
            public void onFinished(Void result) {
                onLoginSuccess(needExchangePublicAccount);
            }

            @Override
            public void onNext(Void data) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                //下载证书出错，清理session
                OneStepSessionManager.getInstance().clear();
                onLoginError(errCode, errMsg);
            }
        });
    }


    void onLoginSuccess(boolean needExchangePublicAccount) {
        LoginView view = getView();
        if (view != null) {
            // The exchange flag from the login result chooses between the public account page and
            // plain success.
            if (needExchangePublicAccount) {
                view.launchPublicAccountPage();
            } else {
                view.onSuccess();
            }
        }
    }

    void onLoginError(int errCode, String errMsg) {
        LoginView view = getView();
        if (view != null) {
            view.onError(errCode, errMsg);
        }
    }


    void launchSecondAuthPage(String auth, boolean needExchangeAccount) {
        LoginView view = getView();
        if (view != null) {
            view.launchSecondAuthPage(auth, needExchangeAccount);
        }
    }


    String getLastLoginName() {
        return mSession.getLastLoginName();
    }

    void interruptLogin(Context context) {
        mLogoutUseCase.interruptLogin(context);
    }

    void finishLogin() {
        // Persists the session once the view finishes login.
        mSession.save();
    }

    public boolean openAlilangDownloadUrl(Context context) {
        // Returns OneStepUtils' result; the activity ignores it.
        return OneStepUtils.openAlilangDownloadUrl(context);
    }
}
