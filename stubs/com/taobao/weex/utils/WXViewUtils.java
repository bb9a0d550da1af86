// Stand-in for the Weex SDK, which no registry serves: screen sizes and the
// conversion of real pixels to the page's pixels (a page is viewPortWidth pixels wide).
package com.taobao.weex.utils;

import android.content.Context;

public class WXViewUtils {
    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getWebPxByWidth(float pxValue, int viewPortWidth) {
        int screenWidth = getScreenWidth(com.taobao.weex.WXEnvironment.getApplication());
        return screenWidth <= 0 ? pxValue : pxValue * viewPortWidth / screenWidth;
    }
}
