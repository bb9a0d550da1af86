// Stand-in for the file uploader SDK, which no registry serves: keeps the app's uploader settings
// (context, app key of each environment, dependency). Nothing in the app uploads through it.
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

public class UploaderGlobal {
    private static volatile Context sContext;
    private static volatile IUploaderDependency sDependency;
    private static final SparseArray<String> sElements = new SparseArray<String>();

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void putElement(int environment, String appKey) {
        synchronized (sElements) {
            sElements.put(environment, appKey);
        }
    }

    public static void putDependency(IUploaderDependency dependency) {
        sDependency = dependency;
    }
}
