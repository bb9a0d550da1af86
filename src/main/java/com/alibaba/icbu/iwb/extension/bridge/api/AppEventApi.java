/*
 * App-level event bus for one plugin, built on LocalBroadcastManager with a single action derived
 * from the plugin id. addListener keeps callbacks per event name and broadcasts a notify so
 * pending sticky fires for that name are replayed. fireEvent broadcasts a fire and, for sticky
 * fires, parks its callback in stickyEvent until a listener receives it. The inner receiver
 * dispatches on the type extra: a fire notifies listeners and clears the matched sticky entry, a
 * remove drops one, and anything else replays stickies.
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

/**
 * app级事件
 * <p/>
 */
public class AppEventApi extends ApiPlugin {

    public static final String CLASS_NAME = "QAPAppEventCenter";
    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";
    public static final String RESULT_EVENT = "onResultEvent";


    /**
     * Message kinds carried in the BROADCAST_ACTION_TYPE extra and dispatched in
     * ContainerBroadcastReceiver.onReceive.
     */
    public static final int TYPE_FIRE = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_REMOVE = 2;

    public static final String BROADCAST_ACTION_PREFIX = "com.taobao.qianniu.qap.broadcast.action_app_";
    public static final String BROADCAST_ACTION_KEY = "com.taobao.qianniu.qap.broadcast.key";
    public static final String BROADCAST_ACTION_VALUE = "com.taobao.qianniu.qap.broadcast.value";
    public static final String BROADCAST_ACTION_TYPE = "com.taobao.qianniu.qap.broadcast.type";

    private final String mTAG = "AppEventApi";
    /**
     * Maps each event name to its listener callbacks in registration order; a callback added twice
     * is notified twice.
     */
    private Map<String, List<CallbackContext>> broadCastCallbackContextMap = new HashMap<>();
    /**
     * Holds pending sticky fires, keyed by their re-serialized params JSON and waiting for a
     * listener. Removal looks up the same re-serialized form.
     */
    private Map<String, CallbackContext> stickyEvent = new HashMap<>();
    /**
     * Created lazily by addListener or a sticky fireEvent, and reset to null whenever it is
     * unregistered.
     */
    protected ContainerBroadcastReceiver containerBroadcastReceiver = null;


    /**
     * @param params {"event":"event-name"}
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void addListener(String params, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(params);
            String action = jsonObject.getString(EVENT_KEY);
            if (containerBroadcastReceiver == null) {
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(containerBroadcastReceiver, new IntentFilter(genBroadcastAction()));
                }
            }

            // A new name gets a fresh list and an existing one is appended to, so several
            // listeners can share a name.
            List<CallbackContext> existList = broadCastCallbackContextMap.get(action);
            if (existList == null) {
                existList = new ArrayList<>();
            }
            existList.add(callbackContext);
            broadCastCallbackContextMap.put(action, existList);

            try {
                // The notify broadcast carries the listener's own params, letting the receiver
                // replay any sticky fire waiting for this event name. Send errors are ignored so
                // registration still succeeds.
                Intent intent = new Intent(genBroadcastAction());
                intent.putExtra(BROADCAST_ACTION_TYPE, TYPE_NOTIFY);
                intent.putExtra(BROADCAST_ACTION_VALUE, jsonObject.toJSONString());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } catch (Exception e) {
            }

            // Marked keep-alive before the success reply, since this same callback later gets a
            // notify call for each matching fire.
            callbackContext.setKeepAlive(true);
            callbackContext.success(new BridgeResult());
        } catch (Exception e) {
            // A params string that fails to parse, or any later error, is reported through fail
            // with the exception message.
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode(BridgeResult.FAIL);
            bridgeResult.setErrorMsg(e.getMessage());

            callbackContext.fail(bridgeResult);
        }
    }

    /**
     * @param params {"event":"event-name"} 或此参数为空
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void removeListener(String params, CallbackContext callbackContext) {
        // Empty params drop every listener; otherwise all callbacks for that event name are
        // removed at once, not a single one.
        if (TextUtils.isEmpty(params)) {
            broadCastCallbackContextMap.clear();
        } else {
            JSONObject jsonObject = JSONObject.parseObject(params);
            broadCastCallbackContextMap.remove(jsonObject.getString(EVENT_KEY));
        }
        // With no listeners left, the receiver is unregistered. Pending sticky fires stay stored
        // but are only seen again once addListener or a sticky fireEvent registers a receiver.
        if (broadCastCallbackContextMap.isEmpty() && containerBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(containerBroadcastReceiver);
            containerBroadcastReceiver = null;
        }
        callbackContext.success(new BridgeResult());
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void fireEvent(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        // The limit counts characters, not bytes: 1024 * 1024 is 1,048,576, so a string of exactly
        // that length is rejected and one a character shorter is sent.
        if (params.length() >= 1024 * 1024) {
            result.setErrorCode(BridgeResult.PARAM_ERR);
            result.setErrorMsg("param is larger than 1 MB");
            callbackContext.fail(result);
        } else {
            JSONObject jsonObject = JSONObject.parseObject(params);
            String key = jsonObject.getString(EVENT_KEY);
            boolean sticky = jsonObject.getBooleanValue("sticky");
            // A sticky fire is not answered here; its callback gets success only when a listener
            // receives the event in the receiver.
            if (sticky) {
                // Stored under the re-serialized params. A second identical sticky fire replaces
                // the earlier callback.
                stickyEvent.put(jsonObject.toJSONString(), callbackContext);
                if (containerBroadcastReceiver == null) {
                    synchronized (this) {
                        if (containerBroadcastReceiver == null) {
                            containerBroadcastReceiver = new ContainerBroadcastReceiver();
                        }
                        LocalBroadcastManager.getInstance(mContext).registerReceiver(containerBroadcastReceiver, new IntentFilter(genBroadcastAction()));
                    }
                }
            }
            try {
                Intent intent = new Intent(genBroadcastAction());
                intent.putExtra(BROADCAST_ACTION_KEY, key);
                intent.putExtra(BROADCAST_ACTION_TYPE, TYPE_FIRE);
                intent.putExtra(BROADCAST_ACTION_VALUE, jsonObject.toJSONString());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } catch (Exception e) {
                result.setErrorCode(BridgeResult.FAIL);
                result.setErrorMsg(e.getMessage());
            }
            // A non-sticky fire is answered at once, with success unless sending the broadcast
            // threw.
            if (!sticky) {
                if (result.isSuccess()) {
                    callbackContext.success(result);
                } else {
                    callbackContext.fail(result);
                }
            }
        }
    }

    /**
     * Every receiver registered for the same plugin id shares this action and no other does. For
     * plugin id "p1", the action is the prefix followed by "p1".
     */
    protected String genBroadcastAction() {
        return BROADCAST_ACTION_PREFIX + mPageContext.getPluginId();
    }

    /**
     * 容器广播接收器
     */
    protected class ContainerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(genBroadcastAction(), intent.getAction())) {
                    // A missing type extra reads as 0, which is TYPE_FIRE.
                    int broadcastType = intent.getExtras().getInt(BROADCAST_ACTION_TYPE);
                    if (broadcastType == TYPE_FIRE) {
                        String key = intent.getExtras().getString(BROADCAST_ACTION_KEY);
                        // With no listeners at all, a fire without a name is dropped. Otherwise
                        // nothing happens unless listeners exist for that exact name, and a sticky
                        // entry then stays pending.
                        if (TextUtils.isEmpty(key) && broadCastCallbackContextMap.isEmpty()) {
                            return;
                        } else {
                            List<CallbackContext> callbackContexts = broadCastCallbackContextMap.get(key);
                            if (callbackContexts != null) {
                                JSONObject data = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));
                                data.remove(BROADCAST_ACTION_KEY);
                                data.remove(BROADCAST_ACTION_TYPE);

                                // The lookup uses the value before scope and name are added below,
                                // so it matches the string fireEvent stored.
                                CallbackContext sticky = stickyEvent.remove(data.toJSONString());

                                try {
                                    // The remove broadcast lets every other receiver on this
                                    // action drop its copy of the same sticky entry.
                                    Intent removeIntent = new Intent(genBroadcastAction());
                                    removeIntent.putExtra(BROADCAST_ACTION_TYPE, TYPE_REMOVE);
                                    removeIntent.putExtra(BROADCAST_ACTION_VALUE, data.toJSONString());
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(removeIntent);
                                } catch (Exception e) {
                                }

                                // scope and name are written into the one shared data object, so
                                // every listener receives the same payload.
                                for (CallbackContext callbackContext : callbackContexts) {
                                    BridgeResult ret = new BridgeResult();
                                    data.put("scope", "app");
                                    data.put("name", key);
                                    ret.setData(data);
                                    callbackContext.notify(ret);
                                }

                                // The sticky fire's original caller is answered only now, after
                                // the listeners were notified.
                                if (sticky != null) {
                                    sticky.success(new BridgeResult());
                                }
                            }
                        }
                    } else if (broadcastType == TYPE_REMOVE) {
                        JSONObject data = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));
                        data.remove(BROADCAST_ACTION_KEY);
                        data.remove(BROADCAST_ACTION_TYPE);
                        stickyEvent.remove(data.toJSONString());
                    } else {
                        // the listener's event name travels inside the JSON value, not as its own extra
                        String evt = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE)).getString(EVENT_KEY);
                        // Each stored sticky fire whose event matches the new listener's name is
                        // sent again through fireEvent, which re-stores it under the same key and
                        // rebroadcasts it as a fire.
                        for (Map.Entry<String, CallbackContext> item : stickyEvent.entrySet()) {
                            if (TextUtils.equals(evt, JSONObject.parseObject(item.getKey()).getString(EVENT_KEY))) {
                                fireEvent(item.getKey(), item.getValue());
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Any parse or lookup error during handling is logged so it does not escape
                // onReceive.
                IWBLogUtils.e(mPageContext.getPluginId(), "onReceive broadcast encountered exception:", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering also happens here so a destroyed plugin stops receiving; a failure is only
        // logged.
        try {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        } catch (Exception e) {
            IWBLogUtils.e(mPageContext.getPluginId(), "Unregister receiver failed:", e);
        }
    }
}
