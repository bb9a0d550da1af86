package android.alibaba.track.impl.service;

import android.alibaba.track.base.service.CacheService;
import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 接口实现类
 */
public class DefaultCacheServiceImpl extends CacheService {
    private boolean isDebug = false;

    public DefaultCacheServiceImpl() {
        // Debug flag is read once here; later runtime changes have no effect on this instance.
        isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    @Override
    public String getCacheString(Context context, String key) {
        // Stores nothing, so every read returns null and callers fall back to their empty-value
        // handling.
        return null;
    }

    @Override
    public void putCacheString(Context context, String key, String value) {
    }

}
