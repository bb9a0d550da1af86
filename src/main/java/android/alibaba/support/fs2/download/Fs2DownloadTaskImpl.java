/*
 * Downloads one URL into a file created through DiskManager and reports start, progress, success
 * and failure to a FileCallback. run() does the blocking work on whatever thread calls it: start()
 * uses the caller's thread, while asyncStart() hands the task to an Executor, the shared file
 * executor by default. Every event is posted as a Message to a Handler built in the constructor,
 * so callbacks arrive on that Handler's thread rather than directly from run(). run() reads the
 * URL, downloader, file type, name generator and callback fields, so setters take effect only if
 * called before it starts.
 */
package android.alibaba.support.fs2.download;

import android.alibaba.support.fs2.executor.FileExecutor;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.HttpDownloader;

import java.io.File;
import java.util.concurrent.Executor;

public class Fs2DownloadTaskImpl implements Fs2DownloadTask, Handler.Callback {

    private static final String TAG = "Fs2DownloadTaskImpl";
    private static final int MSG_START = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;

    public static final String TEMP = "app_temp";

    private String url;
    private Fs2DownloadTask.FsFileNameGenerator fileNameGenerator;
    private Handler handler;
    private volatile boolean isRunning;
    private FileCallback<String, File> callback;
    private Downloader<String> downloader;
    private String fileType;
    /**
     * Handler(this) binds to the Looper of the constructing thread, so the task must be created on
     * a thread that has one; that thread receives every callback.
     */
    public Fs2DownloadTaskImpl() {
        this.downloader = new HttpDownloader();
        this.handler = new Handler(this);
    }

    @Override
    public void start() {
        // Blocks the caller until the download ends, but callbacks are still queued on the handler
        // and are delivered only when its thread processes them.
        this.run();
    }

    @Override
    public void asyncStart() {
        this.asyncStart(FileExecutor.getFileExecutor());
    }

    @Override
    public void asyncStart(Executor executor) {
        executor.execute(this);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void setCallback(FileCallback<String, File> callback) {
        this.callback = callback;
    }

    @Override
    public void setDownloader(Downloader<String> downloader) {
        this.downloader = downloader;
    }

    @Override
    public void setFileType(String type) {
        this.fileType = type;
    }

    @Override
    public void setFileNameGenerator(Fs2DownloadTask.FsFileNameGenerator fsFileNameGenerator) {
        this.fileNameGenerator = fsFileNameGenerator;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.url = (this.url = TextUtils.isEmpty(url) || !url.startsWith("//") ? url : "http:" + url);
    }

    @Override
    public void run() {
        this.isRunning = true;
        this.onDownloadStart();
        try {

            Resource resource = downloader.createResource(url);
            final String t;
            // An unset or empty file type falls back to TEMP as the first argument to createFile.
            if (TextUtils.isEmpty(fileType)) {
                t = TEMP;
            } else {
                t = fileType;
            }
            // The optional name generator is adapted to DiskManager's FileNameGenerator only when
            // set; otherwise null is passed.
            File tmpFile = DiskManager.getInstance().createFile(t, url, resource.getResourceStream(), fileNameGenerator == null ? null : new FileNameGenerator() {
                @Override
                public String generate(String name) {
                    return fileNameGenerator.generate(name);
                }
            }, new DiskManager.Callback() {
                @Override
                public void onUpdate(DiskManager diskManager, String s, long l) {
                    // Pairs the resource's reported length, as total, with the count DiskManager
                    // passes in, as completed.
                    onDownloadUpdate(resource.getResourceLength(), l);
                }
            });
            this.onDownloadCompleted(tmpFile);
        } catch (Throwable e) {
            e.printStackTrace();
            this.onDownloadFailed(e);
        } finally {
            // Cleared as soon as run ends, even though the success or failure message may still be
            // waiting in the handler queue.
            this.isRunning = false;
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    protected void onDownloadStart() {
        this.handler.sendEmptyMessage(MSG_START);
    }

    protected void onDownloadUpdate(long total, long completed) {
        // Both numbers travel in one long[] as msg.obj; handleMessage reads index 0 as total and
        // index 1 as completed.
        long[] progress = {total, completed};
        Message msg = this.handler.obtainMessage(MSG_UPDATE, progress);
        this.handler.sendMessage(msg);
    }

    protected void onDownloadFailed(Throwable throwable) {
        Message msg = this.handler.obtainMessage(MSG_FAILURE, throwable);
        this.handler.sendMessage(msg);
    }

    protected void onDownloadCompleted(File file) {
        Message msg = this.handler.obtainMessage(MSG_SUCCESS, file);
        this.handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_START) {
            if (this.callback != null) {
                this.callback.onStart(this, this.url);
            }
            return true;
        } else if (msg.what == MSG_UPDATE) {
            if (this.callback != null) {
                long[] progress = (long[]) msg.obj;
                this.callback.onUpdate(this, this.url, progress[0], progress[1]);
            }
            return true;
        } else if (msg.what == MSG_SUCCESS) {
            if (this.callback != null) {
                this.callback.onSuccess(this, this.url, (File) msg.obj);
            }
            return true;
        } else if (msg.what == MSG_FAILURE) {
            if (this.callback != null) {
                this.callback.onFailure(this, this.url, (Throwable) msg.obj);
            }
            return true;
        }
        // Unknown codes return false so the Handler falls back to its own handleMessage.
        return false;
    }
}
