package com.taobao.downloader.engine;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.util.DLog;

/**
 * 网络线程池中的一个下载任务；按请求的优先级排队
 */
public class NetworkTask implements Runnable, Comparable<NetworkTask> {

    private static final String TAG = "NetworkTask";

    private final Request mRequest;

    public NetworkTask(Request request) {
        mRequest = request;
    }

    @Override
    public void run() {
        try {
            if (!mRequest.checkIsPauseOrCancel()) {
                new LoaderEngine(mRequest).download();
            }
        } catch (Throwable t) {
            DLog.e(TAG, "run", mRequest.getSeq(), t);
            LoaderEngine.fail(mRequest, LoaderEngine.ERROR_UNKNOWN, String.valueOf(t));
        }
        mRequest.finish();
    }

    @Override
    public int compareTo(NetworkTask other) {
        return mRequest.compareTo(other.mRequest);
    }
}
