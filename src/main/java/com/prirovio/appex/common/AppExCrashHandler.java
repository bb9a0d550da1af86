package com.prirovio.appex.common;

import android.util.Log;

import com.prirovio.appex.console.CLog;
import com.prirovio.appex.inspector.protocol.module.Console;

/**
 * Writes an uncaught crash to the debugging console and the log before the handler that was there
 * before takes it.
 */
public class AppExCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final AppExCrashHandler sInstance = new AppExCrashHandler();

    private Thread.UncaughtExceptionHandler mPrevious;

    private boolean mAttached;

    public static AppExCrashHandler getInstance() {
        return sInstance;
    }

    public synchronized void attach() {
        if (mAttached) {
            return;
        }
        mAttached = true;
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String trace = Log.getStackTraceString(throwable);
        LogUtil.e(throwable, "Crash in thread %s", thread.getName());
        CLog.writeToConsole(Console.MessageLevel.ERROR, Console.MessageSource.CONSOLE_API,
                "Crash in thread " + thread.getName() + "\n" + trace);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
