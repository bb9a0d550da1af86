/*
 * Describes one download: its source URL, target file name and directory, optional size and MD5
 * checks, HTTP options and listener, plus the lifecycle state a RequestQueue drives. Requests are
 * created through Build and bound to a queue by setRequestQueue, which also stamps the enter time
 * used for the completion duration. status changes under the object's lock via stop, resume,
 * cancel and setStatus. finish hands a request that is no longer STARTED back to the queue and
 * dispatches the matching listener callback, and compareTo orders requests by foreground flag,
 * priority and sequence.
 */
package com.taobao.downloader.api;

import android.support.annotation.AnyThread;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.downloader.impl.Response;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.util.Map;

/**
 * 请求结构体
 */
public class Request implements Comparable<Request> {

    private static final String TAG = "Request";
    /**
     * Initial value of the deprecated threadNum field.
     */
    private static final int DEFAULT_LOADER_THREAD_NUM = 1;

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public enum Method {
        GET,
        POST
    }

    public enum Network {
        NONE,
        MOBILE,
        WIFI
    }

    /**
     * STARTED is both the initial state and the state after resume; the other values end or
     * suspend the current run.
     */
    public enum Status {
        STARTED,
        COMPLETED,
        PAUSED,
        CANCELED,
        FAILED
    }

    /**
     * Must be non-empty for verifyUrl to pass.
     */
    public String url;
    public String name;
    public String md5;
    public String tag;
    public String bizId;
    /**
     * Directory that holds the downloaded file; hitCache looks for name inside it.
     */
    public String cachePath;
    /**
     * 是否使用缓存
     */
    public boolean useCache = true;
    /**
     * 是否跟随重定向
     */
    public boolean followRedirects = true;
    /**
     * 文件大小（用于校验）
     */
    public long size;
    /**
     * http请求头
     */
    public Map<String, String> headers;
    /**
     * 请求方法
     */
    public Method method = Method.GET;
    /**
     * 请求方法为POST时，请求体部分的数据类型
     */
    public String bodyContentType;
    /**
     * 请求方法为POST时，请求体部分的数据
     */
    public byte[] body;
    /**
     * 下载任务优先级
     */
    public Priority priority = Priority.NORMAL;
    /**
     * 请求发送网络类型
     */
    public Network network = Network.MOBILE;
    /**
     * 重试策略
     */
    public IRetryPolicy retryPolicy;
    /**
     * Receives the one callback that finish picks from the final status.
     */
    public ILoaderListener listener;
    /**
     * 是否是界面点击行为
     */
    @Deprecated
    public boolean foreground = false;
    /**
     * 是否支持断点续传
     */
    private boolean supportRange = true;

    /**
     * Request and queue sequence numbers, where 0 means not yet assigned. getSeq needs both to be
     * non-zero, and reqSeq breaks priority ties in compareTo.
     */
    int reqSeq = 0;
    int queueSeq = 0;
    @Deprecated
    private int threadNum = DEFAULT_LOADER_THREAD_NUM;
    /**
     * Read and written under this object's lock by setStatus, getStatus, stop, resume, cancel,
     * checkIsPauseOrCancel and finish.
     */
    private Status status = Status.STARTED;
    /**
     * Cached result of getSeq, built once and then reused.
     */
    private String finalSeq;
    private long enterQueueTime;
    /**
     * Tells onPaused whether the pause came from a network limit; resetStatus and stop clear it.
     */
    boolean isNetworkLimit = false;
    private RequestQueue requestQueue;
    public Class<? extends INetConnection> netConnection;
    /**
     * Holds the cache flag and the error code and message that finish passes to the listener.
     */
    private Response response = new Response();

    /**
     * Puts the request back into its initial runnable state; resume calls this before re-adding
     * the request to the queue.
     */
    void resetStatus() {
        status = Status.STARTED;
        isNetworkLimit = false;
    }

    boolean verifyUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * True only when name is non-empty and cachePath is non-empty and names either nothing yet or
     * a directory; a cachePath pointing to an existing regular file fails.
     */
    boolean verifyCachePath() {
        File file = null;
        if (!TextUtils.isEmpty(cachePath)) {
            file = new File(cachePath);
        }
        return !TextUtils.isEmpty(name) && file != null && (!file.exists() || file.isDirectory());
    }

    void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        // onCompleted's elapsed time is measured from this stamp, so each call restarts that
        // clock.
        enterQueueTime = System.currentTimeMillis();
    }

    /**
     * Returns null until both sequence numbers are set. After that it builds, for example,
     * queueSeq 2 and reqSeq 7 into "2-7" and keeps that string even if the numbers change later.
     */
    public String getSeq() {
        if (TextUtils.isEmpty(finalSeq) && reqSeq != 0 && queueSeq != 0) {
            finalSeq = String.valueOf(queueSeq) + "-" + reqSeq;
        }
        return finalSeq;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    public synchronized Status getStatus() {
        return status;
    }

    /**
     * Not synchronized, unlike the status accessors.
     */
    public void setIsNetworkLimit(boolean isNetworkLimit) {
        this.isNetworkLimit = isNetworkLimit;
    }

    public void setSupportRange(boolean supportRange) {
        this.supportRange = supportRange;
    }

    public boolean isSupportRange() {
        return supportRange;
    }

    public long getEnterQueueTime() {
        return enterQueueTime;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * 继续下载
     */
    @AnyThread
    public void resume() {
        // Allowed from PAUSED, COMPLETED or FAILED; STARTED and CANCELED are rejected with a
        // warning. requestQueue must already be set, because the request is re-added through it.
        synchronized (this) {
            if (status == Status.STARTED || status == Status.CANCELED) {
                DLog.w(TAG, "resume", getSeq(), "illegal status", status);
            } else {
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "resume", getSeq());
                }
                resetStatus();
                requestQueue.add(this);
            }
        }
    }

    /**
     * 暂停下载任务
     */
    @AnyThread
    public void stop() {
        synchronized (this) {
            // Only a running request can be paused. The network-limit flag is cleared so the later
            // onPaused reports a plain pause.
            if (status == Status.STARTED) {
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "stop", getSeq());
                }
                status = Status.PAUSED;
                isNetworkLimit = false;
            } else {
                DLog.w(TAG, "stop", getSeq(), "illegal status", status);
            }
        }
    }

    /**
     * 取消下载任务
     */
    void cancel() {
        // Unlike stop, cancel applies from any status, including COMPLETED.
        synchronized (this) {
            if (DLog.isPrintLog(2)) {
                DLog.i(TAG, "cancel", getSeq());
            }
            status = Status.CANCELED;
        }
    }

    /**
     * 获取请求的唯一标识
     */
    public String getUniqueKey() {
        // Joins url, name and cachePath with spaces, for example "u", "a.apk" and "/dl" give "u
        // a.apk /dl". url must be non-null because the StringBuilder constructor rejects null.
        return new StringBuilder(url).append(" ").append(name).append(" ").append(cachePath).toString();
    }

    /**
     * 是否命中缓存，规则：存在且不为空，如果包含size，必须相等，如果包含md5，必须相等
     *
     * @return 是否命中缓存
     */
    boolean hitCache() {
        boolean result = false;
        // With useCache off this always reports a miss.
        if (useCache) {
            File file = new File(cachePath, name);
            // Short-circuit order means the MD5 is computed only after the existence, non-empty
            // and size checks pass. Size 0 and an empty md5 skip their checks, so any non-empty
            // file then counts as a hit; the MD5 match ignores letter case.
            if (file.exists() && file.length() > 0 && (size == 0 || size == file.length())
                    && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.computeFileMD5(file)))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否是暂停或取消
     *
     * @return 是暂停或取消时返回 true
     */
    public boolean checkIsPauseOrCancel() {
        synchronized (this) {
            return status == Status.PAUSED || status == Status.CANCELED;
        }
    }

    /**
     * 请求执行完成，并根据返回结果回调listener
     */
    public void finish() {
        synchronized (this) {
            // A request still in STARTED is neither returned to the queue nor reported, since the
            // switch has no STARTED case.
            if (status != Status.STARTED) {
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "finish", getSeq(), "status", status);
                }
                requestQueue.finish(this);
            }
            // Listener callbacks run while this lock is held, and any exception they throw is
            // logged instead of reaching the caller.
            try {
                switch (status) {
                    case COMPLETED:
                        // Elapsed time runs from the last setRequestQueue call.
                        listener.onCompleted(response.fromCache, System.currentTimeMillis() - enterQueueTime);
                        break;
                    case PAUSED:
                        listener.onPaused(isNetworkLimit);
                        break;
                    case CANCELED:
                        listener.onCanceled();
                        break;
                    case FAILED:
                        listener.onError(response.errorCode, response.errorMsg);
                        break;
                }
            } catch (Throwable t) {
                DLog.w(TAG, "finish", getSeq(), t);
            }
        }
    }

    @Override
    public int compareTo(Request react) {
        // Foreground requests sort before all others regardless of priority.
        if (foreground && !react.foreground) {
            return -1;
        }
        if (!foreground && react.foreground) {
            return 1;
        }
        // A null priority counts as LOW (ordinal 0).
        int left = (priority == null) ? 0 : priority.ordinal();
        int right = (react.priority == null) ? 0 : react.priority.ordinal();
        // Higher priority sorts first: HIGH (2) against LOW (0) gives 0 - 2 = -2. Equal priorities
        // fall back to the lower reqSeq first, so 3 comes before 5.
        return (left == right ? (reqSeq - react.reqSeq) : right - left);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Request{");
        sb.append("url='").append(url).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append(", tag='").append(tag).append('\'');
        sb.append(", cachePath='").append(cachePath).append('\'');
        sb.append(", useCache=").append(useCache);
        sb.append(", size=").append(size);
        sb.append(", headers=").append(headers);
        sb.append(", method=").append(method);
        sb.append(", priority=").append(priority);
        sb.append(", network=").append(network);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality means two requests with identical fields stay distinct; getUniqueKey
        // is the content-based key.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Setters for text, headers, priority, network and retry policy ignore null or empty input and
     * keep the previous value. setMethod, setBodyContentType, setBody and setListener store null
     * as given.
     */
    public static class Build {
        private String url;
        private String name;
        private String md5;
        private long size;
        private String bizId;
        private String tag;
        private String cachePath;
        private boolean useCache = true;
        private boolean followRedirects = true;
        private Map<String, String> headers;
        private Method method = Method.GET;
        private String bodyContentType;
        private byte[] body;
        private Priority priority = Priority.NORMAL;
        private Network network = Network.MOBILE;
        private IRetryPolicy retryPolicy;
        private ILoaderListener listener;

        public Build setUrl(@NonNull String url) {
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            return this;
        }

        public Build setName(@Nullable String name) {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
            return this;
        }

        public Build setMd5(@Nullable String md5) {
            if (!TextUtils.isEmpty(md5)) {
                this.md5 = md5;
            }
            return this;
        }

        public Build setSize(@IntRange(from = 0) long size) {
            // Any value is stored, and 0 turns off the size check in hitCache.
            this.size = size;
            return this;
        }

        public Build setBizId(@Nullable String bizId) {
            if (!TextUtils.isEmpty(bizId)) {
                this.bizId = bizId;
            }
            return this;
        }

        public Build setTag(@Nullable String tag) {
            if (!TextUtils.isEmpty(tag)) {
                this.tag = tag;
            }
            return this;
        }

        public Build setCachePath(@Nullable String cachePath) {
            if (!TextUtils.isEmpty(cachePath)) {
                this.cachePath = cachePath;
            }
            return this;
        }

        public Build setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Build setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Build setHeaders(@Nullable Map<String, String> headers) {
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        public Build setMethod(@Nullable Method method) {
            // Unlike most setters, a null method is stored and replaces the GET default.
            this.method = method;
            return this;
        }

        public Build setBodyContentType(@Nullable String bodyContentType) {
            this.bodyContentType = bodyContentType;
            return this;
        }

        public Build setBody(@Nullable byte[] body) {
            this.body = body;
            return this;
        }

        public Build setPriority(@Nullable Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        public Build setNetwork(@Nullable Network network) {
            if (network != null) {
                this.network = network;
            }
            return this;
        }

        public Build setRetryPolicy(@Nullable IRetryPolicy retryPolicy) {
            if (retryPolicy != null) {
                this.retryPolicy = retryPolicy;
            }
            return this;
        }

        public Build setListener(@Nullable ILoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Request build() {
            // Copies references, so the headers map and body array are shared with the caller.
            // netConnection is not set here and stays null, and retryPolicy stays null unless it
            // was given.
            Request request = new Request();
            request.url = this.url;
            request.name = this.name;
            request.md5 = this.md5;
            request.size = this.size;
            request.bizId = this.bizId;
            request.tag = this.tag;
            request.cachePath = this.cachePath;
            request.useCache = this.useCache;
            request.followRedirects = this.followRedirects;
            request.headers = this.headers;
            request.method = this.method;
            request.bodyContentType = this.bodyContentType;
            request.body = this.body;
            request.priority = this.priority;
            request.network = this.network;
            request.retryPolicy = this.retryPolicy;
            request.listener = this.listener;
            return request;
        }
    }
}
