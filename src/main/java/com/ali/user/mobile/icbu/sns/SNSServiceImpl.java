/*
 * Implements the SNS login callbacks by passing each one to the fragment it is given, when that
 * fragment is an AliUserLoginFragment or a BaseGuideFragment. Other fragments are ignored, except
 * in onLoginSuccess, which then saves the returned login data straight into the SessionManager.
 * Navigation to the H5 page or the register page goes through NavigatorManager, and changing a
 * binding goes through the host AliUserLoginActivity. onToast and onError do nothing.
 */
package com.ali.user.mobile.icbu.sns;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.icbu.login.ui.BaseGuideFragment;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.SNSReturnData;
import com.ali.user.mobile.service.SNSService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.login.LoginResultHelper;
import com.taobao.login4android.session.SessionManager;

public class SNSServiceImpl implements SNSService {
    @Override
    public void showLoading(Fragment fragment) {
        // Null or any other fragment type gets no loading indicator.
        if (null != fragment && fragment instanceof AliUserLoginFragment) {
            final AliUserLoginFragment aliUserLoginFragment = (AliUserLoginFragment) fragment;
            if (null != aliUserLoginFragment) {
                aliUserLoginFragment.showLoading();
            }
        } else if (null != fragment && fragment instanceof BaseGuideFragment) {
            final BaseGuideFragment guideFragment = (BaseGuideFragment) fragment;
            if (null != guideFragment) {
                guideFragment.showLoading();
            }
        }
    }

    @Override
    public void dismissLoading(Fragment fragment) {
        // Same dispatch as showLoading, so show and dismiss reach the same fragment.
        if (null != fragment && fragment instanceof AliUserLoginFragment) {
            final AliUserLoginFragment aliUserLoginFragment = (AliUserLoginFragment) fragment;
            if (null != aliUserLoginFragment) {
                aliUserLoginFragment.dismissLoading();
            }
        } else if (null != fragment && fragment instanceof BaseGuideFragment) {
            final BaseGuideFragment guideFragment = (BaseGuideFragment) fragment;
            if (null != guideFragment) {
                guideFragment.dismissLoading();
            }
        }
    }

    @Override
    public void toast(Fragment fragment, String msg) {
        if (null != fragment && fragment instanceof AliUserLoginFragment) {
            final AliUserLoginFragment aliUserLoginFragment = (AliUserLoginFragment) fragment;
            // Always a short toast; other fragment types drop the message.
            aliUserLoginFragment.toast(msg, Toast.LENGTH_SHORT);
        } else if (null != fragment && fragment instanceof BaseGuideFragment) {
            final BaseGuideFragment guideFragment = (BaseGuideFragment) fragment;
            guideFragment.toast(msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoginSuccess(final Fragment fragment, final RpcResponse<LoginReturnData> rpcResponse) {
        if (null != fragment && fragment instanceof AliUserLoginFragment) {
            final AliUserLoginFragment aliUserLoginFragment = (AliUserLoginFragment) fragment;
            aliUserLoginFragment.onSuccess(rpcResponse);
        } else if (null != fragment && fragment instanceof BaseGuideFragment) {
            final BaseGuideFragment guideFragment = (BaseGuideFragment) fragment;
            guideFragment.onSuccess(rpcResponse);
        } else {
            // With no known UI fragment, login data is persisted without any screen callback, so
            // rpcResponse and its returnValue must be non-null.
            LoginResultHelper.saveLoginData(rpcResponse.returnValue, SessionManager.getInstance((DataProviderFactory.getApplicationContext())));
        }
    }

    @Override
    public void onToast(final Fragment fragment, final RpcResponse<LoginReturnData> rpcResponse) {

    }

    @Override
    public void onH5(Fragment fragment, final RpcResponse<LoginReturnData> rpcResponse) {
        // The URL is read before the fragment check, so rpcResponse.returnValue must be non-null
        // even when nothing is shown.
        final String url = rpcResponse.returnValue.h5Url;
        if (null != fragment && null != fragment.getActivity() && !TextUtils.isEmpty(url)) {
            LoginParam loginParam = new LoginParam();
            // The web page gets a LoginParam marked with token type "SNS" together with the login
            // return data.
            loginParam.tokenType = "SNS";
            NavigatorManager.getInstance().navToWebViewPage(fragment.getActivity(), url, loginParam, rpcResponse.returnValue);
        }
    }

    @Override
    public void onRegBind(Fragment fragment, String snsSignInAccountStr) {
        // The account arrives as a JSON string and is parsed here; fragment is used without a null
        // check and must be attached to an activity.
        SNSSignInAccount snsSignInAccount = JSON.parseObject(snsSignInAccountStr, SNSSignInAccount.class);
        NavigatorManager.getInstance().navToRegisterPage(fragment.getActivity(), snsSignInAccount);
    }

    @Override
    public void onLoginBind(Fragment fragment, String snsToken) {
        // A login fragment is set up in place. A guide fragment first has its host activity switch
        // to the login fragment, which may return null.
        if (fragment != null && fragment instanceof AliUserLoginFragment) {
            AliUserLoginFragment aliUserLoginFragment = (AliUserLoginFragment) fragment;
            aliUserLoginFragment.setSnsToken(snsToken);
            aliUserLoginFragment.hideForSNS();
            // The same three steps run in both branches: store the SNS token, adjust the screen
            // for SNS, and turn off smart lock.
            aliUserLoginFragment.setSmartLockEnabled(false);
        } else if (fragment != null && fragment instanceof BaseGuideFragment) {
            // Assumes the guide fragment's host is an AliUserLoginActivity; otherwise the cast
            // throws.
            AliUserLoginFragment aliUserLoginFragment = ((AliUserLoginActivity) fragment.getActivity()).gotoLoginFragmentFromGuide();
            if (aliUserLoginFragment != null) {
                aliUserLoginFragment.setSnsToken(snsToken);
                aliUserLoginFragment.hideForSNS();
                aliUserLoginFragment.setSmartLockEnabled(false);
            }
        }
    }

    @Override
    public void onRebind(Fragment fragment, String extMapSNSUserInfoString, String snsToken, String extMapSNSResultCode) {
        // Acts only for the two known fragment types attached to an activity; otherwise nothing
        // happens.
        if (fragment != null && ((fragment instanceof AliUserLoginFragment) || (fragment instanceof BaseGuideFragment)) && fragment.getActivity() != null) {
            // The user info JSON supplies the email and SNS type, which are sent with the SNS
            // token in an Intent to the host's change-binding screen.
            SNSReturnData snsReturnData = JSON.parseObject(extMapSNSUserInfoString, SNSReturnData.class);
            if (snsReturnData != null) {
                Intent intent = new Intent();
                intent.putExtra("sns_token", snsToken);
                intent.putExtra("email", snsReturnData.email);
                intent.putExtra("sns_type", snsReturnData.snsType);
                ((AliUserLoginActivity) fragment.getActivity()).openChangeBindFragment(intent);
            } else {
                // If parsing gives null, the error toast goes through the SNSService registered in
                // ServiceFactory, which need not be this instance. A login-fail broadcast with
                // code "703" and the SNS result code follows.
                ServiceFactory.getService(SNSService.class).toast(fragment, ResourceUtil.getStringById("aliuser_network_error"));
                BroadCastHelper.sendLoginFailBroadcast("703", extMapSNSResultCode);
            }
        }
    }

    @Override
    public void onError(final Fragment fragment, final RpcResponse<LoginReturnData> rpcResponse) {

    }
}
