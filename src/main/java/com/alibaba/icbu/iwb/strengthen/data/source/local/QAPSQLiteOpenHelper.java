/*
 * Opens the qap_normal SQLite database at version 10 and hands schema work to DatabaseXMLBuilder.
 * A new database runs the create-table SQL, and an older one is stepped up one version at a time
 * through the upgrade SQL.
 */
package com.alibaba.icbu.iwb.strengthen.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QAPSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this needs a matching FromNToN+1 element in the upgrade asset, or that step runs no
     * SQL.
     */
    private static final int DATABASE_VERSION = 10;

    private Context mContext;

    public QAPSQLiteOpenHelper(Context context) {
        super(context, "qap_normal", null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 初始化QAP数据库
        DatabaseXMLBuilder xmlBuilder = new DatabaseXMLBuilder(mContext);
        xmlBuilder.create(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // 升级QAP数据库
        DatabaseXMLBuilder xmlBuilder = new DatabaseXMLBuilder(mContext);
        xmlBuilder.upgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
