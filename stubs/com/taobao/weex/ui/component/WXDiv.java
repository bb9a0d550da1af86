// Stand-in for the Weex SDK, which no registry serves: the div component, a
// plain container shown by a FrameLayout.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXDiv extends WXVContainer<FrameLayout> {
    public WXDiv(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    public WXDiv(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, node, parent, instanceId, isLazy);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }
}
