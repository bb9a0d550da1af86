/*
 * Stores and looks up plugin capabilities through the shared QAPRepository singleton, converting
 * with Capability.Mapper in each direction. register hands the repository the full mapped list for
 * one space and plugin. getCapabilityPages looks up one capability by its default page value.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.support.annotation.Nullable;

import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;

import java.util.ArrayList;
import java.util.List;

public class CapabilityRouter {
    public boolean register(String spaceId, String pluginId, List<Capability> capabilities) {
        // A null or empty list counts as success and leaves the repository untouched.
        if (capabilities == null || capabilities.isEmpty()) {
            return true;
        }

        QAPRepository repository = QAPRepository.getInstance();
        List<QAPCapabilityEntity> capabilityEntities = new ArrayList<>(capabilities.size());

        Capability.Mapper mapper = new Capability.Mapper();

        for (Capability capability : capabilities) {
            QAPCapabilityEntity entity = mapper.toEntity(capability);
            capabilityEntities.add(entity);
        }

        // The result is whatever the repository reports for storing the mapped list.
        return repository.refreshCapabilities(spaceId, pluginId, capabilityEntities);
    }

    @Nullable
    public Capability getCapabilityPages(String spaceId, String pluginId, String defaultPageValue) {
        QAPRepository repository = QAPRepository.getInstance();
        QAPCapabilityEntity pageEntity = repository.queryCapabilityPages(spaceId, pluginId, defaultPageValue);
        Capability capability = null;

        // No match in the repository gives null, as the Nullable annotation warns.
        if (pageEntity != null) {
            Capability.Mapper mapper = new Capability.Mapper();
            capability = mapper.fromEntity(pageEntity);
        }

        return capability;
    }
}
