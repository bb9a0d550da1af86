package com.ali.user.mobile.icbu.login.ui;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.rpc.RpcResponse;

/**
 * The login guide page, as an SNS login reports to it.
 */
public interface GuideLoginView {

    boolean isActive();

    IcbuBaseActivity getBaseActivity();

    void showLoading();

    void dismissLoading();

    void onSuccess(RpcResponse unifyLoginRes);

    void onError(RpcResponse unifyLoginRes);
}
