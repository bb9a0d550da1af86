/*
 * Turns the outcome of a bridge call into a page event. Success and fail each build a JSON object
 * from the stored request's class name, method name and parameters plus the call result. Each logs
 * that object under the container's plugin id and fires it on the container as onResultEvent. Both
 * paths produce the same payload keys, so the event itself carries no success flag, and notify is
 * ignored.
 */
package com.alibaba.icbu.iwb.strengthen.bridge;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class ResultEventContext extends CallbackContext {

    /**
     * Request whose className, methodName and params are copied into every event payload.
     */
    private RequestContext context;
    private IPageContext mContainer;

    final static private String sTAG = "ResultEventContext";

    public ResultEventContext(IPageContext container, RequestContext context) {
        this.mContainer = container;
        this.context = context;
    }

    @Override
    public void success(BridgeResult ret) {
        JSONObject inJson = new JSONObject();
        inJson.put("className", context.className);
        inJson.put("methodName", context.methodName);
        // Params are parsed as JSON so listeners receive an object; if parsing throws, the raw
        // params string is sent under the same key instead.
        try {
            JSONObject paramJson = JSONObject.parseObject(context.params);
            inJson.put("params", paramJson);
        } catch (Exception e) {
            inJson.put("params", context.params);
        }

        // The bridge result goes under data whatever its type.
        inJson.put("data", ret.getResult());

        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("\u89e6\u53d1\u6210\u529f\u6062\u590d\u901a\u77e5");
        IWBLogUtils.d(mContainer.getPluginId(), stringBuilder.toString()
                , " result:" + inJson.toJSONString());

        mContainer.fireEvent("onResultEvent", inJson);
    }

    @Override
    public void fail(BridgeResult ret) {
        JSONObject inJson = new JSONObject();
        inJson.put("className", context.className);
        inJson.put("methodName", context.methodName);
        // Same fallback as in success: unparsable params are forwarded as the raw string.
        try {
            JSONObject paramJson = JSONObject.parseObject(context.params);
            inJson.put("params", paramJson);
        } catch (Exception e) {
            inJson.put("params", context.params);
        }

        inJson.put("data", ret.getResult());

        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("\u89e6\u53d1\u5931\u8d25\u6062\u590d\u901a\u77e5");
        IWBLogUtils.d(mContainer.getPluginId(), stringBuilder.toString()
                , " result:" + inJson.toJSONString());

        mContainer.fireEvent("onResultEvent", inJson);
    }

    /**
     * Progress notifications produce no event and no log entry.
     */
    @Override
    public void notify(BridgeResult ret) {

    }
}
