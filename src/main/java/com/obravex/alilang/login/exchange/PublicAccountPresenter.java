/*
 * Connects PublicAccountView to PublicAccountUseCase. It starts the list and exchange requests and
 * forwards each outcome to the attached view. The view is looked up again for every result, so one
 * detached in the meantime receives nothing. It also wraps session work through LoginContext:
 * reading the user id, saving the session when login finishes, and interrupting login through
 * LogoutUseCase.
 */
package com.obravex.alilang.login.exchange;

import android.content.Context;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.LogoutUseCase;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.mvp.presenter.AbstractPresenter;

import java.util.List;

@SuppressWarnings("Convert2Diamond")
class PublicAccountPresenter extends AbstractPresenter<PublicAccountView> {

    private final PublicAccountUseCase mAccountUseCase = new PublicAccountUseCase();
    private final LogoutUseCase mLogoutUseCase = new LogoutUseCase();

    void getPublicAccountList() {
        mAccountUseCase.getPublicAccountList(new UseCase.Callback<List<PublicAccount>, Void>() {
            @Override
            public void onFinished(List<PublicAccount> result) {
                onGetAccountSuccess(result);
            }

            @Override
            public void onNext(Void next) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                onGetAccountError(errCode, errMsg);
            }
        });
    }

    void exchangeAccount(String account) {
        mAccountUseCase.exchangePublicAccount(account, new UseCase.Callback<Void, Void>() {
            @Override
            public void onFinished(Void result) {
                onExchangeAccountSuccess();
            }

            @Override
            public void onNext(Void next) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                onExChangeAccountError(errCode, errMsg);
            }
        });
    }

    void onGetAccountSuccess(List<PublicAccount> accounts) {
        // A null view means the screen has already detached, and the result is dropped.
        PublicAccountView view = getView();
        if (view != null) {
            view.onGetAccountSuccess(accounts);
        }
    }

    void onGetAccountError(int errCode, String errMsg) {
        PublicAccountView view = getView();
        if (view != null) {
            view.onGetAccountError(errCode, errMsg);
        }
    }

    void onExchangeAccountSuccess() {
        PublicAccountView view = getView();
        if (view != null) {
            view.onExchangeAccountSuccess();
        }

    }

    void onExChangeAccountError(int errCode, String errMsg) {
        PublicAccountView view = getView();
        if (view != null) {
            view.onExChangeAccountError(errCode, errMsg);
        }
    }

    String getUserId() {
        return LoginContext.getInstance().getSession().getUserId();
    }

    void interruptLogin(Context context) {
        mLogoutUseCase.interruptLogin(context);
    }

    void finishLogn() {
        // The token pair set by the exchange is stored with setTokenInfo, and save is only called
        // here when login finishes.
        LoginContext.getInstance().getSession().save();
    }
}
