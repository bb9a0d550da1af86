package com.obravex.alilang.login.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储文件的实现，使用普通的SharedPreference，name 为文件名
 */
class SharedPreferenceStorage implements Storage {
    private final SharedPreferences mPreferences;

    SharedPreferenceStorage(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean putString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }

    @Override
    public void clearAll() {
        mPreferences.edit().clear().commit();
    }
}
