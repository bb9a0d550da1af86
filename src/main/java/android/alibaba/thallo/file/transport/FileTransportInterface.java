/*
 * Declares the file-transfer service that callers use to create FS2 download and upload tasks and
 * Django upload tasks, and to query or change Django availability. getInstance looks the concrete
 * subclass up through BaseInterface instead of constructing it, so callers depend only on this
 * abstract type.
 */
package android.alibaba.thallo.file.transport;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.support.onetouch.django.DjangoUploadTask;

public abstract class FileTransportInterface extends BaseInterface {
    public static FileTransportInterface getInstance() {
        return getInterfaceInstance(FileTransportInterface.class);
    }

    public abstract Fs2DownloadTask createFs2DownloadTask();

    public abstract Fs2UploadTask createFs2UploadTask();

    public abstract DjangoUploadTask createDjangoUploadTask();

    public abstract void mark2GTimeOutCausedUnAvaliable();

    public abstract void setDjangoEnabledByServer(boolean enable);

    public abstract boolean isDjangoAvailable();

    public abstract void initDjango(Context context);
}
