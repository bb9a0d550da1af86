package com.obravex.uikit.util;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public class UIHelper {
    private UIHelper() {
    }

    /**
     * dp转px，四舍五入
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
