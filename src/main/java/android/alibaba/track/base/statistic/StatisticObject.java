package android.alibaba.track.base.statistic;

/**
 * A performance point: a subclass describes one point, which is registered with
 * AppMonitorStatistic.register and then committed with commitStat.
 */
public class StatisticObject {
}
