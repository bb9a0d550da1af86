package com.alibaba.intl.android.configuration.network;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;

import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.intl.android.configuration.network.ssl.DynamicSSLBuilder;
import com.alibaba.intl.android.configuration.network.statistic.DefaultStatisticObserver;
import com.alibaba.intl.android.network.NetworkConfig;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.security.SecurityContext;
import com.alibaba.intl.android.security.SecurityModule;

/**
 * 网络层的配置：证书校验、劫持监听开关、请求统计，以及（可选）安全模块的初始化
 */
public class NetworkConfiguration {

    public static void executeNetworkConfig(Application application, OceanContext oceanContext, boolean isInitSecurityModel) {
        boolean ennableHook = oceanContext.isEnnableHook();
        if (isInitSecurityModel) {
            new SecurityModule(new SecurityContext(application, oceanContext.appKey, oceanContext.appKey)).doInit();
        }
        NetworkConfig networkConfig = new NetworkConfig();
        networkConfig.setHookEnabled(ennableHook);
        NetworkManager.initialize(application, new DynamicSSLBuilder(application, ennableHook), networkConfig);
        NetworkManager.addStatisticObserver(new DefaultStatisticObserver(new NetworkTrackListener() {
            @Override
            public void networkProfile(String api, String connectionTime, String transmissionTime, String httpTime,
                                       String isDowngrade, String downgradeError, String speed, String requestSize,
                                       String responseSize, String dnsTime, String abName, String rid,
                                       String errorCode, String isHttps, String targetIp) {
                // each request's profile goes to monitor tracking as one event
                MonitorTrackInterface monitor = MonitorTrackInterface.getInstance();
                if (monitor != null) {
                    monitor.sendCustomEvent("networkProfile", new TrackMap("api", api)
                            .addMap("connectionTime", connectionTime).addMap("transmissionTime", transmissionTime)
                            .addMap("httpTime", httpTime).addMap("isDowngrade", isDowngrade)
                            .addMap("downgradeError", downgradeError).addMap("requestSize", requestSize)
                            .addMap("responseSize", responseSize).addMap("abName", abName)
                            .addMap("errorCode", errorCode).addMap("isHttps", isHttps));
                }
            }
        }));
    }
}
