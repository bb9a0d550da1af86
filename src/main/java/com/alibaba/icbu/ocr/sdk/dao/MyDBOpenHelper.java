/*
 * Provides one SQLiteOpenHelper for the database file AscOcr.db at schema version 1, creating the
 * card and card_face tables the DAOs use when the file is first created.
 */
package com.alibaba.icbu.ocr.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "AscOcr.db";
    private static final int VERSION = 1;

    private static MyDBOpenHelper helper = null;

    /**
     * The first caller's context is kept; later calls return that instance and ignore their
     * argument.
     */
    public static MyDBOpenHelper getHelper(Context context) {
        if(helper == null) {
            synchronized (MyDBOpenHelper.class) {
                if(helper == null) {
                    helper = new MyDBOpenHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * Make MyDBOpenHelper to be singleton
     */
    private MyDBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // tag INTEGER holds the 0 or 1 flag the DAOs query and update.
        String sql = "CREATE TABLE IF NOT EXISTS card (id INTEGER PRIMARY KEY AUTOINCREMENT, x_id TEXT, memo TEXT, tag INTEGER)";
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS card_face (id INTEGER PRIMARY KEY AUTOINCREMENT, card_id INTEGER, add_date INTEGER, modify_date INTEGER, file_server_name TEXT, raw_path TEXT, compressed_path TEXT, old_json TEXT, modify_json TEXT, extra TEXT, memo TEXT, tag INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Left empty, so raising VERSION triggers no schema change and existing tables keep their
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
