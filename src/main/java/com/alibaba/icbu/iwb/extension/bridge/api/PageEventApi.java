/*
 * Runs a page-level event bus. Pages register keep-alive callbacks per event type, and a fire
 * notifies each callback registered for that type. A sticky fire that finds no listener is parked
 * with its caller's callback. addListener replays it once a listener for that type arrives, and
 * only then does the caller receive success.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageEventApi extends ApiPlugin {



    public static final String EVENT_KEY = "event";

    public static final String EVENT_DATA = "info";

    public static final String RESULT_EVENT = "onResultEvent";



    private final String mTAG= "PageEventApi";

    public static final String CLASS_NAME = "QAPPageEventCenter";

    /**
     * Maps an event type to its callbacks; removeListener drops a whole type at once, not a single
     * callback.
     */
    private Map<String,List<CallbackContext>> callbackContextMap;

    /**
     * Keyed by the exact params text of a parked fire, so firing identical text again replaces the
     * stored callback.
     */
    private Map<String, CallbackContext> stickyEvent; //粘性事件

    public PageEventApi() {
        callbackContextMap = new ConcurrentHashMap<>();
        stickyEvent = new ConcurrentHashMap<>();

    }



    @IWBPluginAnno(runOnUIThread = true)
    public void addListener(String params, CallbackContext callbackContext)
    {


        //解析参数 event eventListener
        JSONObject jsonObject = JSONObject.parseObject(params);
        String eventType = jsonObject.getString(EVENT_KEY);

        List<CallbackContext> list = callbackContextMap.get(eventType);
        if(list == null)
        {
            list = new ArrayList<>();
        }
        list.add(callbackContext);
        // The list is stored before the sticky replay below, so the replayed fireEvent finds and
        // notifies this new listener.
        callbackContextMap.put(eventType,list);

        // fireEvent removes the replayed entry while this loop runs; ConcurrentHashMap iterators
        // tolerate that without ConcurrentModificationException.
        for (Map.Entry<String,CallbackContext> entry : stickyEvent.entrySet())
        {
            if(TextUtils.equals(eventType,JSONObject.parseObject(entry.getKey()).getString(EVENT_KEY)))
            {
                fireEvent(entry.getKey(),entry.getValue());
            }
        }

        // Keep-alive lets this callback receive later notify calls after this first success.
        callbackContext.setKeepAlive(true);
        callbackContext.success(new BridgeResult());


    }



    @IWBPluginAnno(runOnUIThread = true)
    public void removeListener(String params, CallbackContext callbackContext)
    {

        //解析参数 event eventListener
        //移除event

        if(TextUtils.isEmpty(params))
        {
            // Empty params unregisters every event type and sends no reply.
            callbackContextMap.clear();
            return;
        }else {
            JSONObject jsonObject = JSONObject.parseObject(params);
            String eventType = jsonObject.getString(EVENT_KEY);
            callbackContextMap.remove(eventType);
            callbackContext.success(new BridgeResult());
        }

    }



    @IWBPluginAnno(runOnUIThread = true)
    public void fireEvent(String params, CallbackContext callbackContext)
    {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String eventType = jsonObject.getString(EVENT_KEY);
        //解析参数
        //调用这个event add的时候注册的Event，fire。并且如果配置了这个sticky 则要保存这个IWBPluginContext。
        //如果没有这个event注册，则判断是否配置了sticky,如果没有则报错。

        BridgeResult bridgeResult = new BridgeResult();

        // Measures the raw params in characters, so text of 1048576 characters or more is rejected
        // before any listener is notified.
        if(params.length() >= 1048576) //1M
        {
            bridgeResult.setErrorCode("QAP_INVALID_PARAM");
            bridgeResult.setErrorMsg("参数超过1M");
            callbackContext.fail(bridgeResult);
            return;
        }


        // Listeners receive the caller's JSON plus scope "page" and a name equal to the event
        // type.
        jsonObject.put("scope","page");
        jsonObject.put("name",jsonObject.getString(EVENT_KEY));
        bridgeResult.setData(jsonObject);

        List<CallbackContext> list = callbackContextMap.get(eventType);
        if(list != null)
        {
            for (CallbackContext eventCb : list )
            {
                eventCb.notify(bridgeResult);
            }
            callbackContext.success(new BridgeResult());
            // After delivery, a parked copy with identical params is dropped so later listeners do
            // not get it again.
            stickyEvent.remove(params);
        }else {

            // A sticky fire gets no reply now; its callback gets success when addListener replays
            // it.
            if(jsonObject.getBooleanValue("sticky"))
            {
                //保存这个IWBPLuginCOntext 当有这个event的时候触发fire
                stickyEvent.put(params,callbackContext);
            }else {
                bridgeResult.setErrorCode("QAP_FAILURE");
                bridgeResult.setErrorMsg("event listener not registered:"+eventType);
                callbackContext.fail(bridgeResult);
            }

        }

    }


    /** 必须要处理返回操作 */
    public boolean proxyBack()
    {
        // True only after addListener for "back" and before that type is removed or all listeners
        // are cleared.
        return callbackContextMap.containsKey("back");
    }
}
