package com.alibaba.icbu.iwb;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.IWBExtensionInit;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.strengthen.IWBSt;
import com.taobao.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the mini-app container as the app does (IWB, the extension plugins, the web and Weex
 * containers), with a user-track adapter that keeps what it is told.
 */
public final class IWBTestSupport {

    public static final class RecordingUserTrack implements IQAPUserTrackAdapter {
        public final List<String> events = new ArrayList<>();

        @Override
        public synchronized void commit(Context context, String eventId, String type, WXPerformance perf,
                                        Map<String, Serializable> params) {
            events.add("commit " + eventId);
        }

        @Override
        public synchronized void onTroubleShooting(String page, String eventId, boolean isCustomEvent, Object arg3) {
            events.add("trouble " + eventId + " " + isCustomEvent);
        }

        @Override
        public synchronized void trackAlarm(String module, String monitorPoint, JSONObject args) {
            events.add("alarm " + module + " " + monitorPoint + " " + args);
        }

        @Override
        public synchronized void trackCounter(String module, String monitorPoint, JSONObject args) {
            events.add("counter " + module + " " + monitorPoint);
        }

        @Override
        public synchronized void trackStat(String module, String monitorPoint, JSONObject args) {
            events.add("stat " + module + " " + monitorPoint);
        }

        @Override
        public synchronized void registerCrashInfo(JSONObject args) {
            events.add("crash " + args);
        }
    }

    private IWBTestSupport() {
    }

    public static IWBConfigExt config(Application app, RecordingUserTrack userTrack) {
        IWBConfigExt.Builder builder = IWBConfigExt.newBuilder(app);
        IWBConfigExt.EnvironmentInfo env = new IWBConfigExt.EnvironmentInfo();
        env.setAppKey("12345678");
        env.setTtid("crm@android");
        env.setAppName("com.ali.crm");
        env.setAppVersion("1.0.0");
        env.setAppGroup("AliApp");
        env.setEnv(IWBConfigExt.Env.PRODUCT);
        builder.setEnvironmentInfo(env);
        builder.setUserTrackAdapter(userTrack);
        return builder.build();
    }

    /**
     * The start of CrmLoaderManager.initIWB: IWB, the extension plugins, then the containers.
     */
    public static void boot(Application app, RecordingUserTrack userTrack) {
        IWBConfigExt config = config(app, userTrack);
        com.alibaba.icbu.iwb.extension.IWB.initialize(app, config);
        IWBExtensionInit.initialize();
        IWBSt.initialize(app, config);
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
