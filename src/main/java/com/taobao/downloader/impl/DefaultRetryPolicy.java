/*
 * Supplies fixed retry settings: two retries, and ten-second connect and read timeouts, returned
 * unchanged on every call.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IRetryPolicy;

/**
 * Description: IRetryPolicy的简单实现
 */
public class DefaultRetryPolicy implements IRetryPolicy {

    private static final int DEFAULT_MAX_RETRIES = 2;
    /**
     * Values are in milliseconds; 10000 ms is 10 seconds.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 10000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 10000;

    public DefaultRetryPolicy() {
    }

    @Override
    public int getRetryCount() {
        return DEFAULT_MAX_RETRIES;
    }

    @Override
    public int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT_MS;
    }

    @Override
    public int getReadTimeout() {
        return DEFAULT_READ_TIMEOUT_MS;
    }
}
