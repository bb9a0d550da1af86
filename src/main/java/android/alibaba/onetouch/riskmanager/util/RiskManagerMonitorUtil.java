/*
 * Sends two kinds of business events through AliMonitorBuilder. Each call builds a fresh builder,
 * adds its fields by name and commits them under a fixed event name. Any exception is printed and
 * swallowed, so a reporting failure is not thrown back to the caller.
 */
package android.alibaba.onetouch.riskmanager.util;

import android.alibaba.support.minitor.AliMonitorBuilder;

public class RiskManagerMonitorUtil {

    public static void getServerTimeError(String msg) {
        try {
            AliMonitorBuilder monitor = new AliMonitorBuilder();
            monitor.add("msg", msg);
            monitor.sendBusinessCommitEvent("getServerTimeError");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void compressMediaTrack(String msg, String taskId) {
        try {
            AliMonitorBuilder monitor = new AliMonitorBuilder();
            monitor.add("msg", msg);
            monitor.add("taskId", taskId);
            monitor.sendBusinessCommitEvent("compressMediaTrack");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
