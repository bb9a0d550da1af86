package com.alibaba.icbu.iwb.extension.bridge.api;

import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

import java.util.Locale;

/**
 * QAPDevice：页面查询设备信息
 */
public class IWBDeviceApi extends ApiPlugin {

    /**
     * {"brand", "model", "system": "Android", "systemVersion", "screenWidth", "screenHeight"
     * (pixels), "pixelRatio", "language"}
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getSystemInfo(String params, CallbackContext callbackContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("system", "Android");
        data.put("systemVersion", Build.VERSION.RELEASE);
        data.put("screenWidth", dm.widthPixels);
        data.put("screenHeight", dm.heightPixels);
        data.put("pixelRatio", dm.density);
        data.put("language", Locale.getDefault().toString());
        BridgeResult result = new BridgeResult();
        result.setData(data);
        callbackContext.success(result);
    }
}
