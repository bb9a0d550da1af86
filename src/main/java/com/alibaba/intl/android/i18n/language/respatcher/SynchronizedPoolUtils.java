/*
 * Empties an android.util.Pools pool in place through reflection. The static block resolves the
 * lock field of SynchronizedPool and the backing array of SimplePool. clearPool then nulls every
 * slot of that array while holding the pool's own lock.
 */
package com.alibaba.intl.android.i18n.language.respatcher;

import java.lang.reflect.Field;

class SynchronizedPoolUtils {
    private static Field sSynchronizedPool_mLockField;
    private static Field sSimplePool_mPoolField;

    static {
        try {
            sSynchronizedPool_mLockField = Class.forName("android.util.Pools$SynchronizedPool").getDeclaredField("mLock");
            if (!sSynchronizedPool_mLockField.isAccessible())
                sSynchronizedPool_mLockField.setAccessible(true);

            sSimplePool_mPoolField = Class.forName("android.util.Pools$SimplePool").getDeclaredField("mPool");
            if (!sSimplePool_mPoolField.isAccessible())
                sSimplePool_mPoolField.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * pool must be a SynchronizedPool, because both the lock and the array are read from it; the
     * array keeps its length, and any failure becomes IllegalStateException.
     */
    public static final void clearPool(Object pool) {
        try {
            synchronized (sSynchronizedPool_mLockField.get(pool)) {
                Object[] mPool = (Object[]) sSimplePool_mPoolField.get(pool);
                int count = mPool.length;
                for (int i = 0; i < count; i++) {
                    mPool[i] = null;
                }
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
}
