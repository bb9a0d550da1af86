/*
 * Logging front end for the OCR SDK: each method forwards to the matching android.util.Log level
 * with the tag given an "Ocr." prefix, so all SDK output can be filtered together. Every call
 * first asks the SDK-wide configuration whether logging is enabled, so OcrSDK must be set up with
 * a config before any of these methods runs.
 */
package com.alibaba.icbu.ocr.sdk.utils;

import android.util.Log;

import com.alibaba.icbu.ocr.sdk.OcrSDK;

public class Logger
{
    private static final String PREFIX = "Ocr.";

    public static int v(String tag, String msg)
    {
        // Returns whatever Log returns when logging is on; -1 means the message was dropped
        // because logging is switched off.
        return canLog() ? Log.v(PREFIX + tag, msg) : -1;
    }

    public static int v(String tag, String msg, Throwable tr)
    {
        return canLog() ? Log.v(PREFIX + tag, msg, tr) : -1;
    }

    public static int d(String tag, String msg)
    {
        return canLog() ? Log.d(PREFIX + tag, msg) : -1;
    }

    public static int d(String tag, String msg, Throwable tr)
    {
        return canLog() ? Log.d(PREFIX + tag, msg, tr) : -1;
    }

    public static int i(String tag, String msg)
    {
        return canLog() ? Log.i(PREFIX + tag, msg) : -1;
    }

    public static int i(String tag, String msg, Throwable tr)
    {
        return canLog() ? Log.i(PREFIX + tag, msg, tr) : -1;
    }

    public static int w(String tag, String msg)
    {
        return canLog() ? Log.w(PREFIX + tag, msg) : -1;
    }

    public static int w(String tag, String msg, Throwable tr)
    {
        return canLog() ? Log.w(PREFIX + tag, msg, tr) : -1;
    }

    public static int e(String tag, String msg)
    {
        return canLog() ? Log.e(PREFIX + tag, msg) : -1;
    }

    public static int e(String tag, String msg, Throwable tr)
    {
        return canLog() ? Log.e(PREFIX + tag, msg, tr) : -1;
    }

    /**
     * Read on every call rather than cached, so changing the config flag at runtime takes effect
     * on the next log line.
     */
    private static boolean canLog()
    {
        return OcrSDK.getInstance().getOcrConfig().isCanlog();
    }
}
