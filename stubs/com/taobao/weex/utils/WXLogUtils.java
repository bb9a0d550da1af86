// Stand-in for the Weex SDK, which no registry serves: its log, on android.util.Log, filtered by
// WXEnvironment.sLogLevel.
package com.taobao.weex.utils;

import android.util.Log;

import com.taobao.weex.WXEnvironment;

public class WXLogUtils {
    private static final String TAG = "weex";

    private static boolean on(LogLevel level) {
        LogLevel min = WXEnvironment.sLogLevel;
        return min != null && min != LogLevel.OFF && level.compareTo(min) >= 0;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (on(LogLevel.DEBUG)) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (on(LogLevel.WARN)) Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable e) {
        if (on(LogLevel.WARN)) Log.w(TAG, String.valueOf(msg), e);
    }

    public static void e(String msg) {
        if (on(LogLevel.ERROR)) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        if (on(LogLevel.ERROR)) Log.e(TAG, String.valueOf(msg), e);
    }
}
