/*
 * Collects the settings for a download request queue through the nested Build, whose setters keep
 * their defaults when given null, empty or out-of-range values. As a result, a config made by
 * build always has a non-null network, file name generator, retry policy and connection class. The
 * private constructor means build is the only way to create one, and it copies each builder field
 * as-is into the package-private fields. adjustThreadPoolSize and adjustCachePath then normalize
 * the pool size and fill an empty cache path from the Android context.
 */
package com.taobao.downloader.api;

import android.os.Environment;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.impl.DefaultRetryPolicy;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.impl.Md5FileNameGenerator;
import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;

import java.io.File;

/**
 * 请求队列配置
 */
public class QueueConfig {

    private static final String REFLECT_TBNETCONNECTION = "com.taobao.downloader.adapter.network.TBNetConnection";
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 3;
    private static final int MAX_NETWORK_THREAD_POOL_SIZE = 10;

    /**
     * Number of network worker threads; the valid range is 1 to MAX_NETWORK_THREAD_POOL_SIZE,
     * checked both by the builder and by adjustThreadPoolSize.
     */
    int threadPoolSize;
    boolean allowStop;
    /**
     * Directory for downloaded files; an empty value from the builder is resolved to an app
     * directory by adjustCachePath.
     */
    String cachePath;
    Request.Network network;
    boolean autoResumeLimitReq;
    IFileNameGenerator fileNameGenerator;
    IRetryPolicy retryPolicy;
    /**
     * Connection implementation is given as a class rather than an instance.
     */
    Class<? extends INetConnection> netConnection;

    private QueueConfig() {
    }

    /**
     * Replaces any size outside 1..10 with the default: 0 or 11 become 3, while 5 is kept.
     * Builder-made configs already meet this, so it only changes values written to the field
     * directly.
     */
    void adjustThreadPoolSize() {
        if (threadPoolSize <= 0 || threadPoolSize > MAX_NETWORK_THREAD_POOL_SIZE) {
            threadPoolSize = DEFAULT_NETWORK_THREAD_POOL_SIZE;
        }
    }

    void adjustCachePath() {
        // GlobalLoader.context must be set before this runs; otherwise it throws even when a cache
        // path is already present.
        if (GlobalLoader.context == null) {
            throw new RuntimeException("context is null");
        }
        // A non-empty path from the builder is kept untouched; only an empty one is resolved.
        if (TextUtils.isEmpty(cachePath)) {
            // Prefers the app's external files directory when external storage is mounted.
            // getExternalFilesDir can still return null, and then the next check falls back to the
            // internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = GlobalLoader.context.getExternalFilesDir(null);
                if (file != null) {
                    cachePath = file.getAbsolutePath();
                }
            }
            if (TextUtils.isEmpty(cachePath)) {
                cachePath = GlobalLoader.context.getFilesDir().getAbsolutePath();
            }
        }
    }

    @Override
    public String toString() {
        // Dereferences retryPolicy and netConnection, which the builder never leaves null, so any
        // config from build can be printed.
        final StringBuilder sb = new StringBuilder("QueueConfig{");
        sb.append("threadPoolSize=").append(threadPoolSize);
        sb.append(", allowStop=").append(allowStop);
        sb.append(", cachePath='").append(cachePath).append('\'');
        sb.append(", network=").append(network);
        sb.append(", autoResumeLimitReq=").append(autoResumeLimitReq);
        sb.append(", retryPolicy='").append(retryPolicy.getRetryCount()).append("-").append(retryPolicy.getConnectTimeout()).append("-").append(retryPolicy.getReadTimeout()).append('\'');
        sb.append(", netConnection=").append(netConnection.getSimpleName());
        sb.append('}');
        return sb.toString();
    }

    public static class Build {
        /**
         * Defaults used when a setter is never called or is given an input it ignores.
         */
        private int threadPoolSize = DEFAULT_NETWORK_THREAD_POOL_SIZE;
        private boolean allowStop = true;
        private String cachePath = "";
        private Request.Network network = Request.Network.MOBILE;
        private boolean autoResumeLimitReq = false;
        private IFileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private IRetryPolicy retryPolicy = new DefaultRetryPolicy();
        private Class<? extends INetConnection> netConnection = DefaultHurlNetConnection.class;

        /**
         * 设置线程池大小，最大10
         */
        public Build setThreadPoolSize(@IntRange(from = 1, to = 10) int threadPoolSize) {
            // Values outside 1..10 are ignored rather than clamped, so the previous value stays;
            // for example, 15 leaves the default 3.
            if (threadPoolSize >= 1 && threadPoolSize <= 10) {
                this.threadPoolSize = threadPoolSize;
            }
            return this;
        }

        /**
         * 是否允许停止，如果为false,调用stop无效
         */
        public Build setAllowStop(boolean allowStop) {
            this.allowStop = allowStop;
            return this;
        }

        /**
         * 文件下载默认保存路径，默认为sd卡目录(getExternalFilesDir(null))
         */
        public Build setCachePath(@Nullable String cachePath) {
            // Null or empty keeps the empty default, which adjustCachePath later replaces.
            if (!TextUtils.isEmpty(cachePath)) {
                this.cachePath = cachePath;
            }
            return this;
        }

        /**
         * 是否自动重试在请求队列中因网络原因停止任务
         */
        public Build setAutoResumeLimitReq(boolean autoResumeLimitReq) {
            this.autoResumeLimitReq = autoResumeLimitReq;
            return this;
        }

        /**
         * 设置请求网络类型，根据不同的网络类型，需要进行不同控制
         */
        public Build setNetwork(@Nullable Request.Network network) {

            if (network != null) {
                this.network = network;
            }
            return this;
        }

        /**
         * 文件名生成策略，默认为url的MD5值
         */
        public Build setFileNameGenerator(@Nullable IFileNameGenerator fileNameGenerator) {
            if (fileNameGenerator != null) {
                this.fileNameGenerator = fileNameGenerator;
            }
            return this;
        }

        /**
         * 设置超时、重试策略
         */
        public Build setRetryPolicy(@Nullable IRetryPolicy retryPolicy) {
            if (retryPolicy != null) {
                this.retryPolicy = retryPolicy;
            }
            return this;
        }

        /**
         * 设置网络连接器，默认为{@link DefaultHurlNetConnection}
         */
        public Build setNetworkConnection(@Nullable Class<? extends INetConnection> netConnection) {
            if (netConnection != null) {
                this.netConnection = netConnection;
            }
            return this;
        }

        public QueueConfig build() {
            // Copies references, so the same generator and retry policy instances are shared by
            // the builder and every config it builds.
            QueueConfig config = new QueueConfig();
            config.threadPoolSize = this.threadPoolSize;
            config.allowStop = this.allowStop;
            config.cachePath = this.cachePath;
            config.network = this.network;
            config.autoResumeLimitReq = this.autoResumeLimitReq;
            config.fileNameGenerator = this.fileNameGenerator;
            config.retryPolicy = this.retryPolicy;
            config.netConnection = this.netConnection;
            return config;
        }
    }
}
