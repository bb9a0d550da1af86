// Stand-in for the Weex SDK, which no registry serves: a component that holds
// other components; their host views go into its host view.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends View> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<WXComponent>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    /** Adds a child at index (-1: at the end) and puts its view, made if need be, into this one's. */
    public void addChild(WXComponent child, int index) {
        if (child == null) {
            return;
        }
        int at = index < 0 || index > mChildren.size() ? mChildren.size() : index;
        mChildren.add(at, child);
        if (getHostView() != null) {
            addSubView(child.createView(), at);
        }
    }

    protected void addSubView(View child, int index) {
        T host = getHostView();
        if (child != null && host instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) host;
            group.addView(child, index < 0 || index > group.getChildCount() ? group.getChildCount() : index);
        }
    }

    /** Keeps the container's host view from taking focus, so a child can. */
    public void ignoreFocus() {
        T host = getHostView();
        if (host != null) {
            host.setFocusable(false);
            host.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void destroy() {
        for (WXComponent child : mChildren) {
            child.destroy();
        }
        mChildren.clear();
        super.destroy();
    }
}
