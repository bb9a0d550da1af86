/*
 * Collects string key-value pairs in one TrackMap through chained add calls and hands that map to
 * BusinessTrackInterface as a custom event. It can send under the caller's event name, or under
 * the fixed id businessCommitEvent with the name stored as businessName.
 */
package android.alibaba.support.monitor;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.pnf.dex2jar0;

@Deprecated
public class AliMonitorBuilder{

    /**
     * Lives as long as the builder and is never cleared, so a value put by one send call is still
     * there for a later one.
     */
    private TrackMap mBuilder = new TrackMap();

    public AliMonitorBuilder add(String key, String value){
        // Empty or null keys and values are dropped, so callers can pass optional fields without
        // checking them.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return this;
        mBuilder.put(key, value);
        return this;
    }

    public AliMonitorBuilder add(TrackMap builder){
        if (null == builder || builder.size() == 0)
            return this;
        mBuilder.putAll(builder);
        return this;
    }

    public void sendBusinessCommitEvent(String commitBusinessName){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The name is put directly, without add's empty check.
        mBuilder.put("businessName",commitBusinessName);
        BusinessTrackInterface.getInstance().onCustomEvent("businessCommitEvent", mBuilder);
    }

    @Deprecated
    public void send(String eventName){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 参数为空时先塞进一个没有明确值的tmp
        if (mBuilder.size() == 0) {
            // Makes sure the event always carries at least one field when nothing was added.
            mBuilder.put("tmp","tmp");
        }

        BusinessTrackInterface.getInstance().onCustomEvent(eventName, mBuilder);
    }
}
