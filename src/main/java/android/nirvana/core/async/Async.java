/*
 * Starts building a task: every overload forwards its arguments unchanged to the matching
 * Task.TaskBuilder.newInstance. Overloads that take an Activity, FragmentActivity or either kind
 * of Fragment attach a ContextWatcher so the task follows that component's lifecycle.
 * AsyncContract overloads use one object as the job and as both the success and error callback.
 * The returned builder runs nothing until fire is called on it.
 */
package android.nirvana.core.async;

import android.app.Activity;
import android.app.Fragment;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Job;
import android.support.v4.app.FragmentActivity;

/**
 * 异步任务工厂, 它提供构造Task的静态方法
 */
public class Async {

    /**
     * Private so the class is used only through its static methods.
     */
    private Async() {

    }

    public static <T> Task.TaskBuilder<T> on(Job<T> job) {
        return Task.TaskBuilder.newInstance(job);
    }

    public static <T> Task.TaskBuilder<T> on(Activity activity, Job<T> job) {
        return Task.TaskBuilder.newInstance(activity, job);
    }

    public static <T> Task.TaskBuilder<T> on(FragmentActivity fragmentActivity, Job<T> job) {
        return Task.TaskBuilder.newInstance(fragmentActivity, job);
    }

    public static <T> Task.TaskBuilder<T> on(Fragment fragment, Job<T> job) {
        return Task.TaskBuilder.newInstance(fragment, job);
    }

    public static <T> Task.TaskBuilder<T> on(android.support.v4.app.Fragment fragment, Job<T> job) {
        return Task.TaskBuilder.newInstance(fragment, job);
    }

    /**
     * No context is watched here, so the task is always sent and its callbacks run whatever state
     * the caller is in.
     */
    public static <T> Task.TaskBuilder<T> on(AsyncContract<T> asyncContract) {
        return Task.TaskBuilder.newInstance(asyncContract);
    }

    public static <T> Task.TaskBuilder<T> on(Activity activity, AsyncContract<T> asyncContract) {
        return Task.TaskBuilder.newInstance(activity, asyncContract);
    }

    public static <T> Task.TaskBuilder<T> on(Fragment fragment, AsyncContract<T> asyncContract) {
        return Task.TaskBuilder.newInstance(fragment, asyncContract);
    }

    public static <T> Task.TaskBuilder<T> on(FragmentActivity fragmentActivity, AsyncContract<T> asyncContract) {
        return Task.TaskBuilder.newInstance(fragmentActivity, asyncContract);
    }

    public static <T> Task.TaskBuilder<T> on(android.support.v4.app.Fragment fragment, AsyncContract<T> asyncContract) {
        return Task.TaskBuilder.newInstance(fragment, asyncContract);
    }

}
