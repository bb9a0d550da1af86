// Stand-in for the one-touch file service SDK, which no registry serves: whether uploads may use the
// file service (set up, switched on by the server, and not marked unavailable after a 2G time-out).
package com.alibaba.support.onetouch.django;

import android.content.Context;

public class DjangoUtils {
    private static volatile Context sContext;
    private static volatile boolean sEnabledByServer;
    private static volatile boolean sTimedOutOn2G;

    public static void initDjango(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    public static void setDjangoEnabledByServer(boolean enable) {
        sEnabledByServer = enable;
    }

    public static void mark2GTimeOutCausedUnAvaliable() {
        sTimedOutOn2G = true;
    }

    public static boolean isDjangoAvailable() {
        return sContext != null && sEnabledByServer && !sTimedOutOn2G;
    }
}
