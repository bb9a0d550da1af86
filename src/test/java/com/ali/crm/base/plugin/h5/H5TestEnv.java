package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.util.Router;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app of the H5 plug-in pages' tests: started with the start's run data and the H5 pages' (plug-ins of
 * src/test/resources/h5/data.json: an H5 page of the CRM group, one of another group, one for managers only, the
 * question robot; the forms' data items, the robot's answers, a place of the map and the pages), the start's staff
 * user signed in on the app's own screens (AppTestEnv.loginAsStaff), at home. A page's part (its bridge calls, its title) is played through the WindVane stand-in.
 * A test class that uses it runs with @Config(application = EntryAppContext.class) and @LazyApplication(LazyLoad.ON).
 */
public class H5TestEnv {
    public final AppTestEnv env;
    public MainTabActivity home;

    private H5TestEnv() throws Exception {
        env = AppTestEnv.startData();
        String base = env.server.getBaseUrl();
        JSONObject added = JSON.parseObject(AppTestEnv.resource("/h5/data.json").replace("{baseUrl}", base));
        synchronized (env.data()) {
            JSONObject crm = env.data().getJSONObject("crm");
            JSONObject addedCrm = added.getJSONObject("crm");
            crm.getJSONArray("plugins").addAll(addedCrm.getJSONArray("plugins"));
            for (Map.Entry<String, Object> entry : addedCrm.entrySet()) {
                if (!"plugins".equals(entry.getKey())) {
                    crm.put(entry.getKey(), entry.getValue());
                }
            }
            env.data().put("amap", added.getJSONObject("amap"));
            JSONObject files = env.data().getJSONObject("files");
            if (files == null) {
                env.data().put("files", added.getJSONObject("files"));
            } else {
                files.putAll(added.getJSONObject("files"));
            }
        }
    }

    private H5TestEnv(AppTestEnv env) {
        this.env = env;
    }

    /**
     * The bridge of the H5 pages in an app with another part's run data, not started yet: the plug-in pages of
     * h5/data.json (and their files) are added to its plug-ins.
     */
    public static H5TestEnv on(AppTestEnv env) {
        JSONObject added = JSON.parseObject(AppTestEnv.resource("/h5/data.json").replace("{baseUrl}", env.server.getBaseUrl()));
        synchronized (env.data()) {
            env.data().getJSONObject("crm").getJSONArray("plugins").addAll(added.getJSONObject("crm").getJSONArray("plugins"));
            JSONObject files = env.data().getJSONObject("files");
            if (files == null) {
                env.data().put("files", added.getJSONObject("files"));
            } else {
                files.putAll(added.getJSONObject("files"));
            }
        }
        return new H5TestEnv(env);
    }

    /** The app with the H5 run data, not started yet (a test changes the data first, then calls signIn). */
    public static H5TestEnv create() throws Exception {
        return new H5TestEnv();
    }

    /** The app started, the staff user signed in, at home. */
    public static H5TestEnv atHome() throws Exception {
        H5TestEnv h5 = new H5TestEnv();
        h5.signIn();
        return h5;
    }

    /** Starts the app and signs the staff user in on its screens, to the home. */
    public MainTabActivity signIn() throws Exception {
        env.launch();
        home = (MainTabActivity) env.loginAsStaff();
        return home;
    }

    /** Opens a link through the app's router (a plug-in's, a page's or a home grid entry's), and follows the app. */
    public Activity route(String uri) throws Exception {
        Router.route(uri);
        return env.follow();
    }

    /** Puts a photo (JPEG) in the device's camera folder. */
    public static File picture(String name, int width, int height, int color) throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg(width, height, color));
        out.close();
        return file;
    }

    /** A JPEG photo: grain of its own (the same for the same colour) around one colour. */
    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        java.util.Random grain = new java.util.Random(color);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color ^ (grain.nextInt() & 0x3f3f3f);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The page's WindVane.call on the web view of an H5 screen or home tab; waits until the call has answered or
     * opened something (a screen, a dialog), following the app when it starts a screen, or for 3 s when it does
     * neither (an action that answers nothing); answers what came back.
     */
    public Answer call(IWVWebView webView, String plugin, String action, String params) throws Exception {
        final Answer answer = new Answer();
        Dialog before = ShadowDialog.getLatestDialog();
        WVJsBridge.getInstance().callMethod(webView, plugin, action, params, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answer.results.add("success " + result);
            }
        }, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answer.results.add("error " + result);
            }
        });
        long deadline = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(env.app()).peekNextStartedActivity() != null) {
                env.follow();
                break;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!answer.results.isEmpty() || (dialog != before && dialog != null && dialog.isShowing())) {
                break;
            }
            Thread.sleep(10);
        }
        return answer;
    }

    /** Waits (the app's clock and real time) until the condition holds, following the app. */
    public void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (shadowOf(env.app()).peekNextStartedActivity() != null) {
                env.follow();
            }
            Thread.sleep(10);
        }
    }

    public Answer call(PluginH5Activity page, String plugin, String action, String params) throws Exception {
        return call(page.getPluginH5WebViewController().getWebview(), plugin, action, params);
    }

    /** What a bridge call answered, in order ("success <json>" or "error <json>"). */
    public static class Answer {
        public final List<String> results = new ArrayList<>();

        public boolean ok() {
            return results.size() == 1 && results.get(0).startsWith("success ");
        }

        public boolean failed() {
            return results.size() == 1 && results.get(0).startsWith("error ");
        }

        /** The one answer's JSON, success or error. */
        public JSONObject json() {
            assertTrue("one answer: " + results, results.size() == 1);
            String result = results.get(0);
            return JSON.parseObject(result.substring(result.indexOf(' ') + 1));
        }

        /** The answer's "result" object (the app's envelope {code, memo, result}). */
        public JSONObject result() {
            return json().getJSONObject("result");
        }

        public JSONArray array(String name) {
            return result().getJSONArray(name);
        }

        @Override
        public String toString() {
            return results.toString();
        }
    }

    public void close() {
        env.close();
    }
}
