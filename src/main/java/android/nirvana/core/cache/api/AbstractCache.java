package android.nirvana.core.cache.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存的基础实现: a synchronized key-value map. Subclasses add limits on top of it.
 */
public abstract class AbstractCache<K, V> {

    private final Map<K, V> mMap = new HashMap<K, V>();

    public boolean put(K key, V value) {
        synchronized (mMap) {
            mMap.put(key, value);
        }
        return true;
    }

    public V get(K key) {
        synchronized (mMap) {
            return mMap.get(key);
        }
    }

    public V remove(K key) {
        synchronized (mMap) {
            return mMap.remove(key);
        }
    }

    public boolean contains(K key) {
        synchronized (mMap) {
            return mMap.containsKey(key);
        }
    }

    /**
     * A copy, so callers may remove keys while they walk it.
     */
    public Collection<K> keys() {
        synchronized (mMap) {
            return new ArrayList<K>(mMap.keySet());
        }
    }
}
