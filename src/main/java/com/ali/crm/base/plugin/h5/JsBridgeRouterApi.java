/*
 * Lets an H5 page open another screen through Router while keeping the page's callback reachable
 * from elsewhere. route stores the callback context in a static map under its hash code and passes
 * that code to Router.route. Whichever code later holds that number calls getWVCallBackContext to
 * take the context back and answer the page. The map is static, so it outlives the bridge and the
 * activity that filled it.
 */
package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsBridgeRouterApi extends JsBridgeBaseApi {

    public static final String KEY_CTX_HASHCODE = "ctxHashCode";
    private static final String URI = "uri";

    private static final Map<Integer, WVCallBackContext> jsBridgeContextMap = new ConcurrentHashMap<Integer, WVCallBackContext>();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean handled = false;
        Logger.d("JsBridgeRouterApi", action + "->" + params);

        if ("route".equals(action)) {
            route(callbackContext, params);
            handled = true;
        }

        return handled;
    }

    /**
     * 自己持有WVCallBackContext列表，跨activity传递消息
     * @param ctx
     * @param params
     */
    private void route(WVCallBackContext ctx, String params) {
        // Blank params or a missing uri end the call silently, with no callback and nothing
        // stored.
        if (StringUtil.isBlank(params)) {
            return ;
        }

        HashMap<String, Object> map = getParams(params);

        String url = (String) map.get(URI);
        if (StringUtil.isBlank(url)) {
            return;
        }

        int ctxHashCode = ctx.hashCode();
        // Stored before routing, so the target can already find the context under ctxHashCode.
        jsBridgeContextMap.put(ctxHashCode, ctx);

        Router.route(ctxHashCode, url);

        Boolean destroySelf = (Boolean) map.get("destroySelf");
        // Finishes the calling activity only after routing has started, and only when the host is
        // an Activity.
        if (destroySelf != null && destroySelf && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    /**
     * A take-once lookup: the entry is removed, so a second call with the same code returns null.
     */
    public static WVCallBackContext getWVCallBackContext(int ctxHashCode) {
        WVCallBackContext mWVContext = jsBridgeContextMap.get(ctxHashCode);
        if (mWVContext != null) {
            jsBridgeContextMap.remove(ctxHashCode);
        }
        return mWVContext;
    }
}
