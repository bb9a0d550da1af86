/*
 * Removes an installed space by deleting its database record and then its folder on disk, through
 * one eagerly created instance reached with getInstance.
 */
package com.alibaba.icbu.iwb.strengthen.plugin;

import android.support.annotation.WorkerThread;

import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.plugin.QAPSpace;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.util.FileUtils;

import java.io.File;

/**
 * 空间manager，便于对空间进行管理
 */
public class QAPSpaceManager {
    private static QAPSpaceManager sInstance = new QAPSpaceManager();

    public static QAPSpaceManager getInstance() {
        return sInstance;
    }

    private QAPSpaceManager() {

    }

    /**
     * delete data in db and File in disk
     */
    @WorkerThread
    public boolean removeSpace(QAPSpace qapSpace) {
        // The folder is removed only after the record deletion reports success. If that deletion
        // fails, nothing on disk is touched and false is returned. A missing folder still counts
        // as success.
        if (QAPRepository.getInstance().deleteSpace(qapSpace.getSpaceId())) {
            File target = QAPPackageManager.getInstance().getSpaceDirectory(qapSpace.getSpaceId());
            if (target != null && target.exists()) {
                FileUtils.removeFile(target);
            }
            return true;
        }
        return false;
    }
}
