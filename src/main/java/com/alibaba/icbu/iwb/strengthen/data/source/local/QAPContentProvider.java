/*
 * Exposes the PLUGIN, PAGE and CAPABILITY tables through content URIs under an authority derived
 * from the context. attachInfo builds the URI matcher and then calls the framework's attachInfo,
 * which triggers onCreate; onCreate makes the open helper and runs the subclass hook init. Query,
 * insert, update and delete each map the matched code to a table and add an _id condition for
 * single-row URIs. Insert, update and delete then notify observers. The encrypt_db path is
 * recognised only by getType, and every data operation rejects it as unknown.
 */
package com.alibaba.icbu.iwb.strengthen.data.source.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.data.source.local.QAPLocalDataContract;

public abstract class QAPContentProvider extends ContentProvider {

    /**
     * Built in attachInfo because the authority needs a Context, and it must exist before any
     * request is matched.
     */
    private UriMatcher mMatcher;

    /**
     * Odd codes address a whole table and even codes a single row by numeric id; 8 is the
     * encrypt_db path.
     */
    private static final int MATCH_PLUGINS = 1;
    private static final int MATCH_PLUGIN = 2;
    private static final int MATCH_PAGES = 3;
    private static final int MATCH_PAGE = 4;
    private static final int MATCH_CAPABILITIES = 5;
    private static final int MATCH_CAPABILITY = 6;
    private static final int MATCH_ENCRYPT_DB = 8;

    private QAPSQLiteOpenHelper qapSQLiteOpenHelper;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        String authority = QAPLocalDataContract.getAuthority(context);
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "plugin", MATCH_PLUGINS);
        mMatcher.addURI(authority, "plugin/#", MATCH_PLUGIN);
        mMatcher.addURI(authority, "page", MATCH_PAGES);
        mMatcher.addURI(authority, "page/#", MATCH_PAGE);
        mMatcher.addURI(authority, "capability", MATCH_CAPABILITIES);
        mMatcher.addURI(authority, "capability/#", MATCH_CAPABILITY);
        mMatcher.addURI(authority, "encrypt_db", MATCH_ENCRYPT_DB);
        // The matcher is set up before this call because the framework's attachInfo runs onCreate
        // and so init.
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database; creation or upgrade happens on the first
        // getReadableDatabase or getWritableDatabase call.
        qapSQLiteOpenHelper = new QAPSQLiteOpenHelper(getContext());
        init();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int matchedCode = mMatcher.match(uri);
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (matchedCode) {
            case MATCH_PLUGINS:
            case MATCH_PLUGIN:
                sqLiteQueryBuilder.setTables("PLUGIN");
                break;
            case MATCH_PAGE:
            case MATCH_PAGES:
                sqLiteQueryBuilder.setTables("PAGE");
                break;
            case MATCH_CAPABILITIES:
            case MATCH_CAPABILITY:
                sqLiteQueryBuilder.setTables("CAPABILITY");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (matchedCode == MATCH_PLUGIN || matchedCode == MATCH_PAGE || matchedCode == MATCH_CAPABILITY) {
            // The id from the last path segment is ANDed by the builder with the caller's
            // selection, so page/5 queries PAGE restricted to _id=5.
            sqLiteQueryBuilder.appendWhere("_id=" + ContentUris.parseId(uri));
        }

        SQLiteDatabase sqLiteDatabase = qapSQLiteOpenHelper.getReadableDatabase();
        Cursor c = sqLiteQueryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor is told of later notifyChange calls for this URI, which insert, update and
        // delete make.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String s;
        switch (mMatcher.match(uri)) {
            case MATCH_PLUGINS:
                s = "vnd.android.cursor.dir/vnd.qianniu.qap.plugin";
                break;
            case MATCH_PLUGIN:
                s = "vnd.android.cursor.item/vnd.qianniu.qap.plugin";
                break;
            case MATCH_CAPABILITIES:
                s = "vnd.android.cursor.dir/vnd.qianniu.qap.capability";
                break;
            case MATCH_CAPABILITY:
                s = "vnd.android.cursor.item/vnd.qianniu.qap.capability";
                break;
            case MATCH_ENCRYPT_DB:
                s = "vnd.android.cursor.dir/vnd.qianniu.qap.encrypt.db";
                break;
            // Both PAGE URIs return the item type, while the other tables use the dir type for
            // their collection URI.
            case MATCH_PAGES:
            case MATCH_PAGE:
                s = "vnd.android.cursor.item/vnd.qianniu.qap.page";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return s;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Null or empty values are rejected before any URI matching.
        if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Must to provide ContentValues ," + "and it must not empty !");
        }

        int matchedCode = mMatcher.match(uri);
        String tableName;
        switch (matchedCode) {
            case MATCH_PLUGIN:
            case MATCH_PAGE:
            case MATCH_CAPABILITY:
                // Rows can be created only through collection URIs, because SQLite assigns the id.
                throw new IllegalArgumentException("Insert operation could not specify id: " + uri);
            case MATCH_PLUGINS:
                tableName = "PLUGIN";
                break;
            case MATCH_PAGES:
                tableName = "PAGE";
                break;
            case MATCH_CAPABILITIES:
                tableName = "CAPABILITY";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase sqLiteDatabase = qapSQLiteOpenHelper.getWritableDatabase();
        long rowId = sqLiteDatabase.insert(tableName, null, values);
        // SQLite insert returns -1 on failure. A positive id is appended to the collection URI, so
        // plugin plus 12 gives plugin/12, and observers of that new URI are notified.
        if (rowId > 0) {
            Uri newValueUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(newValueUri, null);
            return newValueUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int matchedCode = mMatcher.match(uri);
        String tableName;
        switch (matchedCode) {
            case MATCH_PLUGINS:
            case MATCH_PLUGIN:
                tableName = "PLUGIN";
                break;
            case MATCH_PAGES:
            case MATCH_PAGE:
                tableName = "PAGE";
                break;
            case MATCH_CAPABILITIES:
            case MATCH_CAPABILITY:
                tableName = "CAPABILITY";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String where;
        // For example, plugin/3 with selection "name=?" becomes "_id = 3 AND (name=?)". The
        // parentheses keep an OR in the caller's selection from bypassing the id condition.
        if (matchedCode == MATCH_PLUGIN || matchedCode == MATCH_PAGE || matchedCode == MATCH_CAPABILITY) {
            long id = ContentUris.parseId(uri);
            where = "_id = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
        } else {
            where = selection;
        }

        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        int count = db.delete(tableName, where, selectionArgs);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchedCode = mMatcher.match(uri);
        String tableName;
        switch (matchedCode) {
            case MATCH_PLUGINS:
            case MATCH_PLUGIN:
                tableName = "PLUGIN";
                break;
            case MATCH_PAGES:
            case MATCH_PAGE:
                tableName = "PAGE";
                break;
            case MATCH_CAPABILITIES:
            case MATCH_CAPABILITY:
                tableName = "CAPABILITY";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String where;
        // Combines the row id and the selection the same way as delete.
        if (matchedCode == MATCH_PLUGIN || matchedCode == MATCH_PAGE  || matchedCode == MATCH_CAPABILITY) {
            long id = ContentUris.parseId(uri);
            where = "_id = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
        } else {
            where = selection;
        }

        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        int count = db.update(tableName, values, where, selectionArgs);
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Subclass hook, run once at the end of onCreate after the helper exists.
     */
    protected abstract void init();
}
