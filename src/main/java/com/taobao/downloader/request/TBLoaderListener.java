/*
 * Passes ILoaderListener events for one Request on to DownloadListener callbacks, and sends each
 * one only when a listener is set. With isMultiRequest false, it also reports percentage progress
 * and a final onFinish. MultiCompatRequest sets the flag to true and does that combining itself.
 */
package com.taobao.downloader.request;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.ILoaderListener;

import java.io.File;

@Deprecated
public class TBLoaderListener implements ILoaderListener {

    Request mRequest;
    private boolean mAskIfNetLimit = false;
    DownloadListener mDownloadListener;

    boolean isMultiRequest = false;

    public TBLoaderListener(Request request, boolean askIfNetLimit, DownloadListener listener) {
        mRequest = request;
        mAskIfNetLimit = askIfNetLimit;
        mDownloadListener = listener;
    }

    @Override
    public void onStart() {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStateChange(mRequest.url, true);
        }
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        if (!isMultiRequest) {
            if (mDownloadListener != null) {
                // For example, 30 of 120 bytes gives 25; an unknown or zero total gives 0.
                int progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
                mDownloadListener.onDownloadProgress(progress);
            }
        }
    }

    @Override
    public void onCompleted(boolean fromCache, long elapsed) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadFinish(mRequest.url,
                    new File(mRequest.cachePath, mRequest.name).getAbsolutePath());

            if (!isMultiRequest) {
                mDownloadListener.onFinish(true);
            }
        }
    }

    @Override
    public void onPaused(boolean internal) {
        if (mDownloadListener != null) {
            // An internal pause asks about the network limit only when askIfNetLimit is set, and
            // reports nothing otherwise. Any other pause reports the download as stopped.
            if (mAskIfNetLimit && internal) {
                mDownloadListener.onNetworkLimit(2, new Param(), null);
            } else if (!internal){
                mDownloadListener.onDownloadStateChange(mRequest.url, false);
            }
        }
    }

    @Override
    public void onCanceled() {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStateChange(mRequest.url, false);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadError(mRequest.url, code, msg);

            // In multi-request mode onFinish is left to the combined finish count.
            if (!isMultiRequest) {
                mDownloadListener.onFinish(false);
            }
        }
    }
}
