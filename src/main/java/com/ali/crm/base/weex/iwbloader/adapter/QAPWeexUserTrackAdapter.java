/*
 * Implements the QAP user-tracking adapter with empty bodies, so performance commits,
 * troubleshooting reports, stat, counter and alarm tracking, and crash-info registration are all
 * accepted and dropped.
 */
package com.ali.crm.base.weex.iwbloader.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.taobao.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.Map;

/**
 * Every method returns at once with no side effects, so callers may invoke any of them, in any
 * order.
 */
public class QAPWeexUserTrackAdapter implements IQAPUserTrackAdapter {
    @Override
    public void commit(Context context, String s, String s1, WXPerformance wxPerformance, Map<String, Serializable> map) {

    }

    @Override
    public void onTroubleShooting(String module, String domain, boolean debuggable, Object model) {

    }

    @Override
    public void trackStat(String page, String actionName, JSONObject param) {

    }

    @Override
    public void trackCounter(String module, String name, JSONObject params) {

    }

    @Override
    public void trackAlarm(String module, String name, JSONObject params) {

    }

    @Override
    public void registerCrashInfo(JSONObject jsonInfo) {

    }
}
