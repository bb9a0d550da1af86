/*
 * Handles web-page bridge calls for the permission plugin. doAction reads "action" and "args" from
 * the request and rejects a missing value of either through CrmJsBridge.failCallBack. For
 * "requestAuthCode" it replies with the token from the inherited getToken, and any other action
 * fails.
 */
package com.ali.crm.base.weex.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.weex.apibridge.PermissionBridge;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class H5PermissionPlugin extends PermissionBridge implements
        H5PluginInterface {

    public H5PermissionPlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject optionsObj, WVCallBackContext callback) {
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            // A non-null args object is required for every action, even though requestAuthCode
            // never reads it.
            if (args == null) {
                CrmJsBridge.failCallBack("args can not be null!",
                        callback);
                return;
            }
            if (action.equals("requestAuthCode")) {
                JSONObject resp = new JSONObject();
                resp.put("status", "1");
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("code", getToken());
                resp.put("message", result);
                // The reply is sent as a JSON string shaped like
                // {"status":"1","message":{"code":<token>}}.
                callback.success(resp.toString());
            } else {
                CrmJsBridge.failCallBack("no such action!",
                        callback);
            }
        } else {
            CrmJsBridge.failCallBack("action can not be null!",
                    callback);
        }

    }

}
