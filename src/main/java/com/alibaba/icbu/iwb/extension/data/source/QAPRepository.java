/*
 * Routes each plugin, page and capability operation across two stores: an in-memory debug store
 * and a local store built from the application that IWB returns. Plugin, page and capability
 * writes are split by QAPDebugger's debuggable check for the space and plugin, so debuggable
 * plugins go to the debug store and the rest go to the local store. Reads ask the debug store
 * first and fall back to the local store only when it has nothing, so a debug entry hides a local
 * one with the same ids. Deletes go to both stores, and one shared instance is created when the
 * class is initialised.
 */
package com.alibaba.icbu.iwb.extension.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.debug.QAPDebugDataSource;
import com.alibaba.icbu.iwb.extension.data.source.local.QAPLocalDataSource;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地插件信息仓库
 */
public class QAPRepository implements QAPDataSource {
    /**
     * Built during class initialisation, so IWB.getApplication() is read once, at the moment
     * QAPRepository is first used.
     */
    private static QAPRepository sInstance = new QAPRepository();
    private QAPDataSource mLocalDataSource;
    private QAPDataSource mDebugDataSource;

    public static QAPRepository getInstance() {
        return sInstance;
    }

    private QAPRepository() {
        mLocalDataSource = new QAPLocalDataSource(IWB.getApplication());
        mDebugDataSource = new QAPDebugDataSource();
    }


    @Override
    public int deletePlugin(@NonNull String spaceId, @NonNull String pluginId) {
        // Both stores are always asked to delete, debug first, so the plugin is removed from each.
        // The debug count is returned only when it is positive; otherwise the local count is
        // returned. QAPDebugDataSource.deletePlugin always returns 0, so the local count is what
        // comes back.
        int result = mDebugDataSource.deletePlugin(spaceId, pluginId);
        int count = mLocalDataSource.deletePlugin(spaceId, pluginId);
        if (result > 0) {
            return result;
        } else {
            return count;
        }
    }

    @Override
    public boolean deleteSpace(@NonNull String spaceId) {
        // && short-circuits, so the local store is cleared only if the debug store reports
        // success. QAPDebugDataSource.deleteSpace always returns true, so in practice both stores
        // are cleared.
        return mDebugDataSource.deleteSpace(spaceId) && mLocalDataSource.deleteSpace(spaceId);
    }

    @Override
    public int insertPlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> plugins) {
        List<QAPAppEntity> debugPlugins = new ArrayList<>();
        List<QAPAppEntity> localPlugins = new ArrayList<>();
        // A null list leaves both partitions empty, and both stores are still called, each with an
        // empty list.
        if (plugins != null) {
            for (QAPAppEntity entity : plugins) {
                // The debuggable check runs per entity at the moment of the call, and each entity
                // lands in exactly one of the two lists.
                if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, entity.getPluginId())) {
                    debugPlugins.add(entity);
                } else {
                    localPlugins.add(entity);
                }
            }
        }

        int result = mDebugDataSource.insertPlugins(spaceId, debugPlugins);
        int count = mLocalDataSource.insertPlugins(spaceId, localPlugins);

        // A local count of zero or below is not added. For example, debug 2 and local 3 give 5,
        // while debug 2 and local -1 give 2.
        if (count > 0) {
            result += count;
        }
        return result;
    }

    @Override
    public int updatePlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> apps) {
        // Uses the same per-entity split and the same summing rule as insertPlugins.
        List<QAPAppEntity> debugPlugins = new ArrayList<>();
        List<QAPAppEntity> localPlugins = new ArrayList<>();
        if (apps != null) {
            for (QAPAppEntity entity : apps) {
                if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, entity.getPluginId())) {
                    debugPlugins.add(entity);
                } else {
                    localPlugins.add(entity);
                }
            }
        }

        int result = mDebugDataSource.updatePlugins(spaceId, debugPlugins);
        int count = mLocalDataSource.updatePlugins(spaceId, localPlugins);
        if (count > 0) {
            result += count;
        }
        return result;
    }

    @Nullable
    @Override
    public QAPAppEntity queryPlugin(@NonNull String spaceId, @NonNull String pluginId) {
        QAPAppEntity entity = mDebugDataSource.queryPlugin(spaceId, pluginId);
        if (entity == null) {
            entity = mLocalDataSource.queryPlugin(spaceId, pluginId);
        }
        return entity;
    }

    @Nullable
    @Override
    public List<QAPAppEntity> queryPlugins(@NonNull String spaceId, @Nullable Set<String> pluginId) {
        Set<String> localPluginIds = new HashSet<>();
        List<QAPAppEntity> result = new ArrayList<>();
        // Each requested id is looked up in the debug store one at a time. Ids it misses are
        // collected and fetched from the local store in a single call, and a null id set sends an
        // empty set.
        if (pluginId != null) {
            for (String appId : pluginId) {
                QAPAppEntity entity = mDebugDataSource.queryPlugin(spaceId, appId);
                if (entity != null) {
                    result.add(entity);
                } else {
                    localPluginIds.add(appId);
                }
            }
        }

        List<QAPAppEntity> localResult = mLocalDataSource.queryPlugins(spaceId, localPluginIds);
        // Debug hits come first in the returned list, followed by the local ones. A null local
        // result still yields a non-null list.
        if (localResult != null && localResult.size() > 0) {
            result.addAll(localResult);
        }
        return result;
    }

    @Nullable
    @Override
    public QAPAppEntity queryPluginByAppKey(@NonNull String spaceId, @NonNull String appKey) {
        QAPAppEntity result = mDebugDataSource.queryPluginByAppKey(spaceId, appKey);
        if (result == null) {
            result = mLocalDataSource.queryPluginByAppKey(spaceId, appKey);
        }
        return result;
    }

    @Nullable
    @Override
    public QAPPageEntity queryDefaultAppPage(@NonNull String spaceId, @NonNull String pluginId) {
        QAPPageEntity page = mDebugDataSource.queryDefaultAppPage(spaceId, pluginId);
        if (page == null) {
            page = mLocalDataSource.queryDefaultAppPage(spaceId, pluginId);
        }
        return page;
    }

    @Nullable
    @Override
    public QAPPageEntity queryAppPage(@NonNull String spaceId, @NonNull String pluginId, @NonNull String pageValue) {
        QAPPageEntity page = mDebugDataSource.queryAppPage(spaceId, pluginId, pageValue);
        if (page == null) {
            page = mLocalDataSource.queryAppPage(spaceId, pluginId, pageValue);
        }
        return page;
    }

    @Override
    public boolean refreshPluginPages(@NonNull String spaceId, @NonNull String pluginId, @NonNull List<QAPPageEntity> pages) {
        // Unlike reads, a page refresh goes to only one store, chosen by the debuggable state at
        // this moment. Pages written here stay in that store even if the state changes later.
        if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, pluginId)) {
            return mDebugDataSource.refreshPluginPages(spaceId, pluginId, pages);
        } else {
            return mLocalDataSource.refreshPluginPages(spaceId, pluginId, pages);
        }
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(@NonNull String spaceId, @NonNull String pluginId) {
        List<QAPCapabilityEntity> entities = mDebugDataSource.queryPluginCapabilities(spaceId, pluginId);
        // An empty debug list counts as a miss here, while the single-object queries fall back
        // only on null.
        if (entities == null || entities.isEmpty()) {
            entities = mLocalDataSource.queryPluginCapabilities(spaceId, pluginId);
        }
        return entities;
    }

    @Nullable
    @Override
    public QAPCapabilityEntity queryCapabilityPages(@NonNull String spaceId, @NonNull String pluginId, @NonNull String capability) {
        QAPCapabilityEntity entity = mDebugDataSource.queryCapabilityPages(spaceId, pluginId, capability);
        if (entity == null) {
            entity = mLocalDataSource.queryCapabilityPages(spaceId, pluginId, capability);
        }
        return entity;
    }

    @Override
    public boolean refreshCapabilities(@NonNull String spaceId, @NonNull String pluginId, @NonNull List<QAPCapabilityEntity> capability) {
        // Uses the same one-store routing as refreshPluginPages.
        if (QAPDebugger.getInstance().checkAppIsDebuggable(spaceId, pluginId)) {
            return mDebugDataSource.refreshCapabilities(spaceId, pluginId, capability);
        } else {
            return mLocalDataSource.refreshCapabilities(spaceId, pluginId, capability);
        }
    }
}
