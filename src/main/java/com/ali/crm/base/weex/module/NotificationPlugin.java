/*
 * Maps Weex JS actions to NotificationBridge's preloader and action-sheet helpers. Only
 * actionSheet answers success, and it does so later, from the sheet's item listener, with the
 * chosen index. showPreloader and hidePreloader invoke no callback. A missing action, missing args
 * or an unknown action fails at once through CrmWXModule.
 */
package com.ali.crm.base.weex.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ali.crm.base.weex.apibridge.NotificationBridge;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class NotificationPlugin extends NotificationBridge implements WxPluginInterface {

    public NotificationPlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject optionsObj, final JSCallback callBack) {
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if (args == null){
                CrmWXModule.wxFailCallBack("args can not be null!",callBack);
            }else {
                if (action.equals("showPreloader")) {
                    showPreloader(args.getString("text"));
                } else if (action.equals("hidePreloader")){
                    hidePreloader();
                } else if (action.equals("actionSheet")){
                    // "otherButtons" is turned into a String array for the sheet. The listener
                    // sends {"status":"1","message":{"buttonIndex":index}}, with the index as the
                    // bridge reports it.
                    showActionSheet(jsonArrayToStringArray(args.getJSONArray("otherButtons")), args.getString("title"), args.getString("cancelButton"), new OnItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            Map<String,Object> resp = new HashMap<>();
                            resp.put("status","1");
                            Map<String,Object> result = new HashMap<>();
                            result.put("buttonIndex",index);
                            resp.put("message",result);
                            callBack.invoke(resp);
                        }
                    });
                } else {
                    CrmWXModule.wxFailCallBack("no such action!",callBack);
                }
            }

        }else {
            CrmWXModule.wxFailCallBack("action can not be null!",callBack);
        }
    }



    /**
     * Copies each element's string form in order into an array of the same size; the array must
     * not be null.
     */
    private  String[] jsonArrayToStringArray(@NonNull JSONArray jsonArray) {
        String[] result = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            result[i] = jsonArray.getString(i);
        }
        return result;
    }

}
