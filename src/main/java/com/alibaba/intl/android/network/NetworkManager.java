/*
 * Keeps process-wide static settings for the network layer: the application context, an SSL
 * builder, a NetworkConfig and a list of statistic observers. initialize stores the context but
 * replaces the builder and config only when non-null arguments are passed. Until something is set,
 * the getters fall back to DefaultSSLBuilder's instance and NetworkConfig's shared default.
 * Request channels read the observer list after each request to report statistics.
 */
package com.alibaba.intl.android.network;

import android.content.Context;

import com.alibaba.intl.android.network.http.ssl.DefaultSSLBuilder;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.statistic.StatisticObserver;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {

    private static SSLBuilder sSSLBuilder;

    private static Context sApplication = null;

    private static NetworkConfig sNetworkConfig;

    private static List<StatisticObserver> sStatisticObservers;

    public static void initialize(Context application) {
        // Passing null for the builder and config keeps any values set earlier; if none were set,
        // the defaults still apply.
        initialize(application, null, null);
    }

    public static void initialize(Context application, SSLBuilder sslBuilder, NetworkConfig networkConfig) {
        sApplication = application;
        if (networkConfig != null) {
            sNetworkConfig = networkConfig;
        }
        if (sslBuilder != null) {
            sSSLBuilder = sslBuilder;
        }
    }

    /**
     * 获取sslBuilder
     * 
     * @return sslBuilder
     */
    public static SSLBuilder getSSLBuilder() {
        return sSSLBuilder == null ? DefaultSSLBuilder.getInstance() : sSSLBuilder;
    }

    /**
     * 获取注册的Application
     *
     * @return 注册的Application
     */
    public static Context getApplication() {
        return sApplication;
    }

    public static NetworkConfig getNetworkConfig() {
        return sNetworkConfig == null ? NetworkConfig.getDefaultConfig() : sNetworkConfig;
    }

    public static void addStatisticObserver(StatisticObserver observer) {
        if (observer != null) {
            // The list is created on the first add and reused after that. An observer already
            // present by equals is skipped, so registering it twice still notifies it only once.
            List<StatisticObserver> observers = sStatisticObservers;
            if (observers == null) {
                observers = new ArrayList<StatisticObserver>();
            }
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
            sStatisticObservers = observers;
        }
    }

    public static void removeStatisticObserver(StatisticObserver observer) {
        if (sStatisticObservers != null && observer != null) {
            sStatisticObservers.remove(observer);
        }
    }

    public static List<StatisticObserver> getStatisticObservers() {
        // Returns null until the first observer is added; statisticNetworkRequest checks for that
        // case.
        return sStatisticObservers;
    }

}
