package com.prirovio.appex.inspector.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Provides connections to SQLLite {@link SQLiteDatabase DB}
 *
 */
public interface DatabaseConnectionProvider {

  /**
   * Gets SQLLite {@link SQLiteDatabase DB}
   *
   * @throws SQLiteException If could not open database file for given {@code databaseFile}
   */
  SQLiteDatabase openDatabase(File databaseFile) throws SQLiteException;
}
