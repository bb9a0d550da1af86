/*
 * Queues download requests and runs them in two stages. add() fills in defaults from the queue
 * config, checks the request and puts it on a priority dispatch queue. One dispatch thread,
 * started by start(), takes each request and either finishes it at once (paused, cancelled or
 * already cached) or passes it to a fixed-size network pool as a NetworkTask. finish() removes a
 * request from this queue's set of live request objects and from a static set of unique keys that
 * every queue shares, and can keep network-limited paused requests for autoResumeLimitReqs().
 * stop() shuts both executors down for good, after which start() and add() refuse to work.
 */
package com.taobao.downloader.api;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pnf.dex2jar0;
import com.pnf.dex2jar6;
import com.taobao.downloader.engine.NetworkTask;
import com.taobao.downloader.impl.DefaultLoaderListener;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * tbloader 请求队列
 */
public class RequestQueue {

    /**
     * Class whose static init method is called by reflection once, when RequestQueue is first
     * loaded and before any queue is built.
     */
    private static final String REFLECT_TBDOWNLOAD_ADAPTER = "com.taobao.downloader.adapter.TBDownloadAdapter";
    public static Object obj;

    static {
        DLog.i("RequestQueue", "clinit", null, "sdkVersion", "3.0.1.2");
        LoaderUtil.invokeStaticMethod(REFLECT_TBDOWNLOAD_ADAPTER, "init", null);
    }

    private static final String TAG = "RequestQueue";
    private static final String NETWORK_POOL_NAME = "TBLoader-Network";
    private static final String DISPATCH_POOL_NAME = "TBLoader-Dispatch";
    private static final int POOL_WAIT_TIMES = 180;// seconds

    /**
     * Shared by all queues, and each constructor takes the next value, so the first queue gets 1.
     * That leaves 0 free to mean "not yet bound to a queue" on a request.
     */
    private static final AtomicInteger mQueueSeqGenerator = new AtomicInteger(0);
    /**
     * Unique keys of requests that are waiting or running in any queue. Because the set is static,
     * the same download cannot be added twice even through two different queues.
     */
    private static final Set<String> mWaitingRequests = new HashSet<String>();

    public interface RequestFilter {
        boolean apply(Request request);
    }

    /**
     * Copied from the config only in the constructor, so stop() keeps obeying that first config
     * even after setRueueConfig.
     */
    private boolean mAllowStop = false;

    int mQueueSeq = 0;
    private final AtomicBoolean isQueueStarted = new AtomicBoolean(false);

    private final AtomicInteger mRequestSeqGenerator = new AtomicInteger(0);

    /**
     * Request instances added to this queue and not yet finished. It blocks adding the same object
     * twice and is the set that cancelAll walks.
     */
    private final Set<Request> mCurrentRequests = new HashSet<Request>();

    /**
     * Requests that finish() kept because a network limit paused them. It is used only when
     * autoResumeLimitReq is on.
     */
    private final Set<Request> mAutoResumeRequests = new HashSet<Request>();

    /**
     * Ordered by the requests' own comparison, so dispatch order comes from Request.
     */
    final PriorityBlockingQueue<Request> mDispatchQueue = new PriorityBlockingQueue<Request>();
    private final ExecutorService mDispatchExecutor;
    final ThreadPoolExecutor mNetworkExecutor;

    private QueueConfig mQueueConfig;

    /**
     * A threadPoolSize of -99 means none was given. Any other value overwrites the config's size
     * before adjustThreadPoolSize() runs, and a config passed in is changed in place.
     */
    private RequestQueue(Context context, QueueConfig queueConfig, int threadPoolSize) {
        GlobalLoader.setContext(context);
        if (null == GlobalLoader.context) {
            throw new RuntimeException("context is null");
        }

        if (null == queueConfig) {
            mQueueConfig = new QueueConfig.Build().build();
        } else {
            this.mQueueConfig = queueConfig;
        }

        if (threadPoolSize != -99) {
            mQueueConfig.threadPoolSize = threadPoolSize;
        }

        // Adjusting runs after the override, so an explicit pool size is also brought into range.
        mQueueConfig.adjustThreadPoolSize();
        mQueueConfig.adjustCachePath();
        mAllowStop = mQueueConfig.allowStop;
        mQueueSeq = mQueueSeqGenerator.incrementAndGet();
        if (DLog.isPrintLog(2)) {
            DLog.i("RequestQueue", "new", getQueueSequenceNumber(), "queueConfig", mQueueConfig);
        }

        this.mDispatchExecutor = Executors.newSingleThreadExecutor(new TBThreadFactory(DISPATCH_POOL_NAME + mQueueSeqGenerator.get()));

        int netTasksNum = mQueueConfig.threadPoolSize;

        // Core and maximum sizes are equal, so the pool never grows past netTasksNum and extra
        // tasks wait in the unbounded priority queue. For example, with a size of 3, a fourth
        // download waits until one of three threads is free. Allowing core threads to time out
        // after 180 seconds lets idle threads exit and be recreated later.
        this.mNetworkExecutor = new ThreadPoolExecutor(netTasksNum, netTasksNum, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue(), new TBThreadFactory(NETWORK_POOL_NAME + mQueueSeq));
        this.mNetworkExecutor.setKeepAliveTime(POOL_WAIT_TIMES, TimeUnit.SECONDS);
        this.mNetworkExecutor.allowCoreThreadTimeOut(true);
    }

    public RequestQueue(@NonNull Context context) {
        this(context, null);
    }

    public RequestQueue(@NonNull Context context, @Nullable QueueConfig queueConfig) {
        this(context, queueConfig, -99);
    }

    @Deprecated
    public RequestQueue(Context context, int threadPoolSize) {
        this(context, null, threadPoolSize);
    }

    /**
     * Executors that have been shut down cannot restart, so a stopped queue stays stopped. The
     * compareAndSet makes a second call only log, so a single dispatch loop ever runs.
     */
    public void start() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mDispatchExecutor.isShutdown() || mNetworkExecutor.isShutdown()) {
            DLog.w(TAG, "start fail", getQueueSequenceNumber(), "reason",
                    "already stoped");
            return;
        }

        if (isQueueStarted.compareAndSet(false, true)) {
            if (DLog.isPrintLog(2)) {
                DLog.i(TAG, "start", getQueueSequenceNumber(), "threadPoolSize",
                        mNetworkExecutor.getCorePoolSize());
            }

            // Registers this queue so that autoResumeLimitReqs can later be driven from outside.
            if (mQueueConfig.autoResumeLimitReq) {
                ReqQueueReceiver.addReqQueue(this);
            }

            mDispatchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    Request request;
                    // Blocks on take() and leaves the loop only on interruption, which stop()
                    // causes through shutdownNow().
                    while (true) {
                        try {
                            request = mDispatchQueue.take();
                            if (null != request) {
                                // The order of checks matters. A paused or cancelled request never
                                // reaches the network, and a hit on the target file completes
                                // without downloading. If the pool is already shut down, the
                                // request fails with -23 and the queue releases it.
                                if (request.checkIsPauseOrCancel()) {
                                    DLog.w(TAG, "dispatch break", request.getSeq());
                                    request.finish();
                                } else if (request.hitCache()) {
                                    if (DLog.isPrintLog(2)) {
                                        DLog.i(TAG, "dispatch end", request.getSeq(), "reason",
                                                "request hit target file cache");
                                    }
                                    request.setStatus(Request.Status.COMPLETED);
                                    request.getResponse().fromCache = true;
                                    request.finish();
                                } else if (mNetworkExecutor.isShutdown()) {
                                    String reason = "request queue is already stop.";
                                    request.listener.onError(-23, reason);
                                    DLog.w(TAG, "dispatch fail", request.getSeq(), "reason", reason);
                                    finish(request);
                                } else {
                                    // Holds the same lock that stop() holds, so submitting a task
                                    // and stopping the queue do not interleave.
                                    synchronized (RequestQueue.this) {
                                        mNetworkExecutor.execute(new NetworkTask(request));
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            DLog.w(TAG, "dispatch", getQueueSequenceNumber(),
                                    "exit as InterruptedException");
                            break;
                        }
                    }
                }
            });
        } else {
            DLog.w(TAG, "start fail", getQueueSequenceNumber(), "reason",
                    "already started");
        }
    }

    /**
     * Does nothing unless allowStop was set at construction. shutdownNow() interrupts the dispatch
     * thread, while shutdown() lets running downloads end but takes no new task.
     */
    public void stop() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        synchronized (this) {
            if (!mAllowStop) {
                DLog.w(TAG, "stop", getQueueSequenceNumber(), "not allow");
                return;
            }

            DLog.w(TAG, "stop", getQueueSequenceNumber(), "cann't start/add to queue again");
            if (null != mDispatchExecutor) {
                mDispatchExecutor.shutdownNow();
            }

            if (null != mNetworkExecutor) {
                mNetworkExecutor.shutdown();
            }

            Request waiting;
            // Requests still waiting for dispatch get error -23 and are finished, which frees
            // their shared keys so they can be added to another queue.
            while (null != (waiting = mDispatchQueue.poll())) {
                String reason = "request queue is already stop.";
                waiting.listener.onError(-23, reason);
                DLog.w(TAG, "dispatch fail", waiting.getSeq(), "reason", reason);
                finish(waiting);
            }

            if (mQueueConfig.autoResumeLimitReq) {
                ReqQueueReceiver.removeReqQueue(this);
            }

            DLog.w(TAG, "stop completed", getQueueSequenceNumber());
        }
    }

    /**
     * change queue config
     *
     * @param queueConfig
     * @deprecated Please set queue config at constructor.
     */
    @Deprecated
    public void setRueueConfig(QueueConfig queueConfig) {
        // Only later add() defaults and auto-resume checks see the new config. The thread pools
        // keep their size and mAllowStop keeps its value. Turning autoResumeLimitReq on registers
        // the queue, but turning it off does not unregister it.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (null != queueConfig) {
            DLog.w(TAG, "@Deprecated setRueueConfig", getQueueSequenceNumber(), "queueConfig",
                    queueConfig);
            queueConfig.adjustCachePath();
            queueConfig.adjustThreadPoolSize();
            this.mQueueConfig = queueConfig;

            if (mQueueConfig.autoResumeLimitReq) {
                ReqQueueReceiver.addReqQueue(this);
            }
        }
    }

    /**
     * add request
     *
     * @param request
     */
    @AnyThread
    public void add(@NonNull Request request) {
        // Any request it rejects is left without a queue and without a slot in either set.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // After stop() it returns without calling the listener.
        if (mDispatchExecutor.isShutdown() || mNetworkExecutor.isShutdown()) {
            DLog.w(TAG, "add fail as queue already stop", (request == null ? null : request.getSeq()),
                    "mDispatchExecutor", mDispatchExecutor.isTerminated(), "mNetworkExecutor",
                    mNetworkExecutor.isTerminated());
            return;
        }

        // This rejection cannot use the listener, because one may not be set yet.
        if (null == request || !request.verifyUrl()) {
            DLog.e(TAG, "add fail", (request == null ? null : request.getSeq()), "reason",
                    "request url is null.");
            return;
        }

        // A default listener goes in before any later check, so every onError call below has a
        // target.
        if (null == request.listener) {
            request.listener = new DefaultLoaderListener();
        }

        if (TextUtils.isEmpty(request.name)) {
            // The file name is derived from the url by the config's generator.
            request.name = mQueueConfig.fileNameGenerator.generate(request.url);
        }

        if (TextUtils.isEmpty(request.cachePath)) {
            request.cachePath = mQueueConfig.cachePath;
        }

        if (request.priority == null) {
            request.priority = Request.Priority.NORMAL;
        }

        if (request.network == null) {
            request.network = mQueueConfig.network;
        }

        if (request.retryPolicy == null) {
            request.retryPolicy = mQueueConfig.retryPolicy;
        }

        if (request.netConnection == null) {
            request.netConnection = mQueueConfig.netConnection;
        }

        // Runs after the defaults are applied, so the queue's own cache path is the one checked
        // when the request had none.
        if (!request.verifyCachePath()) {
            String reason = "param is illegal.";
            request.listener.onError(-20, reason);
            DLog.e(TAG, "add fail", request.getSeq(), "reason", reason);
            return;
        }

        if (request.getStatus() == Request.Status.PAUSED) {
            String reason = "request is paused, please resume() first.";
            request.listener.onError(-21, reason);
            DLog.w(TAG, "add fail", request.getSeq(), "reason", reason);
            return;
        }

        // A request stays bound to the first queue it joined. Added to queue 1 and then to queue
        // 2, it has queueSeq 1, which differs from 2, so it fails with -22. Adding it again to
        // queue 1 passes.
        if (request.queueSeq != 0 && request.queueSeq != mQueueSeq) {
            String reason = "request is already exist last queue.";
            request.listener.onError(-22, reason);
            DLog.w(TAG, "add fail", request.getSeq(), "curQueueSeq", Integer.valueOf(mQueueSeq), "reason", reason);
            return;
        }

        if (request.queueSeq == 0) {
            request.queueSeq = mQueueSeq;
        }

        // Assigned only once, so re-adding a request keeps its first sequence number.
        if (request.reqSeq == 0) {
            request.reqSeq = getReqSequenceNumber();
        }

        boolean sameReqExist = false;
        // 是否存在另外一个同一实例的请求
        synchronized (mCurrentRequests) {
            if (mCurrentRequests.contains(request)) {
                String reason = "exist another same request obj.";
                request.listener.onError(-23, reason);
                DLog.w(TAG, "add fail", request.getSeq(), "reason", reason);
                return;
            }
            mCurrentRequests.add(request);
        }

        // Status and response are reset only after the request has claimed its slot, so a rejected
        // duplicate instance is never reset.
        request.setRequestQueue(this);
        request.resetStatus();
        request.getResponse().reset();

        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "add", request.getSeq(), "request", request);
        }

        // 是否存在另外一个url+name+filepath相同的请求
        synchronized (mWaitingRequests) {
            if (mWaitingRequests.contains(request.getUniqueKey())) {
                sameReqExist = true;
                String reason = "exist another same (url+name+path) request.";
                request.listener.onError(-23, reason);
                DLog.w(TAG, "add fail", request.getSeq(), "reason", reason);
            } else {
                mWaitingRequests.add(request.getUniqueKey());
                mDispatchQueue.add(request);
            }
        }

        // A duplicate by key gives back its instance slot so it can be added again later. Its
        // status and response have already been reset by then.
        if (sameReqExist) {
            synchronized (mCurrentRequests) {
                mCurrentRequests.remove(request);
            }
        }
    }

    /**
     * Undoes add(): the key and instance are released so the same download can be queued again.
     */
    void finish(Request request) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        synchronized (mWaitingRequests) {
            mWaitingRequests.remove(request.getUniqueKey());
        }
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }

        if (mQueueConfig.autoResumeLimitReq) {
            synchronized (mAutoResumeRequests) {
                // Any older entry is dropped first. The request is kept again only if it is now
                // paused with isNetworkLimit set, so a cancelled or completed request never stays
                // in the set.
                mAutoResumeRequests.remove(request);
                // paused by a network limit: keep it for auto resume
                if (request.getStatus() == Request.Status.PAUSED) {
                    if (request.isNetworkLimit) {
                        if (DLog.isPrintLog(2)) {
                            DLog.i(TAG, "finish", request.getSeq(), "add to auto resume list util network become to wifi.");
                        }
                        mAutoResumeRequests.add(request);
                    }
                }
            }
        }
    }

    String getQueueSequenceNumber() {
        return String.valueOf(mQueueSeq);
    }

    /**
     * A separate counter for each queue, so request numbers start at 1 in every queue.
     */
    private int getReqSequenceNumber() {
        return mRequestSeqGenerator.incrementAndGet();
    }

    @AnyThread
    public void cancel(@NonNull Request request) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (null != request) {
            if (mQueueConfig.autoResumeLimitReq) {
                synchronized (mAutoResumeRequests) {
                    // Removed from auto-resume before cancelling, so a network-limit resume cannot
                    // restart a request that was cancelled.
                    mAutoResumeRequests.remove(request);
                }
            }
            request.cancel();
        }
    }

    public void cancelAll(@NonNull final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request request) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // Matches only requests bound to this queue whose tag equals the given one. An
                // empty tag returns earlier, so nothing is matched by it.
                return (mQueueSeq == request.queueSeq) && tag.equals(request.tag);
            }
        });
    }

    /**
     * Holds the mCurrentRequests lock while each matching request is cancelled.
     */
    private void cancelAll(RequestFilter filter) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        synchronized (mCurrentRequests) {
            for (Request request : mCurrentRequests) {
                if (filter.apply(request)) {
                    cancel(request);
                }
            }
        }
    }

    void autoResumeLimitReqs() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mQueueConfig.autoResumeLimitReq) {
            synchronized (mAutoResumeRequests) {
                if (mAutoResumeRequests.size() > 0) {
                    if (DLog.isPrintLog(1)) {
                        DLog.d(TAG, "autoResumeLimitReqs", getQueueSequenceNumber(),
                                "auto resume all (network limit) request.size",
                                mAutoResumeRequests.size());
                    }
                    // Resumes every kept request while the set stays locked. The set is not
                    // cleared here.
                    for (Request request : mAutoResumeRequests) {
                        request.resume();
                    }
                }
            }
        }
    }

    /**
     * Gives each thread of a pool the same name and normal priority.
     */
    private class TBThreadFactory implements ThreadFactory {
        String threadName;

        TBThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            Thread result = new Thread(runnable, threadName);
            result.setPriority(Thread.NORM_PRIORITY);
            return result;
        }
    }

}
