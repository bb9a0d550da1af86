package com.alibaba.android.intl.weex.contentfetcher;

/**
 * Results of ContentFetcher; called on the fetching thread.
 */
public interface ContentFetcherObserver {

    void onFetchContentSuccess(WeexContent weexContent);

    /**
     * The content came from the local cache; a fresh copy may follow through onFetchContentSuccess.
     */
    void onFetchCacheSuccess(WeexContent weexContent);

    void onFetchFromUnsupportAddress(String address);

    void onNetworkUnavailabe(String address);

    void onServiceUnavailable(String address, int statusCode, String errorMsg);
}
