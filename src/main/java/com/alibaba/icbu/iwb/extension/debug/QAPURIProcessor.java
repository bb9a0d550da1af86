/*
 * Contract for URI processors; process() is meant to run on a worker thread.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.support.annotation.WorkerThread;

public interface QAPURIProcessor {
    @WorkerThread
    boolean process();
}
