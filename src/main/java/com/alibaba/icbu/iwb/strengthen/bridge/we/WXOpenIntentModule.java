/*
 * Opens a URL in the app whose package is TAOBAO_PACKAGE. It reports synchronously to JS whether
 * that worked, as a map with success and, on failure, msg.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXOpenIntentModule extends WXModule {
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    @JSMethod(uiThread = false)
    public Object openTaobao(String url) {
        Map<String, Object> result = new HashMap<>();
        Uri number = Uri.parse(url);
        Intent callIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting the activity from a context that need not be an Activity.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(number);
        callIntent.setPackage(TAOBAO_PACKAGE);
        try {
            // getPackageInfo throws when the package is not installed, so the intent is not
            // started in that case and success is false.
            mWXSDKInstance.getContext().getPackageManager().getPackageInfo(TAOBAO_PACKAGE, 0);
            mWXSDKInstance.getContext().startActivity(callIntent);
            result.put("success", true);
        } catch (Exception ex) {
            result.put("success", false);
            result.put("msg", "" + ex.getMessage());
            Log.e("WXOpenIntentModule", "" + ex.getMessage(), ex);
        }
        return result;
    }
}
