/*
 * Receives the stages of getting a package: download start, download success with the file,
 * download failure with a code and message, then unpacking success with the package directory, or
 * unpacking failure.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.support.annotation.WorkerThread;

import java.io.File;

public interface UpdateCallback {
    @WorkerThread
    void onDownloadStart();

    /**
     * 通常情况下是压缩包文件而不会是文件夹
     */
    @WorkerThread
    void onDownloadSuccess(File file);

    @WorkerThread
    void onDownloadFail(String errorCode, String errorMsg);

    /**
     * @param dirPackageRoot 文件夹目录
     */
    @WorkerThread
    void onUnzipSuccess(File dirPackageRoot);

    @WorkerThread
    void onUnzipFail(String errorCode, String errorMsg);
}
