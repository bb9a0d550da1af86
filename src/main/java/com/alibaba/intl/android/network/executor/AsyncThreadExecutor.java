package com.alibaba.intl.android.network.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务的共享线程池：4 个线程，任务按提交顺序排队
 */
public class AsyncThreadExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = 4;

    private AsyncThreadExecutor() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AsyncThreadExecutor #" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        allowCoreThreadTimeOut(true);
    }

    public static AsyncThreadExecutor getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        static final AsyncThreadExecutor sInstance = new AsyncThreadExecutor();
    }
}
