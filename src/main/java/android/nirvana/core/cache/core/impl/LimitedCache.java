package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.AbstractCache;
import android.nirvana.core.cache.api.ISize;

/**
 * Limited cache. Provides object storing. When cache size will exceed cache
 * size limit then some objects will be deleted from cache. Size of cached
 * objects calculates before putting it into cache. If current cache size (with
 * putting object) will be exceeded cache size limit then some another objects
 * will be removed from cache before new object will be put into cache. What
 * objects will be deleted is depended on implementation of abstract method
 * {@link #removeNext()}.
 * 
 * 
 */
public abstract class LimitedCache<K> extends AbstractCache<K, ISize> {
	
	private static final String TAG = "LimitedCache";

	private final int maxSize;

	private final Object object = new Object();

	/**
	 * @param maxSize Maximum sum of objects sizes in cache (in Object)
	 */
	public LimitedCache(int maxSize) {
		super();
		this.maxSize = maxSize;
	}

	@Override
	public boolean put(K key, ISize value) {
		boolean result = true;
		int valueSize = value.getSize();
		// A value larger than the whole limit is refused. One exactly equal to maxSize is accepted
		// and may evict every other entry.
		if (valueSize > maxSize) {
			result = false;
		} else {
			synchronized (object) {
				if (contains(key)) {
					// Drop the old entry first so its size is not counted twice against the limit.
					remove(key);
				}
				// Evict until the value fits. For example, with maxSize 100, current 70 and a
				// value of 40, entries go until current is at most 60. getCurrentSize re-sums
				// every entry on each pass.
				while (getCurrentSize() + valueSize > maxSize) {
					K keyToRemove = removeNext();
					remove(keyToRemove);
				}
				super.put(key, value);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns current size of object in cache.
	 * @return Counted sum of all object sizes (Object)
	 */
	public int getCurrentSize() {
		int currentSize = 0;
		// Keys whose lookup returns null add nothing to the sum.
		for (K key : keys()) {
			ISize d = super.get(key);
			if (null != d) {
				currentSize += d.getSize();
			}
		}
		return currentSize;
	}

	/**
	 * Returns maximum sum of objects sizes in cache (in Object)
	 * @return
	 */
	public int getMaxSize() {
		return maxSize;
	}
	
	protected abstract K removeNext();

}
