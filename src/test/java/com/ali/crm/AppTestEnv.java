package com.ali.crm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;

import com.alibaba.android.riskmanager.slk.activity.IntentDataStatic;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;

import com.ali.crm.base.SecurityLock;
import com.ali.crm.base.app.AppStart;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.dao.MyDBOpenHelper;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.ocr.sdk.service.CameraService;
import com.obravex.alilang.login.AuthTestEnv;
import com.umeng.commm.ui.utils.UmengLoginUtil;

import org.robolectric.shadows.ShadowLog;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device runs it, for the start command and the tests of the app: the replacement server on
 * 127.0.0.1 with the run's data file, the SecurityGuard settings of the run (the template's "{baseUrl}" becomes
 * the server's address), every server setting pointed at the server, and the part of the system that starts the
 * app and its screens: the process is started for the manifest's launcher (the running task shows it), then
 * each screen and service that the app starts is started in turn (results go back to the screen that asked,
 * finished screens are taken down, the one below comes back), as long as the app keeps moving.
 * A test class that uses it runs with @Config(application = EntryAppContext.class) and
 * @LazyApplication(LazyLoad.ON), so that the app is made only when launch() starts it.
 */
public class AppTestEnv {
    /** The run data of the start command, under src/test/resources. */
    public static final String START_DATA = "/start/data.json";
    public static final String START_SETTINGS = "/start/securityguard.properties";

    /** The staff user of the start's data (overseas: no SMS code, a second check by ID on a new device). */
    public static final String STAFF = "lisi";
    public static final String STAFF_PASSWORD = "pass-li";
    public static final String STAFF_ID_NUMBER = "E12345678";
    /** The member of the start's data. */
    public static final String MEMBER = "buyer@example.com";
    public static final String MEMBER_PASSWORD = "Buyer#2024";
    /** The pattern that the tests set on the pattern lock. */
    public static final int[] PATTERN = {0, 1, 2, 5};

    private static final String[] SERVER_SETTINGS = {"mtop.baseUrl", "ocean.baseUrl", "alilang.baseUrl", "amap.baseUrl",
            "community.baseUrl", "django.baseUrl", "jsservice.baseUrl"};

    /** Robolectric's switch for binding to the app's own services (it makes the service and hands its binder). */
    private static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";

    public final ReplacementServer server;
    public final File dir;
    private Application app;
    /** The task's screens, the top last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Who asked for each screen started for a result, and with which request code. */
    private final Map<Activity, Object[]> requesters = new IdentityHashMap<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The other apps' screens that the app started (a camera, a share target), oldest first: {intent, asker, request code}. */
    private final List<Object[]> others = new ArrayList<>();
    /** The permission requests answered so far. */
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    /** How the person answers the system's permission prompts (allows them unless a test says otherwise). */
    public boolean allowPermissions = true;
    /** Meta-data that the manifest's application has in the build started (e.g. build_mode DEBUG: -Dbuild.mode=DEBUG). */
    public final android.os.Bundle metaData = new android.os.Bundle();

    /** The server with the data file's text and the settings template's text (both of the run). */
    public AppTestEnv(String dataJson, String settingsTemplate) throws Exception {
        // the device's clock reads the real time for the framework too: with the paused looper, Robolectric's
        // framework reads System.currentTimeMillis() from the main looper's clock (SystemClock.uptimeMillis, near
        // 1970 at a test's start), set forward once to now before the app posts anything; the looper's clock then
        // runs on as before (idleFor)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        resetProcess();
        dir = File.createTempFile("crm-app", "");
        dir.delete();
        dir.mkdirs();
        server = ReplacementServer.start(0, write("data.json", dataJson));
        File settings = write("securityguard.properties", settingsTemplate.replace("{baseUrl}", server.getBaseUrl()));
        System.setProperty("securityguard.settings", settings.getPath());
        for (String name : SERVER_SETTINGS) {
            System.setProperty(name, server.getBaseUrl());
        }
        // a screen that binds to one of the app's services gets that service's own binder, as on a device
        System.setProperty(BIND_REAL_SERVICES, "true");
        // the device's shared storage is mounted, as a phone's is (Robolectric's default is "removed")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Robolectric keeps static fields from one test to the next in the same process, while each test has a new
     * Application with new files: the statics that the app and its parts keep are set back as a new process has
     * them, before the app is made again.
     */
    public static void resetProcess() throws Exception {
        MemberTestSupport.reset();
        CrmTestEnv.resetStatics();
        AuthTestEnv.resetSdk();
        setStatic(PlatformConfiguration.class, "application", null);
        AppConfigFactory.registerAppConfig(null);
        setStatic(TelephoneInfoHelper.class, "instance", null);
        ((Map<?, ?>) getStatic(LocalAccessor.class, "accessorMap")).clear();
        ((List<?>) getStatic(PluginManager.class, "plugins")).clear();
        ((Map<?, ?>) getStatic(PluginManager.class, "pluginMap")).clear();
        setStatic(CRMPermission.class, "instance", null);
        setStatic(com.ali.crm.common.platform.AppContextBase.class, "startedActivities", 0);
        com.ali.crm.base.WorkAppContext.isAppActive = false;
        AppStart.isStared = false;
        AppStart.thisInstance = null;
        MainTabActivity.thisInstance = null;
        MainMessageFragment.thisInstance = null;
        setStatic(SecurityLock.class, "appToBackgroundTime", Long.MAX_VALUE);
        setStatic(UmengLoginUtil.class, "sInitLevel", UmengLoginUtil.UMENG_INIT_STATE_LOGINOUT);
        setStatic(UmengLoginUtil.class, "sInitState", UmengLoginUtil.UMENG_INIT_STATE_LOGINOUT);
        setStatic(UmengLoginUtil.class, "mUmengInitAccountsHelper", null);
        // the card recognition SDK's singletons, made on the last test's Application
        setStatic(OcrSDK.class, "ocrSDK", null);
        setStatic(AppSecuriry.class, "_intance", null);
        setStatic(MyDBOpenHelper.class, "helper", null);
        setStatic(CameraService.class, "_instance", null);
        // the inspection module's singletons, which declare their tables on the last test's database
        setStatic(BizShipmentMonitoring.class, "sSingltone", null);
        setStatic(BizGoodsMonitor.class, "sInstance", null);
        setStatic(BizSlk.class, "sInstance", null);
        setStatic(IntentDataStatic.class, "sSingleton", null);
        MediaFileCapturedManager.sMediaFileCaptureMgr = null;
        // the app-state and screenshot monitors, which watch the last test's Application
        com.obravex.baseutil.Singletons.renewMonitors();
        ShadowLog.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The start command's run data. */
    public static AppTestEnv startData() throws Exception {
        return new AppTestEnv(resource(START_DATA), resource(START_SETTINGS));
    }

    public static String resource(String name) {
        InputStream in = AppTestEnv.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalArgumentException("no resource " + name);
        }
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** The server's data (lock on it to change it). */
    public JSONObject data() {
        return server.getStore().data();
    }

    /** The requestData of the CRM calls that the server was sent, in order. */
    public List<JSONObject> crmRequests() {
        List<JSONObject> found = new ArrayList<>();
        for (ReplacementServer.Request request : server.getStore().received()) {
            if (request.path.startsWith("/mtop/mtop.mobileserver.api.work.do/")) {
                found.add(JSON.parseObject(JSON.parseObject(request.bodyText()).getString("requestData")));
            }
        }
        return found;
    }

    /** The CRM calls of that command, in order. */
    public List<JSONObject> crmRequests(String operationType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject request : crmRequests()) {
            if (operationType.equals(request.getString("operationType"))) {
                found.add(request);
            }
        }
        return found;
    }

    public Application app() {
        return app;
    }

    /**
     * Starts the process for the manifest's launcher, as the system does when the launcher icon is tapped, and
     * follows the app until it settles; answers the screen on top.
     */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main.setComponent(launcher());
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponent();
        task.baseActivity = main.getComponent();
        Context system = android.app.ActivityThread.currentActivityThread().getSystemContext();
        shadowOf((ActivityManager) system.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putAll(metaData);
        start(main, null, -1);
        // the app's start sets the mini-app container up on its start service's thread, which may still be on its
        // way when the screens look settled (a busy machine): its singletons are renewed (see IWBTestSupport) only
        // once it is set up for this run's application
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return getStatic(IWB.class, "sQAP") != null && IWB.getApplication() == app;
            }
        });
        Activity settled = follow();
        IWBTestSupport.renewStatics();
        return settled;
    }

    /** The manifest's MAIN/LAUNCHER screen (the manifest that Robolectric's test config names). */
    public static ComponentName launcher() throws Exception {
        Properties config = new Properties();
        InputStream in = AppTestEnv.class.getResourceAsStream("/com/android/tools/test_config.properties");
        config.load(in);
        in.close();
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest")));
        String pkg = manifest.getDocumentElement().getAttribute("package");
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList actions = activity.getElementsByTagName("action");
            NodeList categories = activity.getElementsByTagName("category");
            boolean main = false;
            boolean launcher = false;
            for (int j = 0; j < actions.getLength(); j++) {
                main |= Intent.ACTION_MAIN.equals(((Element) actions.item(j)).getAttribute("android:name"));
            }
            for (int j = 0; j < categories.getLength(); j++) {
                launcher |= Intent.CATEGORY_LAUNCHER.equals(((Element) categories.item(j)).getAttribute("android:name"));
            }
            if (main && launcher) {
                return new ComponentName(pkg, activity.getAttribute("android:name"));
            }
        }
        throw new AssertionError("the manifest names no launcher");
    }

    /**
     * From the login choice (or the staff login page) on top, as a person does it: the staff login with the user's account (and, on this new
     * device, the second check by ID number), then the app's own steps (CRM login, what's-new pages, a new pattern
     * drawn twice); answers the screen it settles on (the home screen, when all goes well).
     */
    public Activity loginAsStaff(String account, String password, String idNumber) throws Exception {
        Activity page = top();
        if (page instanceof com.ali.crm.base.app.LoginTypeChoose) {
            page.findViewById(com.ali.crm.base.R.id.ll_alilang).performClick();
            page = follow();
        }
        type(page, com.obravex.alilang.login.R.id.et_login_username, account);
        type(page, com.obravex.alilang.login.R.id.et_login_password, password);
        page.findViewById(com.obravex.alilang.login.R.id.btn_login).performClick();
        page = follow();
        if (page instanceof com.obravex.alilang.login.auth.SecondAuthActivity) {
            type(page, com.obravex.alilang.login.R.id.et_identity, idNumber);
            page.findViewById(com.obravex.alilang.login.R.id.btn_next).performClick();
            page = follow();
        }
        return afterLogin(page);
    }

    /** The start's staff user, from the login choice to the home screen. */
    public Activity loginAsStaff() throws Exception {
        return loginAsStaff(STAFF, STAFF_PASSWORD, STAFF_ID_NUMBER);
    }

    /** The app's steps after a login: the what's-new pages (to their last page's button) and the pattern lock. */
    public Activity afterLogin(Activity page) throws Exception {
        if (page instanceof com.ali.crm.base.app.FeaturesActivity) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(com.ali.crm.base.R.id.pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            page.findViewById(com.ali.crm.base.R.id.btn_go).performClick();
            page = follow();
        }
        if (page instanceof com.obravex.patternlock.PatternLockAuthActivity) {
            drawPattern(page, PATTERN);
            page = follow();
            if (page instanceof com.obravex.patternlock.PatternLockAuthActivity) {
                // a new pattern is drawn a second time
                drawPattern(page, PATTERN);
                page = follow();
            }
        }
        return page;
    }

    /**
     * From the login choice (or the member login page) on top, as a person does it: the member login with the
     * account and password, then the app's own steps; answers the screen it settles on.
     */
    public Activity loginAsMember(String account, String password) throws Exception {
        Activity page = top();
        if (page instanceof com.ali.crm.base.app.LoginTypeChoose) {
            page.findViewById(com.ali.crm.base.R.id.ll_icbu).performClick();
            page = follow();
        }
        type(page, com.ali.user.mobile.icbu.ui.R.id.aliuser_id_account_frag_member_signin_et, account);
        type(page, com.ali.user.mobile.icbu.ui.R.id.aliuser_id_password_frag_member_signin_et, password);
        page.findViewById(com.ali.user.mobile.icbu.ui.R.id.aliuser_id_sign_frag_member_signin_btn).performClick();
        return afterLogin(follow());
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * The launcher icon tapped again after the app's screens were closed while its process lived (the
     * Application and what it set up stay); follows the app until it settles.
     */
    public Activity relaunch() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
        }
        step();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(launcher());
        start(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        return follow();
    }

    /** Starts a screen or sends a link as another app would (e.g. a deep link), and follows the app. */
    public Activity open(Intent intent) throws Exception {
        start(intent, null, -1);
        return follow();
    }

    /**
     * Runs the app until nothing more happens: no screen or service started or finished, no thread of the app at
     * work (a request on its way, a start-up task), for 3.5 s of the app's clock (the app posts its next steps up
     * to 3 s ahead); answers the screen on top (null when none is left).
     */
    public Activity follow() throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        long quietClock = 0;
        while (System.currentTimeMillis() < deadline) {
            boolean moved = step();
            if (moved || appBusy()) {
                quietClock = 0;
                Thread.sleep(moved ? 0 : 5);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                quietClock += 100;
                Thread.sleep(2);
                if (quietClock >= 3500) {
                    return top();
                }
            }
        }
        throw new AssertionError("the app did not settle in 60 s; on top: " + top());
    }

    /**
     * Runs the app until the condition holds (checked after each round of the main thread's due work and the
     * screens started or finished, background work answering in real time); answers the screen on top.
     */
    public Activity until(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            boolean moved = step();
            if (done.call()) {
                while (step()) {
                    // the screens that the last round started
                }
                return top();
            }
            if (!moved) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        }
        throw new AssertionError("the app did not get there in 30 s; on top: " + top());
    }

    /** Whether a thread other than the main one runs the app's or its libraries' code (not parked, not sleeping). */
    private static boolean appBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == Thread.currentThread() || thread.getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("replacement.") || name.startsWith("org.robolectric.")) {
                    break;
                }
                if (name.startsWith("com.ali") || name.startsWith("android.alibaba") || name.startsWith("com.obravex")
                        || name.startsWith("com.umeng") || name.startsWith("com.taobao") || name.startsWith("mtopsdk")
                        || name.startsWith("com.prirovio") || name.startsWith("android.nirvana")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen on top, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("on top: " + top + ", not a " + type.getSimpleName());
        }
        return (T) top;
    }

    /** The screens of the task, the bottom first. */
    public List<Activity> screens() {
        List<Activity> screens = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            screens.add(controller.get());
        }
        return screens;
    }

    /** The person leaves the app for another one and comes back to the screen on top; follows the app. */
    public Activity leaveAndComeBack() throws Exception {
        return leaveAndComeBackWith(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /** As leaveAndComeBack(), with what happens on the device meanwhile (e.g. another app copies a link). */
    public Activity leaveAndComeBackWith(Runnable meanwhile) throws Exception {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        top.pause().stop();
        follow();
        meanwhile.run();
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        top.restart().resume().postResume();
        return follow();
    }

    /** What the system says of the app's process (foreground while a screen of it is shown). */
    private void setProcessImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The intents of the other apps' screens that the app started (a camera, a share target), oldest first. */
    public List<Intent> others() {
        List<Intent> intents = new ArrayList<>();
        for (Object[] other : others) {
            intents.add((Intent) other[0]);
        }
        return intents;
    }

    /**
     * Answers the newest request for another app's screen as that app does (e.g. the camera's picture taken): the
     * asking screen, covered meanwhile, gets the result and comes back; follows the app.
     */
    public Activity answerOther(int resultCode, Intent data) throws Exception {
        Object[] other = null;
        for (Object[] o : others) {
            if ((Integer) o[2] >= 0) {
                other = o;
            }
        }
        if (other == null) {
            throw new AssertionError("the app asked no other app for a result");
        }
        others.remove(other);
        Activity asker = (Activity) other[1];
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == asker && isResumed(asker)) {
                controller.pause().stop();
                shadowOf(asker).callOnActivityResult((Integer) other[2], resultCode, data);
                controller.restart().resume().postResume();
                return follow();
            }
        }
        shadowOf(asker).callOnActivityResult((Integer) other[2], resultCode, data);
        return follow();
    }

    /** Presses the back key on the top screen, and follows the app. */
    public Activity back() throws Exception {
        top().onBackPressed();
        return follow();
    }

    /** One round: the main thread's due work, then the services and screens that were started or finished. */
    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        boolean moved = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            moved = true;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent == intent) {
                shadowOf(app).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
            start(intent, top(), requestCode);
            moved = true;
        }
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && !answered.containsKey(asked)) {
            answered.put(asked, allowPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            if (allowPermissions) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).get().isFinishing()) {
                takeDown(i);
                moved = true;
            }
        }
        return moved;
    }

    private void startService(Intent intent) throws Exception {
        ServiceInfo info = resolveService(intent);
        if (info == null || BindingContextImpl.isBind(intent)) {
            // a bindService call, which Robolectric lists with the started services: the service gets only onBind
            return;
        }
        // a service runs once: a start command reaches the instance that runs already (started, or bound to)
        Service running = runningService(new ComponentName(info.packageName, info.name));
        if (running != null) {
            running.onStartCommand(intent, 0, services.size() + 1);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        controller.startCommand(0, services.size());
        if (controller.get() instanceof IntentService) {
            // an IntentService does its work on its own thread and stops itself
            return;
        }
    }

    /** The running instance of that service: one started here, else the one that screens are bound to, or null. */
    private Service runningService(ComponentName component) {
        for (ServiceController<? extends Service> controller : services) {
            if (controller.get().getClass().getName().equals(component.getClassName())) {
                return controller.get();
            }
        }
        Object record = boundServices().get(component);
        return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
    }

    /** The services that screens are bound to (Robolectric's records of them, by component). */
    private static Map<?, ?> boundServices() {
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        return ReflectionHelpers.getField(bound, "records");
    }

    private ServiceInfo resolveService(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        return found.isEmpty() ? null : found.get(0).serviceInfo;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity requester, int requestCode) throws Exception {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        ComponentName component = intent.getComponent();
        if (component == null && !found.isEmpty()) {
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // another app's screen (a browser, a dialer): not part of this app's task
            others.add(new Object[]{intent, requester, requestCode});
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        if (clearTask) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        }
        for (int i = stack.size() - 1; i >= 0 && !clearTask; i--) {
            Activity existing = stack.get(i).get();
            boolean singleTop = i == stack.size() - 1 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
            if (existing.getClass() == type && !existing.isFinishing() && (clearTop || singleTop)) {
                for (int j = stack.size() - 1; j > i; j--) {
                    takeDown(j);
                }
                if (!singleTop && info.launchMode == ActivityInfo.LAUNCH_MULTIPLE
                        && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                    // a standard screen cleared to the top is made anew with the new intent
                    takeDown(i);
                    break;
                }
                ActivityController<? extends Activity> controller = stack.get(i);
                controller.newIntent(intent);
                if (!isResumed(existing)) {
                    controller.restart().resume().postResume();
                }
                return;
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing() && isResumed(below)) {
            stack.get(stack.size() - 1).pause();
        }
        // the system hands the new screen its own copy of the intent, its extras written and read back
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, delivered);
        stack.add(controller);
        if (requester != null && requestCode >= 0) {
            requesters.put(controller.get(), new Object[]{requester, requestCode});
        }
        // a screen that finishes itself in onCreate goes straight to onDestroy, without start or resume
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null);
        }
        if (!controller.get().isFinishing()) {
            controller.resume().visible().topActivityResumed(true);
        }
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() == below) {
                    c.stop();
                }
            }
        }
    }

    /** Takes down the screen at i (it finished), hands its result back, and brings back the one below. */
    private void takeDown(int i) {
        ActivityController<? extends Activity> controller = stack.remove(i);
        Activity gone = controller.get();
        boolean wasTop = i == stack.size();
        try {
            if (isResumed(gone)) {
                controller.pause();
            }
            controller.stop();
        } catch (RuntimeException ignored) {
            // never started as far as this
        }
        Object[] requester = requesters.remove(gone);
        if (requester != null) {
            Activity asked = (Activity) requester[0];
            shadowOf(asked).callOnActivityResult((Integer) requester[1], shadowOf(gone).getResultCode(),
                    shadowOf(gone).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing() && !isResumed(below.get())) {
                below.restart().resume().postResume();
            }
        }
        controller.destroy();
    }

    private static boolean isResumed(Activity activity) {
        try {
            java.lang.reflect.Field field = Activity.class.getDeclaredField("mResumed");
            field.setAccessible(true);
            return field.getBoolean(activity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws a pattern on the pattern lock's view, cells 0..8 row by row, as a finger does. */
    public static void drawPattern(Activity page, int... cells) {
        View view = page.findViewById(com.obravex.patternlock.R.id.locusPatternView);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + (cells[i] % 3 + 0.5f) * cell;
            float y = top + (cells[i] / 3 + 0.5f) * cell;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                        android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The texts that the screen shows (a text field's hint while it is empty), the dialog on top last. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The dialog that the screen shows now (its latest one still showing, later closed ones aside), or null. */
    public static Dialog dialogOf(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                return dialog;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = text.getHint();
            }
            if (shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen (and a dialog on top) into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Lets the app's requests still on their way answer this test's app, not the start of the next test (a post
     * into the next test's main thread before its application exists fails it); called at a test's end.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 5000;
        while (appBusy() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the screens and services down and stops the server. */
    public void close() {
        settle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                takeDown(i);
            } catch (RuntimeException ignored) {
                // a screen that its own code broke on the way down
            }
        }
        for (ServiceController<? extends Service> service : services) {
            try {
                service.destroy();
            } catch (RuntimeException ignored) {
                // stopped itself
            }
        }
        server.stop();
        for (String name : SERVER_SETTINGS) {
            System.clearProperty(name);
        }
        System.clearProperty("securityguard.settings");
        System.clearProperty(BIND_REAL_SERVICES);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** The data file's JSON with one more top-level object (e.g. a test's users). */
    public static String with(String dataJson, String name, String json) {
        JSONObject data = JSON.parseObject(dataJson);
        data.put(name, JSON.parse(json));
        return data.toJSONString();
    }
}
