package com.taobao.downloader.util;

import android.util.Log;

/**
 * 下载库日志：级别 0 verbose、1 debug、2 info、3 warn、4 error，低于当前级别的不打印
 */
public class DLog {

    private static final String PREFIX = "TBLoader.";
    private static final DLog sInstance = new DLog();

    private volatile int mLogLevel = 2;

    public static DLog getInstance() {
        return sInstance;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public static boolean isPrintLog(int level) {
        return level >= sInstance.mLogLevel;
    }

    public static void v(String tag, String method, String seq, Object... keyValues) {
        if (isPrintLog(0)) {
            Log.v(PREFIX + tag, format(method, seq, keyValues));
        }
    }

    public static void d(String tag, String method, String seq, Object... keyValues) {
        if (isPrintLog(1)) {
            Log.d(PREFIX + tag, format(method, seq, keyValues));
        }
    }

    public static void i(String tag, String method, String seq, Object... keyValues) {
        if (isPrintLog(2)) {
            Log.i(PREFIX + tag, format(method, seq, keyValues));
        }
    }

    public static void w(String tag, String method, String seq, Object... keyValues) {
        if (isPrintLog(3)) {
            Log.w(PREFIX + tag, format(method, seq, keyValues));
        }
    }

    public static void e(String tag, String method, String seq, Object... keyValues) {
        if (isPrintLog(4)) {
            Log.e(PREFIX + tag, format(method, seq, keyValues));
        }
    }

    /**
     * "[method] seq key=value key=value", a Throwable argument adds its stack trace.
     */
    private static String format(String method, String seq, Object... keyValues) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(method).append(']');
        if (seq != null) {
            sb.append(' ').append(seq);
        }
        if (keyValues != null) {
            for (int i = 0; i < keyValues.length; i++) {
                Object o = keyValues[i];
                if (o instanceof Throwable) {
                    sb.append('\n').append(Log.getStackTraceString((Throwable) o));
                } else if (i + 1 < keyValues.length && !(keyValues[i + 1] instanceof Throwable)) {
                    sb.append(' ').append(o).append('=').append(keyValues[++i]);
                } else {
                    sb.append(' ').append(o);
                }
            }
        }
        return sb.toString();
    }
}
