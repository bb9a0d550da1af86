package com.obravex.baseutil;

import com.obravex.baseutil.monitor.AppStateMonitor;
import com.obravex.baseutil.screenshot.ScreenshotObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from test to test but gives each test a new Application: the
 * process-wide monitors are made anew so that they watch this test's Application.
 */
public final class Singletons {
    private Singletons() {
    }

    public static void renewMonitors() throws Exception {
        Field monitor = AppStateMonitor.class.getDeclaredField("sMonitor");
        monitor.setAccessible(true);
        monitor.set(null, null);

        Constructor<ScreenshotObserver> constructor = ScreenshotObserver.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field observer = Class.forName(ScreenshotObserver.class.getName() + "$InstanceHolder").getDeclaredField("mObserver");
        observer.setAccessible(true);
        observer.set(null, constructor.newInstance());
    }
}
