// Stand-in for the mtop network SDK's log switch, which no registry serves: the stand-in's requests are
// logged to android.util.Log, failures always, each call when DebugEnable is set.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public enum LogEnable {
        DebugEnable, ErrorEnable
    }

    private static volatile LogEnable logEnable = LogEnable.ErrorEnable;

    /** Output goes to android.util.Log alone: there is no remote log channel to switch. */
    public static void setTLogEnabled(boolean enabled) {
    }

    /** Output goes to android.util.Log alone: there is no separate print channel to switch. */
    public static void setPrintLog(boolean enabled) {
    }

    public static void setLogEnable(LogEnable enable) {
        logEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (logEnable == LogEnable.DebugEnable) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
