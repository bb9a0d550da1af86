/*
 * Picks the local directories used for downloaded packages. getExternalCacheDir creates and
 * returns the app's cache folder on mounted external storage, or null. getZipRootCategory uses
 * that folder, the external storage root or the app's internal files directory, appends ".pkg",
 * and keeps the result in a static field for every later call.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PackageUtils {
    /**
     * Filled by the first getZipRootCategory call; later calls return it even if the storage state
     * has since changed.
     */
    static File rootCategory = null;
    private static final String BUNDLE_DIRECTORY = ".pkg";

    /* 检测SDCARD是否可用 */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /* 返回APP专用的SDCARD 缓存目录 */
    public static File getExternalCacheDir(Context context) {
        File dir = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCARD不存在或无法使用
            dir = null;

        } else {
            File externalDir = new File(Environment.getExternalStorageDirectory(), "Android");
            externalDir = new File(externalDir, "data");
            externalDir = new File(externalDir, context.getPackageName());
            externalDir = new File(externalDir, "cache");
            if (!externalDir.exists() && externalDir.mkdirs()) {
                // 目录不存在 && 创建目录成功
                dir = externalDir;
            } else if (externalDir.exists()) {
                // 目录存在
                dir = externalDir;
            }
        }
        return dir;
    }

    /* 返回APP的缓存目录 */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalCacheDir(context);
        }
        return appCacheDir;
    }

    /**
     * Order of choice: external cache folder, else the external storage root, both only when
     * storage is mounted, else internal files; ".pkg" is appended to whichever wins.
     */
    public static File getZipRootCategory(Context context) {
        if (rootCategory != null) {
            return rootCategory;
        }
        if (PackageUtils.hasSDCard()) {
            File file = PackageUtils.getExternalCacheDir(context);
            if (file == null) {
                file = Environment.getExternalStorageDirectory();
            }
            rootCategory = new File(file, BUNDLE_DIRECTORY);
        } else {
            rootCategory = new File(context.getFilesDir(), BUNDLE_DIRECTORY);
        }
        if (!rootCategory.exists()) {
            rootCategory.mkdirs();
        }
        return rootCategory;
    }

}
