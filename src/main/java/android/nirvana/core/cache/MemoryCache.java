/*
 * Wraps one LimitedCache<String> in a process-wide instance that stores each value inside an
 * ISizeProxy holding only a SoftReference, so the garbage collector can reclaim values under
 * memory pressure. get unwraps the proxy and returns null once the value has been collected. One
 * of the init methods must run before any other method; only the first init call takes effect.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.core.impl.LruLimitedCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <ul>
 * <li><strong>@description</strong>: 内存缓存管理器的默认实现（对GC无法回收的对象采用SoftReference进行处理）</li>
 * </ul>
 */
public class MemoryCache {
    /**
     * Upper bound for the default cache size: 16 MiB, that is 16777216 bytes.
     */
    private static final long MAX_MEMORY_CACHE_SIZE = 16 * 1024 *1024L;

    private static MemoryCache instance;

    private LimitedCache<String> cache;

    private boolean init = false;

    private MemoryCache() {

    }

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    /**
     * The size is an eighth of the maximum heap, capped at the bound above. A 64 MiB heap gives
     * 8388608; a 256 MiB heap gives 32 MiB, capped to 16777216.
     */
    public void init() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long memoryCacheSize = Math.min(maxMemory / 8, MAX_MEMORY_CACHE_SIZE);
        init(new LruLimitedCache((int) memoryCacheSize));
    }

    /**
     * Later calls are ignored, including a custom cache passed after init() has already run.
     */
    public void init(LimitedCache<String> cache) {
        if (!init) {
            init = true;
            this.cache = cache;
        }
    }

    public LimitedCache<String> getCache() {
        return cache;
    }

    public boolean put(String key, ISize value) {
        ISizeProxy valueProxy = new ISizeProxy(value);
        return cache.put(key, valueProxy);
    }

    public ISize get(String key) {
        // The cast assumes every value in the cache went in through put. Each successful lookup
        // adds one to the proxy's hit count.
        ISizeProxy valueProxy = (ISizeProxy)cache.get(key);
        return valueProxy == null ? null : valueProxy.getValueRef().get();
    }

    public ISize remove(String key) {
        return cache.remove(key);
    }

    /**
     * Answers by searching the cache's key collection.
     */
    public boolean contains(String key) {
        return cache.keys().contains(key);
    }

    public Collection<String> keys() {
        return cache.keys();
    }

    /**
     * Holds the cache's lock while removing keys one at a time.
     */
    public void evictAll() {
        if (cache != null) {
            synchronized (cache) {
                for (String key : cache.keys()) {
                    cache.remove(key);
                }
            }
        }
    }

    /**
     * The stored value is reachable only through the reference, and the hit count counts calls to
     * getValueRef.
     */
    public static class ISizeProxy implements ISize {

        private Reference<ISize> valueRef;
        private AtomicInteger hitCount;

        public ISizeProxy(ISize value) {
            valueRef = createReference(value);
            hitCount = new AtomicInteger(0);
        }

        public Reference<ISize> getValueRef() {
            hitCount.getAndIncrement();
            return valueRef;
        }
        
        public AtomicInteger getHitCount() {
            return hitCount;
        }
        
        @Override
        public int getSize() {
            ISize valueCache = valueRef.get();
            // Reports 0 once the referenced value has been reclaimed.
            return valueCache == null ? 0 : valueCache.getSize();
        }

        /**
         * Subclasses can override this to use a different reference type.
         */
        protected Reference<ISize> createReference(ISize value) {
            return new SoftReference<ISize>(value);
        }
    }
}
