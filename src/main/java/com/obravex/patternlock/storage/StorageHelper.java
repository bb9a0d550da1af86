/*
 * Lazily opens a named Storage and checks its version on first use, in the manner of a database
 * open helper: a subclass passes a name, a target version and a mode, and implements onCreate,
 * onUpgrade and onDowngrade. The current version is kept in the storage itself under a key ending
 * with the name. After whichever callback runs, the target version is written back, so each
 * version change triggers a callback only once.
 */
package com.obravex.patternlock.storage;

import android.content.Context;

/**
 * 外部模块保存自身内部使用的数据，将提供升级方法以方便方便数据的迁移
 *
 */
public abstract class StorageHelper {
    private static final String KEY_VERSION = "storage_helper_key_value_for_version_of_module_";

    public static int MODE_SECURITY = 2;
    public static int MODE_NORMAL = 1;

    private final String mName;
    private final int mNewVersion;
    private final int mMode;

    protected final Context mContext;

    private Storage mStorage;
    private boolean mIsInit = false;

    protected StorageHelper(Context context, String name, int newVersion, int mode) {
        this.mContext = context;
        this.mName = name;
        this.mNewVersion = newVersion;
        this.mMode = mode;
    }

    public Storage getStorage() {
        checkStorageIsReady();
        return mStorage;
    }

    /**
     * Synchronized so that concurrent first callers share one initialization; mIsInit is set
     * before the callbacks so their own getStorage calls return at once instead of recursing.
     */
    private void checkStorageIsReady() {
        synchronized (this) {
            if (!mIsInit) {
                mIsInit = true;
                createStorage();
                int oldVersion = getVersion();
                // E.g. stored 0 with target 1 runs onCreate, stored 2 with target 1 runs
                // onDowngrade, stored 1 with target 2 runs onUpgrade, and equal versions run
                // nothing.
                if (oldVersion != mNewVersion) {
                    if (oldVersion == 0) {
                        onCreate(mStorage);
                    } else if (oldVersion > mNewVersion) {
                        onDowngrade(mStorage, oldVersion, mNewVersion);
                    } else {
                        onUpgrade(mStorage, oldVersion, mNewVersion);
                    }
                    setVersion(mNewVersion);
                }
            }
        }
    }

    private void createStorage() {
        // Any mode other than MODE_SECURITY selects SharedPreferenceStorage.
        if (mMode == MODE_SECURITY) {
            mStorage = new SecurityStorage(mContext, mName);
        } else {
            mStorage = new SharedPreferenceStorage(mContext, mName);
        }
    }

    private void setVersion(int newVersion) {
        mStorage.putString(KEY_VERSION + mName, String.valueOf(newVersion));
    }

    private int getVersion() {
        // A missing version parses to 0, which checkStorageIsReady treats as fresh storage.
        String version = mStorage.getString(KEY_VERSION + mName, "");
        int versionInt = 0;
        try {
            versionInt = Integer.parseInt(version);
        } catch (NumberFormatException e) {
        }
        return versionInt;
    }

    protected abstract void onCreate(Storage storage);

    protected abstract void onDowngrade(Storage storage, int oldVersion, int newVersion);

    protected abstract void onUpgrade(Storage storage, int oldVersion, int newVersion);

}
