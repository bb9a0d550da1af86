/*
 * Callbacks the presenter uses to deliver SMS and authentication results to the screen.
 */
package com.obravex.alilang.login.auth;

/* package */ interface SecondAuthView {
    void onAuthError(int errCode, String errMsg, boolean logout);

    void onAuthSuccess();

    void onSendSmsError(int errCode, String errMsg);

    void onSendSmsSuccess(String cellphone, String phoneCode);
}
