package android.alibaba.track.base.statistic;

/**
 * An alarm (success or failure) of a monitor point, committed with AppMonitorStatistic.commitAlarm.
 */
public class AlarmObject {
}
