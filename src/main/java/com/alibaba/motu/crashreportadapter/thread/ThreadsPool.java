/*
 * Runs submitted tasks on one shared scheduled pool of three threads, created lazily on the first
 * submit. Each thread is named with a running counter and gets the priority set in prop. The
 * singleton from getInstance and the static executor are shared by all callers, and the executor
 * is created under the instance lock, so prop is read only at that moment.
 */
package com.alibaba.motu.crashreportadapter.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadsPool {

    public static ThreadsPool instance                        = null;

    /**
     * Changing this after the first submit has no effect, because the pool and its factory already
     * exist.
     */
    public static int prop = 1;

    public static final AtomicInteger INTEGER  = new AtomicInteger();

    public static ScheduledExecutorService threadPoolExecutor = null;


    public static synchronized ThreadsPool getInstance() {
        if (instance == null) {
            instance = new ThreadsPool();
        }

        return instance;
    }

    public void submit(Runnable task) {

        synchronized (this) {
            try {

                if (null == threadPoolExecutor) {
                    threadPoolExecutor = Executors.newScheduledThreadPool(3, new TbThreadFactory(prop));

                }

                threadPoolExecutor.submit(task);
            } catch (Throwable e) {
                e.printStackTrace();
            }//end try{}catch{}
        }//end syn block

    }

    static class TbThreadFactory implements ThreadFactory {

        private int priority;

        public TbThreadFactory(int proiority) {
            this.priority = proiority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is static, so names keep rising across factories: the first thread is
            // CrashReporterAdapter:0, the next CrashReporterAdapter:1.
            int index = INTEGER.getAndIncrement();
            Thread thread = new Thread(r, "CrashReporterAdapter:" + index);
            thread.setPriority(priority);
            return thread;
        }
    }
}
