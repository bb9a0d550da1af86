/*
 * Keeps one SharedPreferences file per qapId and offers typed put and get calls, so callers never
 * handle editors. Each write opens its own editor and saves with apply, which is asynchronous.
 * Each read falls back to zero, false, an empty string or a new empty set when the key is absent.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharePreferenceManager {

    private SharedPreferences mSharePreference;

    public SharePreferenceManager(Context context, String qapId) {
        // The file name is the fixed prefix plus qapId. Managers built with the same id share one
        // store, and a different id sees none of its keys. A null qapId becomes the text "null"
        // through string concatenation.
        mSharePreference = context.getSharedPreferences("goldeneye_sp_" + qapId, Context.MODE_MULTI_PROCESS);
    }

    public void clearPageData() {
        // Removes every key in this qapId's file, including keys written by other instances that
        // share the same id.
        mSharePreference.edit().clear().apply();
    }

    public void putLong(String key, long value) {
        mSharePreference.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return mSharePreference.getLong(key, 0L);
    }

    public void putInt(String key, int value) {
        mSharePreference.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mSharePreference.getInt(key, 0);
    }

    public void putString(String key, String value) {
        mSharePreference.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSharePreference.getString(key, "");
    }

    public void putFloat(String key, float value) {
        mSharePreference.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        return mSharePreference.getFloat(key, 0.0f);
    }

    public void putBoolean(String key, boolean value) {
        mSharePreference.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mSharePreference.getBoolean(key, false);
    }


    public void putStringSet(String key, Set<String> values) {
        // Each put replaces any earlier set under the key instead of merging with it.
        mSharePreference.edit().putStringSet(key, values).apply();
    }

    public Set<String> getStringSet(String key) {
        // An absent key yields a new empty HashSet on every call, never null.
        return mSharePreference.getStringSet(key, new HashSet<String>());
    }

    public void remove(String key) {
        mSharePreference.edit().remove(key).apply();
    }
}
