/*
 * Wraps AssetManager methods reached by reflection and resolved once in the static block, so
 * callers can add asset paths, list the loaded paths by cookie and build a fresh AssetManager from
 * a list of paths. getCookieNames reads the string block count and asks for each cookie's name.
 * The createMerged overloads combine those names with extra paths and hand them to the varargs
 * createMerged, which adds each path to a new instance and then builds its string blocks.
 */
package android.alibaba.support.language.respatcher;

import android.content.res.AssetManager;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * @see AssetManager
 *
 */
@Deprecated
public class AssetManagerUtils {

	private static Method sAddAssetPathMethod;

	private static Method sAddAssetPathsMethod;

	private static Method sEnsureStringBlocksMethod;

	private static Method sStringBlockCountMethod;

	private static Method sCookieNameCountMethod;

	private static Method sIsUpToDateMethod;


	static {
		// Lookups run in order and stop at the first missing method, leaving that field and every
		// later one null; calls through a null field then fail with IllegalStateException.
		try {
			Class<?> c = AssetManager.class;
			sAddAssetPathMethod = c.getDeclaredMethod("addAssetPath", String.class);
			if (!sAddAssetPathMethod.isAccessible()) {
				sAddAssetPathMethod.setAccessible(true);
			}

			sAddAssetPathsMethod = c.getDeclaredMethod("addAssetPaths", String[].class);

			if (!sAddAssetPathsMethod.isAccessible()) {
				sAddAssetPathsMethod.setAccessible(true);
			}

			sEnsureStringBlocksMethod = c.getDeclaredMethod("ensureStringBlocks");
			if (!sEnsureStringBlocksMethod.isAccessible()) {
				sEnsureStringBlocksMethod.setAccessible(true);
			}

			sStringBlockCountMethod = c.getDeclaredMethod("getStringBlockCount");
			if (!sStringBlockCountMethod.isAccessible()) {
				sStringBlockCountMethod.setAccessible(true);
			}

			sCookieNameCountMethod = c.getDeclaredMethod("getCookieName", int.class);
			if (!sCookieNameCountMethod.isAccessible()) {
				sCookieNameCountMethod.setAccessible(true);
			}
			sIsUpToDateMethod = c.getDeclaredMethod("isUpToDate");
			if (!sIsUpToDateMethod.isAccessible()) {
				sIsUpToDateMethod.setAccessible(true);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static final int addAssetPath(AssetManager mgr, String path) {
		try {
			return (Integer) sAddAssetPathMethod.invoke(mgr, path);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static final int[] addAssetPaths(AssetManager mgr, String[] paths) {
		try {
			// The cast to Object makes invoke pass the array as the single argument instead of
			// spreading it as varargs.
			return (int[]) sAddAssetPathsMethod.invoke(mgr, (Object) paths);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static final boolean isUpToDate(AssetManager mgr) {
		try {
			return (Boolean) sIsUpToDateMethod.invoke(mgr);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static final void ensureStringBlocks(AssetManager mgr) {
		try {
			sEnsureStringBlocksMethod.invoke(mgr);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}


	private static final int getStringBlockCount(AssetManager mgr) {
		try {
			return (Integer) sStringBlockCountMethod.invoke(mgr);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static final String getCookieName(AssetManager mgr, int cookie) {
		try {
			return (String) sCookieNameCountMethod.invoke(mgr, cookie);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static final String[] getCookieNames(AssetManager mgr) {
		final int stringBlockCount = getStringBlockCount(mgr);

		String[] cookieNames = new String[stringBlockCount];

		// Example: a count of 3 asks for cookies 1, 2 and 3 and stores them at indices 0, 1 and 2;
		// a count of 0 gives an empty array.
		for (int i = 0; i < stringBlockCount; ++i) {
			// cookies are 1-based
			cookieNames[i] = getCookieName(mgr, i + 1);
		}

		return cookieNames;
	}

	public static boolean hasResource(AssetManager mgr, String resource) {
		final String[] cookieNames = getCookieNames(mgr);
		// Exact string match against the loaded path names.
		return Arrays.asList(cookieNames).contains(resource);
	}

	public static AssetManager createMerged(AssetManager mgr, String... paths) {
		final String[] cookieNames = getCookieNames(mgr);
		// Existing names come before the extra paths here, while the overload below puts the extra
		// paths first.
		return createMerged(ArrayUtils.addAll(cookieNames, paths));
	}

	public static AssetManager createMerged(String[] paths, AssetManager mgr) {
		final String[] cookieNames = getCookieNames(mgr);
		return createMerged(ArrayUtils.addAll(paths, cookieNames));
	}

	public static AssetManager createMerged(String... paths) {
		AssetManager assetManager;
		try {
			assetManager = AssetManager.class.newInstance();
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0, N = paths.length; i < N; i++) {
			final String path = paths[i];
			// A result of 0 from addAssetPath is treated as failure, and the whole merge is
			// abandoned rather than returning a partly filled manager.
			if (0 == addAssetPath(assetManager, path)) {
				throw new IllegalStateException("Could not create new AssetManager");
			}
		}
		// Runs once after all paths are added, also when paths is empty.
		ensureStringBlocks(assetManager);
		return assetManager;
	}
}
