/*
 * Holds one process-wide executor that callers may replace at any time; until one is set, or after
 * null is set, getThreadPool returns AsyncTask's shared thread pool.
 */
package com.obravex.baseutil.utils;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;

public class ThreadUtils {

    private static ExecutorService sExecutor = null;

    public static void setThreadPool(ExecutorService executorService) {
        sExecutor = executorService;
    }

    public static ExecutorService getThreadPool() {
        if (sExecutor == null) {
            return (ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR;
        }
        return sExecutor;
    }

    private ThreadUtils() {
    }
}
