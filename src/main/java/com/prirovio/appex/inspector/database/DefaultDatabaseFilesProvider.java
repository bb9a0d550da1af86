package com.prirovio.appex.inspector.database;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's databases: the files of its databases folder, without their journals.
 */
public class DefaultDatabaseFilesProvider implements DatabaseFilesProvider {
    private final Context mContext;

    public DefaultDatabaseFilesProvider(Context context) {
        mContext = context;
    }

    @Override
    public List<File> getDatabaseFiles() {
        List<File> files = new ArrayList<>();
        for (String name : mContext.databaseList()) {
            if (!name.endsWith("-journal") && !name.endsWith("-wal") && !name.endsWith("-shm")) {
                files.add(mContext.getDatabasePath(name));
            }
        }
        return files;
    }
}
