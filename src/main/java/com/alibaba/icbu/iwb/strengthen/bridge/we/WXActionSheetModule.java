/*
 * Opens an action-sheet picker for Weex pages and reports the outcome through separate callbacks
 * for shown, failed and item tapped. show URL-decodes and parses the JSON parameters, accepts only
 * an empty or "default" type, and passes the request to showBottomSheetDialog. That method builds
 * an ActionSheetPickerDialog, which receives the item and failure callbacks, and signals onShown
 * once the dialog is displayed.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.ActionSheetPickerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.util.HashMap;

public class WXActionSheetModule extends WXModule {

    /**
     * Tag for the log entries this module writes.
     */
    private String mTAG = "WXActionSheetModule";

    /**
     * 该方法用于显示picker
     *
     * @param paramJsonStr 用于描述picker的属性
     * @param onShown      显示回调
     * @param onFailed     作为异常回调
     * @param onInfo       点击项回调
     */
    @JSMethod
    public void show(String paramJsonStr, final JSCallback onShown, final JSCallback onFailed, final JSCallback onInfo) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // An empty parameter string returns silently, with no callback invoked.
            if (!TextUtils.isEmpty(paramJsonStr)) {
                try {
                    // Parameters arrive URL-encoded, so they are decoded as UTF-8 before JSON
                    // parsing.
                    paramJsonStr = URLDecoder.decode(paramJsonStr, "utf-8");
                    JSONObject paramJson = JSONObject.parseObject(paramJsonStr);
                    String typeName = paramJson.getString("type");
                    // A missing type or "default" (matched case-insensitively) selects the bottom
                    // sheet; any other type is answered through onFailed.
                    if (TextUtils.isEmpty(typeName) || "default".equalsIgnoreCase(typeName)) {
                        showBottomSheetDialog(paramJson, onShown, onFailed, onInfo);
                    } else {
                        // 仅支持 default 类型
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put("result", "Unsupported picker type: " + typeName);
                        onFailed.invoke(result);
                    }
                } catch (Exception ex) {
                    // Decode and parse errors land here and report "failed" under the "result"
                    // key.
                    IWBLogUtils.e(mTAG, "show picker failed! param :" + paramJsonStr, ex);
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
            // A context that is not an Activity is reported to JS as a failure.
            result.put("result", "failed : Activity may be finished! ");
            onFailed.invoke(result);
        }

    }

    /**
     * 使用底部对话框方式显示actionsheet
     *
     * @param paramJson JSON参数列表
     * @param onShown   显示回调
     * @param onFailed  作为异常回调
     * @param onInfo    点击项回调
     */
    protected void showBottomSheetDialog(final JSONObject paramJson, final JSCallback onShown, final JSCallback onFailed, final JSCallback onInfo) {

        try {
            // The dialog receives onInfo and onFailed and uses them for item taps and its own
            // errors.
            ActionSheetPickerDialog dlg = new ActionSheetPickerDialog(mWXSDKInstance.getContext(), paramJson, onInfo, onFailed);
            // onShown is invoked with null right after show returns, not when the user picks an
            // item.
            dlg.show();
            //显示后 直接回调
            onShown.invoke(null);

        } catch (Exception ex) {
            IWBLogUtils.e(mTAG, "show actionsheet failed! param :" + paramJson, ex);
            if (onFailed != null) {
                HashMap<String, String> result = new HashMap<String, String>(1);
                // This failure map uses the "response" key, while show reports under "result".
                result.put("response", "failed");
                onFailed.invoke(result);
            }
        }

    }

    /**
     * Wraps an exception message into a "result" entry prefixed with "String array expected," and
     * sends it to onFailed.
     */
    protected void catchException(Exception ex, JSCallback onFailed) {
        HashMap<String, String> result = new HashMap<String, String>(1);
        result.put("result", "String array expected," + ex.getMessage());
        onFailed.invoke(result);
    }
}
