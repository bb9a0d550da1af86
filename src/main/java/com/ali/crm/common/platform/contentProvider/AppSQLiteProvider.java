/*
 * Configures the base SQLite provider with database version 1 and a table map filled from
 * AppSettingContract.register, which is given the provider's UriMatcher.
 */
package com.ali.crm.common.platform.contentProvider;

import android.content.UriMatcher;

import java.util.Map;

public class AppSQLiteProvider extends AppBaseSQLiteProvider {

    /**
     * 数据库版本号
     */
    @Override
    public int getDBVersion() {
        return 1;
    }

    @Override
    public void registerTables(Map<Integer, IDBTable> mapDBTable, UriMatcher urimatch) {
        Map<Integer, IDBTable> tables = new AppSettingContract(-1).register(urimatch);
        mapDBTable.putAll(tables);
    }
}
