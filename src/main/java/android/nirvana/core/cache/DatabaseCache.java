/*
 * Holds one shared instance that passes database setup to two managers, a main one and a personal
 * one, and records each table declaration it receives. A declaration is applied at once to the
 * main database and, if it exists, to the personal one. The record lets initPersonalContext apply
 * all earlier declarations to a personal database opened later.
 */
package android.nirvana.core.cache;

import android.content.Context;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCache {

    /**
     * Lock object used only while creating the singleton inside the double-checked test below.
     */
    private static final byte[] LOCK = new byte[1];
    private static DatabaseCache sSingleton = null;

    /**
     * Every non-null declaration accepted so far, in the order given, including repeats;
     * initPersonalContext replays it.
     */
    private List<ApiTableClazzDeclare> mListToDeclare = new ArrayList<ApiTableClazzDeclare>();

    protected DatabaseCache() {}

    public static DatabaseCache getInstance() {
        if (sSingleton == null) {
            synchronized (LOCK) {
                if (sSingleton == null) {
                    sSingleton = new DatabaseCache();
                }
            }
        }

        return sSingleton;
    }

    /**
     * @param builder 设置Database的Builder
     */
    public void initContext(Context context, ISQLiteOpenHelper.Builder builder) {
        // Uses the default file name "db_cache.db" and version 99.
        initContext(context, "db_cache.db", 99, builder);
    }

    /**
     * @param builder 设置Database的Builder
     */
    public void initContext(Context context, String databaseName, int databaseVersion, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManager.initContext(context, databaseName, databaseVersion, builder);
    }

    /**
     * @param builder 设置Database的Builder
     */
    public void initPersonalContext(Context context, String databaseName, int databaseVersion, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManagerPersonal.initContext(context, databaseName, databaseVersion, builder);
        SQLiteOpenManagerPersonal dbm = SQLiteOpenManagerPersonal.getInstance();
        // Iterates over a copy of the recorded declarations rather than the live list.
        ArrayList<ApiTableClazzDeclare> listToDeclare = new ArrayList<ApiTableClazzDeclare>(mListToDeclare);
        for (ApiTableClazzDeclare clazzDeclare : listToDeclare) {
            // If no personal manager instance exists, the loop applies nothing.
            if (dbm != null) {
                dbm.onCreateOrUpdateDatabaseTables(clazzDeclare.getTableClazzDeclare());
            }
        }
    }

    /**
     * A null declaration is ignored. Otherwise it is applied to the main database, then to the
     * personal one if present, then recorded so a later initPersonalContext applies it again.
     */
    public void declareColumnsClass(ApiTableClazzDeclare clazzDeclare) {
        synchronized (this) {
            if (clazzDeclare != null) {
                SQLiteOpenManager.getInstance().onCreateOrUpdateDatabaseTables(clazzDeclare.getTableClazzDeclare());
                SQLiteOpenManagerPersonal dbm = SQLiteOpenManagerPersonal.getInstance();
                if (dbm != null) {
                    dbm.onCreateOrUpdateDatabaseTables(clazzDeclare.getTableClazzDeclare());
                }
                mListToDeclare.add(clazzDeclare);
            }
        }
    }
}
