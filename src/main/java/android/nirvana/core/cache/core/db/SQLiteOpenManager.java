package android.nirvana.core.cache.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.database.IDatabase;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 公共数据库管理: opens the database through the builder given to initContext, creates the tables
 * that modules declare and runs their reads and writes.
 */
public class SQLiteOpenManager {

    /**
     * Every table gets this row id; the declared columns come after it.
     */
    private static final String _ID = "_id";

    private static SQLiteOpenManager sSingleton;
    // 数据库全局上下文
    private static Context sContext = null;
    // 数据库名称
    private static String sDatabaseName = "db_cache.db";
    // 数据库的Code
    private static int sDatabaseCode = 99;
    // 数据库构造类
    private static ISQLiteOpenHelper.Builder sBuilder;

    private final ISQLiteOpenHelper mHelper;

    protected SQLiteOpenManager(Context context, ISQLiteOpenHelper.Builder builder, String databaseName, int databaseCode) {
        // The builder may be shared, so it is set up and built here at once.
        mHelper = builder.setContext(context)
                .setDatabaseName(databaseName)
                .setDatabaseVersion(databaseCode)
                .build();
    }

    /**
     * Returns null until initContext has run with a non-null context.
     */
    public static SQLiteOpenManager getInstance() {
        if (sContext == null) {
            return null;
        }
        return sSingleton;
    }

    /**
     * A later call with the same name, code and builder keeps the open instance; any change opens
     * a new one. A null context keeps the earlier one.
     */
    public static synchronized void initContext(Context context, String databaseName, int databaseCode, ISQLiteOpenHelper.Builder builder) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (sSingleton != null && databaseName.equals(sDatabaseName) && databaseCode == sDatabaseCode && builder == sBuilder) {
            return;
        }
        sDatabaseName = databaseName;
        sDatabaseCode = databaseCode;
        sBuilder = builder;
        if (sContext != null) {
            sSingleton = new SQLiteOpenManager(sContext, builder, databaseName, databaseCode);
        }
    }

    /**
     * 是否支持专用数据库
     */
    public boolean isSupportPersonal() {
        return false;
    }

    protected IDatabase getDatabase() {
        return mHelper.getDatabase();
    }

    /**
     * Creates each declared table that is missing and adds the columns that an existing table
     * lacks, so a table whose version declares new columns keeps its rows. Classes without
     * {@link _DB_TABLE} are skipped.
     */
    public void onCreateOrUpdateDatabaseTables(List<Class<?>> tableClazz) {
        if (tableClazz == null) {
            return;
        }
        IDatabase database = getDatabase();
        for (Class<?> clazz : tableClazz) {
            _DB_TABLE table = clazz == null ? null : clazz.getAnnotation(_DB_TABLE.class);
            if (table == null) {
                continue;
            }
            Set<String> columns = getDeclaredColumns(clazz);
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.name()).append(" (").append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : columns) {
                create.append(", ").append(column).append(" TEXT");
            }
            create.append(")");
            database.execSQL(create.toString());

            Set<String> existing = new LinkedHashSet<String>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(" + table.name() + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex));
                }
            } finally {
                cursor.close();
            }
            for (String column : columns) {
                if (!existing.contains(column)) {
                    database.execSQL("ALTER TABLE " + table.name() + " ADD COLUMN " + column + " TEXT");
                }
            }
        }
    }

    private static Set<String> getDeclaredColumns(Class<?> clazz) {
        Set<String> columns = new LinkedHashSet<String>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != String.class || !Modifier.isStatic(modifiers)) {
                continue;
            }
            try {
                field.setAccessible(true);
                String column = (String) field.get(null);
                if (column != null && !column.isEmpty() && !_ID.equalsIgnoreCase(column)) {
                    columns.add(column);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return columns;
    }

    /**
     * Updates the rows that match; when none matches, inserts the values as a new row. Returns
     * the number of rows updated, or the new row id.
     */
    public long doSaveDataAction(String table, ContentValues values, String whereClause, String[] whereArgs) {
        IDatabase database = getDatabase();
        database.beginTransaction();
        try {
            long result = database.update(table, values, whereClause, whereArgs);
            if (result <= 0) {
                result = database.insert(table, null, values);
            }
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long doInsertDataAction(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    /**
     * A null where clause deletes every row. An unknown table throws SQLiteException.
     */
    public int doDeleteDataAction(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor doQueryDataAction(String sql) {
        return doQueryDataAction(sql, null);
    }

    /**
     * Returns null when the query fails; the caller closes the cursor.
     */
    public Cursor doQueryDataAction(String sql, String[] selectionArgs) {
        try {
            return getDatabase().rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
