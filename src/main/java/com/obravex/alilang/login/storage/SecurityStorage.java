/*
 * Implements Storage on the SecurityGuard dynamic data store, and the constructor throws
 * IllegalStateException when the manager or its store component cannot be obtained. Each key is
 * prefixed with the storage name, so stores with different names keep separate entries.
 */
package com.obravex.alilang.login.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

/**
 * 存储文件的实现，使用加密存储
 */
class SecurityStorage implements Storage {
    private final IDynamicDataStoreComponent mDdsComp;
    private final String mName;

    /**
     * Keys 创建的 name space
     */
    SecurityStorage(Context context, String name) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }
        mDdsComp = securityGuardManager.getDynamicDataStoreComp();
        if (mDdsComp == null) {
            throw new IllegalStateException("Failed to get DynamicDataStoreComp");
        }
        mName = name;
    }

    @Override
    public boolean putString(String key, String value) {
        return mDdsComp.putStringDDpEx(getRealKey(key), value, 0);
    }

    @NonNull
    private String getRealKey(String key) {
        // For example, name "login" and key "storage_key_umid" give "login_storage_key_umid".
        return mName + "_" + key;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = mDdsComp.getStringDDpEx(getRealKey(key), 0);
        // An empty stored string counts as absent and yields defaultValue, so an empty value
        // cannot be read back.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    @Override
    public void remove(String key) {
        mDdsComp.removeStringDDpEx(getRealKey(key), 0);
    }

    @Override
    public void clearAll() {
    }
}
