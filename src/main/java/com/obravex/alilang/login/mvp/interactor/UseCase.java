/*
 * Base for interactors that report through a Callback. Each callOn* helper wraps one callback
 * method in a Runnable and hands it to mCallbackExecutor, so callbacks run where that executor
 * runs them, not on the caller's thread. The no-argument constructor uses
 * Network.MainThreadExecutor.
 */
package com.obravex.alilang.login.mvp.interactor;

import com.obravex.alilang.login.network.api.Network;

import java.util.concurrent.Executor;

public class UseCase {
    protected final Executor mCallbackExecutor;

    protected UseCase() {
        this(new Network.MainThreadExecutor());
    }

    protected UseCase(Executor callbackExecutor) {
        mCallbackExecutor = callbackExecutor;
    }

    protected void callOnError(final Callback callback, final int errCode, final String errMsg) {
        mCallbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(errCode, errMsg);
            }
        });
    }

    protected <V> void callOnNext(final Callback<?, V> callback, final V next) {
        mCallbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onNext(next);
            }
        });
    }

    protected <T> void callOnFinished(final Callback<T, ?> callback, final T result) {
        mCallbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(result);
            }
        });
    }

    /**
     * onNext carries intermediate values of type V and onFinished the final T. Whether they arrive
     * in call order depends on the executor.
     */
    public interface Callback<T, V> {
        void onError(int errCode, String errMsg);
        void onNext(V next);
        void onFinished(T result);
    }
}
