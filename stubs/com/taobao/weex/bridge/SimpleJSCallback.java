// Stand-in for the Weex SDK, which no registry serves: a page's function known by
// its callback id; what it is given goes back to the page through WXBridgeManager.callback.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
        WXBridgeManager.getInstance().callback(instanceId, callbackId, data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        WXBridgeManager.getInstance().callback(instanceId, callbackId, data, true);
    }
}
