// Stand-in for the QUI widget library, which no registry serves: its size and status bar helpers.
package com.taobao.qui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public final class QUI {
    private QUI() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Colours the activity's status bar with a colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
