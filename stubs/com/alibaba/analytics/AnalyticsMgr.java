// Stand-in for the analytics core SDK, which no registry serves: the values that analytics keeps
// (set by the UT stand-in, e.g. "session_timestamp").
package com.alibaba.analytics;

import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsMgr {
    private static final ConcurrentHashMap<String, String> sValues = new ConcurrentHashMap<String, String>();

    public static String getValue(String key) {
        return key == null ? null : sValues.get(key);
    }

    public static void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }
}
