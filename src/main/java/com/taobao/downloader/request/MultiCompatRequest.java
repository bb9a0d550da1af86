/*
 * Runs a fixed set of Requests together on their own RequestQueue and reports them to one
 * DownloadListener as a single download. start builds the queue with one thread per request and
 * gives each request a MultiCompatListener. Combined progress is reported only after every request
 * has recorded its total size, through its first progress call or through completion or error.
 * When the finished count equals the number of requests, onFinish is called with false if any
 * request failed, and the queue is then stopped.
 */
package com.taobao.downloader.request;

import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.util.DLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Deprecated
public class MultiCompatRequest {

    static final String TAG = "MultiCompat";

    boolean mAskIfNetLimit = false;
    RequestQueue mRequestQueue;

    /**
     * 所有请求的累计总大小
     */
    AtomicLong totalReqsSize = new AtomicLong(0);
    /**
     * Counts requests that completed or failed; the count is compared with the map size to detect
     * the last one.
     */
    AtomicInteger numReqsFinished = new AtomicInteger(0);
    AtomicBoolean hasReqError = new AtomicBoolean(false);        // 只要有一个请求出错，最终回调onFinish(false)
    /**
     * Becomes true once every map value is true and is never cleared. Progress calls then switch
     * from collecting sizes to reporting combined progress.
     */
    AtomicBoolean isReqsSizeTotaled = new AtomicBoolean(false);

    DownloadListener mListener;

    /**
     * Maps each request to whether its total size has already been added to totalReqsSize.
     */
    Map<Request, Boolean> mRequestMap = new ConcurrentHashMap<>();

    public MultiCompatRequest(List<Request> requestList, boolean askIfNetLimit, DownloadListener listener) {
        for (Request req : requestList) {
            mRequestMap.put(req, false);
        }

        mAskIfNetLimit = askIfNetLimit;
        mListener = listener;
    }

    /**
     * Adds length only the first time a request is marked, matching by reference, so repeated
     * calls do not count twice.
     */
    private void updateRequestMap(Request request, long length) {
        for (Map.Entry<Request, Boolean> entry : mRequestMap.entrySet()) {
            if (request == entry.getKey() && !entry.getValue()) {
                totalReqsSize.addAndGet(length);
                entry.setValue(true);
            }
        }

        // Once every request has been marked, the flag is set so this scan stops running.
        if (!isReqsSizeTotaled.get()) {
            boolean totaled = true;

            for (Boolean done : mRequestMap.values()) {
                if (!done) {
                    totaled = false;
                    break;
                }
            }

            if (totaled) {
                isReqsSizeTotaled.set(true);
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "updateRequestMap", null, "totalReqsSize", totalReqsSize.get());
                }
            }
        }
    }

    @Deprecated
    public void start() {

        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "start", null, "mRequestMap", mRequestMap.keySet());
        }

        try {
            // One thread per request lets all the downloads run at once.
            mRequestQueue = new RequestQueue(null, new QueueConfig.Build().setThreadPoolSize(mRequestMap.size()).build());
            mRequestQueue.start();

            for (Request req : mRequestMap.keySet()) {
                // Each request's listener is replaced, so any listener the caller had set on it is
                // not called.
                req.listener = new MultiCompatListener(req, mAskIfNetLimit, mListener);
                mRequestQueue.add(req);
            }

        } catch (Throwable e) {
            // Startup failures are only logged; the DownloadListener then gets no onFinish from
            // this method.
            DLog.e(TAG, "start", null, e);
        }
    }

    class MultiCompatListener extends TBLoaderListener {

        MultiCompatListener(Request request, boolean askIfNetLimit,
               DownloadListener listener) {
            super(request, askIfNetLimit, listener);
            // Stops the base class from sending per-request progress and onFinish.
            isMultiRequest = true;
        }

        @Override
        public void onProgress(long currentDownloadSize, long totalSize) {
            super.onProgress(currentDownloadSize, totalSize);

            // While sizes are still being collected, the current progress report is not passed on.
            if (isReqsSizeTotaled.get()) {

                // 累计多个请求的finishingSize
                synchronized (this) {
                    // Adds this request's current bytes to the finishingSize of the others.
                    // Example: totals of 100 and 300, this one at 50 and the other at 150, give
                    // (50+150)*100/400 = 50.
                    long totalSizeNew = currentDownloadSize;

                    for (Request request : mRequestMap.keySet()) {
                        if (mRequest != request) {
                            totalSizeNew += request.getResponse().finishingSize;
                        }
                    }

                    if (mDownloadListener != null) {
                        int progressNew = (int) (totalSizeNew * 100 / totalReqsSize.get());
                        mDownloadListener.onDownloadProgress(progressNew);
                    }
                }

            } else {
                // This request's first progress call records its totalSize.
                updateRequestMap(mRequest, totalSize);
            }

        }

        @Override
        public void onCompleted(boolean fromCache, long elapsed) {
            super.onCompleted(fromCache, elapsed);
            // Passing 0 marks the request as sized without adding to the total.
            updateRequestMap(mRequest, 0);
            callbackOnFinish();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            updateRequestMap(mRequest, 0);
            // Set before the finish is counted, so the last request to finish sees it.
            hasReqError.set(true);
            callbackOnFinish();
        }

        private void callbackOnFinish() {
            int finishedCount = numReqsFinished.incrementAndGet();
            // Only the call that brings the count up to the number of requests reports onFinish.
            // The queue is stopped only when a listener exists.
            if (finishedCount == mRequestMap.size()) {
                if (mDownloadListener != null) {
                    mDownloadListener.onFinish(!hasReqError.get());

                    if (mRequestQueue != null) {
                        mRequestQueue.stop();
                    }
                }
            }
        }

    }
}
