package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.IOException;

/**
 * 把资源上传到文件服务器，R 为服务器的结果
 */
public interface UploadHandler<R> {

    R doUpload(Resource resource) throws IOException;

    void doUpload(Resource resource, FileCallback<File, R> callback);

    void doUpload(Resource resource, int secureLevel, FileCallback<File, R> callback);

    void cancel();
}
