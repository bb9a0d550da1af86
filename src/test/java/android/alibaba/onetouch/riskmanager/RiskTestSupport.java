package android.alibaba.onetouch.riskmanager;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.support.ocean.api.DefaultParamsUtil;
import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.view.sdk.CityDataTask;
import com.amap.api.location.AMapLocationClient;
import com.alibaba.android.riskmanager.slk.activity.IntentDataStatic;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inspection module as the app starts it, against the replacement server: the gateway's data
 * (src/test/resources/riskmanager/risk-data.json, changed by the test where it needs), the app's
 * start (MemberTestSupport: as WorkAppContext does it) and the inspector's member sign-in.
 */
public final class RiskTestSupport {

    public static final String INSPECTOR = "inspector1";
    public static final String PASSWORD = "pass-1";

    public ReplacementServer server;
    public final File dir;

    private RiskTestSupport() throws Exception {
        dir = java.nio.file.Files.createTempDirectory("risk").toFile();
    }

    /** The test data, to change before {@link #start(JSONObject, boolean)}. */
    public static JSONObject data() throws Exception {
        InputStream in = RiskTestSupport.class.getResourceAsStream("/riskmanager/risk-data.json");
        try {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    public static RiskTestSupport start() throws Exception {
        return start(data(), true);
    }

    /** Starts the server with the data, the app's modules, and (signIn) the inspector's member session. */
    public static RiskTestSupport start(JSONObject data, boolean signIn) throws Exception {
        // the tasks of the data were handed to their handler an hour ago (where no time is given); the
        // real clock, as Robolectric's stands still in this package
        long handed = Instant.now().toEpochMilli() - 3600000L;
        for (Object o : data.getJSONObject("slk").getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            if (task.getLongValue("gmtHandled") == 0) {
                task.put("gmtHandled", handed);
                task.put("gmtModified", handed);
                for (Object flow : task.getJSONArray("taskFlow") != null ? task.getJSONArray("taskFlow") : new JSONArray()) {
                    ((JSONObject) flow).put("flowTime", handed);
                }
            }
        }
        RiskTestSupport support = new RiskTestSupport();
        support.server = MemberTestSupport.startServer(support.dir, JSON.toJSONString(data));
        System.setProperty("django.baseUrl", support.server.getBaseUrl());
        MemberTestSupport.startAsTheApp();
        // the module's singletons, which declare their tables on the database of the Application they
        // were made with
        set(null, BizShipmentMonitoring.class, "sSingltone", null);
        set(null, BizGoodsMonitor.class, "sInstance", null);
        set(null, BizSlk.class, "sInstance", null);
        MediaFileCapturedManager.sMediaFileCaptureMgr = null;
        set(null, IntentDataStatic.class, "sSingleton", null);
        CityDataTask.mCityData.addressCodeLst = null;
        CrmRiskManagerContext._CRM_CHANNEL = "";
        CrmRiskManagerContext._CRM_LOGIN_ID = "";
        CrmRiskManagerContext._CRM_TOKEN = "";
        DefaultParamsUtil.sArrayNameValuePair.clear();
        DefaultParamsUtil.sArrayNameValuePairEncode.clear();
        set(null, DefaultParamsUtil.class, "sArrayNameSize", 0);
        if (signIn && BizMember.getInstance().memberAccountLogin(INSPECTOR, PASSWORD, false) == null) {
            fail("the inspector is not signed in");
        }
        return support;
    }

    /**
     * The inspector on the spot for evidence: the device's fix at the place (its address from the server's map
     * search), and the camera, microphone, place and storage allowed.
     */
    public void onTheSpot(double latitude, double longitude) {
        System.setProperty("amap.baseUrl", server.getBaseUrl());
        Location here = new Location("gps");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        AMapLocationClient.setDeviceLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void stop() {
        com.ali.crm.AppTestEnv.settle();
        AMapLocationClient.setDeviceLocation(null);
        if (server != null) {
            server.stop();
        }
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("django.baseUrl");
        System.clearProperty("amap.baseUrl");
    }

    /** The gateway calls received so far, by API name (the path's fifth part). */
    public List<Map<String, String>> calls(String api) {
        List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
        for (ReplacementServer.Request request : server.getStore().received()) {
            String[] parts = request.path.split("/");
            String name = parts.length > 5 ? parts[5].substring(parts[5].lastIndexOf('.') + 1) : "";
            if (api.equals(name)) {
                Map<String, String> params = new HashMap<String, String>(request.query);
                for (String pair : request.bodyText().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
                calls.add(params);
            }
        }
        return calls;
    }

    /** A task of the server's data, as it is now. */
    public JSONObject task(String id) {
        synchronized (server.getStore().data()) {
            for (Object o : server.getStore().data().getJSONObject("slk").getJSONArray("tasks")) {
                if (id.equals(((JSONObject) o).getString("id"))) {
                    return JSON.parseObject(JSON.toJSONString(o));
                }
            }
        }
        return null;
    }

    /** A task of the older flows in the server's data (group "drawerChecks" or "goodsChecks"), as it is now. */
    public JSONObject task(String group, String id) {
        synchronized (server.getStore().data()) {
            for (Object o : server.getStore().data().getJSONObject(group).getJSONArray("tasks")) {
                if (id.equals(((JSONObject) o).getString("taskId"))) {
                    return JSON.parseObject(JSON.toJSONString(o));
                }
            }
        }
        return null;
    }

    /** The texts of the shown views of the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    /** The shown view whose text is this, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text field whose hint is this, or null. */
    public static EditText withHint(View root, String hint) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof EditText && ((EditText) root).getHint() != null
                && hint.equals(((EditText) root).getHint().toString())) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this class, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown view with this text (or its nearest clickable parent), or the item of a shown list
     * whose value is this text, failing when there is none.
     */
    public static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        if (tapItem(root, text)) {
            return;
        }
        View view = withText(root, text);
        if (view == null) {
            fail("no view shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tapItem(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapItem(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds (background work and the server answer meanwhile). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Robolectric's clock stands still while the test runs: count the real pauses instead
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
