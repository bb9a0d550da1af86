/*
 * Serves map actions from pages. "locate" saves the caller's callback and starts the inherited
 * location lookup. "view" shows a given point with an optional title. Both actions need the
 * "action" and "args" fields, and a call missing either one fails at once.
 */
package com.ali.crm.base.weex.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.weex.apibridge.MapBridge;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class H5MapPlugin extends MapBridge implements H5PluginInterface {

    /**
     * Holds the callback of the most recent locate call. A second locate before the first result
     * arrives replaces it, so only the later caller is answered. It is not cleared after a reply
     * is sent.
     */
    private WVCallBackContext mCallback;//回调信息

    public H5MapPlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject rootObj, WVCallBackContext callbackContext) {
        String action = rootObj.getString("action");
        if (action == null) {
            CrmJsBridge.failCallBack("action can not be null!", callbackContext);
            return;
        }

        JSONObject dataObj = rootObj.getJSONObject("args");
        if (dataObj == null) {
            CrmJsBridge.failCallBack("args can not be null!", callbackContext);
            return;
        }

        // The answer to locate arrives later through onActivityResult with request code GETLOCATE,
        // forwarded by CrmJsBridge.
        if (action.equals("locate")) {
            mCallback = callbackContext;
            getLocation();
        } else if (action.equals("view") && dataObj.getString("latitude") != null && dataObj.getString("longitude") != null) {
            showLocation(dataObj.getString("latitude"), dataObj.getString("longitude"), dataObj.getString("title"));
        } else {
            CrmJsBridge.failCallBack("no such action!", callbackContext);
        }
    }

    /**
     * Only RESULT_OK with code GETLOCATE produces a reply, and any other result sends nothing. Each of
     * the twelve extras is copied as a string, and an absent one becomes null in the map.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GETLOCATE && resultCode == Activity.RESULT_OK) {
            // success
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", CrmJsBridge.WXSTATUS_OK);
            Map<String, Object> map = new HashMap<>();
            map.put("adCode", data.getExtras().getString("adCode"));
            map.put("adName", data.getExtras().getString("adName"));
            map.put("city", data.getExtras().getString("city"));
            map.put("cityCode", data.getExtras().getString("cityCode"));
            map.put("direction", data.getExtras().getString("direction"));
            map.put("latitude", data.getExtras().getString("latitude"));
            map.put("longitude", data.getExtras().getString("longitude"));
            map.put("postCode", data.getExtras().getString("postCode"));
            map.put("provinceCode", data.getExtras().getString("provinceCode"));
            map.put("province", data.getExtras().getString("province"));
            map.put("snippet", data.getExtras().getString("snippet"));
            map.put("title", data.getExtras().getString("title"));
            jsonObj.put("message", map);
            // mCallback is null when no locate call has run on this instance, and in that case the
            // result is dropped.
            if (mCallback != null) {
                mCallback.success(jsonObj.toString());
            }
        }
    }

}
