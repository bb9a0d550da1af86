/*
 * Start-up module that installs OOMCrashHandler as the default uncaught exception handler, but
 * only when monkeyEnable was passed as true.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.crash.OOMCrashHandler;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

public class AppOomAnalysisModule extends AbstractStartUpModule {
    private boolean mMonkeyEnable = false;

    public AppOomAnalysisModule(Context context,boolean monkeyEnable) {
        super(context,"AppOomAnalysisModule");
        this.mMonkeyEnable = monkeyEnable;
    }

    @Override
    protected void doInit() {
        if (mMonkeyEnable) {
            // Replaces any previously set process-wide default handler.
            Thread.setDefaultUncaughtExceptionHandler(new OOMCrashHandler(mContext));
        }
    }
}
