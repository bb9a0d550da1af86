package com.alibaba.icbu.iwb.extension.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;

import java.util.List;
import java.util.Set;

/**
 * Plugin, page and capability storage, scoped by space id; every call after deleteSpace takes a
 * space id as well.
 */
public interface QAPDataSource {
    /**
     * 删除某个空间
     *
     * @param spaceId 空间id
     */
    boolean deleteSpace(@NonNull String spaceId);

    /**
     * 批量新增插件
     *
     * @param spaceId 空间Id
     * @param plugins 插件列表
     * @return 新增成功的插件数
     */
    int insertPlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> plugins);

    /**
     * 更新应用列表信息
     *
     * @param spaceId 空间ID
     * @param apps    应用列表
     * @return 更新的插件数
     */
    int updatePlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> apps);

    /**
     * Returns null when the space or plugin has no entry.
     */
    @Nullable
    QAPAppEntity queryPlugin(@NonNull String spaceId, @NonNull String pluginId);

    @Nullable
    QAPAppEntity queryPluginByAppKey(@NonNull String spaceId, @NonNull String appKey);

    /**
     * A null id set is allowed; implementations may return null when nothing matches.
     */
    @Nullable
    List<QAPAppEntity> queryPlugins(@NonNull String spaceId, @Nullable Set<String> pluginId);

    /**
     * 删除某个应用
     *
     * @param spaceId  空间Id
     * @param pluginId 应用Id
     * @return 删除的条数
     */
    int deletePlugin(@NonNull String spaceId, @NonNull String pluginId);

    /**
     * The default page of a plugin, or null when none is stored.
     */
    @Nullable
    QAPPageEntity queryDefaultAppPage(@NonNull String spaceId, @NonNull String pluginId);

    @Nullable
    QAPPageEntity queryAppPage(@NonNull String spaceId, @NonNull String pluginId, @NonNull String pageValue);

    /**
     * Replaces the whole page list of one plugin in the space.
     */
    boolean refreshPluginPages(@NonNull String spaceId, @NonNull String pluginId, @NonNull List<QAPPageEntity> pages);

    /**
     * 查询插件提供的Capability列表
     *
     * @param spaceId  空间Id
     * @param pluginId 插件Id
     * @return 插件提供的Capability列表
     */
    List<QAPCapabilityEntity> queryPluginCapabilities(@NonNull String spaceId, @NonNull String pluginId);

    /**
     * 查询插件某一个Capability对应的Page
     *
     * @param spaceId    空间Id
     * @param pluginId   插件Id
     * @param capability Capability
     * @return Capability Page
     */
    @Nullable
    QAPCapabilityEntity queryCapabilityPages(@NonNull String spaceId, @NonNull String pluginId, @NonNull String capability);

    /**
     * 刷新插件提供的capability
     *
     * @param spaceId    空间Id
     * @param pluginId   插件Id
     * @param capability Capability列表
     * @return 是否成功刷新
     */
    boolean refreshCapabilities(@NonNull String spaceId, @NonNull String pluginId, @NonNull List<QAPCapabilityEntity> capability);
}
