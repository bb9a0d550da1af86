/*
 * Routes named events between Weex pages through three scopes chosen by the "scope" field of a
 * JSON parameter string. Page events go straight to callbacks held by this module instance. App
 * and global events travel as local broadcasts and are delivered by receivers that are registered
 * lazily and look up the callback maps. Sticky events are cached with the firer's callback, keyed
 * by their JSON text, and replayed when a matching listener is added. Keyboard broadcasts from
 * sendKeyboardEvent, once bindKeyBoard has run, re-enter fireEvent through the Weex bridge as
 * global events. onActivityDestroy unregisters the receivers.
 */
package com.alibaba.icbu.iwb.element.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Weex 消息中心
 */
public class IWBEventModule extends WXModule {


    /**
     * The keyboard receiver is created for every module instance but only starts receiving after
     * bindKeyBoard registers it.
     */
    public IWBEventModule() {
        //键盘广播
        sKeyboardBR = new KeyboroadcastReceiver();
    }

    /**
     * 当前容器注册的listeners
     */
    protected Map<String, List<JSCallback>> mPageCallBack = new ConcurrentHashMap<>();
    /**
     * 当前容器注册的sticky
     */
    private Map<String, JSCallback> mPageSticky = new ConcurrentHashMap<>();
    /**
     * 当前app注册的listeners
     */
    protected Map<String, List<JSCallback>> mAppCallBack = new ConcurrentHashMap<>();
    /**
     * 当前app注册的BroadcastReceiver
     */
    protected BroadcastReceiver mAppContainerBR = null;
    /**
     * 当前app注册的sticky
     */
    private Map<String, JSCallback> mAppSticky = new ConcurrentHashMap<>();

    /**
     * 全局消息，跨app的消息通知
     */
    private Map<String, List<JSCallback>> mGlobalCallBack = new HashMap<>();
    /**
     * 全局消息广播
     */
    protected BroadcastReceiver mGlobalContainerBR = null;
    /**
     * IWEB消息Scope，global、page、app
     */
    public final static String IWB_EVENT_SCOPE = "scope";
    /**
     * IWEB pageId
     */
    public final static String IWB_EVENT_PAGEID = "pageId";

    /**
     * IWEB appId
     */
    public final static String IWB_EVENT_APPID = "appId";


    /**
     * 消息事件Key
     */

    public final static String EVENT_KEY = "event";
    /**
     * 消息事件Key对应的数据
     */
    public final static String EVENT_DATA = "info";

    /**
     * Global消息广播
     */
    public final static String GLOBAL_BROADCAST_ACTION_PREFIX = "com.taobao.qianniu.qap.broadcast.action_global";

    /**
     * Holds the event name in global broadcasts; the string is identical to
     * APP_BROADCAST_ACTION_KEY, so both scopes use the same extra name.
     */
    public final static String GLOBAL_BROADCAST_ACTION_KEY = "com.taobao.qianniu.qap.broadcast.key";

    public final static String GLOBAL_BROADCAST_ACTION_VALUE = "com.taobao.qianniu.qap.broadcast.value";

    /**
     * genAppBroadcastAction appends the appId to this prefix, so each app id gets its own
     * broadcast action and receivers for other ids ignore it.
     */
    public final static String APP_BROADCAST_ACTION_PREFIX = "com.taobao.qianniu.qap.broadcast.action_app_";

    public final static String APP_BROADCAST_ACTION_KEY = "com.taobao.qianniu.qap.broadcast.key";

    /**
     * Int extra that picks the branch in AppContainerBroadcastReceiver: deliver, replay stickies,
     * or drop a cached sticky.
     */
    public final static String APP_BROADCAST_ACTION_TYPE = "com.taobao.qianniu.qap.broadcast.type";

    public final static String APP_BROADCAST_ACTION_VALUE = "com.taobao.qianniu.qap.broadcast.value";

    /**
     * Bundle.getInt returns 0 when the extra is absent, so an app broadcast with no type is
     * handled as a fire.
     */
    public static final int APP_TYPE_FIRE = 0;

    public static final int APP_TYPE_NOTIFY = 1;

    public static final int APP_TYPE_REMOVE = 2;

    /**
     * Compared with the "scope" field; any other value matches no case, so the JS methods skip all
     * work and still return IWB_SUCCESS.
     */
    public final static String SCOPE_GLOBAL = "global";

    public final static String SCOPE_PAGE = "page";

    public final static String SCOPE_APP = "app";

    public final static String RESULT_EVENT = "onResultEvent";

    /**
     * The action and its two extras (event name and int height) are written by sendKeyboardEvent
     * and read by KeyboroadcastReceiver.
     */
    public final static String KEYBOARD_BROADCAST_ACTION = "com.alibaba.icbu.iwb.event.keyboard";
    public final static String KEYBOARD_BROADCAST_ACTION_EVENT = "com.alibaba.icbu.iwb.event.keyboard.event";
    public final static String KEYBOARD_BROADCAST_ACTION_HEIGHT = "com.alibaba.icbu.iwb.event.keyboard.height";


    /**
     * Instance field set in the constructor, registered by bindKeyBoard and set to null by
     * onActivityDestroy once it is unregistered.
     */
    public KeyboroadcastReceiver sKeyboardBR = null;

    /**
     * 添加事件监听
     * 格式如下：
     * {"scope":"global","event":"","appId":"",”pageId”:”}
     */
    @JSMethod(uiThread = false)
    public CommonData addListener(String params, JSCallback callback) {

        // The result code is "IWB_SUCCESS" or "IWB_FAILURE"; on failure msg holds the reason or
        // the exception message.
        CommonData retResult = new CommonData();
        JSONObject param = JSONObject.parseObject(params);
        String scope = param.getString(IWB_EVENT_SCOPE);
        if (TextUtils.isEmpty(scope)) {
            retResult.code = "IWB_FAILURE";
            retResult.msg = "scope is null";
            return retResult;
        }

        // A callback is required because it is stored and invoked later, each time a matching
        // event is delivered.
        if (callback == null) {
            retResult.code = "IWB_FAILURE";
            retResult.msg = "callback is null";
            return retResult;
        }

        // The event name is the key of the callback-list maps, so listeners match on exact
        // equality.
        final String event = param.getString(EVENT_KEY);

        switch (scope) {

            case SCOPE_APP:
                String appId;
                try {
                    appId = param.getString(IWB_EVENT_APPID);
                    if (TextUtils.isEmpty(appId)) {
                        retResult.code = "IWB_FAILURE";

                        retResult.msg = "appId is null";
                        return retResult;
                    }
                    // Double-checked creation builds one app receiver per module instance. It
                    // keeps the appId it was built with and only handles broadcasts for that id.
                    if (mAppContainerBR == null) {
                        synchronized (this) {
                            if (mAppContainerBR == null) {
                                mAppContainerBR = new AppContainerBroadcastReceiver(appId);
                            }

                            // Without a Weex instance the receiver is created but not registered,
                            // so app broadcasts never reach it.
                            if (mWXSDKInstance != null)
                                LocalBroadcastManager.getInstance(mWXSDKInstance.getContext())
                                        .registerReceiver(mAppContainerBR,
                                                new IntentFilter(genAppBroadcastAction(appId)));

                        }
                    }

                    // Get-or-create the list, then put it back; adding the same callback twice
                    // makes it fire twice per event.
                    List<JSCallback> appCallBacks = mAppCallBack.get(event);
                    if (appCallBacks == null) {
                        appCallBacks = new ArrayList<>();
                    }
                    appCallBacks.add(callback);
                    mAppCallBack.put(event, appCallBacks);
                } catch (Exception e) {
                    retResult.code = "IWB_FAILURE";
                    retResult.msg = e.getMessage();
                    return retResult;
                }
                //通知app层重新触发匹配的粘性数据
                try {
                    // The NOTIFY broadcast carries this listener's params. Every registered
                    // receiver for the appId then re-fires its cached sticky events whose event
                    // name matches.
                    Intent intent = new Intent(genAppBroadcastAction(appId));
                    intent.putExtra(APP_BROADCAST_ACTION_TYPE, APP_TYPE_NOTIFY);
                    intent.putExtra(APP_BROADCAST_ACTION_VALUE, param.toJSONString());

                    if (mWXSDKInstance != null)
                        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
                } catch (Exception e) {

                }
                // A failed notify broadcast is ignored; the listener stays registered and the call
                // reports success.
                break;
            case SCOPE_GLOBAL:
                try {
                    if (mGlobalContainerBR == null) {
                        synchronized (this) {
                            if (mGlobalContainerBR == null) {
                                mGlobalContainerBR = new GlobalContainerBroadcastReceiver();
                            }
                            // The filter is the fixed global action, so every module with a global
                            // listener receives every global fire.
                            if (mWXSDKInstance != null)
                                LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).registerReceiver(mGlobalContainerBR,
                                        new IntentFilter(GLOBAL_BROADCAST_ACTION_PREFIX));
                        }

                    }

                    // Same get-or-create-then-put pattern as app scope; the list is read later by
                    // GlobalContainerBroadcastReceiver.
                    List<JSCallback> globalCallBacks = mGlobalCallBack.get(event);
                    if (globalCallBacks == null) {
                        globalCallBacks = new ArrayList<>();
                    }
                    globalCallBacks.add(callback);
                    mGlobalCallBack.put(event, globalCallBacks);
                } catch (Exception e) {
                    retResult.code = "IWB_FAILURE";
                    retResult.msg = e.getMessage();
                    return retResult;
                }
                break;
            // Page listeners live only in this module instance; no broadcast is involved.
            case SCOPE_PAGE:
                List<JSCallback> pageCallBacks = mPageCallBack.get(event);
                if (pageCallBacks == null) {
                    pageCallBacks = new ArrayList<>();
                }
                pageCallBacks.add(callback);
                mPageCallBack.put(event, pageCallBacks);
                //fire一次匹配的粘性数据
                for (Map.Entry<String, JSCallback> _entry : mPageSticky.entrySet()
                        ) {
                    // Sticky keys are raw params strings, so each key is parsed to compare its
                    // event. The replay goes through fireEvent, which now finds listeners and
                    // delivers to all of them, not only the new one. The entry stays cached for
                    // later listeners.
                    if (TextUtils.equals(event, JSONObject.parseObject(_entry.getKey()).getString(EVENT_KEY))) {
                        fireEvent(_entry.getKey(), _entry.getValue());
                    }
                }
                break;


        }

        retResult.code = "IWB_SUCCESS";
        return retResult;
    }


    /**
     * 移除事件监听
     * 格式如下：
     * {"scope":"global","event":"name","appId":"",”pageId”:”}
     */
    @JSMethod(uiThread = false)
    public CommonData removeListener(String params) {

        // Same result codes as addListener; no callback is needed because removal works on whole
        // event lists.
        CommonData retResult = new CommonData();
        JSONObject param = JSONObject.parseObject(params);
        String scope = param.getString(IWB_EVENT_SCOPE);
        if (TextUtils.isEmpty(scope)) {
            retResult.code = "IWB_FAILURE";
            retResult.msg = "scope is null";
            return retResult;
        }

        // An empty or missing event clears every listener of the scope; otherwise the whole list
        // for that event is dropped, never a single callback.
        final String event = param.getString(EVENT_KEY);

        switch (scope) {

            case SCOPE_APP:
                if (TextUtils.isEmpty(event)) {
                    mAppCallBack.clear();
                } else {
                    mAppCallBack.remove(event);
                }

                //无监听则反注册广播接收器，释放资源
                if (mAppCallBack.isEmpty() && mAppContainerBR != null) {
                    if (mWXSDKInstance != null)
                        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext())
                                .unregisterReceiver(mAppContainerBR);
                    // Nulling the field lets the next app addListener or sticky fire build and
                    // register a fresh receiver. Cached entries in mAppSticky are kept.
                    mAppContainerBR = null;
                }

                break;
            case SCOPE_GLOBAL:
                if (TextUtils.isEmpty(event)) {
                    mGlobalCallBack.clear();
                } else {
                    mGlobalCallBack.remove(event);
                }

                //无监听则反注册广播接收器，释放资源
                if (mGlobalCallBack.isEmpty()) {
                    if (mGlobalContainerBR != null) {
                        if (mWXSDKInstance != null)
                            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(mGlobalContainerBR);
                        // Global listeners have no sticky cache, so nothing else remains once the
                        // receiver is released.
                        mGlobalContainerBR = null;
                    }
                }

                break;
            // Only listeners are removed; entries in mPageSticky stay and replay on the next
            // matching addListener.
            case SCOPE_PAGE:

                if (TextUtils.isEmpty(event)) {
                    mPageCallBack.clear();
                } else {
                    mPageCallBack.remove(event);
                }

                break;


        }

        retResult.code = "IWB_SUCCESS";
        return retResult;
    }


    /**
     * 触发事件
     * 异步触发，立即返回
     * 格式如下：
     * {"scope":"global","event":"","appId":"",”pageId”:”,”info”:””,,”sticky”:”}
     * data格式如下:
     * {"name":"",”info”:””}
     *
     * @param callback 消息回调响应
     */
    @JSMethod(uiThread = false)
    public CommonData fireEvent(String params, JSCallback callback) {
        CommonData retResult = new CommonData();
        // 1 << 20 is 1,048,576, so a params string of that many characters or more is rejected
        // with IWB_INVALID_PARAM before it is parsed. The limit counts chars, not bytes.
        if (params.length() >= 1 << 20) {
            retResult.code = "IWB_INVALID_PARAM";
            retResult.msg = "参数超过1M";
            return retResult;
        }
        JSONObject param = JSONObject.parseObject(params);
        String scope = param.getString(IWB_EVENT_SCOPE);
        if (TextUtils.isEmpty(scope)) {
            retResult.code = "IWB_FAILURE";
            retResult.msg = "scope is null";
            return retResult;
        }

        final String event = param.getString(EVENT_KEY);

        switch (scope) {

            case SCOPE_APP:
                // The appId picks the broadcast action, so app events cannot be sent without it.
                String appId = param.getString(IWB_EVENT_APPID);
                if (TextUtils.isEmpty(appId)) {
                    retResult.code = "IWB_FAILURE";
                    retResult.msg = "appId is null";
                    return retResult;
                }
                //是否粘性数据，缓存起来
                if (param.getBooleanValue("sticky")) {
                    // The firer's callback is cached under the re-serialized params. The receiver
                    // later looks it up by re-serializing the broadcast value. A sticky fire
                    // without a callback caches nothing.
                    if (callback != null) {
                        mAppSticky.put(param.toJSONString(), callback);
                    }

                    // The receiver must be registered even before any local listener exists, so
                    // that NOTIFY broadcasts from a later addListener reach this module and replay
                    // the cached event.
                    if (mAppContainerBR == null) {
                        synchronized (this) {
                            if (mAppContainerBR == null) {
                                mAppContainerBR = new AppContainerBroadcastReceiver(appId);
                            }

                            if (mWXSDKInstance != null)
                                LocalBroadcastManager.getInstance(mWXSDKInstance.getContext())
                                        .registerReceiver(mAppContainerBR,
                                                new IntentFilter(genAppBroadcastAction(appId)));

                        }
                    }

                }
                try {
                    // A FIRE broadcast is sent whether or not the event is sticky. Delivery
                    // happens in the receivers registered for this appId, including this module's
                    // own.
                    Intent intent = new Intent(genAppBroadcastAction(appId));
                    intent.putExtra(APP_BROADCAST_ACTION_KEY, event);
                    intent.putExtra(APP_BROADCAST_ACTION_TYPE, APP_TYPE_FIRE);
                    intent.putExtra(APP_BROADCAST_ACTION_VALUE, param.toJSONString());

                    if (mWXSDKInstance != null)
                        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
                } catch (Exception e) {
                    retResult.code = "IWB_FAILURE";
                    retResult.msg = e.getMessage();
                    return retResult;
                }

                break;
            // Global events have no sticky handling; they reach only listeners registered when the
            // broadcast is delivered.
            case SCOPE_GLOBAL:
                try {

                    Intent intent = new Intent(GLOBAL_BROADCAST_ACTION_PREFIX);
                    intent.putExtra(GLOBAL_BROADCAST_ACTION_KEY, event);
                    intent.putExtra(GLOBAL_BROADCAST_ACTION_VALUE, param.toJSONString());
                    if (mWXSDKInstance != null)
                        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);

                } catch (Exception e) {
                    retResult.code = "IWB_FAILURE";
                    retResult.msg = e.getMessage();
                    return retResult;
                }
                break;
            case SCOPE_PAGE:


                // The page payload is the params object itself, with "name" set to a second parse
                // of the same params. App and global deliveries set "name" to the event string
                // instead.
                CommonData notifyData = new CommonData();
                notifyData.code = "IWB_SUCCESS";
                JSONObject data = JSONObject.parseObject(params);
                param.put("name", data);
                notifyData.data = param;
                // With listeners present, the callbacks run on the calling thread and the firer's
                // callback is not used. With none, a sticky event is cached under the raw params
                // string, and a non-sticky one fails.
                List<JSCallback> jsCallbacks = mPageCallBack.get(event);
                if (jsCallbacks != null) {
                    for (JSCallback _callback : jsCallbacks
                            ) {
                        _callback.invokeAndKeepAlive(notifyData);
                    }
                } else {
                    //无callback是否缓存为粘性数据
                    if (param.getBooleanValue("sticky")) {
                        if (callback != null) {
                            mPageSticky.put(params, callback);
                        }
                    } else {
                        retResult.code = "IWB_FAILURE";
                        retResult.msg = "event listener not registered:" + event;
                        return retResult;
                    }
                }


                break;

        }


        retResult.code = "IWB_SUCCESS";
        return retResult;
    }

    /**
     * 绑定keyboard事件
     */
    @JSMethod(uiThread = false)
    public void bindKeyBoard() {
        // Unregistering first means repeated calls leave only one registration of the keyboard
        // receiver.
        if (mWXSDKInstance != null) {
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(sKeyboardBR);
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext())
                    .registerReceiver(sKeyboardBR,
                            new IntentFilter(KEYBOARD_BROADCAST_ACTION));
        }
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Each receiver is unregistered and nulled only when a Weex instance exists. The listener
        // and sticky maps are left as they are.
        try {
            if (mAppContainerBR != null) {
                if (mWXSDKInstance != null) {
                    LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver
                            (mAppContainerBR);
                    this.mAppContainerBR = null;
                }
            }
            if (mGlobalContainerBR != null) {
                if (mWXSDKInstance != null) {
                    LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(mGlobalContainerBR);
                    this.mGlobalContainerBR = null;
                }
            }
            if (sKeyboardBR != null) {
                if (mWXSDKInstance != null) {
                    LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(sKeyboardBR);
                    this.sKeyboardBR = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成广播actionName
     */
    protected String genAppBroadcastAction(String appId) {
        // For example, appId "a1" yields APP_BROADCAST_ACTION_PREFIX followed by "a1".
        return APP_BROADCAST_ACTION_PREFIX + appId;
    }

    /**
     * 触发keyboard事件
     */
    public static void sendKeyboardEvent(Context context, String keyboardEvent, int height) {
        // Static so native code can report keyboard changes with any context. A null context sends
        // nothing.
        Intent intent = new Intent(KEYBOARD_BROADCAST_ACTION);
        intent.putExtra(KEYBOARD_BROADCAST_ACTION_EVENT, keyboardEvent);
        intent.putExtra(KEYBOARD_BROADCAST_ACTION_HEIGHT, height);

        if (context != null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected class KeyboroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The intent is rebuilt as a global, non-sticky fireEvent call: the event is the
                // keyboard event name, and the info holds height, duration 0 and keyboard_event.
                if (TextUtils.equals(KEYBOARD_BROADCAST_ACTION, intent.getAction())) {
                    String name = intent.getExtras().getString(KEYBOARD_BROADCAST_ACTION_EVENT);

                    int height = intent.getExtras().getInt(KEYBOARD_BROADCAST_ACTION_HEIGHT);
                    JSONObject json = new JSONObject();

                    json.put("height", height);
                    json.put("duration", 0);
                    json.put("keyboard_event", name);

                    String className = "iwb_event";
                    String methodName = "fireEvent";

                    JSONObject object = new JSONObject();
                    object.put(EVENT_KEY, name);
                    object.put("sticky", false);
                    object.put("scope", "global");
                    object.put(EVENT_DATA, json);

                    JSONArray array = new JSONArray();
                    array.add(object);


                    // The bridge call reaches fireEvent only if this module is registered with
                    // Weex under the name "iwb_event". It then goes out as a global broadcast to
                    // listeners of that event.
                    WXBridgeManager.getInstance().callModuleMethod(mWXSDKInstance.getInstanceId(), className, methodName, array);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected class GlobalContainerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(GLOBAL_BROADCAST_ACTION_PREFIX, intent.getAction())) {
                    String messageType = intent.getExtras().getString(GLOBAL_BROADCAST_ACTION_KEY);
                    // Returns early only when the event name is empty and no global listeners
                    // exist; otherwise it falls through to the lookup.
                    if (TextUtils.isEmpty(messageType) && mGlobalCallBack.isEmpty()) {
                        return;
                    }

                    List<JSCallback> callbacks = mGlobalCallBack.get(messageType);
                    if (callbacks != null) {
                        // Listeners receive the broadcast JSON with scope set to "global" and name
                        // set to the event. The same CommonData instance goes to every callback.
                        JSONObject info = JSONObject.parseObject(intent.getStringExtra(GLOBAL_BROADCAST_ACTION_VALUE));

                        CommonData commonData = new CommonData();
                        commonData.code = "IWB_SUCCESS";
                        info.put(IWB_EVENT_SCOPE, SCOPE_GLOBAL);
                        info.put("name", messageType);
                        commonData.setData(info);

                        for (JSCallback _callback : callbacks
                                ) {
                            _callback.invokeAndKeepAlive(commonData);
                        }
                    }

                }
            } catch (Exception e) {

            }
        }
    }

    protected class AppContainerBroadcastReceiver extends BroadcastReceiver {
        private String mAppId;

        public AppContainerBroadcastReceiver(String appId) {
            this.mAppId = appId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only broadcasts for the appId this receiver was built with are handled.
                if (TextUtils.equals(genAppBroadcastAction(mAppId), intent.getAction())) {
                    int notifyType = intent.getExtras().getInt(APP_BROADCAST_ACTION_TYPE);
                    if (notifyType == APP_TYPE_FIRE) {//fire数据
                        String messageType = intent.getExtras().getString(APP_BROADCAST_ACTION_KEY);
                        if (TextUtils.isEmpty(messageType) && mAppCallBack.isEmpty()) {
                            return;
                        }

                        // Nothing happens when this module has no listener for the event, so its
                        // own sticky copy stays cached for later.
                        List<JSCallback> callbacks = mAppCallBack.get(messageType);
                        if (callbacks != null) {

                            // The extra-name keys are stripped before the value is re-serialized
                            // to match a sticky key. Removing the entry means the firer's callback
                            // runs at most once in this module.
                            JSONObject info = JSONObject.parseObject(intent.getStringExtra(APP_BROADCAST_ACTION_VALUE));
                            info.remove(APP_BROADCAST_ACTION_KEY);
                            info.remove(APP_BROADCAST_ACTION_TYPE);
                            JSCallback stickyCallBack = mAppSticky.remove(info.toJSONString());
                            try {
                                // A REMOVE broadcast tells other modules on the same appId to drop
                                // their copy of this sticky. It sits in its own try so a failure
                                // does not stop delivery.
                                Intent nIntent = new Intent(genAppBroadcastAction(mAppId));
                                nIntent.putExtra(APP_BROADCAST_ACTION_TYPE, APP_TYPE_REMOVE);
                                nIntent.putExtra(APP_BROADCAST_ACTION_VALUE, info.toJSONString());
                                LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(nIntent);
                            } catch (Exception e) {

                            }
                            CommonData commonData = new CommonData();
                            commonData.code = "IWB_SUCCESS";

                            // Listeners receive the event payload tagged with scope "app" and name
                            // set to the event string.
                            info.put(IWB_EVENT_SCOPE, SCOPE_APP);
                            info.put("name", messageType);
                            commonData.setData(info);

                            for (JSCallback _callback : callbacks
                                    ) {
                                _callback.invokeAndKeepAlive(commonData);
                            }

                            // After the listeners have run, the sticky firer's callback gets a
                            // success result with no data.
                            if (stickyCallBack != null) {
                                commonData = new CommonData();
                                commonData.code = "IWB_SUCCESS";

                                stickyCallBack.invokeAndKeepAlive(commonData);
                            }

                        }

                    } else if (notifyType == APP_TYPE_REMOVE) {
                        // Drops the cached sticky that another module has already delivered, using
                        // the same strip-and-serialize matching.
                        JSONObject info = JSONObject.parseObject(intent.getStringExtra(APP_BROADCAST_ACTION_VALUE));
                        info.remove(APP_BROADCAST_ACTION_KEY);
                        info.remove(APP_BROADCAST_ACTION_TYPE);
                        mAppSticky.remove(info.toJSONString());
                    } else {//notify事件
                        // For each cached sticky whose event matches the new listener, fireEvent
                        // is called with its stored callback. That re-caches it and sends a fresh
                        // FIRE broadcast, which the new listener's receiver delivers.
                        JSONObject jsonObject = JSONObject.parseObject(intent.getStringExtra(APP_BROADCAST_ACTION_VALUE));
                        if (jsonObject != null) {
                            String event = jsonObject.getString("event");
                            for (Map.Entry<String, JSCallback> _entry : mAppSticky.entrySet()
                                    ) {
                                if (TextUtils.equals(event, JSONObject.parseObject(_entry.getKey()).getString
                                        (EVENT_KEY))) {
                                    fireEvent(_entry.getKey(), _entry.getValue());
                                }
                            }


                        }


                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
