/*
 * Registers a singleton-backed app state listener and uses it to toggle the ScreenshotObserver
 * singleton. Only moves flagged backToFront or frontToBack change it, so switching activities
 * inside the app leaves listening as it is.
 */
package com.obravex.feedback.wrapper;

import android.app.Activity;

import com.obravex.baseutil.monitor.AppStateMonitor;
import com.obravex.baseutil.screenshot.ScreenshotObserver;

/**
 * 应用回到前台时开始监听截屏，退到后台时停止监听
 */
public class DefaultScreenShotMonitor extends AppStateMonitor.AbsAppStateListener {
    /**
     * Returns the registered listener.
     */
    public static AppStateMonitor.AbsAppStateListener init() {
        DefaultScreenShotMonitor screenShotMonitor = new DefaultScreenShotMonitor();
        AppStateMonitor.getInstance().registerMonitor(screenShotMonitor);
        return screenShotMonitor;
    }

    @Override
    protected void onActivityStart(Activity activity, boolean backToFront) {
        if (backToFront) {
            ScreenshotObserver.getInstance().startListen();
        }
    }

    @Override
    protected void onActivityStop(Activity activity, boolean frontToBack) {
        if (frontToBack) {
            ScreenshotObserver.getInstance().stopListen();
        }
    }
}
