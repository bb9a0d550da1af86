// Stand-in for the encrypted SQLite SDK, which no registry serves: a query builder that hands on
// to android.database.sqlite.SQLiteQueryBuilder.
package com.alibaba.sqlcrypto.sqlite;

import android.database.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder mBuilder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        mBuilder.setTables(inTables);
    }

    public void appendWhere(CharSequence inWhere) {
        mBuilder.appendWhere(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder, String limit) {
        return mBuilder.query(db.mDatabase, projectionIn, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }
}
