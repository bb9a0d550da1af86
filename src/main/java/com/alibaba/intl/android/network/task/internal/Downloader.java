package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.Resource;

import java.io.IOException;

/**
 * 由任务的参数（地址、文件）得到可读取的资源
 */
public interface Downloader<T> {

    Resource createResource(T source) throws IOException;
}
