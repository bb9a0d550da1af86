package com.obravex.patternlock.storage;

/**
 * 键值存储
 */
public interface Storage {
    boolean putString(String key, String value);

    String getString(String key, String defaultValue);

    void remove(String key);

    void clearAll();
}
