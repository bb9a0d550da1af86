/*
 * Shows a list picker for JS. show requires an Activity context and URL-decodes the options into a
 * JSON object. When the type is absent or "default", it passes the options, with onInfo and
 * onFailed, to a BottomSheetPickerDialog. onShown fires after the dialog is shown; other types,
 * bad input and dialog errors are reported through onFailed.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.BottomSheetPickerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.util.HashMap;

public class WXPickerModule extends WXModule {

    private String mTAG = "WXPickerModule";

    /**
     * An empty param returns without calling any callback.
     */
    @JSMethod
    public void show(String param, final JSCallback onShown, final JSCallback onFailed, final JSCallback onInfo) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            if (!TextUtils.isEmpty(param)) {
                try {
                    param = URLDecoder.decode(param, "utf-8");

                    final JSONObject builder = JSONObject.parseObject(param);

                    // A missing type reads as null here and, like "default" in any letter case,
                    // selects the list picker.
                    String type = builder.getString("type");
                    if (TextUtils.isEmpty(type) || "default".equalsIgnoreCase(type)) {
                        showListPicker(builder,onShown,onFailed,onInfo);
                    } else {
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put("result", "Unsupported picker type: " + type);
                        onFailed.invoke(result);
                    }

                } catch (Exception e) {
                    // Decode and parse failures land here and are reported as "failed" when
                    // onFailed is present.
                    IWBLogUtils.e(mTAG, "show picker failed! param :" + param, e);
                    if (onFailed != null) {
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put("result", "failed");
                        onFailed.invoke(result);
                    }
                }
            }

        } else {
            IWBLogUtils.e(mTAG, "When call alert mWXSDKInstance.getContext() must instanceof Activity");

            HashMap<String, String> result = new HashMap<String, String>(1);
            result.put("result", "failed : Activity may be finished! ");
            onFailed.invoke(result);
        }
    }

    /**
     * The dialog receives onInfo and onFailed itself; errors thrown while building or showing it
     * are caught here and sent as "failed".
     */
    private void showListPicker(JSONObject params, JSCallback onShown, JSCallback onFailed,
                                 JSCallback onInfo) {
        try {
            BottomSheetPickerDialog dialog = new BottomSheetPickerDialog(mWXSDKInstance.getContext(), params, onInfo, onFailed);
            dialog.show();
            // Called only once show() returns without throwing.
            onShown.invoke(null);
        } catch (Exception e) {
            IWBLogUtils.e(mTAG, "show list picker failed! param :" + params, e);
            if (onFailed != null) {
                HashMap<String, String> result = new HashMap<String, String>(1);
                result.put("result", "failed");
                onFailed.invoke(result);
            }
        }
    }
}
