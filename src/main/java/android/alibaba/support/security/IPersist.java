package android.alibaba.support.security;

/**
 * 安全数据持久化
 */
public interface IPersist {

    void putInteger(String key, int value);

    void putFloat(String key, float value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    int getInteger(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    void remove(String key);
}
