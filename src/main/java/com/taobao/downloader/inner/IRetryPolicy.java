package com.taobao.downloader.inner;

/**
 * 超时、重试策略
 */
public interface IRetryPolicy {

    int getRetryCount();

    int getConnectTimeout();

    int getReadTimeout();
}
