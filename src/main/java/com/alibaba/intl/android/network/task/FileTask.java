package com.alibaba.intl.android.network.task;

import java.util.concurrent.Executor;

/**
 * 一个文件的下载或上传任务
 */
public interface FileTask extends Runnable {

    /**
     * 在当前线程执行
     */
    void start();

    void asyncStart();

    void asyncStart(Executor executor);

    void cancel();

    boolean isRunning();
}
