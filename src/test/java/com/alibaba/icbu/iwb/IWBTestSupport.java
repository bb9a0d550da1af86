package com.alibaba.icbu.iwb;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.IWBExtensionInit;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.download.PackageUtils;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.stack.QAPActivity;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.strengthen.IWBSt;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXPerformance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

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
        public synchronized void onTroubleShooting(String page, String eventId, boolean isCustomEvent, Object model) {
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
    public static void boot(Application app, RecordingUserTrack userTrack) throws Exception {
        IWBConfigExt config = config(app, userTrack);
        com.alibaba.icbu.iwb.extension.IWB.initialize(app, config);
        renewStatics();
        IWBExtensionInit.initialize();
        IWBSt.initialize(app, config);
        // the Weex container deploys the built-in JS services on a background task: wait until it
        // has copied them into this test's new folder and ended, so that it writes nothing later
        final File packageJson = new File(JSServiceManager.getRootDir(app), "package.json");
        waitFor("the boot's deploy of the built-in services", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return packageJson.length() > 0 && !running("Coordinator:JSServiceManager");
            }
        });
    }

    /** Whether a thread of this name is alive (the task coordinator names its thread by the task). */
    private static boolean running(String threadName) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadName.equals(thread.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric keeps the container's static singletons from one test to the next, while each
     * test has a new application, new folders and stops the background loopers: the singletons
     * that hold one of these are made again for this test's application.
     */
    public static void renewStatics() throws Exception {
        Field handlerThread = ApiPluginManager.class.getDeclaredField("sHandlerThread");
        handlerThread.setAccessible(true);
        if (!((HandlerThread) handlerThread.get(null)).isAlive()) {
            HandlerThread thread = new HandlerThread("ApiPluginManager");
            thread.start();
            handlerThread.set(null, thread);
        }
        setStatic(FileUtils.class, "appCacheDir", null);
        setStatic(PackageUtils.class, "rootCategory", null);
        setStatic(QAPRepository.class, "sInstance", newInstance(QAPRepository.class));
        setStatic(QAPDownloader.class, "sInstane", newInstance(QAPDownloader.class));
        // the apps and packages that an earlier test's debug links marked
        setStatic(QAPDebugger.class, "sQAPDebugger", newInstance(QAPDebugger.class));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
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

    /** Opens a page as the app does and returns its activity, created and resumed. */
    public static QAPActivity openPage(Application app, QAPAppPageIntent intent) throws Exception {
        IWB.getInstance().startPage(app, intent);
        Intent started = delivered(shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(QAPActivity.class, started).setup().get();
    }

    /** Opens the demo app's start page (a Weex page) and returns the Weex instance that shows it. */
    public static QAPWXSDKInstance openDemoStartPage(Application app) throws Exception {
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
        intent.setSpaceId("sp1");
        intent.setAppId("1001");
        QAPActivity activity = openPage(app, intent);
        Fragment page = QAPStackInstance.getInstanceHolder(activity).getQAPAppPageStack().findTopFragment();
        final QAPAppPageRecord record = page.getArguments().getParcelable("qapAppPageRecord");
        final QAPWXSDKInstance[] found = new QAPWXSDKInstance[1];
        waitFor("the page's Weex instance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the instances are numbered from 1; the page's is the one that rendered its page
                for (int id = 1, missing = 0; missing < 200; id++) {
                    WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(String.valueOf(id));
                    missing = instance == null ? missing + 1 : 0;
                    if (instance instanceof QAPWXSDKInstance && !instance.isDestroy()
                            && ((QAPWXSDKInstance) instance).getPageContext().getPageRecord() != null
                            && record.getToken().equals(((QAPWXSDKInstance) instance).getPageContext().getToken())
                            && instance.getBundleUrl().contains("index.js")) {
                        found[0] = (QAPWXSDKInstance) instance;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The live mini-app Weex instance that shows the bundle (its URL contains the name) on that screen, or null. */
    public static WXSDKInstance instanceOn(android.content.Context screen, String bundle) {
        // the instances are numbered from 1
        WXSDKInstance found = null;
        for (int id = 1, missing = 0; missing < 200; id++) {
            WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(String.valueOf(id));
            missing = instance == null ? missing + 1 : 0;
            if (instance instanceof QAPWXSDKInstance && !instance.isDestroy() && instance.getContext() == screen
                    && instance.getBundleUrl() != null && instance.getBundleUrl().contains(bundle)) {
                found = instance;
            }
        }
        return found;
    }

    /** The page's side of bridge calls: callback functions that keep what they are given. */
    public static final class PageFunctions {
        private final String mInstanceId;
        private final Map<String, List<Object>> mCalls = new LinkedHashMap<>();
        private int mNext = 1;

        public PageFunctions(String instanceId) {
            mInstanceId = instanceId;
        }

        /** Binds a new callback id to a function that keeps its data. */
        public String function(final String name) {
            String id = "cb" + (mNext++);
            synchronized (mCalls) {
                mCalls.put(name, new ArrayList<Object>());
            }
            WXBridgeManager.getInstance().registerJSCallback(mInstanceId, id, new JSCallback() {
                @Override
                public void invoke(Object data) {
                    synchronized (mCalls) {
                        mCalls.get(name).add(data);
                    }
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    invoke(data);
                }
            });
            return id;
        }

        /** What the function was given, waiting for it. */
        public Object await(final String name) throws Exception {
            waitFor("page function " + name, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (mCalls) {
                        return !mCalls.get(name).isEmpty();
                    }
                }
            });
            synchronized (mCalls) {
                return mCalls.get(name).get(0);
            }
        }

        /**
         * The page calls a bridge plugin through the "qapcaller" module and gets the answer
         * through its success or fail function: {"ok": answer} or {"failed": answer}.
         */
        public JSONObject callPlugin(String className, String method, String params) throws Exception {
            return callPlugin(className, method, params, null);
        }

        /** The same, with the id of the page's function for the plugin's notices (events). */
        public JSONObject callPlugin(String className, String method, String params, String notifyId) throws Exception {
            final String ok = "ok" + mNext;
            final String failed = "failed" + mNext;
            JSONArray args = new JSONArray();
            args.add(className);
            args.add(method);
            args.add(params);
            args.add(function(ok));
            args.add(function(failed));
            args.add(notifyId);
            WXBridgeManager.getInstance().callModuleMethod(mInstanceId, "qapcaller", "call", args);
            waitFor(className + "." + method, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (mCalls) {
                        return !mCalls.get(ok).isEmpty() || !mCalls.get(failed).isEmpty();
                    }
                }
            });
            JSONObject answer = new JSONObject();
            synchronized (mCalls) {
                if (!mCalls.get(ok).isEmpty()) {
                    answer.put("ok", mCalls.get(ok).get(0));
                } else {
                    answer.put("failed", mCalls.get(failed).get(0));
                }
            }
            return answer;
        }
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
