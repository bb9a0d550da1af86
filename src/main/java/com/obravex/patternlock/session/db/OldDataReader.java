/*
 * Reads and deletes values in a two-layer legacy store: the security SDK's dynamic data store
 * first, then a private SharedPreferences file whose values are decrypted with the SDK's dynamic
 * encryption component. The constructor throws IllegalStateException if the SDK manager or either
 * component cannot be obtained, so later calls use them without null checks.
 */
package com.obravex.patternlock.session.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obravex.patternlock.utils.LogUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

class OldDataReader {
    // logging
    private static final String LOG_TAG = LogUtils.makeLogTag(OldDataReader.class);

    private static final String SHARED_PREFERENCES_NAME = "TMP_SP_NAME";

    private final IDynamicDataStoreComponent mDdsComp;
    private final IDynamicDataEncryptComponent mDdeComp;
    private final SharedPreferences mPreferences;

    OldDataReader(Context context) {
        SecurityGuardManager mgr = SecurityGuardManager.getInstance(context);
        if (mgr == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }
        mDdsComp = mgr.getDynamicDataStoreComp();
        if (mDdsComp == null) {
            throw new IllegalStateException("Failed to get DynamicDataStoreComp");
        }
        mDdeComp = mgr.getDynamicDataEncryptComp();
        if (mDdeComp == null) {
            throw new IllegalStateException("Failed to get DynamicDataEncrypt");
        }
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only a null or empty result from the data store falls through to the preferences layer.
     */
    String getSecurityValue(String key) {
        String value = mDdsComp.getString(key);
        if (TextUtils.isEmpty(value)) {
            value = getSecurityValueBack(key);
        }
        return value;
    }

    /**
     * Returns null when preferences lack the key. If decryption returns empty or throws, the
     * stored string is returned exactly as it was read.
     */
    private String getSecurityValueBack(String key) {
        String value;
        try {
            value = mPreferences.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                value = mDdeComp.dynamicDecrypt(value);
                if (TextUtils.isEmpty(value)) {
                    value = mPreferences.getString(key, null);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(LOG_TAG, "Failed to getSecurityValueBack", e);
            value = mPreferences.getString(key, null);
        }
        return value;
    }
    
    /**
     * Clears the key from both layers so neither can supply it to a later read; apply writes the
     * preference removal asynchronously.
     */
    public void removeSecurityValue(String key) {
        mDdsComp.removeString(key);
        removeSecurityValueBack(key);
    }
    
    private void removeSecurityValueBack(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
