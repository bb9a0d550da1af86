// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the location module: a
// page's reload renders its bundle again, replace renders another bundle in its place.
package com.alibaba.aliweex.adapter.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

public class WXLocationModule extends WXModule {
    @JSMethod(uiThread = true)
    public void reload(Boolean forceReload) {
        if (mWXSDKInstance != null && mWXSDKInstance.getBundleUrl() != null) {
            String url = mWXSDKInstance.getBundleUrl();
            mWXSDKInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @JSMethod(uiThread = true)
    public void replace(String url) {
        if (mWXSDKInstance != null && url != null && url.length() > 0) {
            mWXSDKInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }
}
