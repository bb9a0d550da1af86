/*
 * Wraps a fixed-capacity support-library pool, synchronized or not as chosen; obtain returns null
 * when the pool is empty.
 */
package android.nirvana.core.async.internal;

import android.support.v4.util.Pools;

/**
 * 对象池封装，可选择是否线程安全。
 *
 * @param <T> 池中对象类型
 */
public class ObjectPools<T> {

    private int mPoolSize;
    private Pools.Pool<T> mPools;

    private ObjectPools(int poolSize, boolean synchronize) {
        mPoolSize = poolSize;
        mPools = synchronize ? new Pools.SynchronizedPool<T>(poolSize) : new Pools.SimplePool<T>(poolSize);
    }

    public static <T> ObjectPools<T> newPool(int poolSize, boolean synchronize) {
        return new ObjectPools<T>(poolSize, synchronize);
    }

    public int getPoolSize() {
        return mPoolSize;
    }

    public T obtain() {
        return mPools.acquire();
    }

    /**
     * Pools.release throws IllegalStateException if obj is already pooled and drops it when full.
     */
    public void recycle(T obj) throws Exception {
        mPools.release(obj);
    }
}
