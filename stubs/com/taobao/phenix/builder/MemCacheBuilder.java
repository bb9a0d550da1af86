// Stand-in for the Phenix image SDK, which no registry serves: gives Phenix's memory cache.
package com.taobao.phenix.builder;

import com.taobao.phenix.cache.memory.MemoryCache;

public class MemCacheBuilder {
    private final MemoryCache mCache;

    public MemCacheBuilder(MemoryCache cache) {
        mCache = cache;
    }

    public MemoryCache build() {
        return mCache;
    }
}
