// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the container's user track
// adapter, which logs the engine's performance and error records.
package com.alibaba.aliweex.adapter.adapter;

import android.content.Context;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.utils.WXLogUtils;

import java.io.Serializable;
import java.util.Map;

public class WXUserTrackAdapter implements IWXUserTrackAdapter {
    /** Sets up the performance monitor, which has no reporting service here. */
    public static void initAppMonitor() {
    }

    @Override
    public void commit(Context context, String eventId, String type, WXPerformance perf, Map<String, Serializable> params) {
        WXLogUtils.d("userTrack", eventId + " " + type + " " + params);
    }
}
