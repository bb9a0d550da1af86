// Stand-in for the SecurityGuard SDK, which no registry serves: a key-value store on this device.
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    boolean putString(String key, String value);

    String getString(String key);

    void removeString(String key);

    boolean putLong(String key, long value);

    long getLong(String key);

    boolean putStringDDpEx(String key, String value, int flag);

    String getStringDDpEx(String key, int flag);

    void removeStringDDpEx(String key, int flag);
}
