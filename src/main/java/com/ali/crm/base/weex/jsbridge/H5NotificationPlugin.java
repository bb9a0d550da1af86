/*
 * Routes notification actions from page JavaScript to the inherited NotificationBridge UI: showing
 * and hiding a preloader with text, and an action sheet whose chosen index is sent back. A missing
 * action, missing args or an unknown action fails the callback. The preloader actions never answer
 * it, and the action sheet replies only when an item is clicked.
 */
package com.ali.crm.base.weex.jsbridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.weex.apibridge.NotificationBridge;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class H5NotificationPlugin extends NotificationBridge implements H5PluginInterface {

    public H5NotificationPlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject optionsObj, final WVCallBackContext callback) {
        String action = optionsObj.getString("action");
        if(action!=null){
            JSONObject args = optionsObj.getJSONObject("args");
            if(args==null){
                CrmJsBridge.failCallBack("args can not be null!",callback);
                return;
            }
            if(action.equals("showPreloader")){
                showPreloader(args.getString("text"));
            }else if(action.equals("hidePreloader")){
                hidePreloader();
            }else if(action.equals("actionSheet")){
                // A missing "otherButtons" becomes an empty array, so the conversion always gets a
                // non-null array. A click replies {"status":"1","message":{"buttonIndex":which}}.
                showActionSheet(jsonArrayToStringArray(args.getJSONArray("otherButtons") != null ? args.getJSONArray("otherButtons") : new JSONArray()), args.getString("title"), args.getString("cancelButton"), new OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        JSONObject resp = new JSONObject();
                        resp.put("status","1");
                        //返回结果给js
                        Map<String, Object> result =  new HashMap<String, Object>();
                        result.put("buttonIndex", which);
                        resp.put("message", result);
                        callback.success(resp.toString());
                    }
                });
            }else{
                CrmJsBridge.failCallBack("no such action!",callback);
            }
        }else{
            CrmJsBridge.failCallBack("action can not be null!", callback);
        }
    }


    /**
     * Each element is read with getString, so a numeric entry such as 3 becomes "3", and the array
     * keeps the JSON order.
     */
    private String[] jsonArrayToStringArray(@NonNull JSONArray jsonArray){
        String[] result = new String[jsonArray.size()];
        for(int i = 0; i< jsonArray.size(); ++i){
            result[i] = jsonArray.getString(i);
        }
        return result;
    }
}
