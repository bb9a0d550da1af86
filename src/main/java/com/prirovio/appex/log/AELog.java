package com.prirovio.appex.log;

import android.util.Log;

import com.prirovio.appex.console.CLog;
import com.prirovio.appex.inspector.protocol.module.Console;

/**
 * AppEx's messages for the user: written to the log (tag "AELog") and to the debugging console.
 * AppEx turns it on for debuggable apps only.
 */
public class AELog {
    private static final String TAG = "AELog";

    private static volatile boolean sLoggable;

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static void e(String message) {
        if (sLoggable) {
            Log.e(TAG, message);
            CLog.writeToConsole(Console.MessageLevel.ERROR, Console.MessageSource.CONSOLE_API, message);
        }
    }
}
