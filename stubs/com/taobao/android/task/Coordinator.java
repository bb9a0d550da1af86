// Stand-in for the task coordinator SDK, which no registry serves: runs posted tasks on a pool of
// background threads, each named by the task's tag while it runs.
package com.taobao.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Coordinator {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Coordinator");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static abstract class TaggedRunnable implements Runnable {
        protected final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }
    }

    public static void postTask(final TaggedRunnable task) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String name = thread.getName();
                thread.setName("Coordinator:" + task.tag);
                try {
                    task.run();
                } finally {
                    thread.setName(name);
                }
            }
        });
    }
}
