package com.obravex.alilang.login.utils;

import android.util.Log;

/**
 * 登录SDK的日志，openDebug之后才输出
 */
public class LogUtils {
    private static final String PREFIX = "alilang_";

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

    public static void d(String tag, String msg, Throwable t) {
        if (sDebug) {
            Log.d(tag, msg, t);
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
