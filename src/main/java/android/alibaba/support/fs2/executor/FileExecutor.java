package android.alibaba.support.fs2.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件上传、下载共用的线程池
 */
public class FileExecutor {

    private static final int POOL_SIZE = 3;

    private static class Holder {
        static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "fs2-file-" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static Executor getFileExecutor() {
        return Holder.sExecutor;
    }
}
