/*
 * Runs one file upload through an UploadHandler and relays its start, progress, success and
 * failure events to a FileCallback, recording timing and size with PerformanceTracker on success
 * and failure. start() runs on the calling thread and invokes the callback directly, while
 * asyncStart() creates a Handler on the calling thread, runs the task on an Executor and posts
 * every event to that Handler. The downloader and upload handler may be injected through the
 * constructor or are created on first run. run() reads the file and callback fields, so
 * setUploadFile and setCallback must be called before starting.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.fs2.executor.FileExecutor;
import android.os.Handler;
import android.os.Message;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.FileDownloader;
import com.alibaba.intl.android.network.task.internal.UploadHandler;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * upload file task
 *
 */

public class Fs2UploadTaskImpl implements Fs2UploadTask, Handler.Callback {
    /**
     * Chooses between calling the callback directly and posting to handler; only start() sets it
     * false, so the async path depends on asyncStart having created handler.
     */
    boolean isAsync = true;
    private static final int MSG_START = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;
    private int secureLevel;
    private Downloader<File> downloader;
    private UploadHandler<Fs2UploadResult> uploadHandler;
    private FileCallback<File, Fs2UploadResult> callback;
    private File file;
    private Handler handler;
    private volatile boolean isRunning;
    long startTime = 0;
    /**
     * Stays -1 until setUploadFile receives a non-null file; PerformanceTracker receives it as the
     * size.
     */
    long fileSize = -1;

    public Fs2UploadTaskImpl() {
        this(null, null);
    }

    public Fs2UploadTaskImpl(Downloader<File> downloader, UploadHandler<Fs2UploadResult> uploadHandler) {
        this.downloader = downloader;
        this.uploadHandler = uploadHandler;
    }

    @Override
    public void start() {
        if (!this.isRunning) {
            this.isAsync = false;
            this.run();
        }
    }

    @Override
    public void asyncStart() {
        this.asyncStart(FileExecutor.getFileExecutor());
    }

    @Override
    public void asyncStart(Executor executor) {
        // The Handler binds to the Looper of the thread calling asyncStart, which must have one;
        // it has to exist before execute because run posts MSG_START at once.
        this.handler = new Handler(this);
        executor.execute(this);
    }

    @Override
    public void cancel() {
        // Until the first run creates the default Fs2UploadHandler there is nothing to cancel, and
        // the call has no effect.
        if (this.uploadHandler != null) {
            this.uploadHandler.cancel();
        }
    }

    @Override
    public void run() {
        if (!this.isRunning) {
            this.isRunning = true;
            this.onUploadStart();
            try {
                // Defaults are created lazily so instances passed to the two-argument constructor
                // take precedence; whichever is set is kept for later runs.
                if (this.downloader == null) {
                    this.downloader = new FileDownloader();
                }
                Resource resource = this.downloader.createResource(this.file);
                if (this.uploadHandler == null) {
                    this.uploadHandler = new Fs2UploadHandler(this, this.file);
                }

                this.uploadHandler.doUpload(resource, secureLevel, new FileCallback<File, Fs2UploadResult>() {
                    @Override
                    public void onStart(FileTask fileTask, File file) {
                    }

                    @Override
                    public void onUpdate(FileTask fileTask, File file, long total, long completed) {
                        onUploadUpdate(total, completed);
                    }

                    @Override
                    public void onSuccess(FileTask fileTask, File file, Fs2UploadResult result) {
                        onUploadSuccess(result);
                    }

                    @Override
                    public void onFailure(FileTask fileTask, File file, Throwable throwable) {
                        onUploadFailure(throwable);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                this.onUploadFailure(e);
            } finally {
                // Cleared once doUpload returns; in async mode the final messages may still be
                // queued.
                this.isRunning = false;
            }
        }
    }

    @Override
    public void setSecureLevel(int secureLevel) {
        this.secureLevel = secureLevel;
    }

    protected void onUploadStart() {
        if (this.isAsync) {
            this.handler.sendEmptyMessage(MSG_START);
        } else {
            if (this.callback != null) {
                this.callback.onStart(this, this.file);
            }
        }
        // Taken after the start event is dispatched and passed to PerformanceTracker as the start
        // time.
        startTime = System.currentTimeMillis();
    }

    protected void onUploadUpdate(long total, long completed) {
        if (this.isAsync) {
            long[] progress = {total, completed};
            Message msg = this.handler.obtainMessage(MSG_UPDATE, progress);
            this.handler.sendMessage(msg);
        } else {
            if (this.callback != null) {
                this.callback.onUpdate(this, this.file, total, completed);
            }
        }

    }

    protected void onUploadSuccess(Fs2UploadResult result) {
        if (this.isAsync) {
            Message msg = this.handler.obtainMessage(MSG_SUCCESS, result);
            this.handler.sendMessage(msg);
        } else {
            if (this.callback != null) {
                this.callback.onSuccess(this, this.file, result);
            }
        }
        // Success is tracked as "1" with an empty message; the last argument records whether the
        // file still exists.
        PerformanceTracker.getInstance().trackUploading("FileServer2", startTime, "1", fileSize, "", this.file == null ? false : this.file.exists());
    }

    protected void onUploadFailure(Throwable throwable) {
        if (this.isAsync) {
            Message msg = this.handler.obtainMessage(MSG_FAILURE, throwable);
            this.handler.sendMessage(msg);
        } else {
            if (this.callback != null) {
                this.callback.onFailure(this, this.file, throwable);
            }
        }
        // Failure is tracked as "0" with the throwable's message, or "null" when no throwable is
        // given.
        PerformanceTracker.getInstance().trackUploading("FileServer2", startTime, "0", fileSize, (throwable == null ? "null" : throwable.getMessage()), this.file == null ? false : this.file.exists());
    }


    @Override
    public void setUploadFile(File file) {
        this.file = file;
        // The size is captured now rather than at upload time; File.length() gives 0 for a missing
        // file.
        if(file != null)fileSize = file.length();
    }

    @Override
    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public void setCallback(FileCallback<File, Fs2UploadResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the Handler's thread; unknown codes return false so the Handler's own
        // handleMessage runs.
        if (msg.what == MSG_START) {
            if (this.callback != null) {
                this.callback.onStart(this, file);
            }
            return true;
        } else if (msg.what == MSG_UPDATE) {
            if (this.callback != null) {
                long[] progress = (long[]) msg.obj;
                this.callback.onUpdate(this, file, progress[0], progress[1]);
            }
            return true;
        } else if (msg.what == MSG_SUCCESS) {
            if (this.callback != null) {
                this.callback.onSuccess(this, file, (Fs2UploadResult) msg.obj);
            }
            return true;
        } else if (msg.what == MSG_FAILURE) {
            if (this.callback != null) {
                this.callback.onFailure(this, file, (Throwable) msg.obj);
            }
            return true;
        }
        return false;
    }
}
