/*
 * Holds plugin, page and capability data for debuggable plugins in three in-memory HashMaps, with
 * nothing persisted. Plugins are grouped by space, then keyed by plugin id. Page and capability
 * lists are keyed by a combined string from getCacheKey. Refresh calls replace the whole list for
 * one plugin, and queries scan those lists linearly. deleteSpace clears all three maps for a
 * space, and it uses the getCacheKey format to find the page and capability entries.
 */
package com.alibaba.icbu.iwb.extension.data.source.debug;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QAPDebugDataSource implements QAPDataSource {

    /**
     * Maps space id to a map of plugin id to entity. An inner map is created on the first insert
     * or update for a space.
     */
    Map<String, Map<String, QAPAppEntity>> qapAppMap = new HashMap<>();
    /**
     * Each value is the list passed to the last refreshPluginPages call for that plugin, stored by
     * reference. Later changes the caller makes to that list therefore show up in queries.
     */
    Map<String, List<QAPPageEntity>> qapPageMap = new HashMap<>();
    Map<String, List<QAPCapabilityEntity>> qapCapabilityEntity = new HashMap<>();

    @Override
    public boolean deleteSpace(@NonNull String spaceId) {
        // Returns true whether or not anything was stored for the space.
        qapAppMap.remove(spaceId);
        removeSpaceEntries(qapPageMap, spaceId);
        removeSpaceEntries(qapCapabilityEntity, spaceId);
        return true;
    }

    // Page and capability caches are keyed by getCacheKey(spaceId, pluginId)
    private void removeSpaceEntries(Map<String, ?> map, String spaceId) {
        // The trailing underscore stops one space id from matching the keys of a longer one. For
        // example, "s1" removes "s1_p1" but not "s10_p1". Entries are removed through the iterator
        // so the map can be changed while it is being walked.
        String prefix = spaceId + "_";
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(prefix)) {
                keys.remove();
            }
        }
    }

    @Override
    public int insertPlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> plugins) {
        int count = 0;
        if (plugins != null) {
            // Entities already stored for the space are kept, and an entity whose plugin id is
            // already present replaces the stored one.
            Map<String, QAPAppEntity> appEntityMap = qapAppMap.get(spaceId);
            if (appEntityMap == null) {
                appEntityMap = new HashMap<>();
            }

            for (QAPAppEntity entity : plugins) {
                appEntityMap.put(entity.getPluginId(), entity);
            }
            qapAppMap.put(spaceId, appEntityMap);
            // The count is the list size, not the number of distinct new entries. For example,
            // [p1, p1] stores one entity and returns 2.
            count = plugins.size();
        }
        return count;
    }

    @Override
    public int updatePlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> apps) {
        // Behaves exactly like insertPlugins: plugins that are not yet known are added, not
        // rejected.
        int count = 0;
        if (apps != null) {
            Map<String, QAPAppEntity> appEntityMap = qapAppMap.get(spaceId);
            if (appEntityMap == null) {
                appEntityMap = new HashMap<>();
            }

            for (QAPAppEntity entity : apps) {
                appEntityMap.put(entity.getPluginId(), entity);
            }

            qapAppMap.put(spaceId, appEntityMap);
            count = apps.size();
        }
        return count;
    }

    @Nullable
    @Override
    public QAPAppEntity queryPlugin(@NonNull String spaceId, @NonNull String pluginId) {
        Map<String, QAPAppEntity> appEntityMap = qapAppMap.get(spaceId);
        if (appEntityMap != null) {
            return appEntityMap.get(pluginId);
        }
        return null;
    }

    @Nullable
    @Override
    public QAPAppEntity queryPluginByAppKey(@NonNull String spaceId, @NonNull String appKey) {
        // Linear scan over the space's plugins. If several plugins share the key, the first one in
        // HashMap iteration order is returned.
        Map<String, QAPAppEntity> appEntityMap = qapAppMap.get(spaceId);
        if (appEntityMap != null) {
            for (QAPAppEntity appEntity : appEntityMap.values()) {
                if (TextUtils.equals(appKey, appEntity.getAppKey())) {
                    return appEntity;
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public List<QAPAppEntity> queryPlugins(@NonNull String spaceId, @Nullable Set<String> pluginId) {
        List<QAPAppEntity> entityList = new ArrayList<>();
        Map<String, QAPAppEntity> appEntityMap = qapAppMap.get(spaceId);
        // Unknown ids are skipped, so the result can be shorter than the id set. A null set or an
        // unknown space gives an empty list, never null.
        if (appEntityMap != null && pluginId != null) {
            for (String id : pluginId) {
                QAPAppEntity app = appEntityMap.get(id);
                if (app != null) {
                    entityList.add(app);
                }
            }
        }
        return entityList;
    }

    @Override
    public int deletePlugin(@NonNull String spaceId, @NonNull String pluginId) {
        Map<String, QAPAppEntity> appEntityMap = qapAppMap.get(spaceId);
        if (appEntityMap != null) {
            appEntityMap.remove(pluginId);
        }
        // Returns 0 whether or not an entity was removed.
        return 0;
    }

    @Nullable
    @Override
    public QAPPageEntity queryDefaultAppPage(@NonNull String spaceId, @NonNull String pluginId) {
        List<QAPPageEntity> pageEntityList = qapPageMap.get(getCacheKey(spaceId, pluginId));
        if (pageEntityList != null) {
            for (QAPPageEntity entity : pageEntityList) {
                // A page is the default when getDefaultPage() is above zero, and the first such
                // page in list order is returned.
                if (entity.getDefaultPage() > 0) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public QAPPageEntity queryAppPage(@NonNull String spaceId, @NonNull String pluginId, @NonNull String pageValue) {
        List<QAPPageEntity> pageEntityList = qapPageMap.get(getCacheKey(spaceId, pluginId));
        if (pageEntityList != null) {
            for (QAPPageEntity entity : pageEntityList) {
                if (TextUtils.equals(pageValue, entity.getPageValue())) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public boolean refreshPluginPages(@NonNull String spaceId, @NonNull String pluginId, @NonNull List<QAPPageEntity> pages) {
        qapPageMap.put(getCacheKey(spaceId, pluginId), pages);
        return true;
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(@NonNull String spaceId, @NonNull String pluginId) {
        // Returns null, not an empty list, when nothing has been refreshed for this plugin.
        // QAPRepository treats both null and empty as a miss.
        List<QAPCapabilityEntity> entityList = qapCapabilityEntity.get(getCacheKey(spaceId, pluginId));
        return entityList;
    }

    @Nullable
    @Override
    public QAPCapabilityEntity queryCapabilityPages(@NonNull String spaceId, @NonNull String pluginId, @NonNull String capability) {
        // Walks the capability lists of every cached key and matches on both capability name and
        // plugin id. The first hit in HashMap iteration order is returned.
        for (Map.Entry<String, List<QAPCapabilityEntity>> listEntry : qapCapabilityEntity.entrySet()) {
            List<QAPCapabilityEntity> entityList = listEntry.getValue();
            for (QAPCapabilityEntity entity : entityList) {
                if (TextUtils.equals(entity.getCapability(), capability) && TextUtils.equals(entity.getPluginId(), pluginId)) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public boolean refreshCapabilities(@NonNull String spaceId, @NonNull String pluginId, @NonNull List<QAPCapabilityEntity> capabilities) {
        // Replaces any previous list for the plugin with the caller's list object.
        qapCapabilityEntity.put(getCacheKey(spaceId, pluginId), capabilities);
        return true;
    }

    private String getCacheKey(String spaceId, String appId) {
        // For example, space "s1" and plugin "p2" give "s1_p2", which starts with the "s1_" prefix
        // that removeSpaceEntries looks for.
        return new StringBuilder().append(spaceId).append("_").append(appId).toString();
    }
}
