/*
 * Runs a Runnable on an RxJava scheduler and returns a small Task handle, so callers can cancel
 * work without depending on Rx types. The scheduler can be the Android main thread, the I/O pool
 * or the computation pool, and the run can be immediate or delayed. Both scheduleRunnable
 * overloads wrap the runnable, schedule it on a fresh Worker, and join the returned Disposable
 * with that Worker through bindWorker. ScheduleTask then exposes the joined Disposable as cancel
 * and isCanceled.
 */
package com.obravex.baseutil.utils;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *       des: 该类为task的调度类,使用Scheduler封装, 方便task的调度, 调用方无需直接依赖rx
 * </pre>
 */
public class SchedulerUtils {

    public interface Task{
        void cancel();

        boolean isCanceled();
    }

    /**
     * Compares the calling thread's Looper with the main one. A thread without a Looper gets null
     * here, so the result is false.
     */
    public static boolean isInMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Task scheduleMain(Runnable r){
        return scheduleRunnable(AndroidSchedulers.mainThread(), r);
    }

    public static Task scheduleMain(Runnable r, long delayMillis){
        return scheduleRunnable(AndroidSchedulers.mainThread(), r, delayMillis);
    }

    public static Task scheduleIo(Runnable r){
        return scheduleRunnable(Schedulers.io(), r);
    }

    public static Task scheduleIo(Runnable r, long delayMillis){
        return scheduleRunnable(Schedulers.io(), r, delayMillis);
    }

    public static Task scheduleCompute(Runnable r){
        return scheduleRunnable(Schedulers.computation(), r);
    }

    public static Task scheduleCompute(Runnable r, long delayMillis){
        return scheduleRunnable(Schedulers.computation(), r, delayMillis);
    }

    /**
     * Each call uses its own Worker, disposed after the runnable finishes or the task is cancelled
     * so the one-shot worker does not stay alive.
     */
    public static Task scheduleRunnable(Scheduler scheduler, final Runnable r){
        final Scheduler.Worker worker = scheduler.createWorker();
        Disposable disposable = worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The finally block releases the worker even when r throws, and the exception
                    // still propagates to the scheduler.
                    r.run();
                } finally {
                    worker.dispose();
                }
            }
        });
        // cancel() disposes this scheduled action and its worker; cancelling before it runs keeps
        // r from running.
        return new ScheduleTask(bindWorker(disposable, worker));
    }

    /**
     * Joins the two disposables behind one handle. dispose releases the action first and then the
     * worker, while isDisposed reports only the action's state.
     */
    private static Disposable bindWorker(final Disposable action, final Scheduler.Worker worker) {
        return new Disposable() {
            @Override
            public void dispose() {
                action.dispose();
                worker.dispose();
            }

            @Override
            public boolean isDisposed() {
                return action.isDisposed();
            }
        };
    }

    /**
     * Works the same as the overload without a delay, except that the worker holds the runnable
     * for delayMillis milliseconds before running it.
     */
    public static Task scheduleRunnable(Scheduler scheduler, final Runnable r, long delayMillis) {
        final Scheduler.Worker worker = scheduler.createWorker();
        Disposable disposable = worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    worker.dispose();
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
        return new ScheduleTask(bindWorker(disposable, worker));
    }

    /**
     * Returns the pool provided by ThreadUtils, which is separate from the Rx schedulers used
     * above.
     */
    public static ExecutorService getThreadPool() {
        return ThreadUtils.getThreadPool();
    }

    private static class ScheduleTask implements Task {
        /**
         * A null delegate counts as already cancelled, and cancel then does nothing.
         */
        private Disposable delegate;

        ScheduleTask(Disposable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void cancel() {
            if (delegate != null) {
                delegate.dispose();
            }
        }

        @Override
        public boolean isCanceled() {
            return delegate == null || delegate.isDisposed();
        }
    }


}
