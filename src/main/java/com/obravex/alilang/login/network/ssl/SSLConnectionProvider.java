/*
 * Contract for supplying the socket factory, hostname verifier and X.509 trust manager that TLS
 * connections are built with.
 */
package com.obravex.alilang.login.network.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public interface SSLConnectionProvider {
    public SSLSocketFactory getSSLSocketFactory();
    public HostnameVerifier getHostnameVerifier();
    public X509TrustManager getTrustManager();
}
