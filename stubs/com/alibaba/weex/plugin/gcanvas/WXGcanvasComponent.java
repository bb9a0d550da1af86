// Stand-in for the Weex plugin SDK, which no registry serves: the canvas component of
// the canvas plugin (a renderer), shown as a plain view.
package com.alibaba.weex.plugin.gcanvas;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXGcanvasComponent extends WXComponent<View> {
    public WXGcanvasComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new View(context);
    }
}
