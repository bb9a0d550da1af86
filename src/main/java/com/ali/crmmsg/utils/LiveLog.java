package com.ali.crmmsg.utils;

import android.util.Log;

/**
 * Log of the live parts; silent until switched on.
 */
public class LiveLog {
    private static boolean sLogSwitcher = false;

    public static void setLogSwitcher(boolean on) {
        sLogSwitcher = on;
    }

    public static void Logi(String tag, String msg) {
        if (sLogSwitcher) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void Logd(String tag, String msg) {
        if (sLogSwitcher) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
