package com.prirovio.appex.common;

import android.util.Log;

/**
 * AppEx's own log lines (tag "AppEx"); AppEx.setInternalLogEnabled switches them on and off.
 * Messages with arguments are formatted with String.format.
 */
public class LogUtil {
    private static final String TAG = "AppEx";

    private static volatile boolean sLoggable = true;

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static void d(String message) {
        if (sLoggable) {
            Log.d(TAG, message);
        }
    }

    public static void w(String format, Object... args) {
        if (sLoggable) {
            Log.w(TAG, format(format, args));
        }
    }

    public static void w(Throwable t, String format, Object... args) {
        if (sLoggable) {
            Log.w(TAG, format(format, args), t);
        }
    }

    public static void e(String message) {
        if (sLoggable) {
            Log.e(TAG, message);
        }
    }

    public static void e(Throwable t, String format, Object... args) {
        if (sLoggable) {
            Log.e(TAG, format(format, args), t);
        }
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
