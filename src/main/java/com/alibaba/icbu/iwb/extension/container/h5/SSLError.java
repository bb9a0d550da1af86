package com.alibaba.icbu.iwb.extension.container.h5;

import android.net.http.SslCertificate;

/**
 * 与内核无关的 SSL 错误信息
 */
public interface SSLError {

    SslCertificate getCertificate();

    /**
     * android.net.http.SslError 的错误码
     */
    int getPrimaryError();

    String getUrl();
}
