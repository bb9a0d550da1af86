/*
 * Maps the lock session's password, failure count, fingerprint flag and trace-line flag onto
 * string keys in a secure Storage named "patternlock" at version 1. Every value, numbers and
 * booleans included, is stored as a string and parsed on read, with defaults when absent: an empty
 * password, zero errors and both flags true. On first creation it copies any password and error
 * count from the legacy store through DataUpdater, then deletes the legacy copy.
 */
package com.obravex.patternlock.session.db;

import android.content.Context;

import com.obravex.patternlock.storage.Storage;
import com.obravex.patternlock.storage.StorageHelper;

/**
 * 密码保存管理
 *
 */
public class SessionStorageHelper extends StorageHelper {
    private static final int VERSION = 1;
    private static final String KEY_PASSWORD = "storage_key_lock_password";
    private static final String KEY_ERROR_NUM = "storage_key_error_num";
    private static final String KEY_USE_FINGERPRINT = "storage_key_use_fingerprint";
    private static final String KEY_SHOW_LINE = "storage_key_show_line";

    public SessionStorageHelper(Context context) {
        super(context, "patternlock", VERSION, MODE_SECURITY);
    }

    /**
     * Runs during StorageHelper's first getStorage call when the stored version is 0; the setters'
     * nested getStorage calls return the storage just created because mIsInit is already set.
     * Migration happens only when the legacy password is non-empty.
     */
    @Override
    protected void onCreate(Storage storage) {
        DataUpdater updater = new DataUpdater(mContext);
        if (updater.hasOldData()) {
            this.setPassword(updater.getPassword());
            this.setErrorNum(updater.getErrorNum());
            updater.clearOldData();
        }
    }

    /**
     * No steps are defined for version changes; StorageHelper still records the new version
     * afterwards.
     */
    @Override
    protected void onUpgrade(Storage storage, int oldVersion, int newVersion) {
    }

    @Override
    protected void onDowngrade(Storage storage, int oldVersion, int newVersion) {
    }

    public void clear() {
        Storage storage = getStorage();
        storage.remove(KEY_PASSWORD);
        storage.remove(KEY_ERROR_NUM);
        storage.remove(KEY_USE_FINGERPRINT);
        storage.remove(KEY_SHOW_LINE);
    }

    /**
     * Unlike clear, this keeps the fingerprint and trace-line flags.
     */
    public void resetPassword() {
        Storage storage = getStorage();
        storage.remove(KEY_PASSWORD);
        storage.remove(KEY_ERROR_NUM);
    }

    public void setPassword(String password) {
        getStorage().putString(KEY_PASSWORD, password);
    }

    public String getPassword() {
        return getStorage().getString(KEY_PASSWORD, "");
    }

    public void setErrorNum(int errorNum) {
        getStorage().putString(KEY_ERROR_NUM, String.valueOf(errorNum));
    }

    /**
     * 获取手势密码错误次数
     */
    public int getErrorNum() {
        // A missing key gives "0", and stored text that is not a number also ends as 0.
        String errorNum = getStorage().getString(KEY_ERROR_NUM, "0");
        int errorNumInt = 0;
        try {
            errorNumInt = Integer.parseInt(errorNum);
        } catch (NumberFormatException e) {
        }
        return errorNumInt;
    }

    public void setUserFingerprint(boolean useFingerprint) {
        getStorage().putString(KEY_USE_FINGERPRINT, String.valueOf(useFingerprint));
    }

    public boolean userFingerprint() {
        String useFingerprint = getStorage().getString(KEY_USE_FINGERPRINT, "true");
        // Boolean.valueOf is true only for "true" in any letter case, so any other stored text
        // reads as false.
        return Boolean.valueOf(useFingerprint);
    }

    public void setShowLocusLine(boolean showLocusLine) {
        getStorage().putString(KEY_SHOW_LINE, String.valueOf(showLocusLine));
    }

    public boolean showLocusLine() {
        String showLocusLine = getStorage().getString(KEY_SHOW_LINE, "true");
        return Boolean.valueOf(showLocusLine);
    }
}
