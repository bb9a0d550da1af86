/*
 * Wraps a SQLite database file named "qap_db_" plus the given name that defines no schema of its
 * own: onCreate and onUpgrade are empty, so tables come only from SQL passed to exec or execBatch.
 * Writes run inside a transaction that is committed only if every statement succeeds, and query
 * turns the rows into a JSON array. exec, execBatch and query each close the database in their
 * finally block, so the next call reopens it through the helper, while init leaves it open.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SQLiteManager extends SQLiteOpenHelper {
    /**
     * onUpgrade does nothing, so a database created at version 1 keeps its tables and data when
     * opened at version 2.
     */
    static final int DATABASE_VERSION = 2;
    private Context mContext;

    public SQLiteManager(Context context, String dbName) {
        // For example, dbName "cart" opens the file "qap_db_cart".
        super(context, "qap_db_" + dbName, null, DATABASE_VERSION);
        mContext = context;
    }

    public void init(int maxSize) {
        SQLiteDatabase db = getWritableDatabase();
        // The size limit is only ever raised; a maxSize at or below the current maximum is
        // ignored.
        if (maxSize > db.getMaximumSize()) {
            db.setMaximumSize(maxSize);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public boolean exec(String sql, Object[] args) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        if (db != null) {
            try {
                // If execSQL throws, endTransaction runs without setTransactionSuccessful, which
                // rolls back, and the exception propagates to the caller.
                db.beginTransaction();
                db.execSQL(sql, args);
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                throw e;
            } finally {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    public boolean execBatch(String[] sqls, Object[][] args) {
        // Statements and argument arrays are paired by index; for example 2 statements with 1
        // argument array throw before the database is opened.
        if (sqls.length != args.length) {
            throw new IllegalArgumentException("params length not match");
        }
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        if (db != null) {
            try {
                db.beginTransaction();
                // All statements share one transaction, so a failure at any index also rolls back
                // the ones before it.
                for (int i = 0, l = sqls.length; i < l; i++) {
                    db.execSQL(sqls[i], args[i]);
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                throw e;
            } finally {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Each row becomes an object keyed by column name. Integers are read as 64-bit long and reals
     * as double. Every other type goes through getString. No rows gives an empty array.
     */
    public JSONArray query(String sql, String[] args) {
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray resultSet = new JSONArray();
        if (db != null) {
            // args bind the "?" placeholders in order.
            Cursor cursor = db.rawQuery(sql, args);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject rowObj = new JSONObject();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    rowObj.put(cursor.getColumnName(i), cursor.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    rowObj.put(cursor.getColumnName(i), cursor.getDouble(i));
                                    break;
                                default:
                                    rowObj.put(cursor.getColumnName(i), cursor.getString(i));
                                    break;
                            }
                        }

                        resultSet.add(rowObj);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                // The cursor is closed before the database it reads from.
                cursor.close();
                db.close();
            }
        }
        return resultSet;
    }

}
