package com.alibaba.intl.android.picture.listener;

/**
 * Callbacks a loader uses to report URL and connection problems for tracking.
 */
public interface ImageNetworkTrackListener {
    void trackUrlNoScheme(String url);//The url has no protocol such as http/https
    void trackConnectError(String detailErrorInfo, String url);
    void trackConnectRetry(String originUrl, String url);//retry call back
}
