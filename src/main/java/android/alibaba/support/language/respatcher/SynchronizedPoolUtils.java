/*
 * Empties an android.util.Pools SynchronizedPool through reflection, holding the pool's own lock
 * while every slot of its backing array is set to null.
 */
package android.alibaba.support.language.respatcher;

import java.lang.reflect.Field;

@Deprecated
class SynchronizedPoolUtils {

	private static Field sSynchronizedPool_mLockField;

	private static Field sSimplePool_mPoolField;


	static {
		try {
			sSynchronizedPool_mLockField = Class.forName("android.util.Pools$SynchronizedPool").getDeclaredField("mLock");
			if (!sSynchronizedPool_mLockField.isAccessible()) {
				sSynchronizedPool_mLockField.setAccessible(true);
			}
			sSimplePool_mPoolField = Class.forName("android.util.Pools$SimplePool").getDeclaredField("mPool");
			if (!sSimplePool_mPoolField.isAccessible()) {
				sSimplePool_mPoolField.setAccessible(true);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public static final void clearPool(Object pool) {
		try {
			// The same object is read as a SynchronizedPool for mLock and as a SimplePool for
			// mPool, so it must carry both fields; any failure is rethrown as
			// IllegalStateException.
			synchronized (sSynchronizedPool_mLockField.get(pool)) {
				final Object[] mPool = (Object[]) sSimplePool_mPoolField.get(pool);
				final int count = mPool.length;
				for (int i = 0; i < count; i++) {
					mPool[i] = null;
				}
			}
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

}
