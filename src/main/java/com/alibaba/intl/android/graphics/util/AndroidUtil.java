package com.alibaba.intl.android.graphics.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtil {

    /**
     * The app's version code, or 0 when the package can't be read.
     */
    public static int getVerCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
