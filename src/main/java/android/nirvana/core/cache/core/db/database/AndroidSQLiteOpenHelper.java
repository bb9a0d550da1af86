/*
 * Extends Android's SQLiteOpenHelper to keep one shared SQLiteDatabase reference,
 * mCurrentDatabase, guarded by mInstanceLocker, and hands it out through the overridden
 * getWritableDatabase and getReadableDatabase. The framework hooks onConfigure, onOpen, onCreate
 * and onUpgrade record the database they are given, and all but onOpen then pass a lazily built
 * IDatabase wrapper to the Callback. That wrapper, AndroidDatabase, holds no database of its own:
 * every call asks the helper again for a readable or writable instance. It runs reads without a
 * lock and serializes all inserts, replaces, updates, deletes and execSQL calls on one class-wide
 * lock. AndroidBuilder creates the helper from the builder's fields and attaches the callback.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.text.TextUtils;

import com.pnf.dex2jar2;

/**
 *
android的{@link SQLiteOpenHelper}代理类
 */
public class AndroidSQLiteOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper {
    //数据库IDatabase代理类对象
    private IDatabase mDatabase;
    //再操作数据库回调接口
    private Callback mCallback;
    /**
     * Two separate locks: mInstanceLocker guards mCurrentDatabase, and mDatabaseLocker guards only
     * the lazy creation of mDatabase.
     */
    private final Object mInstanceLocker;
    private final Object mDatabaseLocker;

    //当前数据库引用
    private SQLiteDatabase mCurrentDatabase;

    public AndroidSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mInstanceLocker = new Object();
        mDatabaseLocker = new Object();
    }

    @Override
    public IDatabase getDatabase() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Creating the wrapper under the lock means concurrent first callers all receive the same
        // AndroidDatabase instance.
        synchronized (mDatabaseLocker) {
            if (mDatabase == null) {
                //android使用SQLiteOpenHelper，此处，返回AndroidDatabase
                mDatabase = new AndroidDatabase(this);
            }
        }
        return mDatabase;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Enable multi-thread db operation.
        try {
            // The WAL switch runs inside a transaction, and any exception is printed and
            // swallowed, so configuration and the open continue even when WAL cannot be enabled.
            // API 16 and above use the helper-level setter, API 11 to 15 call the database
            // directly, and lower levels skip the step.
            db.beginTransaction();
            try {
                //3.0,打开WAL日志模式支持高并发，重点！
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setWriteAheadLoggingEnabled(true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    db.enableWriteAheadLogging();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        super.onConfigure(db);

        //更新数据库实例并回调使用者接口
        IDatabase db2 = setCurrentDatabase(db, false);
        // The callback may be null when the builder was given none; the hook is then skipped.
        if (mCallback != null) {
            mCallback.onPostConfigure(db2);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only set the database instance if it's haven't been set. By default, it's null.
        setCurrentDatabase(db, false);
        super.onOpen(db);
    }

    public void onCreate(SQLiteDatabase db) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // onCreate and onUpgrade pass replaceOld true, so the database handed over during creation
        // or upgrade always becomes the current reference before the callback sees the wrapper.
        IDatabase db2 = setCurrentDatabase(db, true);
        if (mCallback != null) {
            mCallback.onPostCreate(db2);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        IDatabase db2 = setCurrentDatabase(db, true);
        if (mCallback != null) {
            mCallback.onPostUpgrade(db2, oldVersion, newVersion);
        }
    }

    /**
     * Set current database instance, and return a wrap object.
     * @param db          Source database instance.
     * @param replaceOld If true will be replace as a new database instance.
     * @return A database wrap instance.
     */
    private IDatabase setCurrentDatabase(SQLiteDatabase db, boolean replaceOld) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        synchronized (mInstanceLocker) {
            // Example: when the reference is A, onOpen(B) keeps A, while onCreate(B) replaces it
            // with B; when the reference is null, either call stores B.
            if (replaceOld) {
                mCurrentDatabase = db;
            } else {
                if (mCurrentDatabase == null) {
                    mCurrentDatabase = db;
                }
            }
        }
        // Called after the lock is released; the returned wrapper is the helper's single shared
        // one, not an object tied to db.
        return getDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Java monitors are reentrant, so when super.getWritableDatabase() triggers onConfigure,
        // onCreate or onUpgrade on this thread, their setCurrentDatabase calls do not block. The
        // instance super returns then overwrites whatever those hooks stored.
        synchronized (mInstanceLocker) {
            //当前实例不可用或只读时重新获取可写数据库
            if (mCurrentDatabase == null || !mCurrentDatabase.isOpen() || mCurrentDatabase.isReadOnly()) {
                mCurrentDatabase = super.getWritableDatabase();
            }
            return mCurrentDatabase;
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        synchronized (mInstanceLocker) {
            //当前实例不可用时直接返回可读数据库，不更新当前引用
            if (mCurrentDatabase == null || !mCurrentDatabase.isOpen()) {
                // This fallback is not stored, so every later call repeats it until a writable
                // open or a hook sets the reference.
                return super.getReadableDatabase();
            }
            return mCurrentDatabase;
        }
    }

    /**
     * Not synchronized; AndroidBuilder sets it right after construction, before any database is
     * opened, so the hooks already see it.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     *
     * {@link SQLiteOpenHelper}.IDatabase实现类,代理类对象
     */
    private static class AndroidDatabase implements IDatabase {
        private SQLiteOpenHelper mHelper;
        /**
         * The class object is the lock, so writes through every AndroidDatabase, including those
         * for different database files, wait for one another.
         */
        private static final Object sWriteLocker = AndroidDatabase.class;

        public AndroidDatabase(SQLiteOpenHelper helper) {
            mHelper = helper;
        }

        /**
         * Resolves through the helper's overridden method on each call, so the first use may open
         * the database and fire the lifecycle hooks.
         */
        public SQLiteDatabase getWritableDatabase() {
            // 真正使用的{@link SQLiteOpenHelper}.getWritableDatabase方法，重点，重点
            return mHelper.getWritableDatabase();
        }

        public SQLiteDatabase getReadableDatabase() {
            return mHelper.getReadableDatabase();
        }

        @Override
        public Cursor query(boolean distinct, String table, String[] columns,
                            String selection, String[] selectionArgs, String groupBy,
                            String having, String orderBy, String limit) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Queries take no lock and run on whatever instance the helper's getReadableDatabase
            // returns at that moment.
            return getReadableDatabase().query(distinct, table, columns,
                    selection, selectionArgs, groupBy,
                    having, orderBy, limit);
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        @Override
        public Cursor query(String table, String[] projection, String selection,
                            String[] selectionArgs, String groupBy, String having,
                            String sortOrder, String limit, String where) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // A non-empty where is appended verbatim as a fixed WHERE part, which
            // SQLiteQueryBuilder joins to selection with AND; for example, where "type=1" and
            // selection "id=?" filter rows on both. A null or empty where is skipped.
            SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
            sqb.setTables(table);
            if (!TextUtils.isEmpty(where)) {
                sqb.appendWhere(where);
            }
            return sqb.query(getReadableDatabase(), projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        }

        @Override
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            return getReadableDatabase().rawQuery(sql, selectionArgs);
        }

        @Override
        public long insert(String table, String nullColumnHack, ContentValues values) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Fetching the writable instance and running the insert both happen inside the shared
            // write lock, so only one write statement runs at a time in this process.
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.insert(table, nullColumnHack, values);
            }
        }

        @Override
        public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.insertOrThrow(table, nullColumnHack, values);
            }
        }

        @Override
        public long replace(String table, String nullColumnHack, ContentValues initialValues) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.replace(table, nullColumnHack, initialValues);
            }
        }

        @Override
        public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.replaceOrThrow(table, nullColumnHack, initialValues);
            }
        }

        @Override
        public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
            }
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.delete(table, whereClause, whereArgs);
            }
        }

        @Override
        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.update(table, values, whereClause, whereArgs);
            }
        }

        @Override
        public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
            }
        }

        /**
         * Arbitrary SQL, DDL included, is treated as a write and serialized on the same lock as
         * the other mutations.
         */
        @Override
        public void execSQL(String sql) throws SQLException {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                db.execSQL(sql);
            }
        }

        @Override
        public void execSQL(String sql, Object[] bindArgs) throws SQLException {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            synchronized (sWriteLocker) {
                SQLiteDatabase db = getWritableDatabase();
                db.execSQL(sql, bindArgs);
            }
        }

        @Override
        public boolean isReadOnly() {
            // Goes through getWritableDatabase, which reopens the database when the stored
            // instance is closed or read-only, so the answer describes the instance that call
            // returns.
            return getWritableDatabase().isReadOnly();
        }

        @Override
        public boolean isOpen() {
            return getWritableDatabase().isOpen();
        }

        /**
         * needUpgrade compares newVersion with the version stored in the readable database's file.
         */
        @Override
        public boolean needUpgrade(int newVersion) {
            return getReadableDatabase().needUpgrade(newVersion);
        }

        @Override
        public String getPath() {
            return getReadableDatabase().getPath();
        }

        @Override
        public void beginTransaction() {
            // Transaction calls take no sWriteLocker and look up the database again on each call,
            // so begin, mark-successful and end reach one transaction only while the helper's
            // current reference stays the same.
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
        }

        @Override
        public void endTransaction() {
            SQLiteDatabase database = getWritableDatabase();
            database.endTransaction();
        }

        @Override
        public void setTransactionSuccessful() {
            SQLiteDatabase database = getWritableDatabase();
            database.setTransactionSuccessful();
        }

        @Override
        public boolean inTransaction() {
            return getWritableDatabase().inTransaction();
        }

        @Override
        public boolean isDbLockedByCurrentThread() {
            // Both lock checks are asked of the writable instance, which is opened first if
            // needed.
            return getWritableDatabase().isDbLockedByCurrentThread();
        }

        @Override
        public boolean isDbLockedByOtherThreads() {
            return getWritableDatabase().isDbLockedByOtherThreads();
        }

        @Override
        public void enableWriteAheadLogging() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            try {
                // Failures are printed and swallowed, so callers get no signal when WAL could not
                // be enabled.
                getWritableDatabase().enableWriteAheadLogging();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * {@link SQLiteOpenHelper}.Builder Android实现类
     */
    public static class AndroidBuilder extends AbstractSQLiteOpenHelperBuilder {
        /**
         * Builds a fresh helper on each call from the current field values; constructing the
         * helper does not open the database, which first happens on a later getWritableDatabase or
         * getReadableDatabase.
         */
        @Override
        public ISQLiteOpenHelper build() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // A null CursorFactory makes Android use its default cursor type.
            AndroidSQLiteOpenHelper helper = new AndroidSQLiteOpenHelper(
                    mContext,
                    mDatabaseName,
                    null,
                    mDatabaseVersion);

            helper.setCallback(mCallback);
            return helper;
        }
    }

}
