// Stand-in for the Phenix image SDK's traffic monitor, which no registry serves: logs a sample of the
// image loads (tag "PhenixStat"): bytes, time, and for a failure its kind as the app's analyzer tells it.
package com.taobao.phenix.compat;

import android.content.Context;
import android.util.Log;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

import java.util.Random;

public class StatMonitor4Phenix {
    private static volatile NetworkAnalyzer sAnalyzer;
    private static volatile int sPercent;
    private static final Random sRandom = new Random();

    public static void setupFlowMonitor(Context context, NetworkAnalyzer analyzer, int percent) {
        sAnalyzer = analyzer;
        sPercent = percent;
    }

    /** Called by Phenix once a load from the network ends. */
    public static void report(String url, long bytes, long millis, Throwable failure) {
        NetworkAnalyzer analyzer = sAnalyzer;
        if (analyzer == null || sRandom.nextInt(100) >= sPercent) {
            return;
        }
        if (failure == null) {
            Log.d("PhenixStat", "ok " + url + " " + bytes + " bytes " + millis + " ms");
            return;
        }
        String kind;
        if (analyzer.isInvalidUrlException(failure)) {
            kind = "invalid url";
        } else if (analyzer.isInvalidHostException(failure)) {
            kind = "invalid host";
        } else if (analyzer.isConnectTimeoutException(failure)) {
            kind = "connect timeout";
        } else if (analyzer.isReadTimeoutException(failure)) {
            kind = "read timeout";
        } else if (analyzer.isCertificateException(failure)) {
            kind = "certificate";
        } else if (analyzer.isNoNetworkException(failure)) {
            kind = "no network";
        } else {
            kind = "other";
        }
        Log.d("PhenixStat", "fail " + url + " " + kind + " " + failure);
    }
}
