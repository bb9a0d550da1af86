/*
 * Measures a page lifecycle: start resets and records the start time, track stores milliseconds
 * elapsed since start under a tag, and stop records the end time used by getTotalTime. All times
 * come from System.currentTimeMillis.
 */
package android.alibaba.support.analytics;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面生命周期性能统计
 */
public class StopWatch {
    private long startTime;
    private long endTime;
    /**
     * createMap runs during field initialization, before any subclass constructor body, so an
     * override must not rely on subclass fields.
     */
    private Map<String, Long> trackList = createMap();

    protected Map<String, Long> createMap() {
        return new HashMap<String, Long>();
    }

    public void start() {
        reset();
        startTime = System.currentTimeMillis();
    }

    public void track(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // Tracking the same tag again overwrites its earlier elapsed time.
            trackList.put(tag, System.currentTimeMillis() - startTime);
        }
    }

    public void stop() {
        // A stop without a prior start clears everything instead of recording an end time.
        if (startTime > 0) {
            endTime = System.currentTimeMillis();
        } else {
            reset();
        }
    }

    public long getTrackTime(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            Long trackTime = trackList.get(tag);
            // Unknown tags, and null or empty ones, read as 0.
            return trackTime != null ? trackTime.longValue() : 0;
        } else {
            return 0;
        }
    }

    public Collection<String> getTrackTags() {
        // Returns the map's live key set, so it reflects later track calls and is emptied by the
        // next start.
        return trackList.keySet();
    }

    public long getTotalTime() {
        // Example: start at 1000 and stop at 1250 give 250; a missing or out-of-order time gives
        // 0.
        if (startTime > 0 && endTime > 0 && endTime > startTime) {
            return endTime - startTime;
        } else {
            return 0;
        }
    }

    private void reset() {
        startTime = 0;
        endTime = 0;
        trackList.clear();
    }
}
