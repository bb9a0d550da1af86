/*
 * A generic hook that rewrites a request and decides retries from the response and the retry
 * count.
 */
package com.obravex.alilang.login.network.api;

public interface RequestInterceptor<T, R> {
    boolean needRetry(R response, int retryCount);

    T process(T request);
}
