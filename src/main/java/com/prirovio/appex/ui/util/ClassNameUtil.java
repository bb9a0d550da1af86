/*
 * Picks a display name for a class: the canonical name, then getName, then the simple name, taking
 * the first that is non-empty.
 */
package com.prirovio.appex.ui.util;

import android.text.TextUtils;

public class ClassNameUtil {

    public static String getClassName(Class clazz) {
        String str = clazz.getCanonicalName();
        if (TextUtils.isEmpty(str)) {
            str = clazz.getName();
        }
        if (TextUtils.isEmpty(str)) {
            str = clazz.getSimpleName();
        }
        return str;
    }
}
