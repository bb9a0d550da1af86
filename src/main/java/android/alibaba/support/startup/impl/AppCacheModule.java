/*
 * Start-up module that prepares the app's caches: it initializes the memory cache, hands the
 * database cache a SQLiteOpenHelper builder from SupportManager, then chooses a base directory for
 * DiskManager and registers its named file types.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.SupportManager;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.MemoryCache;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AppCacheModule extends AbstractStartUpModule {
    private String mCacheDir;

    public AppCacheModule(Context context,String name,String cacheDir) {
        super(context,name);
        mCacheDir = cacheDir;
    }

    @Override
    protected void doInit() {
        MemoryCache.getInstance().init();
        ISQLiteOpenHelper.Builder builder = SupportManager.getSQLiteOpenHelperBuilder();
        DatabaseCache.getInstance().initContext(mContext,builder);
        DiskManager diskManager = DiskManager.getInstance();
        //init DiskManager
        File file = new File(getBaseDir(true),mCacheDir);
        // External storage is tried first; if the directory is missing and mkdirs fails, the same
        // relative path under the app's files directory is used instead.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file = new File(getBaseDir(false), mCacheDir);
            }
        }
        diskManager.setBaseDir(file.getAbsolutePath());
        try {
            // Each size is written in 1024 multiples, e.g. 100 * 1024 * 1024 is 104857600. One
            // catch covers all calls, so an IOException from one registration skips every type
            // after it.
            diskManager.registerFileType("attachment_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("app_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("attachment_download_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("patch", 40 * 1024 * 1024);
            diskManager.registerFileType("atm_download_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("cloud_file", 500 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when storage is mounted and its root can be written; a read-only mount
     * sets available but not writeable, so it yields false.
     */
    public static boolean isExternalStoragePresent() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
            File file = Environment.getExternalStorageDirectory();
            if (null != file) {
                mExternalStorageWriteable = file.canWrite();
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        return (mExternalStorageAvailable && mExternalStorageWriteable) ? true : false;
    }

    /**
     * rootDir false always gives the app's internal files directory; rootDir true gives external
     * storage only when isExternalStoragePresent holds.
     */
    protected File getBaseDir(boolean rootDir) {
        if (rootDir && isExternalStoragePresent()) {
            return Environment.getExternalStorageDirectory();
        }
        return mContext.getFilesDir();
    }
}
