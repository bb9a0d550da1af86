/*
 * Holds the fixed settings the login SDK starts from. A builder turns the chosen environment into
 * a debug flag and creates a default thread pool when none is given, and LoginManager.init reads
 * the package-private fields directly.
 */
package com.obravex.alilang.login;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Config {
    public static final int ENV_DEV = 0;
    public static final int ENV_ONLINE = 1;

    final Context context;
    final ExecutorService threadPool;
    final boolean isDebug;
    final boolean openLog;

    private Config(Context context, ExecutorService threadPool, boolean isDebug, boolean openLog) {
        // Keeps the application context rather than the one passed in, so an Activity given to the
        // builder isn't retained; a null context fails here at build time.
        this.context = context.getApplicationContext();
        this.threadPool = threadPool;
        this.isDebug = isDebug;
        this.openLog = openLog;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Defaults to development, so isDebug stays true unless env is set to a value other than
         * ENV_DEV.
         */
        private int mEnv = ENV_DEV;
        private ExecutorService mThreadPool;
        private boolean mEnableLog = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder env(int env) {
            mEnv = env;
            return this;
        }

        public Builder threadPool(ExecutorService threadPool) {
            mThreadPool = threadPool;
            return this;
        }

        public Builder openLog(boolean open) {
            mEnableLog = open;
            return this;
        }

        private ExecutorService createExcecutor() {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            // Core size is CPU count + 1 and maximum 2·CPU + 1 (4 CPUs: 5 and 9); threads beyond
            // the core start only once the 128-slot queue is full, and idle ones end after one
            // second.
            return new ThreadPoolExecutor(cpuCount + 1, cpuCount * 2 + 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "AlilangSDK #" + mCount.getAndIncrement());
                }
            });
        }

        public Config build() {
            return new Config(mContext, mThreadPool == null ? createExcecutor() : mThreadPool, mEnv == ENV_DEV, mEnableLog);
        }
    }
}
