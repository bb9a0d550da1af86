/*
 * Lets pages in this process send named events to one another through LocalBroadcastManager.
 * addListener stores a kept-alive callback per event name and registers one shared
 * ContainerBroadcastReceiver on first use. fireEvent broadcasts the event name and the caller's
 * whole JSON object under a single action. The receiver looks the name up in the map and notifies
 * every stored callback. removeListener drops names and unregisters the receiver once the map is
 * empty, and onDestroy unregisters it when the plugin goes away.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalEventApi extends ApiPlugin {
    public static final String CLASS_NAME = "QAPGlobalEventCenter";
    public static final String BROADCAST_ACTION_PREFIX = "com.taobao.qianniu.qap.broadcast.action_global";
    public static final String BROADCAST_ACTION_KEY = "com.taobao.qianniu.qap.broadcast.key";
    public static final String BROADCAST_ACTION_VALUE = "com.taobao.qianniu.qap.broadcast.value";
    private final String mTAG = "GlobalEventApi";
    public static final String RESULT_EVENT = "onResultEvent";
    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";


    /**
     * Maps an event name to the callbacks waiting for it. A name added more than once keeps every
     * callback in the order added, and each one is notified for every event.
     */
    private Map<String, List<CallbackContext>> broadCastCallbackContextMap = new HashMap<String, List<CallbackContext>>();


    /**
     * Created and registered lazily by addListener. Null means no receiver is registered, and
     * removeListener and onDestroy set it back to null after unregistering.
     */
    protected ContainerBroadcastReceiver containerBroadcastReceiver = null;

    @IWBPluginAnno(runOnUIThread = true)
    public void addListener(String params, CallbackContext callbackContext) {
        try {
            // Params are expected as JSON such as {"event":"refresh"}. A parse failure lands in
            // the catch and fails the call with QAP_FAILURE and the exception text.
            String eventName = JSONObject.parseObject(params).getString(EVENT_KEY);
            if (containerBroadcastReceiver == null) {
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    // Every instance listens on the single action BROADCAST_ACTION_PREFIX. The
                    // event name travels as an extra, so filtering by name happens in onReceive,
                    // not in the IntentFilter.
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(containerBroadcastReceiver,
                            new IntentFilter(BROADCAST_ACTION_PREFIX));
                }

            }
            List<CallbackContext> callbackContexts = broadCastCallbackContextMap.get(eventName);
            if (callbackContexts == null) {
                callbackContexts = new ArrayList<CallbackContext>();
            }
            callbackContexts.add(callbackContext);
            broadCastCallbackContextMap.put(eventName, callbackContexts);
            // Keep-alive lets the same callback be answered once now and notified again for every
            // later matching event.
            callbackContext.setKeepAlive(true);
            BridgeResult result = new BridgeResult();
            callbackContext.success(result);
        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(e.getMessage());
            callbackContext.fail(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void removeListener(String params, CallbackContext callbackContext) {
        if (TextUtils.isEmpty(params)) {
            // Empty or null params remove every listener at once. Otherwise the whole list for the
            // named event is removed, not a single callback.
            broadCastCallbackContextMap.clear();
        } else {
            JSONObject object = JSONObject.parseObject(params);
            broadCastCallbackContextMap.remove(object.getString(EVENT_KEY));
        }
        // Unregistering once nothing listens, and nulling the field, makes the next addListener
        // register the receiver again.
        if (broadCastCallbackContextMap.isEmpty() && containerBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(containerBroadcastReceiver);
            containerBroadcastReceiver = null;
        }
        BridgeResult result = new BridgeResult();
        callbackContext.success(result);
    }

    public void fireEvent(String params, CallbackContext callbackContext) {

        BridgeResult result = new BridgeResult();
        // The length is counted in chars, so the cap is 1,048,576 UTF-16 units rather than bytes.
        // A string of exactly that length is already rejected.
        final int paramsLimitedSize = 1024 * 1024;
        if (params.length() >= paramsLimitedSize) {
            result.setErrorCode("QAP_INVALID_PARAM");
            result.setErrorMsg("参数超过1M");
            callbackContext.fail(result);
        } else {
            JSONObject object = JSONObject.parseObject(params);
            String messageType = object.getString(EVENT_KEY);
            try {
                Intent intent = new Intent(BROADCAST_ACTION_PREFIX);
                intent.putExtra(BROADCAST_ACTION_KEY, messageType);
                // The whole parsed object, event key included, is re-serialized as the payload, so
                // listeners see every field the sender passed.
                intent.putExtra(BROADCAST_ACTION_VALUE, object.toJSONString());
                // The broadcast reaches every registered receiver in the process, including this
                // instance's own. The success reply below does not wait for delivery.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } catch (Exception e) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg(e.getMessage());
            }
            if (result.isSuccess()) {
                callbackContext.success(result);
            } else {
                callbackContext.fail(result);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // An unregister failure is logged with the plugin id instead of being thrown.
        try {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        } catch (Exception e) {
            IWBLogUtils.e(mPageContext.getPluginId(), "Unregister receiver failed:", e);
        }
    }


    protected class ContainerBroadcastReceiver extends BroadcastReceiver {
        public ContainerBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(BROADCAST_ACTION_PREFIX, intent.getAction())) {
                    String messageType = intent.getExtras().getString(BROADCAST_ACTION_KEY);
                    if (!TextUtils.isEmpty(messageType) || !broadCastCallbackContextMap.isEmpty()) {
                        List<CallbackContext> contexts = broadCastCallbackContextMap.get(messageType);
                        if (contexts != null) {
                            // For example, firing {"event":"refresh","info":{"n":1}} reaches each
                            // listener as that object plus "scope":"global" and "name":"refresh".
                            // One parsed object is tagged and shared by all callbacks in the list.
                            JSONObject extra = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));
                            for (CallbackContext callbackContext : contexts) {
                                BridgeResult result = new BridgeResult();
                                extra.put("scope", "global");
                                extra.put("name", messageType);
                                result.setData(extra);
                                callbackContext.notify(result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or notifying stops the remaining callbacks for this
                // broadcast and is only logged.
                IWBLogUtils.e(mPageContext.getPluginId(), "onReceive broadcast encountered exception:", e);
            }
        }
    }
}
