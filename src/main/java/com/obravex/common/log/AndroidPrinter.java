package com.obravex.common.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes each log line to logcat, prefixing the tag with the module and a dot when a module is
 * given.
 */
public class AndroidPrinter implements Printer {
    @Override
    public void println(@LogLevel int type, String module, String TAG, String msg) {
        if (TextUtils.isEmpty(module)) {
            Log.println(getPriority(type), TAG, msg);
        } else {
            // e.g. module "net" and tag "Http" give the logcat tag "net.Http".
            Log.println(getPriority(type), module + "." + TAG, msg);
        }
    }

    /**
     * Only INFO, WARN and ERROR keep their priority; any other level, VERBOSE and ASSERT included,
     * is printed as DEBUG.
     */
    private int getPriority(@LogLevel int logLevel) {
        switch (logLevel) {
            case Log.INFO:
                return Log.INFO;
            case Log.WARN:
                return Log.WARN;
            case Log.ERROR:
                return Log.ERROR;
            default:
                return Log.DEBUG;
        }
    }
}
