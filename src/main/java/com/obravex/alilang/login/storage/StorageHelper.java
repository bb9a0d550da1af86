package com.obravex.alilang.login.storage;

import android.content.Context;

/**
 * 本类为存储数据提供{@link Storage} 并进行数据库{@link #onCreate(Storage) 创建}， {@link #onUpgrade(Storage, int, int) 升级}等操作<br/>
 * <pre>
 * {@code}
 * MigrateHelper extends StorageHelper {
 *
 *   MigrateHelper(Context context) {
 *     super(context, Constants.MODULE_NAME, DB_VERSION_CURRENT, MODE_SECURITY);
 *   }
 *
 *   @Override
 *   protected void onCreate(Storage storage) {
 *
 *     // 在创建的时候，直接创建module依赖的数据
 *     save(new MigrateLog())
 *   }
 *
 *   @Override
 *   protected void onUpgrade(Storage storage, int oldVersion, int newVersion) {
 *     switch (oldVersion) {
 *       case 1: {
 *         switch (newVersion) {
 *           case 2: {
 *               // 从 1 升级到 2 的脚本
 *             }
 *         }
 *       }
 *
 *       case 2: {
 *         switch (newVersion) {
 *           case 3: {
 *             // 从 2 升级到 3 的脚本
 *           }
 *         }
 *       }
 *
 *       case 3: {
 *         switch (newVersion) {
 *           case 4:
 *             // 从 3 升级到 4 的脚本
 *           case 5:
 *             // 从 3 升级到 5 的脚本
 *         }
 *       }
 *     }
 *   }
 *
 *   @Override
 *   protected void onDowngrade(Storage storage, int oldVersion, int newVersion) {
 *     // 清空所有数据
 *     storage.clearAll();
 *   }
 * }
 *
 * // 获取storage
 * MigrateHelper helper = new MigrateHelper(context);
 * Storage storage = helper.getStorage();
 * </pre>
 */
public abstract class StorageHelper {
    /**
     * The full key is this prefix plus the storage name, so helpers with different names keep
     * separate versions in the same backing store.
     */
    private static final String KEY_VERSION = "storage_helper_key_value_for_version_of_module_";

    private final int mNewVersion;

    /**
     * Any mode other than MODE_SECURITY falls back to SharedPreferenceStorage.
     */
    public static int MODE_NORMAL = 0x01; // 普通存储模式，使用普通的SharedPreference
    public static int MODE_SECURITY = 0x02; // 加密存储模式,使用阿里Security

    private final String mName;
    private final int mMode;
    private boolean mIsInit = false;
    private Storage mStorage;
    protected final Context mContext;

    protected StorageHelper(Context context, String name, int version, int mode) {
        mContext = context;
        mName = name;
        mNewVersion = version;
        mMode = mode;
    }

    public Storage getStorage() {
        checkStorageIsReady();
        return mStorage;
    }

    /**
     * Initialization runs at most once per instance. mIsInit is set first, so a throw from the
     * steps below is not retried by later calls on the same instance.
     */
    private void checkStorageIsReady() {
        synchronized (this) {
            if (!mIsInit) {
                mIsInit = true;

                createStorage();

                // A stored version of 0 (missing or unparsable) means first creation. A higher
                // stored version means downgrade, and a lower one means upgrade.
                int oldVersion = getVersion();
                if (oldVersion != mNewVersion) {
                    if (oldVersion == 0) {
                        onCreate(mStorage);
                    } else if (oldVersion > mNewVersion) {
                        onDowngrade(mStorage, oldVersion, mNewVersion);
                    } else {
                        onUpgrade(mStorage, oldVersion, mNewVersion);
                    }
                    // The version is written only after the callback returns, so a callback that
                    // throws runs again with a new helper instance.
                    setVersion(mNewVersion);
                }
            }
        }
    }

    private void createStorage() {
        if (mMode == MODE_SECURITY) {
            mStorage = new SecurityStorage(mContext, mName);
        } else {
            mStorage = new SharedPreferenceStorage(mContext, mName);
        }
    }

    private void setVersion(int version) {
        mStorage.putString(KEY_VERSION + mName, String.valueOf(version));
    }

    private int getVersion() {
        int version = 0;

        // Returns 0 when the value is missing or not an integer, and 0 is what triggers onCreate.
        String value = mStorage.getString(KEY_VERSION + mName, "");
        try {
            version = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
        }

        return version;
    }

    /**
     * Called once, when no version has been recorded for this storage name.
     */
    protected abstract void onCreate(Storage storage);

    /**
     * 升级数据库
     */
    protected abstract void onUpgrade(Storage storage, int oldVersion, int newVersion);

    /**
     * 数据库降级
     */
    protected abstract void onDowngrade(Storage storage, int oldVersion, int newVersion);
}
