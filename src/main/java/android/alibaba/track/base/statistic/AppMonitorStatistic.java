/*
 * Static facade that forwards performance data to the PerformanceTrackInterface implementation,
 * fetching it on every call and doing nothing when it is null. A public flag switches off the
 * object-based methods, which also ignore null arguments. The map-based register and commitStat
 * check neither the flag nor their arguments.
 */
package android.alibaba.track.base.statistic;

import android.alibaba.track.base.PerformanceTrackInterface;

import java.util.Map;

public class AppMonitorStatistic {

    /**
     * Public and mutable, so any code can set it to false; the field is not volatile, so a change
     * made on another thread may not be seen at once.
     */
    public static boolean sIsAppMonitorValid = true;

    private static boolean isAppMonitorValid() {
        return sIsAppMonitorValid;
    }


    /**
     * Before performance point upload,need to register the point information
     *
     * @param clz performance point class
     */
    public static void register(Class<? extends StatisticObject> clz) {
        // Unlike the commit methods, register lets exceptions from the implementation propagate to
        // the caller.
        if (!isAppMonitorValid() || clz == null)
            return;
        PerformanceTrackInterface spInterface = PerformanceTrackInterface.getInstance();
        if (spInterface != null)
            spInterface.register(clz);
    }

    /**
     * Before performance point upload,need to register the point information
     *
     * @param moduleName                module name
     * @param monitorPointName          point name
     * @param dimensionSet              dimension set
     * @param measureSet                measure set
     */
    public static void register(String moduleName, String monitorPointName,
                                Map<String, String> dimensionSet, Map<String, String> measureSet) {
        // No flag or null check here: the call reaches the implementation even while
        // sIsAppMonitorValid is false.
        PerformanceTrackInterface spInterface = PerformanceTrackInterface.getInstance();
        if (spInterface != null)
            spInterface.register(moduleName, monitorPointName, dimensionSet, measureSet);
    }

    /**
     * @param statisticObject performance point
     */
    public static void commitStat(StatisticObject statisticObject) {
        if (!isAppMonitorValid() || statisticObject == null)
            return;
        PerformanceTrackInterface spInterface = PerformanceTrackInterface.getInstance();
        if (spInterface != null) {
            // Any Throwable from the implementation, Errors included, is caught and printed, so a
            // failed upload does not reach the caller.
            try {
                spInterface.commitStat(statisticObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param moduleName                module name
     * @param monitorPointName          point name
     * @param dimensionSet              dimension set
     * @param measureSet                measure set
     */
    public static void commitStat(String moduleName, String monitorPointName, Map<String, String> dimensionSet, Map<String, String> measureSet) {
        PerformanceTrackInterface spInterface = PerformanceTrackInterface.getInstance();
        if (spInterface != null) {
            try {
                spInterface.commitStat(moduleName, monitorPointName, dimensionSet, measureSet);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void commitAlarm(AlarmObject alarmObject) {
        if (!isAppMonitorValid() || alarmObject == null)
            return;
        PerformanceTrackInterface spInterface = PerformanceTrackInterface.getInstance();
        if (spInterface != null){
            // Failures are swallowed without logging, unlike commitStat.
            try {
                spInterface.commitAlarm(alarmObject);
            }catch (Throwable ex){
            }
        }
    }

    public static void commitCount(CountObject countObject) {
        if (!isAppMonitorValid() || countObject==null)
            return;
        PerformanceTrackInterface spInterface = PerformanceTrackInterface.getInstance();
        if (spInterface != null)
            try{
                spInterface.commitCount(countObject);
            }catch (Throwable ex){
            }
    }

}
