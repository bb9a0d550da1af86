package com.ali.crm.common.platform.contentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A content provider over SQLite for the tables that a subclass registers: each table answers
 * query, insert, update and delete on its URI (all rows) and on its row URI (.../#, by _id).
 * Tables are created when their database is first opened.
 */
public abstract class AppBaseSQLiteProvider extends ContentProvider {

    private final Map<Integer, IDBTable> mapDBTable = new HashMap<Integer, IDBTable>();
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<String, SQLiteOpenHelper>();
    private UriMatcher uriMatcher;

    public abstract int getDBVersion();

    public abstract void registerTables(Map<Integer, IDBTable> mapDBTable, UriMatcher urimatch);

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        registerTables(mapDBTable, uriMatcher);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return table(uri).getType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        IDBTable table = table(uri);
        if (table.hasIdCode()) {
            selection = AbstractTable.rowSelection(selection);
            selectionArgs = withId(selectionArgs, uri);
        }
        Cursor cursor = table.query(uri).query(database(table), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        IDBTable table = table(uri);
        long id = database(table).insert(table.getTableName(), null, values);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(table.getCotentUri(), id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        IDBTable table = table(uri);
        if (table.hasIdCode()) {
            selection = AbstractTable.rowSelection(selection);
            selectionArgs = withId(selectionArgs, uri);
        }
        int count = database(table).update(table.getTableName(), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        IDBTable table = table(uri);
        if (table.hasIdCode()) {
            selection = AbstractTable.rowSelection(selection);
            selectionArgs = withId(selectionArgs, uri);
        }
        int count = database(table).delete(table.getTableName(), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private IDBTable table(Uri uri) {
        IDBTable table = mapDBTable.get(uriMatcher.match(uri));
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private static String[] withId(String[] selectionArgs, Uri uri) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = uri.getLastPathSegment();
        return args;
    }

    private synchronized SQLiteDatabase database(IDBTable table) {
        SQLiteOpenHelper helper = helpers.get(table.getDBName());
        if (helper == null) {
            helper = new TablesOpenHelper(getContext(), table.getDBName(), getDBVersion());
            helpers.put(table.getDBName(), helper);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Creates the registered tables of one database file, with their indexes.
     */
    private class TablesOpenHelper extends SQLiteOpenHelper {
        private final String name;

        TablesOpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
            this.name = name;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (IDBTable table : mapDBTable.values()) {
                if (name.equals(table.getDBName())) {
                    db.execSQL(table.getTableDescSQL());
                    String[] indexSQL = table.getIndexSQL();
                    if (indexSQL != null) {
                        for (String sql : indexSQL) {
                            db.execSQL(sql);
                        }
                    }
                }
            }
        }
    }
}
