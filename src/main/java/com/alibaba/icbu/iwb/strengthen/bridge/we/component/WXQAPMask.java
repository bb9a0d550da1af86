package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * mask 组件：盖住整页的容器（尺寸由 WXMaskDomObject 给出），拦住落在它上面的点击，内容为其子组件
 */
public class WXQAPMask extends WXVContainer<FrameLayout> {

    public WXQAPMask(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        FrameLayout mask = new FrameLayout(context);
        // touches on the mask don't reach the page below
        mask.setClickable(true);
        return mask;
    }
}
