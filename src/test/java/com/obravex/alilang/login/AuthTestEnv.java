package com.obravex.alilang.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.LoginActivity;
import com.obravex.alilang.login.login.onestep.OneStepSessionManager;
import com.taobao.dp.DeviceSecuritySDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test's world: the replacement auth server on 127.0.0.1 with a data file of staff accounts, the
 * SecurityGuard settings that give the SDK its salt, password key and partner id, and the SDK set up
 * anew (Robolectric keeps static fields from test to test but gives each test a new Application).
 */
public class AuthTestEnv {
    public static final String APP_CODE = "crm-test";
    public static final String SALT = "salt-7f3a";
    public static final String BLOWFISH_KEY = "bf-key-2c9e41d7";
    public static final String PARTNER_ID = "partner-0042";
    /** mainland, with two public accounts (one available) */
    public static final String USER = "zhangsan";
    public static final String PASSWORD = "Secret#123";
    public static final String EMP_ID = "10001";
    public static final String CRED_ID = "110101199003077777";
    /** overseas: no SMS code */
    public static final String OVERSEAS_USER = "lisi";
    public static final String OVERSEAS_PASSWORD = "pass-li";
    public static final String OVERSEAS_CRED_ID = "E12345678";
    public static final String PUBLIC_ACCOUNT = "crm_service";
    public static final String UNAVAILABLE_ACCOUNT = "crm_archive";

    public final Application app;
    public final ReplacementServer server;
    public final Recorder callback = new Recorder();
    private final ExecutorService mPool = Executors.newFixedThreadPool(4);
    private final File mDir;
    private final List<ActivityController<?>> mPages = new ArrayList<>();

    public AuthTestEnv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mDir = File.createTempFile("alilang", "");
        mDir.delete();
        mDir.mkdirs();
        write("securityguard.properties", "sdk_debug.AlilangMd5Salt=" + SALT + "\nsdk_debug.BlowFishKey=" + BLOWFISH_KEY
                + "\nsdk_debug.PartnerId=" + PARTNER_ID + "\nsdk_debug.Md5Salt=umid.dat\n");
        System.setProperty("securityguard.settings", new File(mDir, "securityguard.properties").getPath());
        server = ReplacementServer.start(0, write("auth.json", "{\"auth\": {"
                + "\"md5Salt\": \"" + SALT + "\", \"partnerId\": \"" + PARTNER_ID + "\", \"blowFishKey\": \"" + BLOWFISH_KEY + "\","
                + "\"accounts\": ["
                + "{\"account\": \"" + USER + "\", \"password\": \"" + PASSWORD + "\", \"empId\": \"" + EMP_ID + "\","
                + " \"nickName\": \"三\", \"lastName\": \"张\", \"department\": \"销售部\", \"mainland\": true,"
                + " \"cellphone\": \"13800138000\", \"credId\": \"" + CRED_ID + "\", \"accountType\": \"1\","
                + " \"publicAccounts\": [\"" + PUBLIC_ACCOUNT + "\", \"" + UNAVAILABLE_ACCOUNT + "\"]},"
                + "{\"account\": \"" + OVERSEAS_USER + "\", \"password\": \"" + OVERSEAS_PASSWORD + "\", \"empId\": \"10002\","
                + " \"nickName\": \"Li\", \"lastName\": \"Si\", \"mainland\": false, \"credId\": \"" + OVERSEAS_CRED_ID + "\"},"
                + "{\"account\": \"" + PUBLIC_ACCOUNT + "\", \"password\": \"pub-pass\", \"empId\": \"P0001\", \"accountType\": \"3\","
                + " \"ownerInfo\": \"张三(10001)\", \"mainland\": true},"
                + "{\"account\": \"" + UNAVAILABLE_ACCOUNT + "\", \"empId\": \"P0002\", \"accountType\": \"3\", \"available\": false}"
                + "]}}"));
        System.setProperty("alilang.baseUrl", server.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resetSdk();
    }

    /** LoginManager.init as the app calls it (dev environment), with a pool of this test's. */
    public void init() {
        LoginManager manager = LoginManager.getInstance();
        manager.init(APP_CODE, new Config.Builder(app).env(Config.ENV_DEV).threadPool(mPool).openLog(true).build());
        manager.setCallback(callback);
    }

    /** The SDK set up again on the data this test's app keeps, as when the app starts anew. */
    public void restart() throws Exception {
        resetSdk();
        init();
    }

    public void close() {
        for (ActivityController<?> page : mPages) {
            try {
                page.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // the page finished itself
            }
        }
        idle();
        mPool.shutdownNow();
        server.stop();
        System.clearProperty("alilang.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    /** The SDK's singletons as a fresh process has them. */
    public static void resetSdk() throws Exception {
        set(LoginContext.getInstance(), "mHasInited", false);
        LoginManager manager = LoginManager.getInstance();
        set(manager, "mCallback", null);
        set(manager, "mTheme", R.style.Alilang_Theme);
        set(manager, "mUIController", null);
        set(manager, "mResourceHook", null);
        set(manager, "mPlugin", null);
        set(manager, "mIsLoginPublicAccount", false);
        set(manager, "mTitleBar", null);
        set(manager, "mClearTask", false);
        OneStepSessionManager.getInstance().clear();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(mDir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** The server's "auth" data (lock on server.getStore().data() to change it). */
    public JSONObject auth() {
        return server.getStore().data().getJSONObject("auth");
    }

    public String deviceId() {
        return DeviceSecuritySDK.getInstance(app).getSecurityToken();
    }

    /** Makes this device the user's on the server, as a finished second factor would. */
    public void bindDevice(String empId) {
        synchronized (server.getStore().data()) {
            JSONObject devices = auth().getJSONObject("devices");
            if (devices == null) {
                devices = new JSONObject();
                auth().put("devices", devices);
            }
            devices.put(deviceId(), empId);
        }
    }

    /** The form fields of the requests sent to path so far (decoded once, as they arrived). */
    public List<Map<String, String>> requests(String path) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (ReplacementServer.Request request : server.getStore().received()) {
            if (request.path.equals(path)) {
                Map<String, String> form = new LinkedHashMap<>();
                for (String pair : request.bodyText().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                found.add(form);
            }
        }
        return found;
    }

    public <T extends Activity> T start(Class<T> page, Intent intent) {
        return open(page, intent).get();
    }

    /** Starts the page up to resumed, to be stopped and destroyed at the end of the test. */
    public <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        mPages.add(controller);
        idle();
        return controller;
    }

    /** A full password login on the login page for a device that the user owns already. */
    public LoginActivity loginAsOwner() throws Exception {
        bindDevice(EMP_ID);
        LoginActivity page = start(LoginActivity.class, null);
        type(page, R.id.et_login_username, USER);
        type(page, R.id.et_login_password, PASSWORD);
        page.findViewById(R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callback.controller != null;
            }
        });
        callback.controller.finishLogin();
        return page;
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** What the SDK told the app. */
    public static class Recorder implements LoginCallback {
        public volatile Controller controller;
        public final List<Integer> errors = new ArrayList<>();
        public final List<Integer> logouts = new ArrayList<>();

        @Override
        public void onLoginSuccess(Controller controller) {
            this.controller = controller;
        }

        @Override
        public void onLoginError(int code) {
            errors.add(code);
        }

        @Override
        public void onLogout(int reason) {
            logouts.add(reason);
        }
    }
}
