package android.nirvana.core.async.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按优先级执行的线程池, 与 PriorityBlockingQueue 一起使用。
 * submit() wraps each runnable in a future that compares by the runnable, so the priority queue
 * can order them; the runnables must be Comparable (Queues submits its task proxies).
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFuture<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFuture<T>(callable);
    }

    /**
     * The queue holds the futures made by submit(), so a runnable is matched against the one each
     * future wraps.
     */
    @Override
    public boolean remove(Runnable task) {
        for (Runnable queued : getQueue()) {
            if (queued instanceof PriorityFuture && task != null && task.equals(((PriorityFuture<?>) queued).mRunnable)) {
                return super.remove(queued);
            }
        }
        return super.remove(task);
    }

    private static class PriorityFuture<T> extends FutureTask<T> implements Comparable<PriorityFuture<?>> {

        final Object mRunnable;

        PriorityFuture(Runnable runnable, T value) {
            super(runnable, value);
            mRunnable = runnable;
        }

        PriorityFuture(Callable<T> callable) {
            super(callable);
            mRunnable = callable;
        }

        /**
         * The queue hands out its least element first, while a task compares greater the more
         * urgent it is; the order is turned round so the most urgent runs first.
         */
        @Override
        @SuppressWarnings("unchecked")
        public int compareTo(PriorityFuture<?> other) {
            if (mRunnable instanceof Comparable && other.mRunnable instanceof Comparable) {
                return ((Comparable<Object>) other.mRunnable).compareTo(mRunnable);
            }
            return 0;
        }
    }
}
