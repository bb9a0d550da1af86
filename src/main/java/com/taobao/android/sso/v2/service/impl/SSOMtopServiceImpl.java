/*
 * Builds the RPC requests for the single sign-on flow and posts them through the RpcService
 * obtained from ServiceFactory, returning the typed response data. Each method fills an RpcRequest
 * with an API name, a version and parameters, and object parameters are serialized to JSON strings
 * with fastjson before being added. ssoverify and ssologin also attach risk-control data from
 * SecurityGuardManagerWraper and an "ext" JSON object. ssologin, appImageGet and getAuthAppInfo
 * pass hid as an extra argument to post, and getInstance hands out one shared instance.
 */
package com.taobao.android.sso.v2.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sso.v2.model.ApplySsoTokenRequest;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.android.sso.v2.model.MtopComTaobaoSsologinAppinfogetResponseData;
import com.taobao.android.sso.v2.model.SSOV2AppImageGetResponseData;
import com.taobao.android.sso.v2.model.SSOV2ApplySsoTokenResponseData;
import com.taobao.android.sso.v2.model.SSOV2SsoLoginResponseData;
import com.taobao.android.sso.v2.model.SsoLoginRequest;
import com.taobao.android.sso.v2.service.SSOMtopService;

import java.util.HashMap;
import java.util.Map;

public class SSOMtopServiceImpl implements SSOMtopService {

    private static SSOMtopServiceImpl ssoMtopServiceImpl;
    private static final String TAG = "Login.SSOMtopServiceImpl";

    /**
     * The instance is created on the first call, and that same object is returned afterwards.
     */
    public static SSOMtopServiceImpl getInstance(){
      if(ssoMtopServiceImpl == null){
          ssoMtopServiceImpl = new SSOMtopServiceImpl();
      }
      return ssoMtopServiceImpl;
    }
    private SSOMtopServiceImpl(){
    }
    @Override
    public SSOV2ApplySsoTokenResponseData ssoverify(Context applicationContext, ISsoRemoteParam remoteParam, ApplySsoTokenRequest ssoTokenRequest) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "com.taobao.mtop.mLoginTokenService.applySsoTokenV2";
        request.VERSION = "1.0";
        // This request and appImageGet ask for ecode and session, while ssologin and
        // getAuthAppInfo set neither flag.
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("ssoTokenApplyRequest", JSON.toJSONString(ssoTokenRequest));
        // The security data is serialized to JSON and sent as a single string parameter.
        request.addParam("riskControlInfo",JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));

        final Map<String,String> ext = new HashMap<String, String>();
        // The ext object carries only the apiReferer value, for example {"apiReferer":"No Event
        // Trace"} when nothing is stored.
        ext.put("apiReferer",getApiRefer());
        request.addParam("ext",JSON.toJSONString(ext));
        return ServiceFactory.getService(RpcService.class).post(
                        request, SSOV2ApplySsoTokenResponseData.class);
    }

    @Override
    public SSOV2SsoLoginResponseData ssologin(Context applicationContext, ISsoRemoteParam remoteParam, SsoLoginRequest ssoLoginRequest) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "com.taobao.mtop.mloginService.ssoLogin";
        request.VERSION = "2.0";

        // hid is sent both as a request parameter and as the third argument to post.
        request.addParam("hid",ssoLoginRequest.hid);
        request.addParam("tokenInfo", JSON.toJSONString(ssoLoginRequest));

        request.addParam("riskControlInfo",JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));

        // An empty HashMap serializes to "{}", so ext is always sent even with nothing in it.
        request.addParam("ext",JSON.toJSONString(new HashMap<String,String>()));
        return ServiceFactory.getService(RpcService.class).post(
                request, SSOV2SsoLoginResponseData.class,ssoLoginRequest.hid);
    }

    @Override
    public SSOV2AppImageGetResponseData appImageGet(String slaveKey, String hid) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "com.taobao.mtop.ssoLogin.appSsoPicGet";
        request.VERSION = "1.0";
        request.NEED_SESSION = true;
        request.NEED_ECODE = true;
        // The master app key comes from the data provider, while the slave key is the caller's.
        request.addParam("masterAppKey", DataProviderFactory.getDataProvider().getAppkey());
        request.addParam("slaveAppKey", slaveKey);
        return ServiceFactory.getService(RpcService.class).post(request, SSOV2AppImageGetResponseData.class,hid);
    }

    @Override
    public MtopComTaobaoSsologinAppinfogetResponseData getAuthAppInfo(String masterAppKey, String slaveAppKey, String hid) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.com.taobao.ssologin.appinfoget";
        request.VERSION = "1.0";
        // Both app keys come from the caller here, unlike in appImageGet.
        request.addParam("masterAppKey", masterAppKey);
        request.addParam("slaveAppKey", slaveAppKey);
        return ServiceFactory.getService(RpcService.class).post(request, MtopComTaobaoSsologinAppinfogetResponseData.class,hid);
    }
    /**
     * Reads the stored event trace from the "userinfo" preferences. It falls back to "No Event
     * Trace" when the application context is null or the key has no stored value.
     */
    public static String getApiRefer(){
       String eventTrace = "No Event Trace";
        if(DataProviderFactory.getApplicationContext() != null){
            SharedPreferences preferences =
                    DataProviderFactory.getApplicationContext().getSharedPreferences("userinfo", 0x0004);
            eventTrace = preferences.getString("eventTrace", eventTrace);
        }
        return eventTrace;
    }

}
