package com.alibaba.android.sourcingbase.internal;

/**
 * Finds an implementation class that the app's own class loader cannot (e.g. in a secondary dex);
 * null when it has none.
 */
public interface IMultiDexClassFinder {

    Class getClassByClassName(String className);
}
