package android.nirvana.core.cache.core.db.database;

import android.content.Context;

/**
 * 数据库帮助类接口, implemented over the platform SQLite and over the encrypted one.
 */
public interface ISQLiteOpenHelper {

    IDatabase getDatabase();

    interface Builder {
        Builder setContext(Context context);

        Builder setDatabaseName(String name);

        Builder setDatabaseVersion(int version);

        Builder setCallback(Callback callback);

        ISQLiteOpenHelper build();
    }

    /**
     * Called from the helper's open hooks with its shared database wrapper.
     */
    interface Callback {
        void onPostConfigure(IDatabase database);

        void onPostCreate(IDatabase database);

        void onPostUpgrade(IDatabase database, int oldVersion, int newVersion);
    }
}
