/*
 * Collects string pairs into one TrackMap and posts it as a custom event through
 * BusinessTrackInterface; callers chain add calls, then call one send method.
 */
package android.alibaba.support.minitor;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.pnf.dex2jar0;

public class AliMonitorBuilder {

    private TrackMap mBuilder = new TrackMap();

    public AliMonitorBuilder add(String key, String value) {
        // Pairs with a null or empty key or value are dropped.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mBuilder.put(key, value);
        }
        return this;
    }

    public void sendBusinessCommitEvent(String businessName) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The event name is fixed, and the given name becomes a field instead.
        mBuilder.put("businessName", businessName);
        BusinessTrackInterface.getInstance().onCustomEvent("businessCommitEvent", mBuilder);
    }

    /**
     * @param businessName business name
     * use sendBusinessCommitEvent instead
     */
    @Deprecated
    public void send(String businessName) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Adds a placeholder pair so that events with no fields still send a non-empty map.
        if (mBuilder.size() == 0) {
            mBuilder.put("tmp", "tmp");
        }

        BusinessTrackInterface.getInstance().onCustomEvent(businessName, mBuilder);
    }
}
