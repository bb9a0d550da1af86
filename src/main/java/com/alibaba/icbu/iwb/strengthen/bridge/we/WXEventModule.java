/*
 * Overrides openURL so that pages in a QAPWXSDKInstance navigate through the container's navigator
 * plugin. Other instances rewrite the URL first, then use the inherited behaviour.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

public class WXEventModule extends com.alibaba.aliweex.adapter.module.WXEventModule {

    /**
     * Routes method and param to the "navigator" API plugin of the current instance, with no extra
     * argument.
     */
    private void callApiPlugin(String method, String param, String callback, String failCallback) {
        WXContainerManager.callApiPlugin(this.mWXSDKInstance, "navigator", method, param, callback, failCallback, "");
    }

    @Override
    @JSMethod(uiThread = false)
    public void openURL(String url) {
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            JSONObject jsObj = new JSONObject();
            jsObj.put("url", url);
            callApiPlugin("push", jsObj.toJSONString(), "", "");
        } else {
            try {
                // The URL passes through the instance's "link" rewrite before the inherited
                // openURL; parse or rewrite errors are only printed.
                Uri uri = mWXSDKInstance.rewriteUri(Uri.parse(url), "link");
                super.openURL(uri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
