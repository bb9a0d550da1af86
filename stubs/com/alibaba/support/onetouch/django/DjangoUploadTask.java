// Stand-in for the one-touch file service SDK, which no registry serves: an upload of one file to
// the file service, reported through a FileCallback whose result is the file's id there.
package com.alibaba.support.onetouch.django;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;

public interface DjangoUploadTask extends FileTask {

    void setUploadFile(File file);

    void setCallback(FileCallback<File, DjangoUploadResult> callback);
}
