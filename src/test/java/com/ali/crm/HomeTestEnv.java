package com.ali.crm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ali.crm.cgs.home.dataoverview.DataOverviewHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The world of the tests of the home tabs, the store allocation and the community: the app run against the
 * replacement server with the start command's data and a test's own data merged in ("{baseUrl}" in it becomes the
 * server's address), and the start's staff user (lisi, whose biz line and role the test's data gives) signed in
 * through the app's screens up to the home screen.
 * A test class runs with @Config(application = EntryAppContext.class) and @LazyApplication(LazyLoad.ON).
 */
public class HomeTestEnv {
    public final AppTestEnv env;

    /** The start's data with these resources (JSON, under src/test/resources) merged in, in order. */
    public HomeTestEnv(String... resources) throws Exception {
        JSONObject data = JSON.parseObject(AppTestEnv.resource(AppTestEnv.START_DATA));
        for (String resource : resources) {
            merge(data, JSON.parseObject(AppTestEnv.resource(resource)));
        }
        env = new AppTestEnv(data.toJSONString(), AppTestEnv.resource(AppTestEnv.START_SETTINGS));
        synchronized (env.data()) {
            fill(env.data(), env.server.getBaseUrl());
        }
        // the home tab's real-time data, which the process keeps
        DataOverviewHelper.getDatas().clear();
    }

    /** Deep merge: objects merged key by key, anything else replaced. */
    private static void merge(JSONObject into, JSONObject from) {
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
        env.launch();
        return env.loginAsStaff();
    }

    /** The server's "crm" data (lock on env.data() to change it). */
    public JSONObject crm() {
        return env.data().getJSONObject("crm");
    }

    /** The requestData of the last CRM call of that command received so far, or null. */
    public JSONObject lastCrm(String command) {
        List<JSONObject> sent = env.crmRequests(command);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The shown text view with exactly that text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text on the screen (or its dialog): the nearest clickable view or list row that holds it. */
    public static void tap(Activity screen, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public void close() {
        env.close();
    }
}
