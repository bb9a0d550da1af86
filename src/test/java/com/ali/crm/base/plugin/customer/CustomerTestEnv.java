package com.ali.crm.base.plugin.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.filter.FilterData;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshListView;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer screens' world: the app run against the replacement server with the customer data
 * (src/test/resources/customer/data.json: a sales user of the member login, four customers, partners,
 * areas, places), the device standing near the first customers, and the sales user signed in as the app
 * signs one in (login type, member login, the CRM login, the new-features pages, the pattern lock) up to
 * the home screen, whose first tab is the customer tab.
 * A test class runs with @Config(application = EntryAppContext.class) and @LazyApplication(LazyLoad.ON).
 */
public class CustomerTestEnv {
    public static final String MEMBER = "buyer@example.com";
    public static final String MEMBER_PASSWORD = "Buyer#2024";
    public static final String LOGIN_ID = "sales01";
    /** Where the device stands: by the lake, about 1 km from G1001 and 2 km from G1002. */
    public static final double LATITUDE = 30.2741;
    public static final double LONGITUDE = 120.1551;

    public final AppTestEnv app;

    public CustomerTestEnv() throws Exception {
        resetApp();
        app = new AppTestEnv(AppTestEnv.resource("/customer/data.json"), AppTestEnv.resource(AppTestEnv.START_SETTINGS));
        Location here = new Location("gps");
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        AMapLocationClient.setDeviceLocation(here);
    }

    /** Starts the app, signs the sales user in and answers the home screen with the customer tab loaded. */
    public MainTabActivity signIn() throws Exception {
        return (MainTabActivity) signIn("我的客户");
    }

    /**
     * Starts the app and signs the sales user in as a person does (member login, then the app's own steps); answers
     * the screen on top once it shows the text.
     */
    public Activity signIn(String shown) throws Exception {
        app.launch();
        app.loginAsMember(MEMBER, MEMBER_PASSWORD);
        app.until(on(MainTabActivity.class));
        return app.until(shows(shown));
    }

    /** The condition: this screen is on top, resumed. */
    public Callable<Boolean> on(final Class<? extends Activity> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(app.top());
            }
        };
    }

    /** The condition: the screen on top (or its dialog) shows this text. */
    public Callable<Boolean> shows(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() != null && texts(app.top()).contains(text);
            }
        };
    }

    /** The condition: this screen is on top and shows the text. */
    public Callable<Boolean> shows(final Class<? extends Activity> type, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(app.top()) && texts(app.top()).contains(text);
            }
        };
    }

    /** The condition: the latest toast says this. */
    public static Callable<Boolean> toasted(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        };
    }

    public Activity until(Callable<Boolean> done) throws Exception {
        return app.until(done);
    }

    /** Routes a URI as the app's pages do, and follows the app to its top screen. */
    public Activity route(String uri) throws Exception {
        Router.route(uri);
        return app.follow();
    }

    public Activity follow() throws Exception {
        return app.follow();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        return app.top(type);
    }

    /** Clicks the view (or the row that holds it and takes the clicks) and follows the app. */
    public Activity click(View view) throws Exception {
        assertTrue("not shown: " + view, view.isShown());
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : view).performClick();
        return step();
    }

    /** Clicks what shows the text on the screen on top, and follows the app. */
    public Activity click(String text) throws Exception {
        return click(find(app.top(), text));
    }

    /** Runs the app's due work and the screens that it started or finished; answers the screen on top. */
    public Activity step() throws Exception {
        return app.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    /** Presses the back key on the screen on top, and runs the app. */
    public Activity back() throws Exception {
        app.top().onBackPressed();
        return step();
    }

    /** Sets the date of the date picker on top and confirms it. */
    public Activity pickDate(int year, int month, int day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return step();
    }

    public Activity click(Activity screen, int id) throws Exception {
        return click(screen.findViewById(id));
    }

    /** Picks an item of the list dialog on top, and runs the app. */
    public Activity pick(String item) throws Exception {
        pickNoStep(item);
        return step();
    }

    /** Picks an item of the list dialog on top, leaving what it starts unstarted. */
    public void pickNoStep(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no item " + item + " in the dialog");
    }

    /** The shown view of the screen whose text is this. */
    public static View find(Activity screen, String text) {
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " on " + screen);
        }
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the text field of the dialog on top and presses its positive button. */
    public Activity answer(String text) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return step();
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the row of the list (of the screen or the dialog on top) that shows the text, and runs the app. */
    public Activity pickFrom(int listId, String text) throws Exception {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : app.top().getWindow().getDecorView();
        View found = root.findViewById(listId);
        ListView list = found instanceof PullToRefreshListView ? ((PullToRefreshListView) found).getRefreshableView()
                : (ListView) found;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(i));
                return step();
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The map of the screen (its first map view). */
    public static AMap map(Activity screen) {
        MapView view = findMap(screen.getWindow().getDecorView());
        if (view == null) {
            throw new AssertionError("no map on " + screen);
        }
        return view.getMap();
    }

    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = findMap(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the map's markers that have one, in order. */
    public static List<String> markerTitles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(screen).getMapScreenMarkers()) {
            if (marker.getTitle() != null) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }

    /** The marker of the map whose title is this. */
    public static Marker marker(Activity screen, String title) {
        for (Marker marker : map(screen).getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title + " in " + markerTitles(screen));
    }

    /** The texts of the screen (and of the dialog on top). */
    public static List<String> texts(Activity screen) {
        return AppTestEnv.texts(screen);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The server's "crm" data (lock on app.data() to change it). */
    public JSONObject crm() {
        return app.data().getJSONObject("crm");
    }

    public JSONObject customer(String globalId) {
        for (Object o : crm().getJSONArray("customers")) {
            if (globalId.equals(((JSONObject) o).getString("globalId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The requestData of the CRM calls received so far, in order. */
    public List<JSONObject> crmRequests() {
        return app.crmRequests();
    }

    /** The last CRM call of that command. */
    public JSONObject lastRequest(String operationType) {
        JSONObject last = null;
        for (JSONObject request : crmRequests()) {
            if (operationType.equals(request.getString("operationType"))) {
                last = request;
            }
        }
        return last;
    }

    public void close() {
        AMapLocationClient.setDeviceLocation(null);
        app.close();
    }

    /** The nearby search's filters, which the process keeps (AppTestEnv sets the rest of the app back). */
    private static void resetApp() {
        FilterData.FILTER_SIGNSTATUS = "";
        FilterData.FILTER_SIGNSTATUS_STR = "全部";
        FilterData.FILTER_DISTANCE = "5000";
        FilterData.FILTER_DISTANCE_STR = "5000米以内";
    }
}
