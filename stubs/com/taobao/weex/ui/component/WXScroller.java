// Stand-in for the Weex SDK, which no registry serves: the scroller component: a
// vertical ScrollView, or a WXHorizontalScrollView when the element's scrollDirection is
// "horizontal"; its children go into a LinearLayout inside it.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXHorizontalScrollView;

public class WXScroller extends WXVContainer<ViewGroup> {
    private LinearLayout mContent;

    public WXScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    public WXScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, node, parent, instanceId, isLazy);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        boolean horizontal = "horizontal".equals(getDomObject().getAttrs().get("scrollDirection"));
        ViewGroup scroll = horizontal ? new WXHorizontalScrollView(context) : new ScrollView(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroll.addView(mContent);
        return scroll;
    }

    /** The scroll view itself. */
    public ViewGroup getInnerView() {
        return getHostView();
    }

    @Override
    protected void addSubView(View child, int index) {
        if (child != null && mContent != null) {
            mContent.addView(child, index < 0 || index > mContent.getChildCount() ? mContent.getChildCount() : index);
        }
    }
}
