package com.alibaba.intl.android.network;

/**
 * 网络请求的性能数据回调，由统计观察者在每次请求后调用
 */
public interface NetworkTrackListener {

    void networkProfile(String api, String connectionTime, String transmissionTime, String httpTime,
                        String isDowngrade, String downgradeError, String speed, String requestSize,
                        String responseSize, String dnsTime, String abName, String rid, String errorCode,
                        String isHttps, String targetIp);
}
