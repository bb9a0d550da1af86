/*
 * Collects the context, database name, version and callback through chained setters, each storing
 * its value in a protected field and returning this same builder, and leaves build() to
 * subclasses, which read those fields to construct the helper.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.Context;

/**
 * SQLiteOpenHelper.Builder实现类
 *
 */
public abstract class AbstractSQLiteOpenHelperBuilder implements ISQLiteOpenHelper.Builder {
    protected Context mContext;
    protected String mDatabaseName;
    /**
     * Stays 0 until setDatabaseVersion is called; no setter checks its argument.
     */
    protected int mDatabaseVersion;
    protected ISQLiteOpenHelper.Callback mCallback;

    @Override
    public ISQLiteOpenHelper.Builder setContext(Context context) {
        mContext = context;
        return this;
    }

    @Override
    public ISQLiteOpenHelper.Builder setDatabaseName(final String name) {
        mDatabaseName = name;
        return this;
    }

    @Override
    public ISQLiteOpenHelper.Builder setDatabaseVersion(final int version) {
        mDatabaseVersion = version;
        return this;
    }

    @Override
    public ISQLiteOpenHelper.Builder setCallback(final ISQLiteOpenHelper.Callback callback) {
        mCallback = callback;
        return this;
    }

}
