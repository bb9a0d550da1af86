/*
 * Handlers mark their retry decision on a RetryOrStuff shared by all handlers for one failure.
 */
package com.alibaba.intl.android.network.core;

import com.alibaba.intl.android.network.http2.stuff.RetryOrStuff;

public interface ThrowableHandler {
    void handle(Request request, Throwable throwable, RetryOrStuff retryAndStuff);
}
