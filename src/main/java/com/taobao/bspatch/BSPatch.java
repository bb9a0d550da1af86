/*
 * Keeps a settable static root path, by default an "update" folder under external storage, and
 * exposes a native bspatch call on old APK, new APK and patch paths; the library load at class
 * init ignores any failure.
 */
package com.taobao.bspatch;

import android.os.Environment;

import java.io.File;

public class BSPatch {

    private static String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "update";

    static {
        try {
            System.loadLibrary("BSPatch");
        } catch (Throwable e) {
            // ignore
        }
    }

    public native static int bspatch(String oldApk, String newApk, String patch);

    public static void setROOT(String ROOT) {
        BSPatch.ROOT = ROOT;
    }

    public static String getROOT() {
        return ROOT;
    }
}
