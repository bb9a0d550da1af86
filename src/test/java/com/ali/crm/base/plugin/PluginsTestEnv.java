package com.ali.crm.base.plugin;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.plugin.util.Router;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app of the plug-in screens' tests: started with the start's run data and the plug-ins' (src/test/resources/
 * plugins/data.json: the plug-ins with the home tab's grid and the customer tab's rows that open them, the home's
 * search and scan entries, customers, the search's area codes and knowledge, the messages, SMS rules, broadcasts,
 * lives and inspection tasks; plugins/orange.json: the search tabs), the staff user of the start's data signed in on
 * the app's own screens, at home.
 * A test class that uses it runs with @Config(application = EntryAppContext.class) and @LazyApplication(LazyLoad.ON).
 */
public class PluginsTestEnv {
    public final AppTestEnv env;
    public MainTabActivity home;

    private PluginsTestEnv() throws Exception {
        System.setProperty("orange.settings", PluginsTestEnv.class.getResource("/plugins/orange.json").getPath());
        env = AppTestEnv.startData();
        JSONObject added = JSON.parseObject(AppTestEnv.resource("/plugins/data.json").replace("{baseUrl}",
                env.server.getBaseUrl()));
        synchronized (env.data()) {
            JSONObject crm = env.data().getJSONObject("crm");
            for (Map.Entry<String, Object> entry : added.getJSONObject("crm").entrySet()) {
                if ("plugins".equals(entry.getKey())) {
                    crm.getJSONArray("plugins").addAll((List<?>) entry.getValue());
                } else {
                    crm.put(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, Object> entry : added.entrySet()) {
                Object kept = env.data().get(entry.getKey());
                if (kept instanceof JSONObject && !"crm".equals(entry.getKey())) {
                    ((JSONObject) kept).putAll((JSONObject) entry.getValue());
                } else if (!"crm".equals(entry.getKey())) {
                    env.data().put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** The app with the plug-ins' run data, not started yet (a test changes the data first, then calls signIn). */
    public static PluginsTestEnv create() throws Exception {
        return new PluginsTestEnv();
    }

    /** The app started, the staff user signed in, at home. */
    public static PluginsTestEnv atHome() throws Exception {
        PluginsTestEnv plugins = new PluginsTestEnv();
        plugins.signIn();
        return plugins;
    }

    /** The server's "crm" data (lock on env.data() to change it). */
    public JSONObject crm() {
        return env.data().getJSONObject("crm");
    }

    /** Starts the app and signs the staff user in as he does on the app's screens, to the home. */
    public MainTabActivity signIn() throws Exception {
        env.launch();
        env.loginAsStaff();
        home = env.top(MainTabActivity.class);
        return home;
    }

    /** The person closes the app (its screens go) and starts it again from its icon, through the pattern check, to the home. */
    public MainTabActivity restart() throws Exception {
        Activity page = env.relaunch();
        if (page instanceof com.obravex.patternlock.PatternLockAuthActivity) {
            AppTestEnv.drawPattern(page, AppTestEnv.PATTERN);
            env.follow();
        }
        home = env.top(MainTabActivity.class);
        return home;
    }

    /** Taps the search bar of the home tab (its title bar), and follows the app; answers the search screen. */
    public Activity openSearch() throws Exception {
        View bar = shown(home.getWindow().getDecorView(), R.id.search_input);
        if (bar == null) {
            throw new AssertionError("no search bar on " + AppTestEnv.texts(home));
        }
        bar.performClick();
        return env.follow();
    }

    /** The shown view with that id, or null. */
    public static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a link through the app's router (a plug-in's, a page's or a scanned one), and follows the app. */
    public Activity route(String uri) throws Exception {
        Router.route(uri);
        return env.follow();
    }

    /**
     * The page's WindVane.call on an H5 screen (the WindVane stand-in runs no page script), and follows the app;
     * answers what reaches the page, as it comes ("success <json>" or "error <json>").
     */
    public List<String> call(PluginH5Activity page, String plugin, String action, String params) throws Exception {
        final List<String> answers = new java.util.ArrayList<>();
        WVJsBridge.getInstance().callMethod(page.getPluginH5WebViewController().getWebview(), plugin, action, params,
                new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answers.add("success " + result);
                    }
                }, new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answers.add("error " + result);
                    }
                });
        env.follow();
        return answers;
    }

    /** Taps the shown view with that text (a row of a list: its item), and follows the app. */
    public Activity tap(Activity page, String text) throws Exception {
        View view = find(page.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + page + ": " + AppTestEnv.texts(page));
        }
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return env.follow();
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return env.follow();
    }

    /** The shown text view with exactly that text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The device's part for a camera screen: the preview surface comes up (the screen then opens the camera), and
     * follows the app; answers the camera that the screen opened.
     */
    public Camera showPreview(Activity page) throws Exception {
        showSurfaces(page);
        return camera(page);
    }

    /** The device's part for the screen's video and preview surfaces: they come up (their holders' callbacks hear it); follows the app. */
    public Activity showSurfaces(Activity page) throws Exception {
        showSurfaces(page.getWindow().getDecorView());
        return env.follow();
    }

    private static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView surface = (SurfaceView) view;
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The camera that the screen's camera manager has open, or null. */
    public static Camera camera(Activity page) throws Exception {
        Object manager = field(page.getClass(), "cameraManager").get(page);
        return (Camera) field(manager.getClass(), "camera").get(manager);
    }

    /** The camera sees the picture (a preview frame, NV21, of its size): the screen's frame callback gets it. */
    public void see(Camera camera, int size, byte[] nv21) throws Exception {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** A square preview frame (NV21) of a QR code that holds the text, on white. */
    public static byte[] qrFrame(String text, int size) throws Exception {
        return frame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size), size);
    }

    /** A square preview frame (NV21) of the code that the matrix draws, on white. */
    public static byte[] frame(BitMatrix matrix, int size) {
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                nv21[y * size + x] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        Arrays.fill(nv21, size * size, nv21.length, (byte) 128);
        return nv21;
    }

    public void close() {
        env.close();
        System.clearProperty("orange.settings");
    }

    /** The field of that name, declared by the class or one it extends, made accessible. */
    public static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
