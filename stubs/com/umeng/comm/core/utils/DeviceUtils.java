// Stand-in for the community SDK, which no registry serves: its device helpers.
package com.umeng.comm.core.utils;

import android.content.Context;

public class DeviceUtils {

    /** The application's context (the running application, found through the framework). */
    public static Context getContext() {
        return ResFinder.getApplicationContext();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
