/*
 * Swaps the AssetManager behind a Resources object and clears what was cached from the old one, by
 * reaching private Resources fields through reflection. The static block resolves the field
 * handles once. setAssets writes the new manager, passes the current configuration and display
 * metrics on to it, and then calls reset. reset empties the typed-array pool and the drawable,
 * color-drawable and color-state-list caches. Both methods hold the object from getLock while they
 * work, and any reflection failure inside them is rethrown as IllegalStateException.
 */
package com.alibaba.intl.android.i18n.language.respatcher;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.LongSparseArray;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 提供对{@link Resources}的私有成员的修改.
 */
public class ResourcesUtils {
    private final static String TAG = ResourcesUtils.class.getSimpleName();

    /**
     * These handles are looked up once in the static block below. The first lookup that fails
     * stops the rest, so that field and every one after it stay null; mAccessLock is looked up
     * on its own.
     */
    private static Field s_mAssetsField;
    private static Field s_mTmpValueField;

    private static Field s_mDrawableCacheField;
    private static Field s_mColorDrawableCacheField;
    private static Field s_mColorStateListCacheField;
    private static Field s_mTypedArrayPoolField;

    private static Field s_mAccessLockField;

    static {
        Class<?> resourcesClass = Resources.class;
        try {
            // Lookup order matters: a missing field here leaves all later fields in this block
            // null. mAccessLock is looked up separately below.
            s_mAssetsField = resourcesClass.getDeclaredField("mAssets");
            // setAccessible is required because these fields are private; without it, get and set
            // would throw IllegalAccessException.
            if (!s_mAssetsField.isAccessible())
                s_mAssetsField.setAccessible(true);

            s_mTmpValueField = resourcesClass.getDeclaredField("mTmpValue");
            if (!s_mTmpValueField.isAccessible())
                s_mTmpValueField.setAccessible(true);

            s_mDrawableCacheField = resourcesClass.getDeclaredField("mDrawableCache");
            if (!s_mDrawableCacheField.isAccessible())
                s_mDrawableCacheField.setAccessible(true);

            s_mColorDrawableCacheField = resourcesClass.getDeclaredField("mColorDrawableCache");
            if (!s_mColorDrawableCacheField.isAccessible())
                s_mColorDrawableCacheField.setAccessible(true);

            s_mColorStateListCacheField = resourcesClass.getDeclaredField("mColorStateListCache");
            if (!s_mColorStateListCacheField.isAccessible())
                s_mColorStateListCacheField.setAccessible(true);

            s_mTypedArrayPoolField = resourcesClass.getDeclaredField("mTypedArrayPool");
            if (!s_mTypedArrayPoolField.isAccessible())
                s_mTypedArrayPoolField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // A separate try block means a missing earlier field cannot stop this lookup, and getLock
        // relies on this handle first.
        try {
            s_mAccessLockField = resourcesClass.getDeclaredField("mAccessLock");
            if (!s_mAccessLockField.isAccessible())
                s_mAccessLockField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the monitor that setAssets and reset synchronize on, read from the given res through
     * a cached handle; any failure while reading it is rethrown as IllegalStateException.
     */
    public static Object getLock(Resources res) {
        try {
            // mAccessLock if present, otherwise mTmpValue.
            return null != s_mAccessLockField ? s_mAccessLockField.get(res) : s_mTmpValueField.get(res);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设置Resources.mAssets成员.
     *
     * @param res
     * @param assets
     */
    public static void setAssets(Resources res, AssetManager assets) {
        // A null manager makes the call a no-op, so the current assets and caches stay untouched.
        if (null == assets) {
            return;
        }
        try {
            synchronized (getLock(res)) {
                // This is a reference comparison: when res already holds this exact manager, the
                // write and the cache clearing are both skipped.
                if (res.getAssets() != assets) {
                    s_mAssetsField.set(res, assets);
                    // Reapplying the unchanged configuration and metrics passes them on to the
                    // manager that was just written.
                    res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
                    // reset locks the same object again while this lock is held; Java monitors are
                    // reentrant, so the nested lock does not block.
                    reset(res);
                }
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 重置所变更资源.
     *
     * @param res
     */
    public static final void reset(Resources res) {
        try {
            synchronized (getLock(res)) {
                // mTypedArrayPool is looked up last, so its handle can be null while the cache
                // handles above are set; the pool is then left alone.
                if (null != s_mTypedArrayPoolField) {
                    Object typedArrayPool = s_mTypedArrayPoolField.get(res);
                    SynchronizedPoolUtils.clearPool(typedArrayPool);
                }
                // Each cache is emptied in place, so the same cache objects stay attached to res,
                // now without entries from the old assets.
                clearCache(s_mDrawableCacheField.get(res));
                clearCache(s_mColorDrawableCacheField.get(res));
                clearCache(s_mColorStateListCacheField.get(res));
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clears a Map or a LongSparseArray whatever its element types; any other value, including
     * null, is ignored. The raw casts are why unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    private static void clearCache(Object cache) {
        if (cache instanceof Map) {
            ((Map) cache).clear();
        } else if (cache instanceof LongSparseArray) {
            ((LongSparseArray) cache).clear();
        }
    }
}
