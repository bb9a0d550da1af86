/*
 * Answers a script's user request by reading the current user id from the inherited getUserId and
 * passing it back through the JSCallback. Only the action get is known; a missing action, missing
 * args or any other name fails with a message.
 */
package com.ali.crm.base.weex.module;

import android.content.Context;

import com.ali.crm.base.weex.apibridge.UserBridge;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class UserPlugin extends UserBridge implements WxPluginInterface {
    public UserPlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        String action = optionsObj.getString("action");
        if(action != null){
            JSONObject args = optionsObj.getJSONObject("args");
            if(args == null){
                CrmWXModule.wxFailCallBack("args can not be null!", callBack);
            }else{
                // args must be present even though get reads nothing from it; the reply is
                // {status: "1", message: {emplId: ...}}.
                if(action.equals("get")){
                    Map<String, Object> resp = new HashMap<>();
                    resp.put("status", "1");
                    Map<String, Object> result = new HashMap<>();
                    result.put("emplId", getUserId());
                    resp.put("message", result);
                    callBack.invoke(resp);
                }else{
                    CrmWXModule.wxFailCallBack("no such action!", callBack);
                }
            }
        }else{
            CrmWXModule.wxFailCallBack("action can not be null!", callBack);
        }
    }
}
