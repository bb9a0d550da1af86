/*
 * Handles Weex map requests. "locate" starts the inherited getLocation and keeps the callback so
 * the later activity result can answer it. "view" shows a given latitude and longitude.
 * CrmWXModule forwards request code 10000 to onActivityResult, which reports the picked place.
 */
package com.ali.crm.base.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.crm.base.weex.apibridge.MapBridge;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class MapPlugin extends MapBridge implements WxPluginInterface {

    public MapPlugin(Context context) {
        super(context);
    }

    /**
     * Callback of the latest "locate" request; it is never cleared, so a later result reuses it.
     */
    private JSCallback mCallback;

    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if (args == null) {
                CrmWXModule.wxFailCallBack("args can not be null!", callBack);
                return;
            }
            if (action.equals("locate")) {
                mCallback = callBack;
                getLocation();
            } else if (action.equals("view") && args.getString("latitude") != null && args.getString("longitude") != null) {
                showLocation(args.getString("latitude"), args.getString("longitude"), args.getString("title"));
            } else {
                CrmWXModule.wxFailCallBack("no such action!", callBack);
            }
        } else {
            CrmWXModule.wxFailCallBack("action can not be null!", callBack);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GETLOCATE: location picker result
        if (requestCode == GETLOCATE && resultCode == Activity.RESULT_OK) {
            Map<String, Object> resp = new HashMap<String, Object>();
            resp.put("status", CrmWXModule.WXSTATUS_OK);
            Map<String, Object> result = new HashMap<String, Object>();
            // Each field is copied as a string from the result extras; an extra that is absent
            // becomes null in the reply.
            result.put("adCode", data.getExtras().getString("adCode"));
            result.put("adName", data.getExtras().getString("adName"));
            result.put("city", data.getExtras().getString("city"));
            result.put("cityCode", data.getExtras().getString("cityCode"));
            result.put("direction", data.getExtras().getString("direction"));
            result.put("latitude", data.getExtras().getString("latitude"));
            result.put("longitude", data.getExtras().getString("longitude"));
            result.put("postCode", data.getExtras().getString("postCode"));
            result.put("provinceCode", data.getExtras().getString("provinceCode"));
            result.put("province", data.getExtras().getString("province"));
            result.put("snippet", data.getExtras().getString("snippet"));
            result.put("title", data.getExtras().getString("title"));
            resp.put("message", result);
            // Guards against a result arriving without any earlier "locate" call.
            if (mCallback != null)
                mCallback.invoke(resp);
        }
    }
}
