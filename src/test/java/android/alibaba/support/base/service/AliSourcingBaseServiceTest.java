package android.alibaba.support.base.service;

import android.Manifest;
import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliSourcingBaseServiceTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;
    private Activity mActivity;
    private final List<String> mEvents = new ArrayList<>();
    private final AliSourcingBaseService.LocatedCountryCallback mCallback = new AliSourcingBaseService.LocatedCountryCallback() {
        @Override
        public void onPreExecuteCallbackAction() {
            mEvents.add("locating");
        }

        @Override
        public void onPostExecuteCallbackAction(LBSCountryInfo result) {
            mEvents.add(result == null ? "none" : result.aliCountryAbbr + " " + result.aliCountryFullName);
        }
    };

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    private LocationManager start(boolean gps) throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        File data = new File(mFolder.getRoot(), "data.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(("{\"support\": {\"defaultCountry\": \"US\", \"countries\": ["
                + "{\"aliCountryAbbr\": \"JP\", \"aliCountryFullName\": \"Japan\", \"south\": 24, \"north\": 46, \"west\": 122, \"east\": 146},"
                + "{\"aliCountryAbbr\": \"US\", \"aliCountryFullName\": \"United States\", \"south\": 24, \"north\": 49, \"west\": -125, \"east\": -66}]}}")
                .getBytes("UTF-8"));
        out.close();
        mServer = ReplacementServer.start(0, data);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        Application app = SupportTestSupport.startAsTheApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gps);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        return locationManager;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The country lookups that the server was sent (the app's start sends other calls to it too). */
    private List<ReplacementServer.Request> countryCalls() {
        List<ReplacementServer.Request> calls = new ArrayList<>();
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.contains("/getFullCountryName")) {
                calls.add(request);
            }
        }
        return calls;
    }

    @Test
    public void theDevicesLocationGivesItsCountry() throws Exception {
        LocationManager locationManager = start(true);
        AliSourcingBaseService.getInstance().callSourcingLocationService(mActivity, new WeakReference<>(mCallback));
        shadowOf(locationManager).simulateLocation(at(35.68, 139.69));
        SupportJobsEnv.waitFor(() -> mEvents.size() == 2);

        assertEquals("[locating, JP Japan]", mEvents.toString());
        ReplacementServer.Request request = countryCalls().get(0);
        assertTrue(request.path, request.path.contains("/getFullCountryNameByLongitudeAndLatitude/"));
    }

    @Test
    public void withoutAFixTheDefaultCountryIsAskedForUnlessNoneIsWanted() throws Exception {
        start(true);
        AliSourcingBaseService.getInstance().callSourcingLocationService(mActivity, new WeakReference<>(mCallback));
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        SupportJobsEnv.waitFor(() -> mEvents.size() == 2);
        assertEquals("[locating, US United States]", mEvents.toString());
        assertTrue(countryCalls().get(0).path.contains("/getFullCountryNameByInputCountryName/"));

        mEvents.clear();
        AliSourcingBaseService.getInstance().setIsNeedDefaultValue(false)
                .callSourcingLocationService(mActivity, new WeakReference<>(mCallback));
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals("[locating, none]", mEvents.toString());
        assertEquals(1, countryCalls().size());
    }

    @Test
    public void withLocationOffTheSettingsAreOfferedAndRefusingGivesTheDefaultCountry() throws Exception {
        start(false);
        AliSourcingBaseService.getInstance().callSourcingLocationService(mActivity, new WeakReference<>(mCallback));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        buttonLabelled(dialog, mActivity.getString(android.alibaba.support.R.string.common_yes)).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
        assertTrue(mEvents.isEmpty());

        AliSourcingBaseService.getInstance().callSourcingLocationService(mActivity, new WeakReference<>(mCallback));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        buttonLabelled(dialog, mActivity.getString(android.alibaba.support.R.string.common_no)).performClick();
        SupportJobsEnv.waitFor(() -> mEvents.size() == 1);
        assertEquals("[US United States]", mEvents.toString());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    static Button buttonLabelled(MaterialDialog dialog, String label) {
        ArrayList<android.view.View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : views) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
