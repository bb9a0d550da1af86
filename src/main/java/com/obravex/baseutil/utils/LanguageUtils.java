/*
 * Reads the current locale either from the app's resource configuration or from the JVM default,
 * choosing the API that matches the Android release.
 */
package com.obravex.baseutil.utils;

import android.os.Build;

import com.obravex.baseutil.Platform;

import java.util.Locale;

public class LanguageUtils {
    public static Locale getResourceConfigLocale(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list; item 0 is the preferred one.
            return Platform.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            return Platform.getContext().getResources().getConfiguration().locale;
        }
    }

    public static Locale getSystemConfigLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Locale.getDefault(Locale.Category.DISPLAY);
        } else {
            return Locale.getDefault();
        }
    }
}
