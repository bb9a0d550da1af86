/*
 * Declares the performance tracking contract that AppMonitorStatistic forwards to: registering
 * monitor points by StatisticObject class or by module, point name and dimension and measure maps,
 * then committing stats, alarms, counts and startup or page launch times. Only clear is abstract;
 * every other method is an empty default, so an implementation that overrides none of them drops
 * all of this data.
 */
package android.alibaba.track.base;

import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.CountObject;
import android.alibaba.track.base.statistic.StatisticObject;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

public abstract class PerformanceTrackInterface extends BaseInterface {
    public static PerformanceTrackInterface getInstance() {
        return getInterfaceInstance(PerformanceTrackInterface.class);
    }

    public abstract void clear();

    public void register(Class<? extends StatisticObject> cls) {
    }

    public void register(String moduleName, String monitorPointName,
                         Map<String, String> dimensionMap, Map<String, String> measureMap) {
    }

    public void commitStat(StatisticObject statisticObject) {
    }

    public void commitStat(String moduleName, String monitorPointName,
                           Map<String, String> dimensionMap, Map<String, String> measureMap) {
    }

    public void commitAlarm(AlarmObject alarmObject) {
    }

    public void commitCount(CountObject countObject) {
    }

    public void onCommitAppStartUp(boolean isColdStartUp, long constructTime) {
    }

    public void onCommitPageLauncherTime(String pageName, long constructTime) {
    }

}
