/*
 * Holds one unit of async work: the job, optional success and error callbacks, a priority and,
 * when built for an Activity or Fragment, a ContextWatcher. TaskBuilder collects these, and fire
 * creates a Task and sends it to a Queue, which runs the job and writes the result or exception
 * back through package-private setters. send only enqueues when there is no watcher or the watcher
 * reports the component active. When the watcher later calls onContextUnavailable, the task is
 * removed from its queue and its callbacks dropped. onDestroy releases the watcher after delivery.
 */
package android.nirvana.core.async;

import android.app.Activity;
import android.app.Fragment;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.internal.ContextWatcher;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 异步任务, 异步任务是对异步契约的一种封装, 是异步契约被传送到异步队列里得到的执行对象和相关执行结果
 */
@SuppressWarnings("UnusedDeclaration")
public class Task<T> implements ContextWatcher.ContextUnavailableWatcher, Comparable<Task<T>> {

    @IntDef({
            _JOB_PRIORITY_URGENT, _JOB_PRIORITY_HIGH,
            _JOB_PRIORITY_MEDIUM, _JOB_PRIORITY_LOW
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }

    /**
     * Smaller values name more urgent levels; compareTo ranks a task with a smaller value as
     * greater, so URGENT (1) compared with LOW (20) returns 1.
     */
    public static final int _JOB_PRIORITY_URGENT = 1;
    public static final int _JOB_PRIORITY_HIGH = 5;
    public static final int _JOB_PRIORITY_MEDIUM = 10;
    public static final int _JOB_PRIORITY_LOW = 20;

    Job<T> mJob;
    Success<T> mSuccess;
    android.nirvana.core.async.contracts.Error mError;

    private int mPriority;

    private ContextWatcher mContextWatcher;
    private boolean mContextAvailable = true;
    /**
     * True exactly when no ContextWatcher was given, which makes the task behave as if its context
     * were always available.
     */
    private boolean mIgnoreContextState;
    private boolean mRunning;
    Queue mAsyncQueue;

    T mResult;
    /**
     * Written by a queue, on a worker thread for pooled queues; obtainResult checks it before
     * mResult.
     */
    Exception mException;

    Task(TaskBuilder<T> builder) {
        mJob = builder.mJob;
        mSuccess = builder.mSuccess;
        mError = builder.mError;
        mContextWatcher = builder.mContextWatcher;
        mPriority = builder.mPriority;
        mIgnoreContextState = (mContextWatcher == null);
    }

    public Job<T> getJob() {
        return mJob;
    }

    public Success<T> getSuccess() {
        return mSuccess;
    }

    public android.nirvana.core.async.contracts.Error getError() {
        return mError;
    }

    public int getPriority() {
        return mPriority;
    }

    boolean isContextAvailable() {
        return mIgnoreContextState || mContextAvailable;
    }

    @SuppressWarnings("unchecked")
    Task<T> send(Queue queue) {
        // Without a watcher the task is always enqueued; with one, active(this) decides. A false
        // answer leaves the task unsent, so it comes back with no result, no exception and no
        // callback to run.
        if (mIgnoreContextState || (mContextWatcher != null && mContextWatcher.active(this))) {
            mAsyncQueue = queue;
            mAsyncQueue.add(this);
        }

        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onContextUnavailable() {
        // Dropping the job and callbacks after removing the task from its queue stops it holding
        // the departed component's listeners; the cleared flag also makes the main-thread handler
        // skip callbacks for a task that was already running.
        mContextAvailable = false;

        if (!mIgnoreContextState) {
            mAsyncQueue.remove(this);
            mSuccess = null;
            mError = null;
            mJob = null;
        }
    }

    public void onDestroy() {
        if (mContextWatcher != null) {
            mContextWatcher.release();
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    void setRunning(boolean running) {
        mRunning = running;
    }

    T getResult() {
        return mResult;
    }

    void setResult(T t) {
        mResult = t;
    }

    Exception getException() {
        return mException;
    }

    void setException(Exception e) {
        mException = e;
    }

    public T obtainResult() throws Exception {
        if (mException != null) {
            // Rethrows the exact exception caught from doJob, so with the sync queue, fire()
            // followed by obtainResult behaves like a direct call.
            throw mException;
        } else {
            return mResult;
        }
    }

    @Override
    public int compareTo(Task<T> job) {
        // A null argument also ranks this task as greater; equal priorities give 0.
        int rslt = -1;
        if (job == null || this.mPriority < job.mPriority) {
            rslt = 1;
        } else if (this.mPriority > job.mPriority) {
            rslt = -1;
        } else {
            rslt = 0;
        }

        return rslt;
    }

    public static class TaskBuilder<T> {

        Job<T> mJob;
        Success<T> mSuccess;
        android.nirvana.core.async.contracts.Error mError;
        ContextWatcher mContextWatcher;
        /**
         * Tasks default to medium priority (10) unless setPriority is called.
         */
        int mPriority = _JOB_PRIORITY_MEDIUM;

        private TaskBuilder() {

        }

        static <T> TaskBuilder<T> newInstance(Job<T> job) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mJob = job;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(Activity activity, Job<T> job) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(activity);
            builder.mJob = job;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(FragmentActivity fragmentActivity, Job<T> job) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(fragmentActivity);
            builder.mJob = job;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(Fragment fragment, Job<T> job) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(fragment);
            builder.mJob = job;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(android.support.v4.app.Fragment fragment, Job<T> job) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(fragment);
            builder.mJob = job;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(AsyncContract<T> asyncContract) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            // An AsyncContract fills all three roles, so one object supplies the work and both
            // callbacks; a later success or error call on the builder replaces just that role.
            builder.mJob = asyncContract;
            builder.mSuccess = asyncContract;
            builder.mError = asyncContract;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(Activity activity, AsyncContract<T> asyncContract) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(activity);
            builder.mJob = asyncContract;
            builder.mSuccess = asyncContract;
            builder.mError = asyncContract;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(Fragment fragment, AsyncContract<T> asyncContract) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(fragment);
            builder.mJob = asyncContract;
            builder.mSuccess = asyncContract;
            builder.mError = asyncContract;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(FragmentActivity fragmentActivity, AsyncContract<T> asyncContract) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(fragmentActivity);
            builder.mJob = asyncContract;
            builder.mSuccess = asyncContract;
            builder.mError = asyncContract;
            return builder;
        }

        static <T> TaskBuilder<T> newInstance(android.support.v4.app.Fragment fragment, AsyncContract<T> asyncContract) {
            TaskBuilder<T> builder = TaskBuilder.obtainTaskBuilder();
            builder.mContextWatcher = new ContextWatcher(fragment);
            builder.mJob = asyncContract;
            builder.mSuccess = asyncContract;
            builder.mError = asyncContract;
            return builder;
        }

        public TaskBuilder<T> success(Success<T> success) {
            mSuccess = success;
            return this;
        }

        public TaskBuilder<T> error(android.nirvana.core.async.contracts.Error error) {
            mError = error;
            return this;
        }

        public TaskBuilder<T> setPriority(@Task.Priority int priority) {
            mPriority = priority;
            return this;
        }

        public Task<T> fire() {
            // With the sync queue, the job has already run on the calling thread by the time this
            // returns, and its outcome is read with obtainResult rather than through callbacks.
            Queue queue = Queues.obtainSyncQueue();
            return fire(queue);
        }

        public Task<T> fire(Queue queue) {
            // Each call builds a new Task from the builder's current fields, so repeated fires
            // create separate tasks that still share the builder's ContextWatcher.
            Task<T> job = new Task<>(this);
            return job.send(queue);
        }

        private static <T> TaskBuilder<T> obtainTaskBuilder() {
            return new TaskBuilder<>();
        }

    }

}
