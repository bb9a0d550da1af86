package com.alibaba.motu.crashreportadapterLoader;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.watch.activityCallback.ActivityNameCallBack;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdapterLoaderTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // loading runs once a process: each test is a new start
        AdapterLoader.getInstance().enabling.set(false);
        MotuCrashReporter.getInstance().setCrashCaughtListener(null);
    }

    @Test
    public void weexRateFromOrangeSwitchesTheCrashReporter() throws Exception {
        OrangeConfig.getInstance().updateConfigs("motu_adapter_config", Collections.singletonMap("config", "b1^0&weex^10000"));
        shadowOf(Looper.getMainLooper()).idle();

        AdapterLoader.getInstance().loaderStart(mApp);

        // a rate of 10000 in 10000 always sends
        IUTCrashCaughtListener listener = crashListener();
        assertTrue(listener instanceof ActivityNameCallBack);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(page.getLocalClassName(),
                listener.onCrashCaught(Thread.currentThread(), new RuntimeException()).get("_controller"));
    }

    @Test
    public void weexRateZeroLeavesTheCrashReporterAlone() throws Exception {
        OrangeConfig.getInstance().updateConfigs("motu_adapter_config", Collections.singletonMap("config", "weex^0&b1^10000"));
        shadowOf(Looper.getMainLooper()).idle();

        AdapterLoader.getInstance().loaderStart(mApp);
        assertNull(crashListener());

        // a second start in the same process does nothing
        OrangeConfig.getInstance().updateConfigs("motu_adapter_config", Collections.singletonMap("config", "weex^10000"));
        shadowOf(Looper.getMainLooper()).idle();
        AdapterLoader.getInstance().loaderStart(mApp);
        assertNull(crashListener());
    }

    private static IUTCrashCaughtListener crashListener() throws Exception {
        Field field = MotuCrashReporter.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (IUTCrashCaughtListener) field.get(MotuCrashReporter.getInstance());
    }
}
