/*
 * Logs each download lifecycle event through DLog. Each call is gated on a level check: 0 for
 * progress, 1 for start, and 2 for completion, pause and cancel. Errors are logged without a
 * check.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.util.DLog;

/**
 * Description: 日志打印
 */
public class DefaultLoaderListener implements ILoaderListener {

    private static final String TAG = "DefaultListener";

    public DefaultLoaderListener() {
    }

    @Override
    public void onStart() {
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "onStart", null);
        }
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        // Whole percentage, with the multiply done before the divide; for example, 250 of 1000
        // bytes gives 25. A total of zero or less, meaning unknown, gives 0 instead of dividing.
        int progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;

        if (DLog.isPrintLog(0)) {
            DLog.v(TAG, "onProgress", null, "progress", progress);
        }
    }

    @Override
    public void onCompleted(boolean fromCache, long elapsed) {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onCompleted", null, "fromCache", fromCache, "elapsed", elapsed);
        }
    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onPaused", null, "isNetworkLimit", isNetworkLimit);
        }
    }

    @Override
    public void onCanceled() {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onCanceled", null);
        }
    }

    @Override
    public void onError(int code, String msg) {
        DLog.e(TAG, "onError", null, "code", code, "msg", msg);
    }
}
