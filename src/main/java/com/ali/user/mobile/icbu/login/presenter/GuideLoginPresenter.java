package com.ali.user.mobile.icbu.login.presenter;

import com.ali.user.mobile.icbu.login.ui.GuideLoginView;
import com.ali.user.mobile.login.param.LoginParam;

/**
 * Presenter of the login guide page. The guide starts no login itself (its buttons open the login
 * or register page, an SNS login reports to it), so it only turns a login answer into the session,
 * saves a success and reports a failure, as the login page's presenter does.
 */
public class GuideLoginPresenter extends UserLoginPresenter {

    public GuideLoginPresenter(GuideLoginView viewer, LoginParam loginParam) {
        super(null, loginParam);
    }
}
