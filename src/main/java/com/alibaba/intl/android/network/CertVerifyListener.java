package com.alibaba.intl.android.network;

/**
 * Callback raised when a certificate check fails for the URL being requested.
 */
public interface CertVerifyListener {
    /**
     * 证书错误，给业务方一个回调
     * 
     * @param url 当前访问的URL
     */
    void CertVerifyFailed(String url);
}
