package com.alibaba.intl.android.network.http2.stuff;

/**
 * 一次请求失败后各个 ThrowableHandler 共同写入的结论：是否重试。默认不重试，任一处理者要求重试即重试。
 */
public class RetryOrStuff {

    private boolean mShouldRetry;

    public void setShouldRetry(boolean shouldRetry) {
        mShouldRetry = mShouldRetry || shouldRetry;
    }

    public boolean shouldRetry() {
        return mShouldRetry;
    }
}
