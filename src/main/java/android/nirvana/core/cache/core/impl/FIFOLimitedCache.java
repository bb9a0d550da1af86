package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.ISize;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Limited cache. Provides object storing. When cache size will exceed cache
 * size limit then first added object will be deleted from cache (FIFO
 * principle).
 *
 * @param <K>
 */
public class FIFOLimitedCache<K> extends LimitedCache<K> {

    private ConcurrentLinkedQueue<K> list = new ConcurrentLinkedQueue<K>();

    /**
     * @param maxSize
     *            - Maximum sum of objects sizes in cache
     */
    public FIFOLimitedCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public synchronized boolean put(K key, ISize value) {
        if (super.put(key, value)) {
            // Appended only after the base put succeeds. A key put again was first dropped from
            // the queue through remove, so it moves to the tail.
            list.add(key);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized ISize remove(K key) {
        ISize value = super.remove(key);
        list.remove(key);
        return value;
    }

    @Override
    protected K removeNext() {
        // The head is the oldest key. peek leaves it in place because the caller's remove(key)
        // takes it out of the queue.
        return list.peek();
    }
}
