package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

/**
 * QAPNetwork：页面查询当前网络
 */
public class IWBNetworkApi extends ApiPlugin {

    /**
     * {"isConnected": true|false, "type": "wifi"|"mobile"|"none"}
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getNetworkType(String params, CallbackContext callbackContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        JSONObject data = new JSONObject();
        boolean connected = info != null && info.isConnected();
        data.put("isConnected", connected);
        data.put("type", !connected ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        BridgeResult result = new BridgeResult();
        result.setData(data);
        callbackContext.success(result);
    }
}
