package android.alibaba.onetouch.riskmanager.location;

import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.location.Location;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location helper as other code uses it (the app's Weex "takeAddress" module): a fix with its address, or the failure. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private RiskTestSupport support;
    private final List<LocationResult> fixes = new ArrayList<>();
    private final List<LocationError> failures = new ArrayList<>();
    private LocationHelper helper;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        System.setProperty("amap.baseUrl", support.server.getBaseUrl());
        helper = new LocationHelper(RuntimeEnvironment.getApplication(), "take-address");
        helper.setOnLocationListener(new LocationHelper.OnLocationListener() {
            @Override
            public void onLocationSuccess(LocationResult location) {
                fixes.add(location);
            }

            @Override
            public void onLocationFailed(LocationError error) {
                failures.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        helper.onDestroy();
        AMapLocationClient.setDeviceLocation(null);
        System.clearProperty("amap.baseUrl");
        support.stop();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void aFixComesWithItsAddress() throws Exception {
        AMapLocationClient.setDeviceLocation(at(29.8684, 121.5441));
        helper.start();
        await("the fix", () -> !fixes.isEmpty());
        assertEquals(29.8684, fixes.get(0).getLatitude(), 1e-6);
        assertEquals(121.5441, fixes.get(0).getLongitude(), 1e-6);
        assertEquals("1 Harbour Road, Haishu, Ningbo", fixes.get(0).getAddress());
        // once only, as the helper asks by default
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, fixes.size());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void noFixIsReportedAsAFailureWithTheSdkCode() throws Exception {
        helper.start();
        await("the failure", () -> !failures.isEmpty());
        assertEquals(AMapLocationClient.ERROR_CODE_NO_FIX, failures.get(0).getErrorCode());
        assertTrue(fixes.isEmpty());
    }
}
