package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

/**
 * QAPOrientation：页面查询、设置屏幕方向
 */
public class IWBOrientationApi extends ApiPlugin {

    /**
     * {"orientation": "portrait"|"landscape"}
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void getOrientation(String params, CallbackContext callbackContext) {
        JSONObject data = new JSONObject();
        data.put("orientation", mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
        BridgeResult result = new BridgeResult();
        result.setData(data);
        callbackContext.success(result);
    }

    /**
     * {"orientation": "portrait"|"landscape"|"auto"} fixes the page's screen orientation ("auto":
     * follows the sensor). Any other value fails with QAP_INVALID_PARAM; a page without an
     * activity fails with QAP_FAILURE.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void setOrientation(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject json = JSONObject.parseObject(params);
        String orientation = json == null ? null : json.getString("orientation");
        int requested;
        if ("portrait".equals(orientation)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equals(orientation)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("auto".equals(orientation)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else {
            result.setErrorCode(BridgeResult.PARAM_ERR);
            result.setErrorMsg("orientation must be portrait, landscape or auto: " + orientation);
            callbackContext.fail(result);
            return;
        }
        if (!(mContext instanceof Activity)) {
            result.setErrorCode(BridgeResult.FAIL);
            result.setErrorMsg("no page activity");
            callbackContext.fail(result);
            return;
        }
        ((Activity) mContext).setRequestedOrientation(requested);
        callbackContext.success(result);
    }
}
