package android.alibaba.track.base.service;

import android.content.Context;

/**
 * Key-value store of the tracking module (channel, channel key, install referrer).
 */
public abstract class CacheService {

    public abstract String getCacheString(Context context, String key);

    public abstract void putCacheString(Context context, String key, String value);
}
