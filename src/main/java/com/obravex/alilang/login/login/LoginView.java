/*
 * Callbacks a login screen implements to receive success, second-auth, public-account and one-step
 * login outcomes.
 */
package com.obravex.alilang.login.login;

public interface LoginView {

    void onSuccess();

    void launchSecondAuthPage(String authCode, boolean needExchangeAccount);

    void launchPublicAccountPage();

    void onError(int errCode, String errMsg);

    void onOneStepLoginError(int errCode, String errMsg);

    void onGetOneStepLoginSessionFailed(int errCode, String errMsg);
}
