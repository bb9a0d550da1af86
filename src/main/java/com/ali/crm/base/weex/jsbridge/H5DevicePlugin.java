/*
 * Answers device actions from pages. "getUUID" replies with status "1" and a message map holding
 * the device id from the inherited getDeviceId. Any other action fails through
 * CrmJsBridge.failCallBack.
 */
package com.ali.crm.base.weex.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.weex.apibridge.DeviceBridge;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class H5DevicePlugin extends DeviceBridge implements H5PluginInterface {

    public H5DevicePlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject rootObj, WVCallBackContext callbackContext) {
        String action = rootObj.getString("action");
        if (action == null) {
            CrmJsBridge.failCallBack("action can not be null!", callbackContext);
            return;
        }

        // "args" is required even though getUUID reads nothing from it, so a call without it fails
        // before the action is checked.
        JSONObject dataObj = rootObj.getJSONObject("args");
        if (dataObj == null) {
            CrmJsBridge.failCallBack("args can not be null!", callbackContext);
            return;
        }

        if (action.equals("getUUID")) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", CrmJsBridge.WXSTATUS_OK);
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", getDeviceId());
            jsonObj.put("message", map);
            callbackContext.success(jsonObj.toString());
        } else {
            CrmJsBridge.failCallBack("no such action!", callbackContext);
        }
    }

}
