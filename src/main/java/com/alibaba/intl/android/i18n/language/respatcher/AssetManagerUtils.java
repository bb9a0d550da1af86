/*
 * Wraps hidden AssetManager methods, reached by reflection, so that resource packages can be
 * listed and merged into new asset managers. The static block resolves each method once, and every
 * wrapper invokes its method and rethrows any failure as IllegalStateException. getCookieNames
 * lists the paths loaded into a manager. The createMerged variants combine those paths with extra
 * ones and load them all into a fresh manager.
 */
package com.alibaba.intl.android.i18n.language.respatcher;

import android.content.res.AssetManager;

import java.lang.reflect.Method;
import java.util.Arrays;

public class AssetManagerUtils {

    private static Method sAddAssetPathMethod;
    private static Method sAddAssetPathsMethod;
    private static Method sEnsureStringBlocksMethod;
    private static Method sStringBlockCountMethod;
    private static Method sCookieNameCountMethod;
    private static Method sIsUpToDateMethod;


    static {
        // All lookups share one try, so a missing method leaves its field and every later field
        // null. The matching wrappers then fail with IllegalStateException.
        try {
            Class<?> assetManagerClass = AssetManager.class;
            sAddAssetPathMethod = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
            if (!sAddAssetPathMethod.isAccessible()) {
                sAddAssetPathMethod.setAccessible(true);
            }

            sAddAssetPathsMethod = assetManagerClass.getDeclaredMethod("addAssetPaths", String[].class);
            if (!sAddAssetPathsMethod.isAccessible()) {
                sAddAssetPathsMethod.setAccessible(true);
            }

            sEnsureStringBlocksMethod = assetManagerClass.getDeclaredMethod("ensureStringBlocks");
            if (!sEnsureStringBlocksMethod.isAccessible()) {
                sEnsureStringBlocksMethod.setAccessible(true);
            }

            sStringBlockCountMethod = assetManagerClass.getDeclaredMethod("getStringBlockCount");
            if (!sStringBlockCountMethod.isAccessible()) {
                sStringBlockCountMethod.setAccessible(true);
            }

            sCookieNameCountMethod = assetManagerClass.getDeclaredMethod("getCookieName", int.class);
            if (!sCookieNameCountMethod.isAccessible()) {
                sCookieNameCountMethod.setAccessible(true);
            }

            sIsUpToDateMethod = assetManagerClass.getDeclaredMethod("isUpToDate");
            if (!sIsUpToDateMethod.isAccessible()) {
                sIsUpToDateMethod.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cookie the manager assigns to the path; createMerged treats 0 as failure.
     */
    public static final int addAssetPath(AssetManager assetManager, String assetPath) {
        Object retValue = null;
        try {
            retValue = sAddAssetPathMethod.invoke(assetManager, assetPath);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return (Integer) retValue;
    }

    public static final int[] addAssetPaths(AssetManager assetManager, String[] assetPaths) {
        Object retValue = null;
        try {
            // The String[] is wrapped in an Object[] so that invoke passes it as the single
            // argument instead of spreading it as varargs.
            retValue = sAddAssetPathsMethod.invoke(assetManager, new Object[] { assetPaths });
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return (int[]) retValue;
    }

    /**
     * ResourcesPatcher uses this to decide whether a manager that already holds the file must
     * still be rebuilt.
     */
    public static final boolean isUpToDate(AssetManager assetManager) {
        Object retValue = null;
        try {
            retValue = sIsUpToDateMethod.invoke(assetManager);
        } catch (Throwable ignore) {
            throw new IllegalStateException(ignore);
        }

        return (Boolean) retValue;
    }

    public static final void ensureStringBlocks(AssetManager assetManager) {
        try {
            sEnsureStringBlocksMethod.invoke(assetManager);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    private static final int getStringBlockCount(AssetManager assetManager) {
        Object retValue = null;
        try {
            retValue = sStringBlockCountMethod.invoke(assetManager);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return (Integer) retValue;
    }

    public static final String getCookieName(AssetManager assetManager, int cookie) {
        Object retValue = null;
        try {
            retValue = sCookieNameCountMethod.invoke(assetManager, cookie);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return (String) retValue;
    }

    /**
     * Reads one name per string block, for cookies 1 to count. With a count of 3, cookies 1, 2 and
     * 3 fill indices 0, 1 and 2; a count of 0 gives an empty array.
     */
    public static final String[] getCookieNames(AssetManager assetManager) {
        int count = getStringBlockCount(assetManager);
        String[] cookieNames = new String[count];

        // cookies are 1-based
        for (int i = 0; i < count; i++) {
            cookieNames[i] = getCookieName(assetManager, i + 1);
        }
        return cookieNames;
    }

    /**
     * Matches resName exactly against the loaded paths, so it must be spelled the way the manager
     * reports it.
     */
    public static boolean hasResource(AssetManager assetManager, String resName) {
        String[] cookieNames = getCookieNames(assetManager);
        return Arrays.asList(cookieNames).contains(resName);
    }

    /**
     * Passes the existing paths first and the extra paths second to ArrayUtils.addAll; the
     * overload below passes them in the opposite order. The order matters because createMerged
     * adds paths in array order.
     */
    public static AssetManager createMerged(AssetManager assetManager, String... paths) {
        String[] cookieNames = getCookieNames(assetManager);
        return createMerged(ArrayUtils.addAll(cookieNames, paths));
    }

    public static AssetManager createMerged(String[] newPaths, AssetManager assetManager) {
        String[] cookieNames = getCookieNames(assetManager);
        return createMerged(ArrayUtils.addAll(newPaths, cookieNames));
    }

    /**
     * Builds a fresh manager through its no-argument constructor and adds each path in array
     * order. It stops with IllegalStateException at the first path whose cookie is 0. String
     * blocks are loaded before return, and an empty array still yields a manager with none of the
     * given paths.
     */
    public static AssetManager createMerged(String... validPaths) {
        AssetManager assetManager;
        try {
            assetManager = AssetManager.class.newInstance();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }

        for (int i = 0, n = validPaths.length; i < n; ++i) {
            if (0 == addAssetPath(assetManager, validPaths[i])) {
                throw new IllegalStateException("Could not create new AssetManager");
            }
        }

        ensureStringBlocks(assetManager);

        return assetManager;
    }
}
