// Stand-in for the UT analytics SDK, which no registry serves: the session id and the real-time debug
// switch (recorded; nothing is uploaded).
package com.ut.mini.internal;

import android.util.Log;

import com.alibaba.analytics.AnalyticsMgr;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork sInstance = new UTTeamWork();

    private final Map<String, String> mRealTimeDebug = new HashMap<String, String>();

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    public synchronized void turnOnRealTimeDebug(Map<String, String> params) {
        if (params != null) {
            mRealTimeDebug.putAll(params);
        }
        Log.d("UT", "realtime debug " + mRealTimeDebug);
    }

    /** utdid_appkey_sessionstart, or null before the app has set up analytics. */
    public String getUtsid() {
        UTAnalytics ut = UTAnalytics.getInstance();
        String appkey = ut.getAppkey();
        String session = AnalyticsMgr.getValue("session_timestamp");
        if (ut.getApplication() == null || appkey == null || session == null) {
            return null;
        }
        return UTDevice.getUtdid(ut.getApplication()) + "_" + appkey + "_" + session;
    }
}
