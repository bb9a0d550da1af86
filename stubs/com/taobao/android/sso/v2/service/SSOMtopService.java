// Stand-in for the login SDK, which no registry serves: the server calls of single sign-on.
package com.taobao.android.sso.v2.service;

import android.content.Context;

import com.taobao.android.sso.v2.model.ApplySsoTokenRequest;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.android.sso.v2.model.MtopComTaobaoSsologinAppinfogetResponseData;
import com.taobao.android.sso.v2.model.SSOV2AppImageGetResponseData;
import com.taobao.android.sso.v2.model.SSOV2ApplySsoTokenResponseData;
import com.taobao.android.sso.v2.model.SSOV2SsoLoginResponseData;
import com.taobao.android.sso.v2.model.SsoLoginRequest;

public interface SSOMtopService {
    SSOV2ApplySsoTokenResponseData ssoverify(Context applicationContext, ISsoRemoteParam remoteParam, ApplySsoTokenRequest ssoTokenRequest);

    SSOV2SsoLoginResponseData ssologin(Context applicationContext, ISsoRemoteParam remoteParam, SsoLoginRequest ssoLoginRequest);

    SSOV2AppImageGetResponseData appImageGet(String slaveKey, String hid);

    MtopComTaobaoSsologinAppinfogetResponseData getAuthAppInfo(String masterAppKey, String slaveAppKey, String hid);
}
