/*
 * Default CacheService that TrackModule creates lazily when no other is set. Both reading and
 * writing go straight to AppCacheSharedPreferences, with the caller's context, key and value
 * passed unchanged.
 */
package android.alibaba.track.impl.service;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.service.CacheService;
import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 接口实现类
 */
public class DefaultCacheServiceImpl extends CacheService {
    private boolean isDebug = false;

    public DefaultCacheServiceImpl() {
        isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    @Override
    public String getCacheString(Context context, String key) {
        // The app's default preferences, where the other readers of these keys look too.
        return AppCacheSharedPreferences.getCacheString(context, key);
    }

    @Override
    public void putCacheString(Context context, String key, String value) {
        // Writes under the same key that getCacheString reads, such as "_sp_key_channel", which
        // TrackModule reads in onLoad.
        AppCacheSharedPreferences.putCacheString(context, key, value);
    }

}
