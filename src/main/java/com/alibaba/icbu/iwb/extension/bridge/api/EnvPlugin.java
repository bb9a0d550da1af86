/*
 * Answers page environment queries in methods marked not to run on the UI thread. getPageParam
 * returns the SDK's custom "userAgent" option for that key. For other keys it reads page data
 * stored under the MD5 of the page token joined with its value, and fails when none is stored.
 * getGlobal uses the raw params as the storage key.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

public class EnvPlugin extends ApiPlugin {

    @IWBPluginAnno(runOnUIThread = false)
    public void getPageParam(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();

        JSONObject jsonObject = JSONObject.parseObject(params);
        String key = jsonObject.getString("key");
        if ("userAgent".equals(key)) {
            result.setData(QAPSDKManager.getInstance().getCustomOptions().get("userAgent"));
            callbackContext.success(result);
        } else {
            String token = mPageContext.getToken();
            JSONObject pageData = PageDataManager.getData(MD5Utils.getMD5String(token + mPageContext.getValue()));
            if (pageData == null) {
                result.setErrorCode(BridgeResult.FAIL);
                result.setErrorMsg("no data in storage");
                callbackContext.fail(result);
            } else {
                // A missing key gives null, which setData ignores, so getResult later reports data
                // as "".
                result.setData(pageData.get(key));
                callbackContext.success(result);
            }
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getGlobal(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();

        JSONObject globalData = PageDataManager.getData(params);
        // A null lookup is likewise ignored, so success is reported with empty data.
        result.setData(globalData);
        callbackContext.success(result);
    }

}
