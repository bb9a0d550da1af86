/*
 * Runs Task jobs either inline on the caller's thread or on one of three prioritized thread pools,
 * and for pooled work posts the outcome back to the main thread. Each pool lives in a lazily
 * initialized holder class that pairs a PriorityThreadPoolExecutor with an AsyncQueue, and the
 * obtain and get methods only hand out those shared singletons. An AsyncQueue wraps each Task in a
 * pooled TaskProxy. The proxy runs the job on a worker thread and stores the result or exception
 * on the Task. It then sends the Task to a main-looper Handler, which invokes the callbacks and
 * calls onDestroy.
 */
package android.nirvana.core.async;

import android.nirvana.core.async.internal.ObjectPools;
import android.nirvana.core.async.internal.PriorityThreadPoolExecutor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步队列
 */
public class Queues {

    private Queues() {

    }

    /**
     * 获取网络{@link #getNetworkExecutor()}对应的异步队列
     *
     * @return queue
     */
    public static Queue obtainNetworkQueue() {
        // Reading the holder field triggers that holder's class initialization, so the network
        // pool and its handler are created on the first call here or to getNetworkExecutor, not
        // when Queues loads.
        return NetworkQueueHolder._ASYNC_QUEUE;
    }

    /**
     * 获取数据库{@link #getDatabaseExecutor()}对应的异步队列
     *
     * @return queue
     */
    public static Queue obtainDatabaseQueue() {
        return DatabaseQueueHolder._ASYNC_QUEUE;
    }

    /**
     * 获取缺省{@link #getDefaultExecutor()}对应的异步队列
     *
     * @return queue
     */
    public static Queue obtainDefaultQueue() {
        return DefaultQueueHolder._ASYNC_QUEUE;
    }

    /**
     * 获取同步队列
     *
     * @return queue
     */
    public static Queue obtainSyncQueue() {
        // The sync queue runs each job synchronously inside add and never calls success or error
        // callbacks; callers read the outcome through Task.obtainResult.
        return SyncQueueHolder._SYNC_QUEUE;
    }

    /**
     * 获取网络线程池
     *
     * @return executor
     */
    public static Executor getNetworkExecutor() {
        return NetworkQueueHolder._THREAD_POOL_EXECUTOR;
    }

    /**
     * 获取数据库线程池
     *
     * @return executor
     */
    public static Executor getDatabaseExecutor() {
        return DatabaseQueueHolder._THREAD_POOL_EXECUTOR;
    }

    /**
     * 获取缺省线程池
     *
     * @return executor
     */
    public static Executor getDefaultExecutor() {
        // The executors handed out here are the same instances the matching AsyncQueue submits to,
        // so plain Runnables sent here share workers and work queue with Task proxies.
        return DefaultQueueHolder._THREAD_POOL_EXECUTOR;
    }

    private static class AsyncQueue implements Queue {

        /**
         * Message codes that tell mHandler whether a task succeeded or failed.
         */
        static final int _MSG_SUCCESS = 8001;
        static final int _MSG_ERROR = 9001;

        private ThreadPoolExecutor mThreadPoolExecutor;
        private Handler mHandler;

        /**
         * Reusable proxies: obtain falls back to a new proxy when the pool returns null, and
         * recycle hands finished ones back, sparing an allocation per submitted task.
         */
        private ObjectPools<TaskProxy> mAsyncJobProxyPool = ObjectPools.newPool(20, true);

        public AsyncQueue(ThreadPoolExecutor executorService) {
            mThreadPoolExecutor = executorService;
            // The handler is bound to the main looper, so success and error callbacks always run
            // on the UI thread whichever worker produced the result. A callback is skipped when
            // the task's context is no longer available or none was set, but onDestroy still runs
            // in both branches, so the ContextWatcher is released even when nothing is delivered.
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                @SuppressWarnings({"unchecked", "ThrowableResultOfMethodCallIgnored"})
                public boolean handleMessage(Message msg) {
                    boolean doSomething = true;
                    switch (msg.what) {
                        case _MSG_SUCCESS: {
                            Task job = (Task) msg.obj;
                            if (job.isContextAvailable() && job.getSuccess() != null) {
                                //noinspection unchecked
                                job.getSuccess().result(job.getResult());
                            }
                            job.onDestroy();
                        } break;
                        case _MSG_ERROR: {
                            Task job = (Task) msg.obj;
                            if (job.isContextAvailable() && job.getError() != null) {
                                job.getError().error(job.getException());
                            }
                            job.onDestroy();
                        } break;
                        // Returning false for unknown codes lets the Handler fall through to its
                        // own handleMessage.
                        default: doSomething = false;
                    }

                    return doSomething;
                }
            });
        }

        public <T> void add(Task<T> task) {
            mThreadPoolExecutor.submit(obtain(task));
        }

        public <T> void remove(Task<T> task) {
            // A proxy for the same task serves as the key; because TaskProxy.equals and hashCode
            // delegate to the wrapped Task, it matches a queued proxy that wraps that task.
            mThreadPoolExecutor.remove(obtain(task));
        }

        @SuppressWarnings("unchecked")
        <T> TaskProxy<T> obtain(Task<T> task) {
            TaskProxy<T> proxy = mAsyncJobProxyPool.obtain();
            if (proxy == null) {
                proxy = new TaskProxy<>();
            }

            proxy.setTask(task);
            return proxy;
        }

        @SuppressWarnings("unchecked")
        <T> void recycle(TaskProxy<T> proxy) {
            // Clearing the task first keeps pooled proxies from holding finished tasks and their
            // results; an exception from the pool is printed and swallowed so it cannot escape
            // run's finally block.
            try {
                proxy.setTask(null);
                mAsyncJobProxyPool.recycle(proxy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Comparable so a priority queue can order proxies by their tasks' priority, and Runnable
         * so the executor can run it directly.
         */
        private class TaskProxy<T> implements Comparable<TaskProxy<T>>, Runnable {

            Task<T> mTask;

            TaskProxy() {
            }

            void setTask(@NonNull Task<T> task) {
                mTask = task;
            }

            @Override
            public void run() {
                // Only Exception is caught, so an Error thrown by doJob propagates, yet the
                // finally block still clears the running flag and recycles the proxy. The message
                // carries the Task itself, not the proxy, so recycling here and nulling mTask does
                // not affect the pending delivery.
                mTask.setRunning(true);

                try {
                    T result = mTask.getJob().doJob();
                    dispatchResult(result);
                } catch (Exception e) {
                    dispatchError(e);
                } finally {
                    mTask.setRunning(false);
                    recycle(this);
                }
            }

            @SuppressWarnings("unchecked")
            void dispatchResult(T t) {
                mTask.setResult(t);
                mHandler.sendMessage(mHandler.obtainMessage(_MSG_SUCCESS, mTask));
            }

            @SuppressWarnings("unchecked")
            void dispatchError(Exception e) {
                mTask.setException(e);
                mHandler.sendMessage(mHandler.obtainMessage(_MSG_ERROR, mTask));
            }

            @Override
            public int compareTo(TaskProxy<T> taskProxy) {
                return mTask.compareTo(taskProxy.mTask);
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof TaskProxy)) return false;

                TaskProxy<?> that = (TaskProxy<?>) o;

                return mTask != null ? mTask.equals(that.mTask) : that.mTask == null;
            }

            @Override
            public int hashCode() {
                return mTask != null ? mTask.hashCode() : 0;
            }

        }

    }

    /**
     * Executes on the caller's thread; a job's exception is stored on the task rather than thrown,
     * and remove does nothing.
     */
    private static class SyncQueue implements Queue {

        @Override
        public <T> void add(Task<T> asyncJob) {
            // run in current thread
            asyncJob.setRunning(true);

            try {
                T result = asyncJob.getJob().doJob();
                asyncJob.setResult(result);
            } catch (Exception e) {
                asyncJob.setException(e);
            } finally {
                asyncJob.setRunning(false);
            }
        }

        @Override
        public <T> void remove(Task<T> job) {
            // NOT SUPPORT
        }

    }

    private static class SyncQueueHolder {
        private static final SyncQueue _SYNC_QUEUE = new SyncQueue();
    }

    /**
     * Pool of 4 core threads, at most 128, with idle extra threads ending after 1 second; the 20
     * given to PriorityBlockingQueue is only an initial capacity, since that queue grows without
     * bound. On rejection, DiscardOldestPolicy drops the job at the head of the work queue and
     * retries the new one.
     */
    private static class DefaultQueueHolder {

        private static final int _CORE_POOL_SIZE = 4;
        private static final int _MAX_POOL_SIZE = 128;
        private static final BlockingQueue<Runnable> _BLOCKING_QUEUE = new PriorityBlockingQueue<>(20);
        private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();
        private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
            // Numbers threads from zero per factory, giving names such as DefaultQueue#0,
            // DefaultQueue#1.
            AtomicInteger mAtomicInteger = new AtomicInteger();

            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "DefaultQueue#" + mAtomicInteger.getAndIncrement()) {
                    @Override
                    public void run() {
                        try {
                            // The one-argument setThreadPriority changes the calling thread, so it
                            // must run inside the new thread's run, not in newThread; a failure is
                            // printed and the thread still goes on to super.run().
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        super.run();
                    }
                };
            }
        };
        private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(_CORE_POOL_SIZE, _MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, _BLOCKING_QUEUE, _THREAD_FACTORY,
                _REJECTED_EXECUTION_HANDLER);

        static final AsyncQueue _ASYNC_QUEUE = new AsyncQueue(_THREAD_POOL_EXECUTOR);

    }

    /**
     * Same setup as the default holder, but with 2 core threads and threads named DatabaseQueue#n.
     */
    private static class DatabaseQueueHolder {

        private static final int _CORE_POOL_SIZE = 2;
        private static final int _MAX_POOL_SIZE = 128;
        private static final BlockingQueue<Runnable> _BLOCKING_QUEUE = new PriorityBlockingQueue<>(20);
        private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();
        private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
            AtomicInteger mAtomicInteger = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "DatabaseQueue#" + mAtomicInteger.getAndIncrement()) {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        super.run();
                    }
                };
            }
        };
        private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(_CORE_POOL_SIZE, _MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, _BLOCKING_QUEUE, _THREAD_FACTORY,
                _REJECTED_EXECUTION_HANDLER);

        static final AsyncQueue _ASYNC_QUEUE = new AsyncQueue(_THREAD_POOL_EXECUTOR);

    }

    /**
     * Same setup with 6 core threads; these threads keep the priority they inherit instead of
     * being set to background.
     */
    private static class NetworkQueueHolder {

        private static final int _CORE_POOL_SIZE = 6;
        private static final int _MAX_POOL_SIZE = 128;
        private static final BlockingQueue<Runnable> _BLOCKING_QUEUE = new PriorityBlockingQueue<>(20);
        private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();
        private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
            AtomicInteger mAtomicInteger = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "NetworkQueue#" + mAtomicInteger.getAndIncrement()); // 网络请求不要设置成background
            }
        };
        private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(_CORE_POOL_SIZE, _MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, _BLOCKING_QUEUE, _THREAD_FACTORY,
                _REJECTED_EXECUTION_HANDLER);

        static final AsyncQueue _ASYNC_QUEUE = new AsyncQueue(_THREAD_POOL_EXECUTOR);

    }

}
