/*
 * Debug-only logging: messages go to logcat under one shared tag, prefixed with the caller's tag.
 */
package com.alibaba.android.intl.weex.util;

import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;

public class Logger {
    private static final String TAG = "WEEX-INTL";

    public static final void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static boolean isDebug() {
        SourcingBase sourcingBase = SourcingBase.getInstance();
        // A missing runtime context counts as non-debug, so nothing is logged before one is set.
        return (sourcingBase.getRuntimeContext() != null && sourcingBase.getRuntimeContext().isDebug());
    }

    public static final void d(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            Log.d(TAG, tag + ":---->>>" + msg, tr);
        }
    }
}
