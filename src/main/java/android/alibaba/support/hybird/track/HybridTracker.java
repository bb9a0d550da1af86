package android.alibaba.support.hybird.track;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import java.util.Map;

/**
 * Forwards WebView page start and finish events to the performance tracker and sends H5 timing
 * maps as custom events.
 */
public class HybridTracker {

	public static void trackWebViewClientOnPageFinished(String url) {
		 PerformanceTracker.getInstance().onPageLoadFinished(url);
	}
	
	public static void trackWebViewClientOnPageStarted(String url) {
		PerformanceTracker.getInstance().onPageLoadStart(url);
	}

    /**
     * 提交 H5 RT 性能数据
     */
    public static void commitH5MobileRTTrackEvent(Map<String, String> params) {
        // A null or empty map is dropped without sending an event.
        if (params != null && params.size() > 0) {
            BusinessTrackInterface.getInstance().onCustomEvent("H5_MOBILE_RT", new TrackMap(params));
        }
    }
}
