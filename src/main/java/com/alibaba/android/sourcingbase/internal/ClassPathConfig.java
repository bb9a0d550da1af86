/*
 * Keeps a process-wide map from interface class names to implementation class names, filled by
 * addPath or by scanning the application's manifest meta-data. InterfaceFactory calls
 * reloadClassPathMap lazily, which scans only while the map is still empty, and then looks up
 * implementations with getPath. The accessors are synchronized on the class.
 */
package com.alibaba.android.sourcingbase.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class ClassPathConfig {

    public static final HashMap<String, String> sClassPathMap = new HashMap<String, String>();

    public static synchronized void addPath(String interfacePath, String implClassPath) {
        sClassPathMap.put(interfacePath, implClassPath);
    }

    public static synchronized String getPath(String interfacePath) {
        return sClassPathMap.get(interfacePath);
    }

    /**
     * Scans only while the map is empty, so once any entry exists later calls return false without
     * rereading; if a scan finds nothing usable, the next call scans again.
     */
    static synchronized boolean reloadClassPathMap(Context context) {
        if (sClassPathMap.size() == 0 && context != null) {
            init(context);
            return true;
        }
        return false;
    }

    public static void init(Context context) {
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
                Bundle metaData = appInfo.metaData;
                Set<String> metaNames = metaData.keySet();
                for (String metaName : metaNames) {
                    if (metaName != null) {
                        // Keys are split on colons: "$$Classpath:a.Foo:a.FooImpl" gives prefix
                        // "$$Classpath", interface "a.Foo" and fallback implementation
                        // "a.FooImpl". Keys with another prefix or fewer than two parts are
                        // skipped.
                        String[] items = metaName.split(":");
                        if (items != null && items.length >= 2) {
                            String prefix = items[0];
                            if ("$$Classpath".equals(prefix)) {
                                String className = items[1];
                                String implClassPath = metaData.getString(metaName);
                                // A non-empty meta-data string value wins over the third key
                                // segment; with neither, the key is skipped.
                                if (TextUtils.isEmpty(implClassPath)) {
                                    if (items.length >= 3) {
                                        implClassPath = items[2];
                                    }
                                }
                                if (!TextUtils.isEmpty(implClassPath)) {
                                    addPath(className, implClassPath);
                                }
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
