/*
 * Stores and looks up cached content in the SQLite table _jscache, one row per URL and language;
 * the language is fixed to en. replace finds any existing row through queryId, then inserts or
 * updates it. query reads a whole matching row into a CacheTable. The database is opened lazily
 * from the application context through CacheDatabaseHelper, and writes run in a transaction under
 * the helper's shared lock.
 */
package com.alibaba.android.intl.weex.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.sourcingbase.SourcingBase;

public class CacheDaoImpl implements CacheDao {

    /**
     * Marks "no matching row", the same -1 that queryId returns.
     */
    private final long INVALID = -1;

    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Opens the writable database on first use and keeps it. When no application context exists
     * yet, it returns null without caching anything, so every caller checks for null and gives up.
     */
    private SQLiteDatabase getSQLiteDatabase() {
        if (mSQLiteDatabase == null) {
            synchronized (CacheDaoImpl.class) {
                Context context = SourcingBase.getInstance().getApplicationContext();
                if(context == null) {
                    return null;
                }
                CacheDatabaseHelper helper = new CacheDatabaseHelper(context);
                mSQLiteDatabase = helper.getWritableDatabase();
            }
        }

        return mSQLiteDatabase;
    }

    @Override
    public void replace(CacheTable table) {

        // The URL is the lookup key, so a missing table or URL is ignored.
        if (table == null || table.url == null) {
            return;
        }

        final SQLiteDatabase database = getSQLiteDatabase();
        if (database == null) {
            return;
        }

        // Chooses between insert and update: -1 means no row exists yet for this URL in the
        // current language.
        long id = queryId(table.url);

        final ContentValues values = new ContentValues();
        values.put("_etag", table.etag);
        values.put("_path", table.path);
        values.put("_ctt", table.content);
        values.put("_vnm", table.versionName);
        // The timestamp is set to the current time on every write, both insert and update.
        values.put("_stmp", System.currentTimeMillis());

        // Holding the lock shared with CacheDatabaseHelper keeps this write apart from table
        // building.
        synchronized (CacheDatabaseHelper.sLocker) {
            try {
                database.beginTransaction();

                // _url and _lang are written only on insert. An update keeps them, since the row
                // was found by those same values.
                if (id == INVALID) {
                    values.put("_url", table.url);
                    values.put("_lang", getCurrentLanguage());
                    database.insert("_jscache", null, values);
                } else {
                    database.update("_jscache", values, "_id=?", new String[]{"" + id});
                }
                // Without this call, endTransaction rolls the work back. It is skipped if insert
                // or update throws.
                database.setTransactionSuccessful();
            } catch (Throwable throwable){
                throwable.printStackTrace();
            } finally {
                // endTransaction has its own catch, so a failure there is printed rather than
                // thrown out of replace.
                try {
                    database.endTransaction();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the _id of the row matching the URL and the current language. It returns -1 for a
     * null URL, a missing database, or no match.
     */
    public long queryId(String url) {

        long id = -1;

        if (url == null) {
            return id;
        }

        SQLiteDatabase database = getSQLiteDatabase();
        if(database == null) {
            return id;
        }

        final String[] ALL_COLUMNS_ID = new String[] {"_id"};

        String currentLanguage = getCurrentLanguage();

        StringBuilder selectClause = new StringBuilder();

        // Builds the selection "_url=? AND _lang=?". The URL and language are bound from the
        // argument array rather than spliced into the SQL text.
        selectClause.append("_url").append("=? ");
        selectClause.append(" AND ");
        selectClause.append("_lang").append("=?  ");

        // The limit "0, 1" means offset 0 and at most one row. If duplicates existed, the first
        // row returned would be used.
        Cursor cursor = database.query("_jscache",
                ALL_COLUMNS_ID,
                selectClause.toString(),
                new String[]{url, currentLanguage},
                null,
                null,
                null,
                "0, 1");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }

        return id;
    }

    @Override
    public CacheTable query(String url) {

        CacheTable result = null;

        if (url == null) {
            return result;
        }

        SQLiteDatabase database = getSQLiteDatabase();
        if(database == null) {
            return result;
        }

        final String[] ALL_COLUMNS = new String[] {"_id", "_lang", "_url", "_etag", "_path", "_ctt", "_stmp", "_vnm"};

        String currentLanguage = getCurrentLanguage();
        StringBuilder selectClause = new StringBuilder();
        selectClause.append("_url").append("=? ");
        selectClause.append(" AND ");
        selectClause.append("_lang").append("=?  ");
        Cursor cursor = database.query(
                "_jscache",
                ALL_COLUMNS,
                selectClause.toString(),
                new String[]{url, currentLanguage},
                null,
                null,
                null,
                "0, 1");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new CacheTable();
                result._id = cursor.getLong(cursor.getColumnIndex("_id"));
                // lang and url come from the arguments rather than the cursor. They equal the
                // stored values, since the row was matched on them.
                result.lang = currentLanguage;
                result.url = url;
                result.etag = cursor.getString(cursor.getColumnIndex("_etag"));
                result.path = cursor.getString(cursor.getColumnIndex("_path"));
                result.content = cursor.getString(cursor.getColumnIndex("_ctt"));
                result.timestamp = cursor.getLong(cursor.getColumnIndex("_stmp"));
                result.versionName = cursor.getString(cursor.getColumnIndex("_vnm"));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 返回默认的语言
     */
    String getCurrentLanguage() {
        // Both lookups and inserts use this value, so every row this class writes or reads has
        // language en.
        return "en";
    }
}
