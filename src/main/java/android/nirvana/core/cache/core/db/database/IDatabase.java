package android.nirvana.core.cache.core.db.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 数据库操作接口, with the meaning of the same calls on android.database.sqlite.SQLiteDatabase.
 */
public interface IDatabase {

    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy, String limit);

    /**
     * where is appended to the WHERE clause as it stands.
     */
    Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy,
                 String having, String sortOrder, String limit, String where);

    Cursor rawQuery(String sql, String[] selectionArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;

    long replace(String table, String nullColumnHack, ContentValues initialValues);

    long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException;

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);

    int delete(String table, String whereClause, String[] whereArgs);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                             int conflictAlgorithm);

    void execSQL(String sql) throws SQLException;

    void execSQL(String sql, Object[] bindArgs) throws SQLException;

    boolean isReadOnly();

    boolean isOpen();

    boolean needUpgrade(int newVersion);

    String getPath();

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    boolean isDbLockedByOtherThreads();

    void enableWriteAheadLogging();
}
