/*
 * Returns the outcome of a bridge call made from a Weex page by invoking the page's callback ids
 * through WXBridgeManager. The instance id and three callback ids come from the constructor. Each
 * method logs under the plugin id and skips the call when its callback id is empty.
 */
package com.alibaba.icbu.iwb.extension.bridge.we;

import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.weex.bridge.WXBridgeManager;

public class WXCallbackContext extends CallbackContext {
    private static final String sTAG = "WXCallbackContext";
    private String mInstanceId;
    private String successCallback;
    private String failCallback;
    private String notifyCallback;
    private String mPluginId;

    public WXCallbackContext(String instanceId, String pluginId, String successCallback, String failCallback, String notifyCallback) {
        this.mInstanceId = instanceId;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.notifyCallback = notifyCallback;
        this.mPluginId = pluginId;
    }


    @Override
    public void success(BridgeResult ret) {

        if (!TextUtils.isEmpty(successCallback)) {
            // keepAlive is inherited, so whether the success callback stays registered after this
            // call is decided outside this class.
            WXBridgeManager.getInstance().callback(mInstanceId, successCallback, ret.getResult(), keepAlive);
            StringBuilder debugInfoStr = new StringBuilder(128);
            debugInfoStr.append("weex api 调用成功");
            IWBLogUtils.d(mPluginId, debugInfoStr.toString(), " data:" + ret.getResult().toString());
        } else {
            IWBLogUtils.w(mPluginId, "weex successCallback is empty");
        }
    }

    @Override
    public void fail(BridgeResult ret) {
        if (!TextUtils.isEmpty(failCallback)) {
            // Passes false, so the fail callback is never kept alive after one call.
            WXBridgeManager.getInstance().callback(mInstanceId, failCallback, ret.getResult(), false);
            StringBuilder debugInfoStr = new StringBuilder(128);
            debugInfoStr.append("weex api 调用失败").append(" result:").append(ret.getResult().toString());
            IWBLogUtils.d(mPluginId, debugInfoStr.toString());
        } else {
            IWBLogUtils.w(mPluginId, "weex failCallback is empty");
        }
    }

    @Override
    public void notify(BridgeResult ret) {
        if (!TextUtils.isEmpty(notifyCallback)) {
            // Passes true so the notify callback stays usable for repeated notifications. It sends
            // getOrigalResult but logs getResult.
            WXBridgeManager.getInstance().callback(mInstanceId, notifyCallback, ret.getOrigalResult(), true);
            StringBuilder debugInfoStr = new StringBuilder(128);
            debugInfoStr.append("weex api 通知");
            IWBLogUtils.d(mPluginId, debugInfoStr.toString(), " data:" + ret.getResult().toString());
        } else {
            IWBLogUtils.w(mPluginId, "weex notifyCallback is empty");
        }
    }
}
