/*
 * Exposes two Weex module methods that forward a plugin name, method name and argument string to
 * WXContainerManager.callApiPlugin with this module's instance, returning its result.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * WEEX API调用入口
 *
 */
public class QAPCaller extends WXModule {

    @JSMethod(uiThread = false)
    public Object call(String pluginName, String methodName, String arguments, String successCallbackId, String failCallbackId, String progressCallbackId) {
        return WXContainerManager.callApiPlugin(mWXSDKInstance, pluginName, methodName, arguments, successCallbackId, failCallbackId, progressCallbackId);
    }

    /**
     * Unlike call, passes no callback ids, so only the return value carries the result.
     */
    @JSMethod(uiThread = false)
    public Object callSync(String pluginName, String methodName, String arguments) {
        return WXContainerManager.callApiPlugin(mWXSDKInstance, pluginName, methodName, arguments);
    }

}
