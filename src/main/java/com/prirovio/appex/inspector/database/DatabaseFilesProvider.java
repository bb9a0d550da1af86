package com.prirovio.appex.inspector.database;

import java.io.File;
import java.util.List;

/**
 * Provides access for list of SQLLite databases available in application context.
 *
 */
public interface DatabaseFilesProvider {

  /**
   * Gets the list of system path's to accessible SQLLite databases.
   */
  List<File> getDatabaseFiles();
}
