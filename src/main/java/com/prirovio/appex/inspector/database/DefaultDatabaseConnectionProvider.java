package com.prirovio.appex.inspector.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Opens a database file for reading and writing.
 */
public class DefaultDatabaseConnectionProvider implements DatabaseConnectionProvider {

    @Override
    public SQLiteDatabase openDatabase(File databaseFile) throws SQLiteException {
        return SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
