// Stand-in for the Phenix image SDK, which no registry serves: lets the app choose the cache keys.
package com.taobao.phenix.cache;

public abstract class CacheKeyInspector {
    public abstract String inspectMemoryCacheKey(String requestPath, String originKey);

    public abstract String inspectDiskCacheKey(String requestPath, String originKey);
}
