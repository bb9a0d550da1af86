// Stand-in for the file-storage SDK's adapter, which no registry serves: sets up its storage folder
// ("avfs" in the app's files folder).
package com.taobao.alivfsadapter;

import android.app.Application;

import java.io.File;

public class AVFSAdapterManager {
    private static final AVFSAdapterManager sInstance = new AVFSAdapterManager();

    private volatile File mRoot;

    public static AVFSAdapterManager getInstance() {
        return sInstance;
    }

    public boolean isInitialized() {
        return mRoot != null;
    }

    public synchronized void ensureInitialized(Application application) {
        if (mRoot == null && application != null) {
            File root = new File(application.getFilesDir(), "avfs");
            if (root.isDirectory() || root.mkdirs()) {
                mRoot = root;
            }
        }
    }
}
