/*
 * Replaces the AssetManager inside a Resources object through reflection and then clears the
 * Resources caches, so nothing loaded through the old manager is served again. setAssets and reset
 * both synchronize on the object returned by getLock. reset empties the typed array pool through
 * SynchronizedPoolUtils before clearing the drawable, color drawable and color state list caches.
 */
package android.alibaba.support.language.respatcher;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.LongSparseArray;

import java.lang.reflect.Field;
import java.util.Map;

@Deprecated
public class ResourcesUtils {

	private static final String TAG = ResourcesUtils.class.getSimpleName();

	private static Field s_mAssetsField;
	private static Field s_mTmpValueField;
	private static Field s_mDrawableCacheField;
	private static Field s_mColorDrawableCacheField;

	private static Field s_mColorStateListCacheField;

	private static Field s_mTypedArrayPoolField;

	private static Field s_mAccessLockField;


	static {
		Class<?> c = Resources.class;
		// Lookups run in order and stop at the first missing field, so a missing mTypedArrayPool
		// also leaves mAccessLock null.
		try {
			s_mAssetsField = c.getDeclaredField("mAssets");
			if (!s_mAssetsField.isAccessible()) {
				s_mAssetsField.setAccessible(true);
			}
			s_mTmpValueField = c.getDeclaredField("mTmpValue");
			if (!s_mTmpValueField.isAccessible()) {
				s_mTmpValueField.setAccessible(true);
			}
			s_mDrawableCacheField = c.getDeclaredField("mDrawableCache");
			if (!s_mDrawableCacheField.isAccessible()) {
				s_mDrawableCacheField.setAccessible(true);
			}
			s_mColorDrawableCacheField = c.getDeclaredField("mColorDrawableCache");
			if (!s_mColorDrawableCacheField.isAccessible()) {
				s_mColorDrawableCacheField.setAccessible(true);
			}
			s_mColorStateListCacheField = c.getDeclaredField("mColorStateListCache");
			if (!s_mColorStateListCacheField.isAccessible()) {
				s_mColorStateListCacheField.setAccessible(true);
			}
			
			s_mTypedArrayPoolField = c.getDeclaredField("mTypedArrayPool");
			if (!s_mTypedArrayPoolField.isAccessible()) {
				s_mTypedArrayPoolField.setAccessible(true);
			}
			
			s_mAccessLockField = c.getDeclaredField("mAccessLock");
			if (!s_mAccessLockField.isAccessible()) {
				s_mAccessLockField.setAccessible(true);
			}
			
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public static Object getLock(Resources res) {
		try {
			// Uses mAccessLock when it was found, and otherwise the mTmpValue object as the
			// monitor.
			return s_mAccessLockField != null ? s_mAccessLockField.get(res) : s_mTmpValueField.get(res);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setAssets(Resources res, AssetManager assets) {
		// A null manager, or the one already installed, returns early, so caches are only cleared
		// after a real swap.
		if (null == assets) {
			return;
		}
		try {
			synchronized (getLock(res)) {
				if (res.getAssets() == assets) {
					return;
				}
				s_mAssetsField.set(res, assets);

				// updateConfiguration to clean resources.
				res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

				reset(res);
			}
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static final void reset(Resources res) {
		try {
			synchronized (getLock(res)) {
				// Skipped when the pool field was not found; the three cache fields are required,
				// and any failure is rethrown.
				if (s_mTypedArrayPoolField != null) {
					Object typedArrayPool = s_mTypedArrayPoolField.get(res);
					SynchronizedPoolUtils.clearPool(typedArrayPool);
				}
				clearCache(s_mDrawableCacheField.get(res));
				clearCache(s_mColorDrawableCacheField.get(res));
				clearCache(s_mColorStateListCacheField.get(res));
			}
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clearCache(Object cache) {
		// Only Map and LongSparseArray caches are cleared; any other type, or null, is ignored.
		if (cache instanceof Map) {
			((Map) cache).clear();
		} else if (cache instanceof LongSparseArray) {
			((LongSparseArray) cache).clear();
		}
	}

}
