package com.alibaba.intl.android.network.statistic;

/**
 * 一次网络请求的统计数据，由请求通道填写后交给 StatisticObserver
 */
public class StatisticData {

    public String requestUrl;
    public String sourceChannel;
    public String executeChannel;
    public String abName;
    public boolean isRequestSuccess;
    public boolean isDowngradeRequest;
    public String downgradeReason;
    public int downgradeCount;
    public long connectionTime;
    public long transmissionTime;
    public long httpTime;
    public long dnsTime;
    public long requestSize;
    public long responseSize;
    public double speed;
    public String rid = "0";
    public String errorCode = "0";
    public String targetIp;
    public Throwable throwable;

    @Override
    public String toString() {
        return "StatisticData{" +
                "requestUrl='" + requestUrl + '\'' +
                ", sourceChannel='" + sourceChannel + '\'' +
                ", executeChannel='" + executeChannel + '\'' +
                ", abName='" + abName + '\'' +
                ", isRequestSuccess=" + isRequestSuccess +
                ", isDowngradeRequest=" + isDowngradeRequest +
                ", downgradeReason='" + downgradeReason + '\'' +
                ", downgradeCount=" + downgradeCount +
                ", connectionTime=" + connectionTime +
                ", transmissionTime=" + transmissionTime +
                ", httpTime=" + httpTime +
                ", requestSize=" + requestSize +
                ", responseSize=" + responseSize +
                ", throwable=" + throwable +
                '}';
    }
}
