package com.alibaba.motu.watch;

/**
 * 卡顿监控入口，持有全局的 {@link WatchConfig}。
 */
public class MotuWatch {

    private static final MotuWatch INSTANCE = new MotuWatch();

    private final WatchConfig watchConfig = new WatchConfig();

    private MotuWatch() {
    }

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public WatchConfig getWatchConfig() {
        return watchConfig;
    }
}
