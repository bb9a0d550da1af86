/*
 * Routes a script's storage request, a JSON object with an action name and an args object, to the
 * getItem, setItem or removeItem it inherits, and answers through the given JSCallback. A missing
 * action is checked before missing args, and an unknown action name fails with its own message.
 */
package com.ali.crm.base.weex.module;

import android.content.Context;

import com.ali.crm.base.weex.apibridge.StorageBridge;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class StoragePlugin extends StorageBridge implements WxPluginInterface {
    public static final String WeexCACHE = "rnCache";

    public StoragePlugin(Context context) {
        super(context);
    }

    /**
     * Gives the inherited bridge the fixed key rnCache.
     */
    @Override
    public String getCacheKey() {
        return WeexCACHE;
    }

    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        String action = optionsObj.getString("action");
        if(action != null){
            JSONObject args = optionsObj.getJSONObject("args");
            if(args == null){
                CrmWXModule.wxFailCallBack("args can not be null!", callBack);
            }else{
                // The read is answered as {status: "1", message: {value: ...}}, built here
                // directly; a missing name is passed on as null.
                if(action.equals("getItem")){
                    Map<String, Object> resp = new HashMap<>();
                    resp.put("status", "1");
                    Map<String, Object> result = new HashMap<>();
                    result.put("value", getItem(args.getString("name")));
                    resp.put("message", result);
                    callBack.invoke(resp);
                }else if(action.equals("setItem")){
                    // Write and remove report success as soon as the inherited call returns.
                    setItem(args.getString("name"), args.getString("value"));
                    CrmWXModule.wxSuccessCallBack("success!", callBack);
                } else if(action.equals("removeItem")){
                    removeItem(args.getString("name"));
                    CrmWXModule.wxSuccessCallBack("success!", callBack);
                }else{
                    CrmWXModule.wxFailCallBack("no such action!", callBack);
                }
            }
        }else{
            CrmWXModule.wxFailCallBack("action can not be null!", callBack);
        }
    }
}
