// Stand-in for the community SDK, which no registry serves: the location lookup of the service.
package com.umeng.comm.core;

import android.location.Location;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LocationResponse;

public interface LocationAPI {
    void getLocationAddr(Location location, Listeners.FetchListener<LocationResponse> listener);
}
