package com.obravex.alilang.login.network.api;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络引擎接口规范
 *
 * 应该由具体的引擎实现该规范 构建对应的响应请求
 */
public interface NetworkEngine {

    /**
     * 根据请求来 构建网络请求 并返回响应调用
     *
     * @param request 被执行的请求
     * @return 对应请求的调用对象
     */
    NetworkCall buildCall(NetworkRequest request);

    /**
     * 为请求做预处理
     *
     * @param request 被预处理的请求
     */
    void prepareRequest(NetworkRequest request);

    /**
     * 切换新证书
     *
     * @param sslSocketFactory 新的认证工厂
     * @param trustManager     信任管理器
     */
    void resetSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager);
}
