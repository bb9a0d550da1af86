/*
 * Offers a platform-style AsyncTask API on top of nirvana's Async tasks. execute calls
 * onPreExecute on the calling thread and then fires a job that runs doInBackground on the network
 * or default queue. When the job succeeds, onPostExecute runs unless the task was cancelled.
 * publishProgress routes values through one static handler bound to the main looper. Status moves
 * PENDING, RUNNING, FINISHED through volatile fields written from the job and callback threads.
 * The two static executors are public, but execute does not submit work to them.
 */
package com.alibaba.intl.android.graphics;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask enables proper and easy use of the UI thread.
 */
@Deprecated
public abstract class AsyncTask<Params, Progress, Result> {
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * The pool keeps 2 core threads and grows to at most 4, and idle extra threads end after one
     * second. Tasks wait in a queue of 20. When the queue is full and 4 threads are busy, the
     * oldest queued task is dropped to make room for the new one.
     */
    @Deprecated
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS,
            new ArrayBlockingQueue(20), new ThreadFactory() {
        AtomicInteger mIndex = new AtomicInteger();
        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r, "AsyncTask#THREAD_POOL_EXECUTOR" + mIndex.getAndIncrement()){
                @Override
                public void run() {
                    // Priority is set inside run, so it applies to the worker thread itself rather
                    // than to the thread that called newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * It has the same configuration as THREAD_POOL_EXECUTOR but its own threads and queue, so work
     * sent here does not evict tasks queued there.
     */
    @Deprecated
    public static final Executor THREAD_POOL_EXECUTOR_LOCAL
            = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS,
            new ArrayBlockingQueue(20), new ThreadFactory() {
        AtomicInteger mIndex = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r, "AsyncTask#THREAD_POOL_EXECUTOR_LOCAL" + mIndex.getAndIncrement()){
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * One handler on the main looper is created at class load, so onProgressUpdate runs on the
     * main thread whichever thread publishes.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    /**
     * Set by execute. Before that it is null, so cancel only sets the flag.
     */
    private Task<Result> mTask;

    private volatile boolean mCancelled = false;
    private volatile int mStatus = Status.PENDING;

    @Deprecated
    public interface Status {
        int PENDING = 0;
        int RUNNING = 1;
        int FINISHED = 2;
    }

    public final int getStatus(){
        return mStatus;
    }

    protected void onPreExecute(){

    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {}

    protected void onProgressUpdate(Progress... values) {}

    @Deprecated
    public final boolean isCancelled(){
        return mCancelled;
    }

    @Deprecated
    public final boolean cancel(boolean mayInterruptIfRunning){
        // The flag is set before the task is told its context is gone, so the success callback and
        // publishProgress both see it. The method returns true even when the task has already
        // finished.
        mCancelled = true;
        if (mTask != null) {
            mTask.onContextUnavailable();
        }
        return true;
    }

    public static final int TYPE_LOCAL = 0x01;
    public static final int TYPE_NET = 0x02;

    @Deprecated
    public final AsyncTask<Params, Progress, Result> execute(final int type, final Params... params){
        onPreExecute();
        Task.TaskBuilder<Result> builder = Async.on(new Job<Result>() {

            @Override
            public Result doJob() throws Exception {
                // RUNNING is set only once the job starts on a worker, so getStatus keeps
                // reporting PENDING while the job waits in its queue.
                mStatus = Status.RUNNING;
                return doInBackground(params);
            }
        }).success(new Success<Result>() {
            @Override
            public void result(Result result) {
                // FINISHED is set before the cancel check, so a cancelled task still reaches
                // FINISHED while onPostExecute is skipped.
                mStatus = Status.FINISHED;
                if(!isCancelled()){
                    onPostExecute(result);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // On failure the status becomes FINISHED, but the exception is not passed to any
                // subclass callback and onPostExecute is not called.
                mStatus = Status.FINISHED;
            }
        });
        // Only TYPE_NET selects the network queue. Any other value, TYPE_LOCAL included, uses the
        // default queue.
        if(type == TYPE_NET){
            mTask = builder.fire(Queues.obtainNetworkQueue());
        }else{
            mTask = builder.fire(Queues.obtainDefaultQueue());
        }
        return this;
    }

    /**
     * This method can be invoked from {@link #doInBackground} to
     * publish updates on the UI thread while the background computation is
     * still running. Each call to this method will trigger the execution of
     * {@link #onProgressUpdate} on the UI thread.
     *
     * {@link #onProgressUpdate} will not be called if the task has been
     * canceled.
     *
     * @param values The progress values to update the UI with.
     *
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    @SuppressWarnings({"unchecked", "varargs"})
    protected final void publishProgress(Progress... values) {
        // The flag is checked only when the message is posted. A cancel that happens after posting
        // still lets onProgressUpdate run, because the handler does not check the flag again.
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncTaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Carries the owning task with the values, so the single static handler can dispatch each
     * message to the right instance.
     */
    private static class AsyncTaskResult<Data> {
        final AsyncTask<?, ?, ?> mTask;
        final Data[] mData;

        @SuppressWarnings({"unchecked", "varargs"})
        AsyncTaskResult(AsyncTask<?, ?, ?> task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    private static class InternalHandler extends Handler {
        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            // Only progress messages are handled, and any other message code is ignored.
            switch (msg.what) {
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
            }
        }
    }
}
