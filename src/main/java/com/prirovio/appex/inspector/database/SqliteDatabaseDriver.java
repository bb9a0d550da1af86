package com.prirovio.appex.inspector.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirovio.appex.inspector.protocol.module.Database;
import com.prirovio.appex.inspector.protocol.module.DatabaseDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite databases, by file name.
 */
public class SqliteDatabaseDriver extends DatabaseDriver {
    private final DatabaseFilesProvider mFilesProvider;
    private final DatabaseConnectionProvider mConnectionProvider;

    public SqliteDatabaseDriver(Context context, DatabaseFilesProvider filesProvider,
                                DatabaseConnectionProvider connectionProvider) {
        mFilesProvider = filesProvider;
        mConnectionProvider = connectionProvider;
    }

    @Override
    public List<String> getDatabaseNames() {
        List<String> names = new ArrayList<>();
        for (File file : mFilesProvider.getDatabaseFiles()) {
            names.add(file.getName());
        }
        return names;
    }

    @Override
    public List<String> getTableNames(String databaseName) throws Exception {
        Database.ExecuteSQLResponse tables = executeSQL(databaseName,
                "SELECT name FROM sqlite_master WHERE type IN ('table', 'view') ORDER BY name");
        return tables.values;
    }

    @Override
    public Database.ExecuteSQLResponse executeSQL(String databaseName, String query) throws Exception {
        SQLiteDatabase database = mConnectionProvider.openDatabase(file(databaseName));
        try {
            Database.ExecuteSQLResponse response = new Database.ExecuteSQLResponse();
            String verb = query.trim().split("\\s+")[0].toUpperCase(java.util.Locale.US);
            if (verb.equals("SELECT") || verb.equals("PRAGMA") || verb.equals("EXPLAIN") || verb.equals("WITH")) {
                Cursor cursor = database.rawQuery(query, null);
                try {
                    response.columnNames = new ArrayList<>();
                    for (String column : cursor.getColumnNames()) {
                        response.columnNames.add(column);
                    }
                    response.values = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            response.values.add(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB
                                    ? "(blob)" : cursor.getString(i));
                        }
                    }
                } finally {
                    cursor.close();
                }
            } else {
                database.execSQL(query);
                response.columnNames = new ArrayList<>();
                response.values = new ArrayList<>();
            }
            return response;
        } finally {
            database.close();
        }
    }

    private File file(String databaseName) {
        for (File file : mFilesProvider.getDatabaseFiles()) {
            if (file.getName().equals(databaseName)) {
                return file;
            }
        }
        throw new IllegalArgumentException("No database " + databaseName);
    }
}
