package com.obravex.alilang.login.network;

/**
 * Supplies identity, token, language and time values to NetworkClient's RequestInterceptorBuilder;
 * updateServerTime receives a server timestamp.
 */
public interface PlatformInfo {

    String getMd5Salt();

    String getUmid();

    String getAccessToken();

    String getAppCode();

    String getEmployeeId();

    String getPartnerId();

    String getLanguage();

    long getTime();

    void updateServerTime(long timestamp);
}
