package com.taobao.downloader.request;

/**
 * 旧版下载回调
 */
@Deprecated
public interface DownloadListener {

    void onDownloadStateChange(String url, boolean isDownloading);

    void onDownloadProgress(int progress);

    void onDownloadFinish(String url, String filePath);

    void onDownloadError(String url, int errorCode, String msg);

    void onFinish(boolean allSuccess);

    /**
     * 网络受限时询问是否继续
     */
    void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback);

    interface NetworkLimitCallback {
    }
}
