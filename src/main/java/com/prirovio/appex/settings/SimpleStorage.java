package com.prirovio.appex.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AppEx's settings, kept in SharedPreferences ("appex_settings"). Until init is called every read
 * answers its default (false, 0) and writes are dropped.
 */
public class SimpleStorage {
    private static final String NAME = "appex_settings";

    private static SharedPreferences sPreferences;

    public static synchronized void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences preferences() {
        return sPreferences;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        SharedPreferences preferences = preferences();
        return preferences == null ? 0 : preferences.getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(String key, int value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
