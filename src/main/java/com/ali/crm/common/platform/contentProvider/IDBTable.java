/*
 * Contract each provider table implements: its create and index SQL, database and table names,
 * content URI and MIME types, whether it belongs to the user database, and a query builder for a
 * URI.
 */
package com.ali.crm.common.platform.contentProvider;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public interface IDBTable {

    public abstract String getTableDescSQL();

    public abstract String[] getIndexSQL();

    public abstract String getDBName();

    public abstract String getTableName();

    public abstract Uri getCotentUri();

    public abstract String getContentType();

    public abstract String getContentItemType();

    public abstract boolean isUserDB();

    public abstract String getType();

    /**
     * 查看ID 匹配
     */
    public abstract boolean hasIdCode();

    public abstract SQLiteQueryBuilder query(Uri uri);
}
