package com.ali.user.mobile.icbu.login.ui;

import android.content.DialogInterface;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

/**
 * The login page as UserLoginPresenter drives it.
 */
public interface UserLoginView {

    boolean isActive();

    boolean isBindMode();

    IcbuBaseActivity getBaseActivity();

    void showLoading();

    void dismissLoading();

    void setLoginAccountInfo(String account, String password);

    void clearPasswordInput();

    void onSuccess(RpcResponse unifyLoginRes);

    void onError(RpcResponse unifyLoginRes);

    void onPwdError();

    void showFindPasswordAlert(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResult);

    void toast(String message, int duration);

    void alert(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
               String negativeText, DialogInterface.OnClickListener negativeListener);

    void dismissAlertDialog();
}
