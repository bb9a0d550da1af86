/*
 * Forwards image network events to tracking: a URL without a scheme goes to AliMonitorConfig,
 * while connect errors and retries become custom business track events carrying the url and error
 * text.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;

public class DefaultImageNetworkTrackListener implements ImageNetworkTrackListener {

    @Override
    public void trackUrlNoScheme(String url) {
        AliMonitorConfig.noScheme(url);
    }

    @Override
    public void trackConnectError(String url,String exception) {
        TrackMap businessTrackInterface = new TrackMap();
        // An empty or null url or exception is left out of the map rather than stored.
        if(!TextUtils.isEmpty(url)){
            businessTrackInterface.put("url",url);
        }
        if(!TextUtils.isEmpty(exception)){
            businessTrackInterface.put("error",exception);
        }
        BusinessTrackInterface.getInstance().onCustomEvent("connectError",businessTrackInterface);
    }

    @Override
    public void trackConnectRetry(String url,String message) {

        TrackMap businessTrackInterface = new TrackMap();
        // Unlike trackConnectError, url and message are put without an emptiness check.
        businessTrackInterface.put("url",url);
        businessTrackInterface.put("error",message);

        BusinessTrackInterface.getInstance().onCustomEvent("networkErrorRetry",businessTrackInterface);
    }
}
