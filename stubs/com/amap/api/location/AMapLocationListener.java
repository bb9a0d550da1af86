// Stand-in for the map SDK's location client, which no registry serves: hears each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
