/*
 * Adds WindVane plugin execution to the plugin manager. A CALL_WVEXECUTE message runs the
 * WVApiPlugin stored in the call context and adapts its success, error and event callbacks to the
 * bridge CallbackContext. Every other message type goes to the base handler. Lifecycle calls also
 * reach the WindVane entry manager once it exists, and setWVWebView supplies the web view used by
 * callbacks and events.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Context;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.container.IPageContext;

import java.util.Map;

public class ApiPluginManagerExt extends ApiPluginManager {
    private WVPluginEntryManager pluginEntryManager;
    /**
     * Set through setWVWebView; the WindVane callback is built with it and fireEvent dereferences
     * it when an event fires, so it must be set before CALL_WVEXECUTE messages arrive.
     */
    private IWVWebView mWVWebview;

    public ApiPluginManagerExt(IPageContext container) {
        super(container);
    }

    private WVApiPlugin getWVApiPlugin(Context context, RequestContext requestContext) {
        Map<String, String> plugin = WVPluginManager.getOriginalPlugin(requestContext.className,
                requestContext.methodName);
        if (plugin != null) {
            requestContext.className = plugin.get("name");
            requestContext.methodName = plugin.get("method");
        }
        //Entry已经保存过对应的插件了
        if(pluginEntryManager==null){
            pluginEntryManager = new WVPluginEntryManager(context,mWVWebview);
        }

        WVApiPlugin pluginEntry = null;
        Object obj = pluginEntryManager.getEntry(requestContext.className);
        if(obj instanceof  WVApiPlugin){
            pluginEntry = (WVApiPlugin) obj;
        }
        return pluginEntry;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handle = false;
        IWBCallMethodContext callmethod = (IWBCallMethodContext) msg.obj;
        StringBuilder str = new StringBuilder();
        str.append("handleMessage with type:").append(msg.what);
        if ((callmethod != null) && (callmethod.requestContext != null)) {
            str.append(" className:").append(callmethod.requestContext.className).append(" methodName:")
                    .append(callmethod.requestContext.methodName);
        }

        if (callmethod == null) {
            handle = (msg.what == CLOSE);
        } else {
            RequestContext requestContext = callmethod.requestContext;
            CallbackContext callbackContext = callmethod.callbackContext;
            switch (msg.what) {

            case CALL_EXECUTE:
            case NO_METHOD:
                handle = super.handleMessage(msg);
                break;

            case CALL_WVEXECUTE:
                handle = true;
                // Cast without a check, so whoever posts CALL_WVEXECUTE must store a WVApiPlugin
                // in classinstance.
                WVApiPlugin temp = (WVApiPlugin) callmethod.classinstance;
                WVApiPlugin pluginEntry = temp;

                // Empty or null params are sent as {}, so the plugin always receives a JSON object
                // string.
                boolean findWVApi = pluginEntry.execute(
                        requestContext.methodName,
                        TextUtils.isEmpty(requestContext.params) ? "{}" : requestContext.params,
                        new WVCallBackContext(mWVWebview) {

                            // Success text becomes the data of a bridge result; error text becomes
                            // the message of a QAP_FAILURE result.
                            @Override
                            public void success(String retString) {
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setData(retString);
                                callbackContext.success(bridgeResult);
                            }

                            @Override
                            public void error(String retString) {
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode("QAP_FAILURE");
                                bridgeResult.setErrorMsg(retString);
                                callbackContext.fail(bridgeResult);
                            }

                            @Override
                            public void fireEvent(String eventName, String data) {
                                ApiPluginManagerExt.this.mWVWebview.fireEvent(eventName, data);
                            }

                        });
                // A false return means the plugin did not handle this action; callNoMethod then
                // posts NO_METHOD, and the base handler turns that into a failed callback.
                if (!findWVApi) {
                    callNoMethod(callmethod);
                }
                break;

            case EXCEPTION:
            case NO_PERMISSION:
                handle = super.handleMessage(msg);
                break;
            }
        }
        return handle;
    }

    @Override
    public void onDestroy() {
        // Base teardown first marks pooled plugins dead and queues CLOSE; then the entry manager
        // is destroyed, if one was ever created.
        super.onDestroy();
        if (pluginEntryManager != null) {
            pluginEntryManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (pluginEntryManager != null) {
            pluginEntryManager.onPause();
        }

    }

    @Override
    public void onResume() {
        // The base class resumes the pooled ApiPlugins before the entry manager is resumed.
        super.onResume();
        if (pluginEntryManager != null) {
            pluginEntryManager.onResume();
        }
    }

    public void setWVWebView(IWVWebView webView) {
        mWVWebview = webView;
    }

}
