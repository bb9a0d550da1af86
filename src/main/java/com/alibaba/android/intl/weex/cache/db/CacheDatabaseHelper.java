/*
 * Opens intlWXCache.db and builds the _jscache table and its URL index. SQLiteOpenHelper calls
 * onConfigure, then onCreate, onUpgrade or onDowngrade as needed, then onOpen. Each of the last
 * four records the handle it is given. executeDatabaseBuild, which runs inside those callbacks,
 * then gets that handle back from getWritableDatabase instead of reopening through the helper that
 * is mid-open. Create, upgrade and downgrade all run the same IF NOT EXISTS statements, so
 * existing rows survive a version change. sLocker is shared with CacheDaoImpl.
 */
package com.alibaba.android.intl.weex.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "intlWXCache.db";

    /**
     * Changing this number triggers onUpgrade or onDowngrade, and both only rerun the create
     * statements.
     */
    private static final int VERSION_2 = 1;

    /**
     * Double-quote character that wrapName puts around identifiers.
     */
    private static final String INDENTIFIER = "\"";

    private SQLiteDatabase mCurrentDatabase;

    /**
     * Lock held by both executeDatabaseBuild and CacheDaoImpl.replace, so schema builds and writes
     * do not interleave.
     */
    public static final Object sLocker = new Object();

    public CacheDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION_2);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // An exception while turning on WAL is printed and swallowed, so the database still opens
        // without it.
        try {
            //开启事务
            db.beginTransaction();
            try {
                //开启 WAL，允许并发读写
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setWriteAheadLoggingEnabled(true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    db.enableWriteAheadLogging();
                }
                //设置事务处理成功，不设置会自动回滚不提交
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whatever happened above.
        super.onConfigure(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Recording the handle here lets the overridden getters reuse it after every open.
        setCurrentDatabase(db);
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        setCurrentDatabase(db);
        executeDatabaseBuild();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        setCurrentDatabase(db);
        executeDatabaseBuild();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        setCurrentDatabase(db);
        executeDatabaseBuild();
    }

    private void setCurrentDatabase(SQLiteDatabase database) {
        this.mCurrentDatabase = database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Returns the recorded handle unless it is missing, closed or read-only. In those cases it
        // opens through the helper and records the result.
        if (mCurrentDatabase == null
                || !mCurrentDatabase.isOpen()
                || mCurrentDatabase.isReadOnly()) {
            mCurrentDatabase = super.getWritableDatabase();
        }
        return mCurrentDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Any open recorded handle is returned, read-only or not.
        if (mCurrentDatabase != null
                && mCurrentDatabase.isOpen()) {
            return mCurrentDatabase;
        }
        return super.getReadableDatabase();
    }

    /**
     * Trims the name and wraps it in double quotes; for example, " _url" becomes "_url" inside
     * quotes.
     */
    private static String wrapName(String name) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(INDENTIFIER).append(name.trim()).append(INDENTIFIER);
        return nameBuilder.toString();
    }

    /*==================================
      创建数据库表及索引
     ==================================*/
    private void executeDatabaseBuild() {

        // Produces CREATE TABLE IF NOT EXISTS with quoted columns _id through _vnm, so running it
        // against an existing table changes nothing.
        StringBuilder sqlForCreateTableJsFileCache = new StringBuilder();

        sqlForCreateTableJsFileCache
                .append("CREATE TABLE IF NOT EXISTS  ")
                .append(wrapName("_jscache"))
                .append(" (");

        sqlForCreateTableJsFileCache
                .append(wrapName("_id"))
                .append(" INTEGER PRIMARY KEY autoincrement, ");

        sqlForCreateTableJsFileCache
                .append(wrapName("_lang"))
                .append(" TEXT, ");

        sqlForCreateTableJsFileCache
                .append(wrapName("_url"))
                .append(" TEXT, ");

        sqlForCreateTableJsFileCache
                .append(wrapName("_etag"))
                .append(" TEXT, ");

        sqlForCreateTableJsFileCache
                .append(wrapName("_path"))
                .append(" TEXT, ");

        sqlForCreateTableJsFileCache
                .append(wrapName("_ctt"))
                .append(" TEXT, ");

        // SQLite has no LONG type. Under its affinity rules this column gets NUMERIC affinity,
        // which still stores the millisecond timestamps as integers.
        sqlForCreateTableJsFileCache
                .append(wrapName("_stmp"))
                .append(" LONG, ");

        sqlForCreateTableJsFileCache
                .append(wrapName("_vnm"))
                .append(" TEXT ");

        sqlForCreateTableJsFileCache.append(" );");

        // The index covers _url only, which narrows the lookups in CacheDaoImpl before their _lang
        // filter.
        StringBuilder sqlForCreateIndex = new StringBuilder();
        sqlForCreateIndex.append("CREATE INDEX IF NOT EXISTS   ")
                .append(wrapName("_idx1__jscache"));
        sqlForCreateIndex.append(" ON ").append(wrapName("_jscache")).append(" (");
        sqlForCreateIndex.append(wrapName("_url"));
        sqlForCreateIndex.append(" );");

        // Inside the helper's callbacks, getWritableDatabase returns the handle just recorded. A
        // failure of either statement is printed and dropped, so the open itself still completes.
        synchronized (sLocker) {
            SQLiteDatabase database = getWritableDatabase();
            try{
                database.execSQL(sqlForCreateTableJsFileCache.toString());
                database.execSQL(sqlForCreateIndex.toString());
            } catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }
}
