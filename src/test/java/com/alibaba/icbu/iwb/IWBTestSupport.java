package com.alibaba.icbu.iwb;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.IWBExtensionInit;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.strengthen.IWBSt;
import com.taobao.weex.common.WXPerformance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import replacement.ReplacementServer;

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

    /** A zip of the given files (path, then text, repeated), the same bytes each time. */
    public static byte[] zip(String... pathsAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i + 1 < pathsAndTexts.length; i += 2) {
            ZipEntry entry = new ZipEntry(pathsAndTexts[i]);
            // a fixed time, so the same files always give the same zip (and MD5)
            entry.setTime(1500000000000L);
            zip.putNextEntry(entry);
            zip.write(pathsAndTexts[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The replacement server's data file with these files (path below /files/, then content). */
    public static String filesJson(Map<String, byte[]> files) {
        JSONObject all = new JSONObject();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            JSONObject entry = new JSONObject();
            entry.put("base64", Base64.getEncoder().encodeToString(file.getValue()));
            all.put(file.getKey(), entry);
        }
        JSONObject data = new JSONObject();
        data.put("files", all);
        return data.toJSONString();
    }

    public static Map<String, byte[]> files() {
        return new LinkedHashMap<>();
    }

    /** The demo mini-app: a Weex start page and a second page, and a capability on the second. */
    public static final String DEMO_QAP_JSON = "{\"appKey\":\"demo\",\"version\":\"1.0.0\",\"jssdk\":\"1.0.0\",\"pages\":["
            + "{\"url\":\"qap://index.js\",\"default\":true},"
            + "{\"url\":\"qap://detail.js\",\"capability\":\"demo.open, demo.view\"}]}";

    public static byte[] demoPackage() throws Exception {
        return zip("qap.json", DEMO_QAP_JSON, "qap/index.js", "// index page", "qap/detail.js", "// detail page");
    }

    /** Starts the replacement server on a free port with these files. */
    public static ReplacementServer startServer(Application app, Map<String, byte[]> files) throws Exception {
        File data = new File(app.getCacheDir(), "server-" + System.nanoTime() + ".json");
        Files.write(data.toPath(), filesJson(files).getBytes("UTF-8"));
        return ReplacementServer.start(0, data);
    }

    /** The demo app of space sp1 (id 1001), its package at /files/apps/demo.zip of the server. */
    public static QAPApp demoApp(ReplacementServer server) throws Exception {
        QAPApp app = new QAPApp();
        app.setId("1001");
        app.setSpaceId("sp1");
        app.setName("Demo");
        app.setAppType(QAPApp.APP_TYPE_QAP);
        app.setQAPJson(DEMO_QAP_JSON);
        app.setPackageUrl(server.getBaseUrl() + "/files/apps/demo.zip");
        app.setPackageMD5(md5(demoPackage()));
        return app;
    }

    /** Registers the demo app and deploys its package, as the app does before opening it. */
    public static QAPApp installDemoApp(ReplacementServer server) throws Exception {
        QAPApp app = demoApp(server);
        IWB.getInstance().registerApp(app);
        final File[] dir = new File[1];
        final String[] failure = new String[1];
        QAPPackageDownloader.getInstance().downloadPackage("install", app, new UpdateCallback() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadSuccess(File file) {
            }

            @Override
            public void onDownloadFail(String errorCode, String errorMsg) {
                failure[0] = errorCode;
            }

            @Override
            public void onUnzipSuccess(File dirPackageRoot) {
                dir[0] = dirPackageRoot;
            }

            @Override
            public void onUnzipFail(String errorCode, String errorMsg) {
                failure[0] = errorCode;
            }
        });
        waitFor("demo package", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dir[0] != null || failure[0] != null;
            }
        });
        assertTrue("install failed: " + failure[0], dir[0] != null);
        return app;
    }

    /**
     * The intent as the started activity gets it: Android passes it through a Parcel (Robolectric
     * hands over the same object).
     */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(IWBTestSupport.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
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
