// Stand-in for the WindVane hybrid container SDK, which no registry serves: its set-up. init keeps
// the application context and the app's parameters; openLog switches the container's log.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {
    private static Context context;
    private static WVAppParams params;
    private static EnvEnum envMode = EnvEnum.ONLINE;

    public static synchronized void init(Context ctx, WVAppParams appParams) {
        if (ctx == null) {
            throw new IllegalArgumentException("context is null");
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        params = appParams;
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static synchronized void setEnvMode(EnvEnum env) {
        if (env != null) {
            envMode = env;
        }
    }

    public static synchronized EnvEnum getEnvMode() {
        return envMode;
    }
}
