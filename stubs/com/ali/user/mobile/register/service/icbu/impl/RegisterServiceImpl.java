// Stand-in for the login SDK, which no registry serves: the register RPCs (the country list, the register form and
// its SMS check), each run in the background with its outcome handed to the callback on the main
// thread: no answer goes to onSystemError, code 3000 to onSuccess, any other code to onError.
package com.ali.user.mobile.register.service.icbu.impl;

import android.os.AsyncTask;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.register.model.OceanRegisterInitcontextResponseData;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;

public class RegisterServiceImpl {

    private static final String SERVICE = "mtop.taobao.alibabaMRegisterService.";

    public void initContryList(RpcRequestCallback callback) {
        RpcRequest request = request("countryList");
        request.addParam("locale", String.valueOf(DataProviderFactory.getDataProvider().getCurrentLanguage()));
        send(request, OceanRegisterInitcontextResponseData.class, callback);
    }

    public void register(OceanRegisterParam param, RpcRequestCallback callback) {
        send(withParam(request("register"), param), OceanRegisterResponseData.class, callback);
    }

    public void sendSMS(OceanRegisterParam param, RpcRequestCallback callback) {
        send(withParam(request("sendSMS"), param), OceanRegisterResponseData.class, callback);
    }

    public void resendSMS(OceanRegisterParam param, RpcRequestCallback callback) {
        send(withParam(request("resendSMS"), param), OceanRegisterResponseData.class, callback);
    }

    public void verifySMS(OceanRegisterParam param, RpcRequestCallback callback) {
        send(withParam(request("verifySMS"), param), OceanRegisterResponseData.class, callback);
    }

    private static RpcRequest request(String call) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = SERVICE + call;
        request.VERSION = "1.0";
        return request;
    }

    private static RpcRequest withParam(RpcRequest request, OceanRegisterParam param) {
        request.addParam("registerInfo", JSON.toJSONString(param));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        return request;
    }

    private static <T extends RpcResponse<?>> void send(final RpcRequest request, final Class<T> responseClass,
                                                         final RpcRequestCallback callback) {
        new CoordinatorWrapper<T>().execute(new AsyncTask<Object, Void, T>() {
            @Override
            protected T doInBackground(Object... params) {
                try {
                    return ServiceFactory.getService(RpcService.class).post(request, responseClass);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onSystemError(null);
                } else if (response.code == 3000) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
