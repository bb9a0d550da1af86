/*
 * Reads and deletes string values held in Security Guard's dynamic data store, with an encrypted
 * second copy in the private SharedPreferences file TMP_SP_NAME as fallback. A lookup asks the
 * store first and consults the preferences only when that result is empty. Removal clears both
 * places.
 */
package com.obravex.alilang.login.session.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obravex.alilang.login.utils.LogUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

public class OldDataReader {

    private static final String LOG_TAG = LogUtils.makeLogTag(OldDataReader.class);
    private static final String SHARED_PREFERENCES_NAME = "TMP_SP_NAME";

    private final IDynamicDataStoreComponent mDdsComp;
    private final IDynamicDataEncryptComponent mDdeComp;
    private final SharedPreferences mPreferences;

    /**
     * Fails fast with IllegalStateException when the manager or either component is missing, so
     * later calls need no null checks.
     */
    OldDataReader(Context context) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }

        mDdsComp = securityGuardManager.getDynamicDataStoreComp();
        if (mDdsComp == null) {
            throw new IllegalStateException("Failed to get DynamicDataStoreComp");
        }

        mDdeComp = securityGuardManager.getDynamicDataEncryptComp();
        if (mDdeComp == null) {
            throw new IllegalStateException("Failed to get DynamicDataEncrypt");
        }

        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getSecurityValue(String name) {
        String ret = mDdsComp.getString(name);
        if (TextUtils.isEmpty(ret)) {
            ret = getSecurityValueBack(name);
        }
        return ret;
    }

    private String getSecurityValueBack(String name) {
        String value = null;
        try {
            value = mPreferences.getString(name, null);
            // A stored preference value is decrypted; if decryption returns empty, the raw stored
            // text is returned instead.
            if (!TextUtils.isEmpty(value)) {
                value = mDdeComp.dynamicDecrypt(value);
                if (TextUtils.isEmpty(value)) {
                    value = mPreferences.getString(name, null);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(LOG_TAG, "Failed to getSecurityValueBack", e);
            value = mPreferences.getString(name, null);
        }
        return value;
    }

    public void removeSecurityValue(String name) {
        mDdsComp.removeString(name);
        removeSecurityValueBack(name);
    }

    private void removeSecurityValueBack(String name) {
        // apply() writes to disk asynchronously, though later reads through the same preferences
        // already see the removal.
        mPreferences.edit().remove(name).apply();
    }
}
