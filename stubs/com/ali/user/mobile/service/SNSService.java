// Stand-in for the login SDK, which no registry serves: what the social sign-in helpers tell the login page that
// started them; the login UI implements it.
package com.ali.user.mobile.service;

import android.support.v4.app.Fragment;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public interface SNSService {
    void showLoading(Fragment fragment);

    void dismissLoading(Fragment fragment);

    void toast(Fragment fragment, String msg);

    void onLoginSuccess(Fragment fragment, RpcResponse<LoginReturnData> rpcResponse);

    void onToast(Fragment fragment, RpcResponse<LoginReturnData> rpcResponse);

    void onH5(Fragment fragment, RpcResponse<LoginReturnData> rpcResponse);

    void onRegBind(Fragment fragment, String snsSignInAccountStr);

    void onLoginBind(Fragment fragment, String snsToken);

    void onRebind(Fragment fragment, String extMapSNSUserInfoString, String snsToken, String extMapSNSResultCode);

    void onError(Fragment fragment, RpcResponse<LoginReturnData> rpcResponse);
}
