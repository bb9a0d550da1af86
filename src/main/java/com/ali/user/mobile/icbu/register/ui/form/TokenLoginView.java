package com.ali.user.mobile.icbu.register.ui.form;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;

/**
 * A register page that logs the new account in with its token (TokenLoginPresenter).
 */
public interface TokenLoginView {

    boolean isActive();

    IcbuBaseActivity getBaseActivity();

    void showLoading();

    void dismissLoading();

    void toast(String message, int duration);
}
