/*
 * Weex module exposing generic plugin calls to JavaScript, run off the UI thread. call forwards
 * callback ids for later results, while callSync returns the plugin's value directly.
 */
package com.alibaba.icbu.iwb.extension.bridge.we;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class IWBCaller extends WXModule {

    @JSMethod(uiThread = false)
    public Object call(String className, String api, String data, String successCallback, String failCallback, String notifyCallback){
        return WXContainerManager.callApiPlugin(mWXSDKInstance, className, api, data, successCallback, failCallback, notifyCallback);
    }

    @JSMethod(uiThread = false)
    public Object callSync(String className, String api, String data){
        return WXContainerManager.callApiPlugin(mWXSDKInstance, className, api, data);
    }

}
