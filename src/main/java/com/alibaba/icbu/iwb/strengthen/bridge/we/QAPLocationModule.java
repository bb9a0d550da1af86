/*
 * Redirects the Weex location module's reload and replace to the "navigator" API plugin when the
 * instance is a QAPWXSDKInstance, and falls back to WXLocationModule otherwise.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import com.alibaba.aliweex.adapter.module.WXLocationModule;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

public class QAPLocationModule extends WXLocationModule {

    @Override
    @JSMethod
    public void reload(Boolean value) {
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            WXContainerManager.callApiPlugin(mWXSDKInstance, "navigator", "reload", "", "", "", "");
        } else {
            super.reload(value);
        }
    }

    @Override
    @JSMethod
    public void replace(String url) {
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            JSONObject params = new JSONObject();
            params.put("url", url);
            // replace becomes a navigator push with clearTop true; on this route reload likewise
            // ignores its boolean argument.
            params.put("clearTop", true);
            WXContainerManager.callApiPlugin(mWXSDKInstance, "navigator", "push", params.toJSONString(), "", "", "");
        } else {
            super.replace(url);
        }
    }
}
