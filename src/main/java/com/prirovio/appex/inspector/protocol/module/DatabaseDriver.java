package com.prirovio.appex.inspector.protocol.module;

import java.util.List;

/**
 * One kind of database that the Database domain shows: the names of its databases, their tables,
 * and SQL run on them.
 */
public abstract class DatabaseDriver {
    public abstract List<String> getDatabaseNames();

    public abstract List<String> getTableNames(String databaseName) throws Exception;

    /**
     * Runs the statement; a query answers its column names and rows (values as text), another
     * statement answers no columns.
     */
    public abstract Database.ExecuteSQLResponse executeSQL(String databaseName, String query) throws Exception;
}
