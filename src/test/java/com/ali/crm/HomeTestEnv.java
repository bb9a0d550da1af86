package com.ali.crm;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ali.crm.base.app.FeaturesActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obravex.patternlock.PatternLockAuthActivity;
import com.taobao.dp.DeviceSecuritySDK;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The world of the tests of the home tabs, the store allocation and the community: the app run against the replacement
 * server with the start command's data and a test's own data merged in ("{baseUrl}" in it becomes the server's
 * address), and the staff user (lisi, whose biz line and role the test's data gives) signed in through the app's
 * screens (login type, staff login, new-features pages, pattern lock) up to the home screen.
 * A test class runs with @Config(application = EntryAppContext.class) and @LazyApplication(LazyLoad.ON).
 */
public class HomeTestEnv {
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    public final AppTestEnv env;

    public HomeTestEnv(String... resources) throws Exception {
        resetStatics();
        JSONObject data = JSON.parseObject(AppTestEnv.resource(AppTestEnv.START_DATA));
        for (String resource : resources) {
            merge(data, JSON.parseObject(AppTestEnv.resource(resource)));
        }
        env = new AppTestEnv(data.toJSONString(), AppTestEnv.resource(AppTestEnv.START_SETTINGS));
        synchronized (env.data()) {
            fill(env.data(), env.server.getBaseUrl());
        }
    }

    /** Deep merge: objects merged key by key, anything else replaced. */
    public static void merge(JSONObject into, JSONObject from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object old = into.get(entry.getKey());
            if (old instanceof JSONObject && entry.getValue() instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) entry.getValue());
            } else {
                into.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static Object fill(Object value, String baseUrl) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                entry.setValue(fill(entry.getValue(), baseUrl));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, fill(array.get(i), baseUrl));
            }
        } else if (value instanceof String) {
            return ((String) value).replace("{baseUrl}", baseUrl);
        }
        return value;
    }

    /** Launches the app and signs the staff user in through its screens; answers the home screen. */
    public Activity home() throws Exception {
        Activity screen = env.launch();
        if (!(screen instanceof com.ali.crm.base.app.LoginTypeChoose)) {
            throw new AssertionError("launched to " + screen + " " + env.screens());
        }
        shadowOf(env.app()).grantPermissions(PERMISSIONS);
        synchronized (env.data()) {
            JSONObject devices = new JSONObject();
            devices.put(DeviceSecuritySDK.getInstance(env.app()).getSecurityToken(), "10002");
            env.data().getJSONObject("auth").put("devices", devices);
        }
        screen.findViewById(com.ali.crm.base.R.id.ll_alilang).performClick();
        screen = env.follow();
        ((EditText) screen.findViewById(com.obravex.alilang.login.R.id.et_login_username)).setText("lisi");
        ((EditText) screen.findViewById(com.obravex.alilang.login.R.id.et_login_password)).setText("pass-li");
        screen.findViewById(com.obravex.alilang.login.R.id.btn_login).performClick();
        screen = env.follow();
        if (screen instanceof FeaturesActivity) {
            screen.findViewById(com.ali.crm.base.R.id.btn_go).performClick();
            screen = env.follow();
        }
        if (screen instanceof PatternLockAuthActivity) {
            draw(screen, 0, 1, 2, 5);
            env.follow();
            draw(env.top(), 0, 1, 2, 5);
            screen = env.follow();
        }
        return screen;
    }

    private static void draw(Activity page, int... cells) {
        View view = page.findViewById(com.obravex.patternlock.R.id.locusPatternView);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + (cells[i] % 3 + 0.5f) * cell;
            float y = top + (cells[i] / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The app's static state as a new process has it (Robolectric keeps static fields from test to test). */
    private static void resetStatics() throws Exception {
        com.ali.crm.common.platform.CrmTestEnv.resetStatics();
        ((Map<?, ?>) get(com.ali.crm.base.util.LocalAccessor.class, "accessorMap")).clear();
        ((java.util.List<?>) get(com.ali.crm.base.plugin.util.PluginManager.class, "plugins")).clear();
        ((Map<?, ?>) get(com.ali.crm.base.plugin.util.PluginManager.class, "pluginMap")).clear();
        set(com.ali.crm.base.plugin.permission.CRMPermission.class, "instance", null);
        com.ali.crm.base.app.MainTabActivity.thisInstance = null;
        com.ali.crm.base.app.AppStart.isStared = false;
        com.ali.crm.base.app.AppStart.thisInstance = null;
        com.ali.crm.cgs.home.dataoverview.DataOverviewHelper.getDatas().clear();
        java.lang.reflect.Method reset = com.obravex.alilang.login.AuthTestEnv.class.getDeclaredMethod("resetSdk");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The shown text view with exactly that text (the dialog on top first), or null. */
    public static android.widget.TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString().trim())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text on the screen (or its dialog): the nearest clickable view that holds it. */
    public static void tap(Activity screen, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        if (found == null) {
            found = find(screen.getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen + ": " + AppTestEnv.texts(screen));
        }
        View view = found;
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The requestData of the last CRM call of that command received so far, or null. */
    public JSONObject lastCrm(String command) {
        JSONObject found = null;
        for (replacement.ReplacementServer.Request request : env.server.getStore().received()) {
            if (request.path.startsWith("/mtop/mtop.mobileserver.api.work.do/")) {
                JSONObject data = JSON.parseObject(JSON.parseObject(request.bodyText()).getString("requestData"));
                if (command.equals(data.getString("operationType"))) {
                    found = data;
                }
            }
        }
        return found;
    }

    public void close() {
        env.close();
    }
}
