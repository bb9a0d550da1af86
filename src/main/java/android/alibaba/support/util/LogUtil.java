package android.alibaba.support.util;

import android.util.Log;

/**
 * 日志输出，统一走 android.util.Log
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        if (msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg == null ? "" : msg, tr);
    }
}
