/*
 * Holds JSON page data by route in one process-wide LRU cache that callers fill, read and clear by
 * route.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;

public class PageDataManager {

    /**
     * LruCache's default sizeOf counts each entry as 1, so at most 100 routes are kept.
     */
    static LruCache<String, JSONObject> mCaches = new LruCache<>(100);

    public static void putData(String route, JSONObject data) {
        mCaches.put(route, data);
    }

    public static JSONObject getData(String route) {
        return mCaches.get(route);
    }

    public static void remove(String route) {
        mCaches.remove(route);
    }
}
