/*
 * Concrete file-transfer service. Each create method returns a new task object on every call. Each
 * Django method forwards to the static DjangoUtils helper, so this object holds no state of its
 * own and any instance behaves the same.
 */
package android.alibaba.thallo.file.transport.impl;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.download.Fs2DownloadTaskImpl;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.fs2.upload.Fs2UploadTaskImpl;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.app.Application;
import android.content.Context;

import com.alibaba.support.onetouch.django.DjangoUploadTask;
import com.alibaba.support.onetouch.django.DjangoUploadTaskImpl;
import com.alibaba.support.onetouch.django.DjangoUtils;

public class FileTransportInterfaceImpl extends FileTransportInterface {
    @Override
    public Fs2DownloadTask createFs2DownloadTask() {
        return new Fs2DownloadTaskImpl();
    }

    @Override
    public Fs2UploadTask createFs2UploadTask() {
        return new Fs2UploadTaskImpl();
    }

    @Override
    public DjangoUploadTask createDjangoUploadTask() {
        return new DjangoUploadTaskImpl();
    }

    @Override
    public void mark2GTimeOutCausedUnAvaliable() {
        DjangoUtils.mark2GTimeOutCausedUnAvaliable();
    }

    @Override
    public void setDjangoEnabledByServer(boolean enable) {
        DjangoUtils.setDjangoEnabledByServer(enable);
    }

    @Override
    public boolean isDjangoAvailable() {
        return DjangoUtils.isDjangoAvailable();
    }

    /**
     * Django setup is separate from init below, so it happens only when a caller invokes this with
     * a Context.
     */
    @Override
    public void initDjango(Context context) {
        DjangoUtils.initDjango(context);
    }

    /**
     * Required by BaseInterface but left empty, so registering the service performs no setup.
     */
    @Override
    public void init(Application application) {

    }
}
