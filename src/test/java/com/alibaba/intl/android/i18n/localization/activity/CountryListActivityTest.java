package com.alibaba.intl.android.i18n.localization.activity;

import android.alibaba.support.SupportJobsEnv;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.alibaba.support.base.ctrl.SideBar;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.i18n.R;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryInfo;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {

    private static final String COUNTRIES = "\"i18n\": {"
            + "\"continentList\": [{\"code\": \"AS\", \"name\": \"Asia\"}, {\"code\": \"EU\", \"name\": \"Europe\"}],"
            + "\"countryList\": [{\"code\": \"JP\", \"name\": \"Japan\"}, {\"code\": \"AD\", \"name\": \"Andorra\"},"
            + " {\"code\": \"US\", \"name\": \"United States\"}, {\"code\": \"AX\", \"name\": \"\u00c5land Islands\"},"
            + " {\"code\": \"BR\", \"name\": \"brazil\"}, {\"code\": \"BE\", \"name\": \"Belgium\"},"
            + " {\"code\": \"ZZ\", \"name\": \"\"}],"
            + "\"scenes\": {\"buyer\": [\"JP\", \"US\"]}";
    private static final String FLAG_NZ = "/mobile/g/common/flags/1.0.0/assets/nz.png";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public TestName name = new TestName();

    private ReplacementServer server;
    private ActivityController<CountryListActivity> controller;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        String flag = java.util.Base64.getEncoder().encodeToString(SupportJobsEnv.png(30, 20, 0xBC002D));
        // only the first test places the caller somewhere: a flag that no other page loaded before
        String location = name.getMethodName().startsWith("aCaller")
                ? ", \"currentLocation\": {\"code\": \"NZ\", \"name\": \"New Zealand\"}" : "";
        server = SupportJobsEnv.server(folder.getRoot(), "{" + COUNTRIES + location
                + "}, \"images\": {\"" + FLAG_NZ + "\": {\"base64\": \"" + flag + "\"}},"
                // where the countries lie, for the device's location
                + " \"support\": {\"countries\": [{\"aliCountryAbbr\": \"BE\", \"aliCountryFullName\": \"Belgium\","
                + " \"south\": 49, \"north\": 52, \"west\": 2, \"east\": 7}]}}");
        Application app = SupportJobsEnv.start();
        // the device: its location may be asked for, from its network provider only
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, LocationManager.NETWORK_PROVIDER.equals(provider));
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the selector as a caller does, through the route "countrySelector". */
    private CountryListActivity open(Activity caller, Bundle args) throws Exception {
        Router.getInstance().getRouteApi().jumpPageForResult(caller, "enalibaba://countrySelector", args, 17);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        controller = Robolectric.buildActivity(CountryListActivity.class, started.intent).setup();
        final ListView list = list();
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        return controller.get();
    }

    private ListView list() {
        return (ListView) controller.get().findViewById(R.id.id_list_fragment_hermes_freecall_country);
    }

    /** The names that the list shows, below its continent header. */
    private List<String> shown() {
        ListView list = list();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((CountryInfo) list.getAdapter().getItem(i)).getCountryName());
        }
        return names;
    }

    private void type(String text) {
        ((EditText) controller.get().findViewById(R.id.id_search_item_hermes_contacts_header)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallerPicksACountryFromTheServersList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("sceneId", "buyer");
        final CountryListActivity page = open(caller, args);

        // the scene's countries, by name; the continents above them
        assertEquals(Arrays.asList("Japan", "United States"), shown());
        assertTrue(server.getStore().received().get(0).bodyText().contains("sceneId=buyer"));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.continent_list_view)).getAdapter().getItemCount());
        // the country that the server places the caller in, with its flag from the image host
        assertEquals("New Zealand", ((TextView) page.findViewById(R.id.id_iv_location_country_name)).getText().toString());
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable flag = ((ImageView) page.findViewById(R.id.id_iv_location_country_flag)).getDrawable();
                // the view shows its placeholder picture until the flag has come
                return flag instanceof BitmapDrawable && ((BitmapDrawable) flag).getBitmap() != null
                        && shadowOf(flag).getCreatedFromResId() != R.drawable.ic_no_pic;
            }
        });

        boolean fetched = false;
        for (ReplacementServer.Request request : server.getStore().received()) {
            fetched |= FLAG_NZ.equals(request.path);
        }
        assertTrue(fetched);

        ListView list = list();
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("US", result.getStringExtra("code"));
        assertEquals("United States", result.getStringExtra("name"));
    }

    @Test
    public void countriesAreGroupedByInitialAndSearchedByAnyPartOfTheName() throws Exception {
        CountryListActivity page = open(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // names without a name are dropped; an initial outside A-Z goes under '#', at the end; case is ignored
        assertEquals(Arrays.asList("Andorra", "Belgium", "brazil", "Japan", "United States", "\u00c5land Islands"),
                shown());
        View sideBar = page.findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        assertEquals(View.VISIBLE, sideBar.getVisibility());

        type("AN");
        assertEquals(Arrays.asList("Andorra", "Japan", "\u00c5land Islands"), shown());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_clear_item_hermes_contacts_header).getVisibility());

        // no match: the empty text instead of the list and the index
        type("xyz");
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_empty_fragment_hermes_freecall_country).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.GONE, sideBar.getVisibility());

        // the clear button empties the box and every country is back
        page.findViewById(R.id.id_clear_item_hermes_contacts_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, shown().size());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_empty_fragment_hermes_freecall_country).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_clear_item_hermes_contacts_header).getVisibility());

        // a continent is picked like a country
        RecyclerView continents = (RecyclerView) page.findViewById(R.id.continent_list_view);
        continents.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        continents.layout(0, 0, 480, continents.getMeasuredHeight());
        continents.getChildAt(1).performClick();
        assertEquals("EU", shadowOf(page).getResultIntent().getStringExtra("code"));
        assertEquals("Europe", shadowOf(page).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void namesOutsideAToZAreSortedByNameUnderTheirHash() {
        List<CountryInfo> countries = new ArrayList<>();
        for (String name : new String[]{"\u00c5land Islands", "\u00d8rland"}) {
            CountryInfo country = new CountryInfo();
            country.setCountryData(new CountryModel());
            country.getCountryData().name = name;
            country.setSortLetters("#");
            countries.add(country);
        }
        Collections.sort(countries, Robolectric.buildActivity(CountryListActivity.class).get().new PinyinComparator());
        assertEquals("\u00c5land Islands", countries.get(0).getCountryName());
    }

    @Test
    public void theSideIndexScrollsToTheFirstCountryOfALetter() throws Exception {
        CountryListActivity page = open(Robolectric.buildActivity(Activity.class).setup().get(), null);
        SideBar sideBar = (SideBar) page.findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        sideBar.layout(0, 0, 40, 270);
        ListView list = list();

        // 27 rows of 10px: 'B' is the second, '#' the last
        touch(sideBar, MotionEvent.ACTION_DOWN, 15);
        assertEquals(list.getHeaderViewsCount() + 1, selection(list));
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        assertEquals(list.getHeaderViewsCount() + 5, selection(list));
        // a letter without a country leaves the list where it was
        touch(sideBar, MotionEvent.ACTION_MOVE, 35);
        assertEquals(list.getHeaderViewsCount() + 5, selection(list));
        touch(sideBar, MotionEvent.ACTION_UP, 35);
    }

    @Test
    public void aTouchOnTheLowerPartOfALetterNearTheBottomPicksThatLetter() throws Exception {
        CountryListActivity page = open(Robolectric.buildActivity(Activity.class).setup().get(), null);
        SideBar sideBar = (SideBar) page.findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        sideBar.layout(0, 0, 40, 270);

        // drawn below a 4px padding in rows of 9px: 'U' takes 184 to 193
        touch(sideBar, MotionEvent.ACTION_DOWN, 192);
        assertEquals(list().getHeaderViewsCount() + 4, selection(list()));
        touch(sideBar, MotionEvent.ACTION_UP, 192);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first row that the list shows once it is laid out again. */
    private static int selection(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void theLocationRowPicksTheCountryOfTheDevicesLocationAndDoesNothingWithoutOne() throws Exception {
        final CountryListActivity page = open(Robolectric.buildActivity(Activity.class).setup().get(), null);
        final TextView name = (TextView) page.findViewById(R.id.id_iv_location_country_name);
        View row = page.findViewById(R.id.id_layout_current_location_country);
        final View spinner = page.findViewById(R.id.id_progress_location_progress);

        // no fix within the locator's time: no country, and the row does nothing
        page.getCurrentLocation();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, name.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(page.getString(R.string.signup_get_location_failed), name.getText().toString());
        row.performClick();
        assertFalse(page.isFinishing());

        // a fix in Brussels
        page.getCurrentLocation();
        Location brussels = new Location(LocationManager.NETWORK_PROVIDER);
        brussels.setLatitude(50.85);
        brussels.setLongitude(4.35);
        brussels.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(brussels);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Belgium".equals(name.getText().toString());
            }
        });
        row.performClick();
        assertTrue(page.isFinishing());
        assertEquals("BE", shadowOf(page).getResultIntent().getStringExtra("code"));
        assertEquals("Belgium", shadowOf(page).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void withoutAnAnswerTheListStaysEmptyAndNoIndexIsShown() throws Exception {
        server.stop();
        controller = Robolectric.buildActivity(CountryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryListActivity.class)).setup();
        final CountryListActivity page = controller.get();
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(0, shown().size());
        assertEquals(View.GONE, page.findViewById(R.id.id_sidebar_fragment_hermes_freecall_country).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_iv_location_country_name).getVisibility());
    }
}
