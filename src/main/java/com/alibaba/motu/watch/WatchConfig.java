package com.alibaba.motu.watch;

/**
 * 卡顿监控的配置。closeMainLooperMonitor 为 true 时主线程监控线程退出。
 */
public class WatchConfig {
    public static final String TAG = "MotuWatch";

    public volatile boolean closeMainLooperMonitor = false;
}
