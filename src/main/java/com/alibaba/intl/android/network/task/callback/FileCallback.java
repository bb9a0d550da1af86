package com.alibaba.intl.android.network.task.callback;

import com.alibaba.intl.android.network.task.FileTask;

/**
 * 文件任务的回调。P 为任务的参数（地址或文件），R 为结果。
 */
public interface FileCallback<P, R> {

    void onStart(FileTask task, P param);

    void onUpdate(FileTask task, P param, long total, long completed);

    void onSuccess(FileTask task, P param, R result);

    void onFailure(FileTask task, P param, Throwable throwable);
}
