/*
 * Wraps a NetworkCall so that asynchronous results are handed to a given Executor, while execute,
 * cancel and clone pass straight through to the wrapped call.
 */
package com.obravex.alilang.login.network.api;

import java.util.concurrent.Executor;

class ExecutorNetworkCall implements NetworkCall {

    private final Executor executor;

    private final NetworkCall delegate;

    ExecutorNetworkCall(Executor executor, NetworkCall delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    @Override
    public NetworkResponse execute() {
        return delegate.execute();
    }

    @Override
    public void enqueue(final Callback callback) {
        // Only the callback is wrapped, so the delegate still runs the request on its own threads,
        // and the hop onto the executor happens inside ExecutorCallback.onResponse.
        delegate.enqueue(new ExecutorCallback(executor, callback));
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public NetworkCall clone() {
        // Clones the inner call and wraps the clone with the same executor, so the copy keeps the
        // same delivery thread.
        return new ExecutorNetworkCall(executor, delegate.clone());
    }

    static class ExecutorCallback implements Callback {

        private final Executor executor;
        private final Callback delegate;

        public ExecutorCallback(Executor executor, Callback delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        @Override
        public void onResponse(final NetworkResponse response) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    delegate.onResponse(response);
                }
            });
        }
    }
}
