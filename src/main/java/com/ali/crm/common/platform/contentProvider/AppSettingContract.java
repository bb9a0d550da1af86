/*
 * Describes the setting key-value table for the provider: its create SQL, table name, content URI,
 * MIME types and match codes 600 and 601, and marks it as part of the user database. getInstance
 * builds a fresh contract for a given type, and AppSQLiteProvider registers the table through one
 * built with type -1.
 */
package com.ali.crm.common.platform.contentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppSettingContract extends AbstractTable implements BaseProviderContract, IDBTable {
    AppSettingContract(int type) {
        super(type);
    }

    @Override
    public String getTableDescSQL() {
        return DATABASE_SETTING;
    }

    @Override
    public String getTableName() {
        return Settings.TABLE_NAME;
    }

    @Override
    public Uri getCotentUri() {
        return Settings.CONTENT_URI;
    }

    @Override
    public String getContentType() {
        return Settings.CONTENT_TYPE;
    }

    @Override
    public String getContentItemType() {
        return Settings.CONTENT_ITEM_TYPE;
    }

    @Override
    public boolean isUserDB() {
        return true;
    }

    @Override
    public int getUriMatchCode() {
        return CODE_SETTING;
    }

    @Override
    public int getUriMatchIdCode() {
        return CODE_SETTING_ID;
    }

    @Override
    public IDBTable getInstance(int type) {
        return new AppSettingContract(type);
    }


    /**
     * "if not exists" makes repeated creation harmless. Because key is unique and not null,
     * inserting a second row with an existing key fails with a constraint error unless the insert
     * uses a conflict strategy; value must also be non-null, and test is a nullable text column.
     */
    private static final String DATABASE_SETTING = "create table if not exists " + Settings.TABLE_NAME
            + " (" + Settings._ID + " integer primary key autoincrement," + Settings.KEY + " text not null unique,test text," + Settings.VALUE
            + " text not null" + ");";


    public static final class Settings implements SettingColumns {
        private Settings() {
        }

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "setting");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/setting";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/setting";

        public static final String TABLE_NAME = "setting";
    }

    protected interface SettingColumns extends BaseColumns {
        final String KEY = "key";

        final String VALUE = "value";

    }

    /**
     * These equal AppProviderMatchCode.ATM_SETTING_CODE and ATM_SETTING_CODE_ID.
     */
    private static final int CODE_SETTING = 600;
    private static final int CODE_SETTING_ID = 601;
}
