/*
 * Answers the single Weex action requestAuthCode with the token from getToken(), as
 * {"status":"1","message":{"code":token}}. A missing action, missing args or any other action
 * fails through CrmWXModule. Args must be present, but their content is never read.
 */
package com.ali.crm.base.weex.module;

import android.content.Context;

import com.ali.crm.base.weex.apibridge.PermissionBridge;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class PermissionPlugin extends PermissionBridge implements WxPluginInterface {

    public PermissionPlugin(Context context) {
        super(context);
    }


    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if (args == null){
                CrmWXModule.wxFailCallBack("args can not be null!",callBack);
            }else {
                // The callback is invoked directly rather than through wxSuccessCallBack, so the
                // status and message wrapper are built here.
                if (action.equals("requestAuthCode")) {
                    Map<String,Object> resp = new HashMap<>();
                    resp.put("status","1");
                    Map<String,Object> result = new HashMap<>();
                    result.put("code",getToken());
                    resp.put("message",result);
                    callBack.invoke(resp);
                } else {
                    CrmWXModule.wxFailCallBack("no such action!",callBack);
                }
            }

        }else {
            CrmWXModule.wxFailCallBack("action can not be null!",callBack);
        }
    }

}
