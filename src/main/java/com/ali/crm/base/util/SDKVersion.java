/*
 * Reports whether the running Android API level is above Jelly Bean MR2, meaning KitKat or later.
 */
package com.ali.crm.base.util;

import android.os.Build;

/**
 * 描述SDK版本新特性
 */
public class SDKVersion {
    /**
     * 判断API版本是否 > JellyBeanMR2
     */
    public static boolean greaterJellyBean() {

        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
