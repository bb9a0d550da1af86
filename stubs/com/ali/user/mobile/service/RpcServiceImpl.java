// Stand-in for the login SDK, which no registry serves: sends a login RPC through the mtop stand-in
// (so to the server that mtop.baseUrl names) as the call <API_NAME>/<VERSION> whose data object is
// {"params": {name: value, ...}}; the session id (when the call needs the session) and hid go as the
// headers x-login-sid and x-login-hid. The answer's data object is bound to the response class; a
// call that does not succeed throws RpcException with the HTTP status and the answer's code and message.
package com.ali.user.mobile.service;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

class RpcServiceImpl implements RpcService {

    /** The call as the mtop stand-in reads it: the API fields and, as data, the parameters. */
    static final class Call implements IMTOPDataObject {
        String API_NAME;
        String VERSION;
        boolean NEED_ECODE;
        boolean NEED_SESSION;
        Map<String, String> params;
    }

    @Override
    public <T> T post(RpcRequest request, Class<T> responseClass) {
        return post(request, responseClass, null);
    }

    @Override
    public <T> T post(RpcRequest request, Class<T> responseClass, String hid) {
        Call call = new Call();
        call.API_NAME = request.API_NAME;
        call.VERSION = request.VERSION;
        call.NEED_ECODE = request.NEED_ECODE;
        call.NEED_SESSION = request.NEED_SESSION;
        call.params = request.getParams();

        Context context = DataProviderFactory.getApplicationContext();
        MtopBuilder builder = Mtop.instance(context)
                .build(call, DataProviderFactory.getDataProvider().getTTID())
                .reqMethod(MethodEnum.POST);
        Map<String, String> headers = new HashMap<String, String>();
        String sid = request.NEED_SESSION ? Login.getSid() : null;
        if (sid != null) {
            headers.put("x-login-sid", sid);
        }
        if (hid != null) {
            headers.put("x-login-hid", hid);
        }
        builder.headers(headers);

        MtopResponse response = builder.syncRequest();
        if (!response.isApiSuccess()) {
            throw new RpcException(response.getResponseCode(), response.getRetCode() + ": " + response.getRetMsg());
        }
        if (response.getDataJsonObject() == null) {
            return null;
        }
        return JSON.parseObject(response.getDataJsonObject().toString(), responseClass);
    }
}
