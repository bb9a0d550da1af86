/*
 * Offers key-value storage to Weex callers through LocalAccessor. Each subclass picks its own
 * store by returning a cache key. An empty key falls back to a shared default store, so all three
 * methods read and write the same store for a given subclass.
 */
package com.ali.crm.base.weex.apibridge;

import android.content.Context;
import android.text.TextUtils;

import com.ali.crm.base.util.LocalAccessor;

public abstract class StorageBridge extends BaseBridge {

    public StorageBridge(Context context) {
        super(context);
    }

    public String getItem(String key) {
        return LocalAccessor.getInstance(TextUtils.isEmpty(getCacheKey()) ? "defaultBridge" : getCacheKey()).getSavedString(key);
    }

    public void setItem(String key, String value) {
        LocalAccessor.getInstance(TextUtils.isEmpty(getCacheKey()) ? "defaultBridge" : getCacheKey()).saveString(key, value);
    }

    public void removeItem(String key) {
        LocalAccessor.getInstance(TextUtils.isEmpty(getCacheKey()) ? "defaultBridge" : getCacheKey()).remove(key);
    }

    public abstract String getCacheKey();

}
