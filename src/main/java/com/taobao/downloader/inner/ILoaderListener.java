package com.taobao.downloader.inner;

/**
 * 下载任务的回调
 */
public interface ILoaderListener {

    void onStart();

    void onProgress(long currentSize, long totalSize);

    void onCompleted(boolean fromCache, long elapsed);

    void onPaused(boolean isNetworkLimit);

    void onCanceled();

    void onError(int code, String msg);
}
