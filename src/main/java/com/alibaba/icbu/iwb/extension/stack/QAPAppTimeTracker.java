/*
 * Measures how long an activity shows a plugin app page and reports that duration as a statistic.
 * onTrackStart records the start time, app key and version, or clears them for widget pages and
 * records with no app. onTrackEnd must follow it: it reports only an elapsed time above zero and
 * under one hour, through the user-track adapter, and then resets. Calling the end without a prior
 * start does nothing, because mStartTime is not positive.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.pnf.dex2jar5;

/**
 * 时长统计
 */
public class QAPAppTimeTracker {
    private long mStartTime;
    private String mAppKey;
    private String mAppVersion;
    private Activity mActivity;
    private static boolean initAppMonitor;

    public QAPAppTimeTracker(Activity activity) {
        mActivity = activity;
    }

    public void onTrackStart(QAPAppPageRecord record) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (record != null && record.getQAPApp() != null && !record.isFromWidget()) {
            mStartTime = System.currentTimeMillis();
            mAppKey = record.getQAPApp().getAppKey();
            mAppVersion = record.getQAPApp().getVersionName();
        } else {
            mStartTime = -1;
            mAppKey = null;
            mAppVersion = null;
        }
    }

    public void onTrackEnd() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mStartTime > 0 && !TextUtils.isEmpty(mAppKey)) {
            long time = System.currentTimeMillis() - mStartTime;
            IWBLogUtils.d(mAppKey, "插件停留时长:" + time);
            // 60 * 60 * 1000 ms is one hour; longer stays are logged but not reported.
            if (time > 0 && time < 60 * 60 * 1000) {//收集1小时以内插件访问时长
                commitAccessTime(time);
            }
            // The state is reset so that a second onTrackEnd without a new start does not report
            // twice.
            mStartTime = -1;
            mAppKey = null;
            mAppVersion = null;
        }
    }

    private void commitAccessTime(long time) {
        JSONObject dimensionValues = new JSONObject();
        dimensionValues.put("appKey", mAppKey);
        dimensionValues.put("qapAppVersion", mAppVersion);

        JSONObject measureValues = new JSONObject();
        measureValues.put("time", time);

        JSONObject args = new JSONObject();
        args.put("dimensionValues", dimensionValues);
        args.put("measureValues", measureValues);
        // The stat is sent under the "qn-qap" page with event "duration", with app key and version
        // as dimensions and the milliseconds as the measure.
        QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qn-qap", "duration", args);
    }
}
