package com.obravex.patternlock.utils;

import android.util.Log;

/**
 * 手势密码模块的日志，openDebug之后才输出
 */
public class LogUtils {
    private static final String PREFIX = "patternlock_";

    private static boolean sDebug = false;

    private LogUtils() {
    }

    public static void openDebug() {
        sDebug = true;
    }

    public static String makeLogTag(Class<?> cls) {
        return PREFIX + cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sDebug) {
            Log.e(tag, msg, t);
        }
    }
}
