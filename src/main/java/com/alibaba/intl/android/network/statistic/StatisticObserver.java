package com.alibaba.intl.android.network.statistic;

/**
 * 网络请求统计数据的观察者，通过 NetworkManager.addStatisticObserver 注册
 */
public interface StatisticObserver {

    void onStatisticRequestData(StatisticData statisticData);
}
