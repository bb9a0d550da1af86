/*
 * Supplies default layout style for a Weex DOM node so that it covers the screen. The node is
 * absolutely positioned at the top, as wide as the display and as tall as the display minus the
 * Android status bar. getDefaultStyle reads the pixel size from the DOM context's UI context and
 * prefers the resources' DisplayMetrics when they exist. It then converts the pixels to Weex units
 * against the instance viewport width.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WXMaskDomObject extends WXDomObject {
    @Override
    protected Map<String, String> getDefaultStyle() {
        // Without a UI context no screen size can be read, so the inherited defaults are returned
        // unchanged.
        if ((getDomContext() == null || getDomContext().getUIContext() == null)) {
            return super.getDefaultStyle();
        }
        int screenHeight = WXViewUtils.getScreenHeight(getDomContext().getUIContext());
        int screenWidth = WXViewUtils.getScreenWidth(getDomContext().getUIContext());
        Resources resources = getDomContext().getUIContext().getResources();
        // When resources exist, DisplayMetrics pixel sizes replace the values from WXViewUtils.
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        int actuallyHeight = screenHeight;
        // Subtract the system status bar height so the mask fits the visible area
        int resourceId = WXEnvironment.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusHeight = WXEnvironment.getApplication().getResources().getDimensionPixelSize(resourceId);
            actuallyHeight -= statusHeight;
        }
        Map<String, String> style = new HashMap<>();
        style.put("position", "absolute");
        style.put("width", String.valueOf(WXViewUtils.getWebPxByWidth(screenWidth, getViewPortWidth())));
        // Height is also converted with getWebPxByWidth, so both axes share the one width-based
        // scale factor.
        style.put("height", String.valueOf(WXViewUtils.getWebPxByWidth(actuallyHeight, getViewPortWidth())));
        style.put("top", "0");
        return style;
    }
}
