package android.alibaba.support.fs2.upload;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * 上传一个文件到文件服务器，结果通过 FileCallback 回调
 */
public interface Fs2UploadTask extends FileTask, Runnable {

    /**
     * 在调用线程上传，回调也在调用线程
     */
    void start();

    /**
     * 在文件线程池上传，回调回到调用线程
     */
    void asyncStart();

    void asyncStart(Executor executor);

    void cancel();

    boolean isRunning();

    /**
     * 1 为加密图片规则，其它为普通规则
     */
    void setSecureLevel(int secureLevel);

    void setUploadFile(File file);

    void setCallback(FileCallback<File, Fs2UploadResult> callback);
}
