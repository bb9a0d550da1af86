package android.alibaba.support.fs2.download;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * 从文件服务器下载一个文件，结果通过 FileCallback 回调
 */
public interface Fs2DownloadTask extends FileTask, Runnable {

    /**
     * 在调用线程下载
     */
    void start();

    /**
     * 在文件线程池下载
     */
    void asyncStart();

    void asyncStart(Executor executor);

    void cancel();

    boolean isRunning();

    void setCallback(FileCallback<String, File> callback);

    void setDownloader(Downloader<String> downloader);

    /**
     * 保存到的文件类型(目录)，为空时放在临时目录
     */
    void setFileType(String type);

    void setFileNameGenerator(FsFileNameGenerator fsFileNameGenerator);

    void setDownloadUrl(String url);

    /**
     * 按下载地址生成保存的文件名
     */
    interface FsFileNameGenerator {
        String generate(String name);
    }
}
