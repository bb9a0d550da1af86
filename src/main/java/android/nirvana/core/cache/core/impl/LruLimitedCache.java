package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.ISize;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Limited cache. Provides object storing. When cache size will exceed cache
 * size limit then least recently used object will be deleted from cache (LRU
 * principle).
 * 
 * @param <K>
 */
public class LruLimitedCache<K> extends LimitedCache<K> {

	private static final int INITIAL_CAPACITY = 10;
	private static final float LOAD_FACTOR = .75f;
	private static final String TAG = "LruLimitedCache";

	/**
	 * The third argument turns on access order, so iteration runs from least to most recently
	 * accessed. removeNext relies on this.
	 */
	private Map<K, ISize> cache = Collections
			.synchronizedMap(new LinkedHashMap<K, ISize>(INITIAL_CAPACITY,
					LOAD_FACTOR, true));
	
	private Lock lock = new ReentrantLock();
	
	public LruLimitedCache(int size) {
		super(size);
	}
	
	@Override
	public boolean put(K key, ISize value) {
		boolean result = false;
		// super.put may call the overridden remove to evict keys from this map. The lock keeps
		// that eviction and the insertion below together across concurrent puts.
		lock.lock();
		try {
			result = super.put(key, value);
			if (result) {
				cache.put(key, value);
			}
		} finally {
			lock.unlock();
		}
		return result;
	}

	@Override
	public ISize remove(K key) {
		cache.remove(key);
		return super.remove(key);
	}

	@Override
	public ISize get(K key) {
		// touch the access-ordered map so the key becomes most recently used
		cache.get(key);
		return super.get(key);
	}
	
	/**
	 * LRU will remove first element. Because the map is automatically sorted
	 * from lru to hot
	 */
	@Override
	protected K removeNext() {
		// Iterating a synchronizedMap view must be done while holding the map's own monitor.
		synchronized (cache) {
			K element = null;
			Iterator<K> it = cache.keySet().iterator();
			if (it.hasNext()) {
				element = it.next();
			}
			return element;
		}
	}

}
