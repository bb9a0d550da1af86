// Stand-in for the AppMonitor SDK, which no registry serves: records the monitor points that the app
// registers and every commit in the log (tag "AppMonitor"); nothing is uploaded.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        Log.d(TAG, "register " + module + "/" + monitorPoint + " measures=" + measures + " dimensions=" + dimensions);
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            Log.d(TAG, "stat " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            Log.d(TAG, "alarm ok " + module + "/" + monitorPoint);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            Log.d(TAG, "alarm fail " + module + "/" + monitorPoint + " " + errorCode + " " + errorMsg);
        }
    }
}
