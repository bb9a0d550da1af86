/*
 * Asks the server to resolve a device location into address information. It sends latitude and
 * longitude and hands the parsed LocationResponse to the listener.
 */
package com.umeng.comm.core.impl;

import android.location.Location;

import com.pnf.dex2jar6;
import com.umeng.comm.core.LocationAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.utils.Log;

/**
 * LocationAPI接口的实现。
 */
public class LocationAPIImpl implements LocationAPI {

	@Override
	public void getLocationAddr(Location location,Listeners.FetchListener<LocationResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// A null location is only logged: no request is built, and this method never invokes the
		// listener.
		if(location == null) {
			Log.e(getClass().getName(), "The location param is null");
		} else {
			Request<LocationResponse> request = new Request<LocationResponse>("v2/feed/location", listener);
			request.addBodyParams("lat", location.getLatitude());
			request.addBodyParams("lng", location.getLongitude());
			// The request is marked cacheable before it is dispatched.
			request.setShouldCache(true);
			request.performAsync(LocationResponse.class);
		}
	}

}
