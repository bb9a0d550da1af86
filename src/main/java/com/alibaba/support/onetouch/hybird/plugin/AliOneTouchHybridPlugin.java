/*
 * Connects a WindVane JavaScript call to Android activity results for the one-touch flow. For the
 * redirectTask action, execute parses the JSON params into a ForwardInfo. When that yields an
 * object, it returns the object to the hosting activity as an OK result and closes that activity.
 * onActivityResult handles the sign-in request code: it answers the stored JavaScript callback
 * with the common constants and asks the static callback to load the stored jump URL.
 */
package com.alibaba.support.onetouch.hybird.plugin;

import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.HybridResult;
import android.alibaba.support.hybird.plugin.AliHybridCallback;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.support.onetouch.model.ForwardInfo;

import java.util.HashMap;
import java.util.Map;

public class AliOneTouchHybridPlugin extends WVApiPlugin implements HybridOneTouchPlugin {

    public static final String EXTRA_GOTO_ORDER_LIST = "goto_order_list";
    public static final String CUSTOM_ACTION_GOTO_ORDER_LIST_FLAG = "back_to_order_list_flag";
    public static final int REQUEST_CHECK_SIGN_IN = 9001;

    /**
     * Static, so one value set through setAliCallback serves every plugin instance until it is
     * replaced.
     */
    private static AliHybridCallback callback;
    /**
     * JavaScript callback answered on a successful sign-in; any other sign-in result code clears
     * it.
     */
    private WVCallBackContext mCallback;
    private String jumpUrl;
    private Map<String, String> wdmClickMap = new HashMap<String, String>();
    private Map<String, String> wdmExposureMap = new HashMap<String, String>();
    private Map<String, String> wdmPageEnterMap = new HashMap<String, String>();

    public static void setAliCallback(AliHybridCallback aliCallback) {
        AliOneTouchHybridPlugin.callback = aliCallback;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Starts true, so an empty action reports success to the bridge; unknown actions and
        // failed parses turn it false.
        boolean isSuccess = true;
        HybridResult result = null;
        if (TextUtils.isEmpty(action)) {
        } else if ("redirectTask".equals(action)) {
            try {
                // A parse exception or a null object falls through to isSuccess = false without
                // answering the JavaScript callback.
                ForwardInfo forwardInfo = JsonMapper.json2pojo(params, ForwardInfo.class);
                if (forwardInfo != null) {
                    onSelectTaskGoodForwardManEmail(forwardInfo);
                    // The activity is finishing, so execute returns here and sends nothing to the
                    // JavaScript callback.
                    return true;
                }
            } catch (Exception e) {
            }
            isSuccess = false;
        } else {
            isSuccess = false;
        }
        if (result != null) {
            WVResult r = new WVResult();
            r.setData(result.getParam());
            if (result.isSuccess()) {
                callback.success(r);
            } else {
                callback.error(r);
            }
        }
        return isSuccess;
    }

    // Hands the selected forward info back to the calling activity and closes it.
    private void onSelectTaskGoodForwardManEmail(ForwardInfo forwardInfo) {
        // Only an Activity context can carry the result; with any other context nothing happens,
        // yet execute still returns true.
        if (mContext instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("ForwardInfo", forwardInfo);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                WVResult r = new WVResult();
                r.setData(ALICommonConstants.getInstance().toJsonObject());
                if (mCallback != null) {
                    mCallback.success(r);
                }
                // The jump URL loads whenever the static callback is set, even if mCallback is
                // null.
                if (AliOneTouchHybridPlugin.callback != null) {
                    AliOneTouchHybridPlugin.callback.loadWebUrl(jumpUrl);
                }
            } else {
                mCallback = null;
            }
        }
    }

    @Override
    public void redirectTask(ForwardInfo forwardInfo) {
        // Does the same hand-back as the private helper, for callers that use the
        // HybridOneTouchPlugin interface.
        if (mContext instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("ForwardInfo", forwardInfo);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

}
