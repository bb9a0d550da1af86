package android.alibaba.track.base.statistic;

/**
 * A counter of a monitor point, committed with AppMonitorStatistic.commitCount.
 */
public class CountObject {
}
