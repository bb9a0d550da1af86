/*
 * Routes API-plugin calls from a Weex instance to native code. Each overload packs class, method
 * and raw params into a RequestContext flagged useWV and dispatches it through the page context of
 * the instance, which must be a QAPWXSDKInstance or the cast throws ClassCastException.
 */
package com.alibaba.icbu.iwb.extension.bridge.we;

import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.WXSDKInstance;

public class WXContainerManager {
    private static final String sTAG = "WXContainerManager";

    /**
     * The callback ids and notifyKey are bundled with the instance id and the page's plugin id
     * into a WXCallbackContext tagged with from value 1, so results can reach this Weex instance.
     */
    public static Object callApiPlugin(WXSDKInstance sdkInstance, String className, String apiToInvoke, String params, String callBackId, String failCallback, String notifyKey) {
        RequestContext requestContext = new RequestContext();
        requestContext.params = params;
        requestContext.methodName = apiToInvoke;
        requestContext.className = className;
        requestContext.useWV = true;
        WXCallbackContext callbackContext = new WXCallbackContext(sdkInstance.getInstanceId(),
                ((QAPWXSDKInstance)sdkInstance).getPageContext().getPluginId(), callBackId, failCallback, notifyKey);
        callbackContext.setFrom(1);
        return ((QAPWXSDKInstance)sdkInstance).getPageContext().call(requestContext, callbackContext);
    }

    /**
     * Same dispatch without a callback context, so only the return value of call reaches the
     * caller.
     */
    public static Object callApiPlugin(WXSDKInstance sdkInstance, String className, String apiToInvoke, String params) {
        RequestContext requestContext = new RequestContext();
        requestContext.params = params;
        requestContext.methodName = apiToInvoke;
        requestContext.className = className;
        requestContext.useWV = true;

        return ((QAPWXSDKInstance)sdkInstance).getPageContext().call(requestContext);
    }

}
