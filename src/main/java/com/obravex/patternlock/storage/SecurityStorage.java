/*
 * Storage backed by the security SDK's dynamic data store, prefixing each key with the storage
 * name and an underscore so several named storages can share one store. The constructor throws
 * IllegalStateException when the SDK manager or its data store component is unavailable.
 */
package com.obravex.patternlock.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

class SecurityStorage implements Storage {
    private final String mName;
    private final IDynamicDataStoreComponent mDdsComp;

    SecurityStorage(Context context, String name) {
        SecurityGuardManager mgr = SecurityGuardManager.getInstance(context);
        if (mgr == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }
        mDdsComp = mgr.getDynamicDataStoreComp();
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
        // E.g. name "patternlock" and key "storage_key_error_num" become
        // "patternlock_storage_key_error_num".
        return mName + "_" + key;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = mDdsComp.getStringDDpEx(getRealKey(key), 0);
        // An empty stored string is treated like a missing one and replaced by defaultValue.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    @Override
    public void remove(String key) {
        mDdsComp.removeStringDDpEx(getRealKey(key), 0);
    }

    @Override
    public void clearAll() {
    }
}
