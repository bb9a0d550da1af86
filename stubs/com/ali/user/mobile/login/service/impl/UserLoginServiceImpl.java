// Stand-in for the login SDK, which no registry serves: the login RPCs: a login with account and password (or a
// social token) and a login with a token that an earlier step gave. Each sends the login
// parameters, the device data and the app's ocean key to the server and answers what it says.
package com.ali.user.mobile.login.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class UserLoginServiceImpl {

    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();

    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }

    public RpcResponse<LoginReturnData> unifyLoginWithTaobaoGW(LoginParam loginParam) {
        return post("mtop.taobao.alibabaMLoginService.unifyLogin", loginParam);
    }

    public RpcResponse<LoginReturnData> loginByToken(LoginParam loginParam) {
        return post("mtop.taobao.alibabaMLoginService.loginByToken", loginParam);
    }

    private RpcResponse<LoginReturnData> post(String api, LoginParam loginParam) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = api;
        request.VERSION = "1.0";
        request.addParam("loginInfo", JSON.toJSONString(loginParam));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        request.addParam("ext", JSON.toJSONString(ext));
        return ServiceFactory.getService(RpcService.class).post(request, DefaultLoginResponseData.class);
    }
}
