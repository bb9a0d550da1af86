// Stand-in for the map SDK's location client, which no registry serves. Location comes from a device, so
// this client reports the fix that a test gives through setDeviceLocation, or else the system property
// amap.location ("latitude,longitude"); with neither it reports a failed fix. When the option asks for
// the address, the fix's address is looked up through the geocoder (GeocodeSearch), which asks the app's
// server. Fixes reach the listener on the main thread: one for a once-only option, else one every interval
// until the client is stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";
    /** Error code of a fix that could not be had. */
    public static final int ERROR_CODE_NO_FIX = 12;

    private static volatile String apiKey;
    private static volatile Location deviceLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /** The device's position from now on (null: the device has no fix). */
    public static void setDeviceLocation(Location location) {
        deviceLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        locate(++run, option);
    }

    public void stopLocation() {
        started = false;
        run++;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate(final int thisRun, final AMapLocationClientOption option) {
        final AMapLocation fix = currentFix();
        if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS && option.isNeedAddress()) {
            new Thread("amap-location") {
                @Override
                public void run() {
                    addAddress(fix);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(thisRun, option, fix);
                        }
                    });
                }
            }.start();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(thisRun, option, fix);
                }
            });
        }
    }

    private void deliver(final int thisRun, final AMapLocationClientOption option, AMapLocation fix) {
        if (!started || thisRun != run) {
            return;
        }
        if (option.isOnceLocation()) {
            started = false;
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
        if (started && thisRun == run) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (started && thisRun == run) {
                        locate(thisRun, option);
                    }
                }
            }, Math.max(1000, option.getInterval()));
        }
    }

    private static AMapLocation currentFix() {
        Location location = deviceLocation;
        if (location == null) {
            String setting = System.getProperty(LOCATION_PROPERTY);
            if (setting != null && setting.contains(",")) {
                try {
                    String[] parts = setting.split(",");
                    location = new Location("gps");
                    location.setLatitude(Double.parseDouble(parts[0].trim()));
                    location.setLongitude(Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException e) {
                    location = null;
                }
            }
        }
        if (location == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(ERROR_CODE_NO_FIX);
            failed.setErrorInfo("no location fix");
            failed.setLocationDetail("the device gave no position");
            return failed;
        }
        AMapLocation fix = new AMapLocation(location);
        fix.setTime(System.currentTimeMillis());
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        return fix;
    }

    private void addAddress(AMapLocation fix) {
        try {
            RegeocodeAddress address = new GeocodeSearch(context).getFromLocation(new RegeocodeQuery(
                    new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 200, GeocodeSearch.AMAP));
            fix.setCountry(address.getCountry());
            fix.setProvince(address.getProvince());
            fix.setCity(address.getCity());
            fix.setCityCode(address.getCityCode());
            fix.setDistrict(address.getDistrict());
            fix.setAdCode(address.getAdCode());
            fix.setAddress(address.getFormatAddress());
            if (address.getPois() != null && !address.getPois().isEmpty()) {
                fix.setPoiName(address.getPois().get(0).getTitle());
            }
        } catch (AMapException e) {
            // the fix keeps its position without an address
            fix.setLocationDetail("no address: " + e.getErrorMessage());
        }
    }
}
