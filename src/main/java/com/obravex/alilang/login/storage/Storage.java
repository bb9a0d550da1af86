/*
 * Defines the string key-value operations that StorageHelper builds on and SecurityStorage
 * implements.
 */
package com.obravex.alilang.login.storage;

public interface Storage {
    /**
     * 传入String类型数据
     */
    boolean putString(String key, String value);

    /**
     * 获取String类型数据, 如不存在，返回defaultValue
     */
    String getString(String key, String defaultValue);

    /**
     * 删除某个数据
     */
    void remove(String key);

    /**
     * 清除所有数据
     */
    void clearAll();
}
