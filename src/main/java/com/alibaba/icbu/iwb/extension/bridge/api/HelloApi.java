/*
 * Two bridge methods share the name toast but differ in behavior: the one with a callback only
 * answers, and the single-argument one only shows a toast.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

public class HelloApi extends ApiPlugin {

    @IWBPluginAnno(runOnUIThread = true)
    public void toast(String text, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        // Non-empty text succeeds with a fixed reply string and shows nothing. Null or empty text
        // fails with code -1.
        if (!TextUtils.isEmpty(text)) {
            result.setData("Look at world!");
            callbackContext.success(result);
        } else {
            result.setErrorCode("-1");
            result.setErrorMsg("text is null");
            callbackContext.fail(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
