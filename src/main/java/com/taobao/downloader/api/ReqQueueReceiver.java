/*
 * Tracks registered request queues in a static synchronized set and the current network type in a
 * static volatile field updated from connectivity broadcasts. On each connectivity change it
 * classifies the active network as NONE, WIFI or MOBILE. Only when the type changes to WIFI does
 * it ask every registered queue to resume requests that were stopped by network limits. Queues
 * join and leave through addReqQueue and removeReqQueue.
 */
package com.taobao.downloader.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.downloader.util.DLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 监听网络变化的广播接收器, 自动重试因网络原因停止的任务
 */
public class ReqQueueReceiver extends BroadcastReceiver {

    private static final String TAG = "ReqQueueReceiver";
    /**
     * Set semantics mean adding the same queue twice has no effect; the debug logs run only when
     * the set actually changed.
     */
    private static final Set<RequestQueue> requestQueueList = Collections.synchronizedSet(new HashSet<RequestQueue>());
    /**
     * Starts as NONE until the first connectivity broadcast arrives, so a first WIFI report counts
     * as a change.
     */
    public static volatile Request.Network curNetwork = Request.Network.NONE;

    public static void addReqQueue(RequestQueue requestQueue) {
        if (requestQueueList.add(requestQueue) && DLog.isPrintLog(1)) {
            DLog.d(TAG, "addReqQueue", requestQueue.getQueueSequenceNumber());
        }
    }

    public static void removeReqQueue(RequestQueue requestQueue) {
        if (requestQueueList.remove(requestQueue) && DLog.isPrintLog(1)) {
            DLog.d(TAG, "removeReqQueue", requestQueue.getQueueSequenceNumber());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // The previous value is captured before it is overwritten, so the WIFI transition
                // check below can compare old and new.
                Request.Network curNetwork = ReqQueueReceiver.curNetwork;
                // A missing or unavailable active network maps to NONE, and any available type
                // other than WiFi maps to MOBILE.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    ReqQueueReceiver.curNetwork = Request.Network.NONE;
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        ReqQueueReceiver.curNetwork = Request.Network.WIFI;
                    } else {
                        ReqQueueReceiver.curNetwork = Request.Network.MOBILE;
                    }
                }
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "updateNetworkStatus", null, "cur", curNetwork, "new", ReqQueueReceiver.curNetwork);
                }
                // Resumes only on a change into WIFI: MOBILE to WIFI or NONE to WIFI triggers it,
                // a repeated WIFI broadcast does not, and a change to MOBILE never does.
                if (ReqQueueReceiver.curNetwork == Request.Network.WIFI && ReqQueueReceiver.curNetwork != curNetwork) {
                    if (DLog.isPrintLog(1)) {
                        DLog.d(TAG, "updateNetworkStatus", null, "retry auto resume all (network limit) request in requestQueue.size", requestQueueList.size());
                    }
                    for (RequestQueue requestQueue : requestQueueList) {
                        requestQueue.autoResumeLimitReqs();
                    }
                }
            }
        }
    }
}
