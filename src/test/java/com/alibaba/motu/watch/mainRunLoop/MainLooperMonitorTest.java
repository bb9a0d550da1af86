package com.alibaba.motu.watch.mainRunLoop;

import android.app.Activity;
import android.app.Application;

import com.alibaba.motu.watch.ApplicationIdleMonitor;
import com.alibaba.motu.watch.MotuWatch;
import com.alibaba.motu.watch.activityCallback.ActivityNameCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainLooperMonitorTest {
    private Application mApp;
    private MainLooperMonitor mMonitor;
    private final Semaphore mReports = new Semaphore(0);

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor = false;
        mMonitor = new MainLooperMonitor(200, mApp);
        mMonitor.setReportThreadNamePrefix("main");
        mMonitor.setMainLooperListener(new MainLooperMonitor.MainLooperListener() {
            @Override
            public void onAppNotResponding(String threadNamePrefix) {
                if ("main".equals(threadNamePrefix)) {
                    mReports.release();
                }
            }

            @Override
            public void onAppMonitorStat(String fileName, int anrCount) {
            }
        });
        ApplicationIdleMonitor idle = new ApplicationIdleMonitor(mApp);
        idle.setMainLooperMonitor(mMonitor);
        mMonitor._applicationIdleMonitor = idle;
    }

    @After
    public void tearDown() throws Exception {
        mMonitor.interrupt();
        mMonitor.join(2000);
    }

    @Test
    public void blockedMainThreadIsReportedOnce() throws Exception {
        // sampling keeps a beta build monitored
        mMonitor._isBetaVersion = true;
        mMonitor.start();

        // the main looper logs each message it dispatches; this one does not finish in time
        mMonitor.printer.println(">>>>> Dispatching to Handler (android.view.Choreographer$FrameHandler) null: 0");
        assertTrue(mReports.tryAcquire(3, TimeUnit.SECONDS));
        assertFalse(mReports.tryAcquire(500, TimeUnit.MILLISECONDS));

        mMonitor.printer.println(">>>>> Dispatching to Handler (android.os.Handler) null: 1");
        mMonitor.printer.println("<<<<< Finished to Handler (android.os.Handler) null");
        assertFalse(mReports.tryAcquire(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void releaseBuildIsNotMonitoredUnlessSamplingIsClosed() throws Exception {
        mMonitor.samplingCal();
        assertTrue(mMonitor._isStopMonitor);
        mMonitor._isCloseSampling = true;
        mMonitor.samplingCal();
        assertFalse(mMonitor._isStopMonitor);

        mMonitor._isCloseSampling = false;
        mMonitor.start();
        mMonitor.printer.println(">>>>> Dispatching to Handler (android.os.Handler) null: 0");
        assertFalse(mReports.tryAcquire(700, TimeUnit.MILLISECONDS));
    }

    @Test
    public void activitiesSetTheIntervalAndTheCrashPage() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{_controller=" + page.get().getLocalClassName() + "}",
                new ActivityNameCallBack().onCrashCaught(Thread.currentThread(), new RuntimeException()).toString());

        page.pause().stop();
        assertEquals(400L, mMonitor.intervalTime);
        page.start().resume();
        assertEquals(200L, mMonitor.intervalTime);

        page.pause().stop().destroy();
        assertTrue(MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor);
    }

    @Test
    public void closingOneOfTwoPagesKeepsMonitoring() {
        ActivityController<Activity> splash = Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        splash.pause().stop().destroy();
        assertFalse(MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor);
    }
}
