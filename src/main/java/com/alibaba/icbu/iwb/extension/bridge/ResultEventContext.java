/*
 * Callback that answers a bridge call by firing onResultEvent on the page container instead of
 * replying to the caller. success and fail build the same payload from the request's class and
 * method names, its params and the BridgeResult envelope. Only the log text differs, and notify
 * does nothing.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.api.AppEventApi;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

/**
 * 触发结果值通知
 * <p/>
 */
public class ResultEventContext extends CallbackContext {
    private static final String sTAG = "ResultEventContext";
    private IPageContext mContainer;
    private RequestContext context;

    public ResultEventContext(IPageContext container, RequestContext context) {
        mContainer = container;
        this.context = context;
    }

    @Override
    public void success(BridgeResult ret) {
        JSONObject result = new JSONObject();
        result.put("className", context.className);
        result.put("methodName", context.methodName);

        try {
            // Params that do not parse as a JSON object fall back to the raw string, so the event
            // still carries them.
            JSONObject params = JSONObject.parseObject(context.params);
            result.put("params", params);
        } catch (Exception e) {
            result.put("params", context.params);
        }
        // getResult yields the full code/msg/data envelope, so listeners can tell success from
        // failure by the code.
        result.put("data", ret.getResult());


        StringBuilder sb = new StringBuilder(128);
        sb.append("触发成功恢复通知");
        IWBLogUtils.d(mContainer.getPluginId(), sb.toString(), " result:" + result.toJSONString());
        mContainer.fireEvent(AppEventApi.RESULT_EVENT, result);
    }

    @Override
    public void notify(BridgeResult ret) {
        // nothing
    }

    @Override
    public void fail(BridgeResult ret) {
        JSONObject result = new JSONObject();
        result.put("className", context.className);
        result.put("methodName", context.methodName);

        try {
            JSONObject params = JSONObject.parseObject(context.params);
            result.put("params", params);
        } catch (Exception e) {
            result.put("params", context.params);
        }
        // Same envelope as in success; a failure result with no message reports msg "unknown".
        result.put("data", ret.getResult());

        StringBuilder sb = new StringBuilder(128);
        sb.append("触发失败恢复通知");
        IWBLogUtils.d(mContainer.getPluginId(), sb.toString(), " result:" + result.toJSONString());
        mContainer.fireEvent(AppEventApi.RESULT_EVENT, result);
    }

}
