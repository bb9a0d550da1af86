package com.ali.crm.common.platform.contentProvider;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a provider table. One instance stands for one URI kind of the table: its type is the
 * match code of the whole table (getUriMatchCode) or of one row by _id (getUriMatchIdCode).
 */
public abstract class AbstractTable implements IDBTable {

    /**
     * The database file that holds the tables.
     */
    static final String DB_NAME = "crm_app.db";

    protected final int type;

    protected AbstractTable(int type) {
        this.type = type;
    }

    public abstract int getUriMatchCode();

    public abstract int getUriMatchIdCode();

    public abstract IDBTable getInstance(int type);

    /**
     * Adds the table's URIs (content://authority/table and .../table/#) to the matcher and answers
     * the instance for each of their codes.
     */
    public Map<Integer, IDBTable> register(UriMatcher matcher) {
        Uri uri = getCotentUri();
        String path = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
        matcher.addURI(uri.getAuthority(), path, getUriMatchCode());
        matcher.addURI(uri.getAuthority(), path + "/#", getUriMatchIdCode());
        Map<Integer, IDBTable> tables = new HashMap<Integer, IDBTable>();
        tables.put(getUriMatchCode(), getInstance(getUriMatchCode()));
        tables.put(getUriMatchIdCode(), getInstance(getUriMatchIdCode()));
        return tables;
    }

    @Override
    public String[] getIndexSQL() {
        return new String[0];
    }

    @Override
    public String getDBName() {
        return DB_NAME;
    }

    @Override
    public String getType() {
        return hasIdCode() ? getContentItemType() : getContentType();
    }

    @Override
    public boolean hasIdCode() {
        return type == getUriMatchIdCode();
    }

    /**
     * A builder over the table; for a row URI the provider adds the _id condition as a parameter.
     */
    @Override
    public SQLiteQueryBuilder query(Uri uri) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(getTableName());
        return builder;
    }

    /**
     * The selection for a row URI: the caller's selection (if any) and _id=?.
     */
    static String rowSelection(String selection) {
        String byId = BaseColumns._ID + "=?";
        return selection == null || selection.trim().length() == 0 ? byId : "(" + selection + ") AND " + byId;
    }
}
