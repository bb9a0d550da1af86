/*
 * Keeps the locally stored list of QAP and H5 plugins in step with the app descriptions handed in,
 * through one eagerly built singleton. Register paths parse the app's QAP JSON, insert or update
 * the plugin row through QAPRepository, then replace its pages and capability routes. The refresh
 * paths compare incoming apps with stored rows by id and sort them into inserts, updates and
 * deletions. They also tell the optional IQAPAppUpdateAdapter which apps changed version and which
 * kept it. Most public mutators hold this instance's monitor, so registering, refreshing and
 * unregistering do not interleave with each other.
 */
package com.alibaba.icbu.iwb.extension.plugin;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.exceptions.QAPJsonException;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.plugin.packages.Capability;
import com.alibaba.icbu.iwb.extension.plugin.packages.CapabilityRouter;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJson;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJsonParser;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

/**
 * 维护插件列表
 */
public class QAPAppManager {
    private static final String TAG = "QAPAppManager";

    /**
     * Built when the class loads, so getInstance needs no lazy check or locking and always returns
     * this one instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static QAPAppManager sInstance = new QAPAppManager();

    public static QAPAppManager getInstance() {
        return sInstance;
    }

    /**
     * Private so that sInstance stays the only instance and every lock taken on it covers all
     * callers.
     */
    private QAPAppManager() {

    }

    /**
     * 导入QAP应用
     */
    @WorkerThread
    public void registerApps(List<QAPApp> qapApps) throws RegisterAppException {
        // Each app is registered on its own: a failure is logged and the loop moves on, so one bad
        // app never stops the rest, and nothing propagates to the caller despite the throws
        // clause.
        for (QAPApp qapApp : qapApps) {
            try {
                registerApp(qapApp);
            } catch (Exception ex) {
                IWBLogUtils.e(TAG, ex.getMessage() + "", ex);
            }
        }
    }

    /**
     * 注册QAP应用。
     */
    @WorkerThread
    public void registerApp(String spaceId, String uniqueID, @NonNull QAPApp qapApp, @NonNull QAPJson qapJson) throws RegisterAppException {
        // Variant for a caller that already holds a parsed QAPJson. Unlike the other overload it
        // takes no lock and checks no id.
        Assert.assertNotNull(qapJson);

        // 部分属性可能初始时无法获取，此处使用配置文件中的信息填充
        if (TextUtils.isEmpty(qapApp.getAppKey())) {
            qapApp.setAppKey(qapJson.getAppKey());
        }
        if (TextUtils.isEmpty(qapApp.getVersionName())) {
            qapApp.setVersionName(qapJson.getVersion());
        }

        // The result of updateOrCreatePlugin is ignored here, so a failed row write still goes on
        // to save pages and capabilities.
        if (qapApp.isQAPApp()) {
            updateOrCreatePlugin(qapApp);

            List<QAPAppPage> qapAppPages = qapJson.getQAPAppPages();
            // A QAP app must declare at least one page; with none, the record written just above
            // stays but registration fails.
            if (qapAppPages == null || qapAppPages.isEmpty()) {
                throw new RegisterAppException(RegisterAppException.TYPE_NO_PAGES);
            }

            boolean isSuc = refreshPages(spaceId, uniqueID, qapAppPages);

            // The && short-circuits, so capabilities are registered only after the pages were
            // saved.
            isSuc = isSuc && refreshCapabilities(spaceId, uniqueID, qapJson.getCapabilities());

            if (!isSuc) {
                IWBLogUtils.e(uniqueID, "保存QAP插件失败 when register qapApp!");
                throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
            } else {
                IWBLogUtils.d(uniqueID, "保存QAP插件成功 when register qapApp: " + qapJson.getAppKey() + " ," + qapJson.getVersion());
            }
        } else if (qapApp.isH5App()) {
            updateOrCreatePlugin(qapApp);
        } else {
            IWBLogUtils.e(uniqueID, "保存QAP插件失败 when register qapApp!");
            throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
        }
    }

    /**
     * 注册QAP应用。
     */
    @WorkerThread
    public void registerApp(QAPApp qapApp) throws RegisterAppException {
        //同步锁，防止 register与unregister 、query等相互影响
        synchronized (QAPAppManager.this) {
            // Holds the instance monitor, which is also the monitor of the synchronized
            // refreshApps, so the two never run at the same time.
            Log.d("qap-app", "registerApp:" + qapApp.getAppKey());
            String pluginId = qapApp.getId();
            // The id is the key for every repository call below, so an app without one is refused
            // before anything is written.
            if (TextUtils.isEmpty(pluginId)) {
                throw new RegisterAppException(RegisterAppException.TYPE_ILLEGAL_ARGS, "QAPApp missing properties: 'id'");
            }

            try {
                QAPJson qapJson = null;
                String spaceId = qapApp.getSpaceId();
                // An app without a space is stored under the default space.
                if (TextUtils.isEmpty(spaceId)) {
                    spaceId = QAPSpace.DEFAULT.getSpaceId();
                }
                pluginId = qapApp.getId();

                if (qapApp.isQAPApp()) {
                    String qapJsonContent = qapApp.getQAPJson();
                    Log.d("qap-app", "start parse json");
                    QAPJsonParser configParser = new QAPJsonParser(IWB.getApplication(), spaceId, pluginId);
                    // With empty QAP JSON, qapJson stays null; the record is still written below
                    // but the else branch then throws REGISTER_PLUGIN_FAILED.
                    if (!TextUtils.isEmpty(qapJsonContent)) {
                        qapJson = configParser.parse(qapJsonContent);

                        // 部分属性可能初始时无法获取，此处使用配置文件中的信息填充
                        if (TextUtils.isEmpty(qapApp.getAppKey())) {
                            qapApp.setAppKey(qapJson.getAppKey());
                        }
                        if (TextUtils.isEmpty(qapApp.getVersionName())) {
                            qapApp.setVersionName(qapJson.getVersion());
                        }
                    }

                    Log.d("qap-app", "start update database");
                    boolean isSuc = updateOrCreatePlugin(qapApp);
                    // Pages are touched only after the plugin row was saved and a config was
                    // parsed.
                    if (isSuc && qapJson != null) {
                        Log.d("qap-app", "end update database");
                        List<QAPAppPage> qapAppPages = qapJson.getQAPAppPages();
                        if (qapAppPages == null || qapAppPages.isEmpty()) {
                            throw new RegisterAppException(RegisterAppException.TYPE_NO_PAGES);
                        }

                        isSuc = refreshPages(spaceId, pluginId, qapAppPages);

                        // Short-circuits as in the other overload: a page failure skips capability
                        // registration.
                        isSuc = isSuc && refreshCapabilities(spaceId, pluginId, qapJson.getCapabilities());

                        if (!isSuc) {
                            IWBLogUtils.e(pluginId, "保存QAP插件失败 when register qapApp!");
                            throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                        } else {
                            Log.d("qap-app", "refresh pages");
                            IWBLogUtils.d(pluginId, "保存QAP插件成功 when register qapApp: " + qapApp.getName() + " ," + qapApp.getVersionName());
                        }
                    } else {
                        IWBLogUtils.e(pluginId, "保存QAP插件失败 when register qapApp!");
                        throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                    }
                } else if (qapApp.isH5App()) {
                    boolean isSuc = updateOrCreatePlugin(qapApp);

                    if (!isSuc) {
                        IWBLogUtils.e(pluginId, "保存QAP插件失败 when register qapApp with type = " + qapApp.getAppType());
                        throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                    } else {
                        IWBLogUtils.d(pluginId, "保存QAP插件成功 when register qapApp: " + qapApp.getName() + " ," + qapApp.getVersionName());
                    }
                } else {
                    IWBLogUtils.e(TAG, "保存QAP插件失败! QAP 类型不支持！");
                    throw new RegisterAppException(RegisterAppException.TYPE_UNKNOWN);
                }
            } catch (RegisterAppException ex) {
                throw ex;
            } catch (Exception ex) {
                IWBLogUtils.e(TAG, "保存QAP插件失败!", ex);
                throw new RegisterAppException(RegisterAppException.TYPE_UNKNOWN, ex.getMessage(), ex);
            }
        }

    }

    /**
     * Refreshes one app against the row stored under spaceId: updates it when present, inserts it
     * when absent, and does nothing for a null app.
     */
    @WorkerThread
    public void refreshApp(String spaceId, QAPApp qapApp, boolean isReplace) throws RegisterAppException {
        //同步锁，防止 register与unregister 、query等相互影响
        synchronized (QAPAppManager.this) {
            if (qapApp != null) {
                QAPAppEntity appEntity = QAPRepository.getInstance().queryPlugin(spaceId, qapApp.getId());
                //已存在，执行更新操作
                QAPApp.Mapper mapper = new QAPApp.Mapper();
                if (appEntity != null) {
                    // An H5 or OLD description replaces the stored row only if isReplace is set or
                    // the stored row is H5 or OLD too; a stored QAP row is otherwise kept, and the
                    // adapter is not told.
                    if (TextUtils.equals(qapApp.getAppType(), "H5") || TextUtils.equals(qapApp.getAppType(), "OLD")) {
                        if (isReplace || TextUtils.equals(appEntity.getAppType(), "H5") || TextUtils.equals(appEntity.getAppType(), "OLD")) {
                            List<QAPAppEntity> qapAppEntities = new ArrayList<>();
                            qapAppEntities.add(mapper.toEntity(qapApp));
                            QAPRepository.getInstance().updatePlugins(spaceId, qapAppEntities);
                        }
                    }else{
                        // The stored base package MD5 is copied onto the incoming app so the
                        // update does not lose it.
                        qapApp.setBasePackageMD5(appEntity.getBasePackageMD5());
                        List<QAPAppEntity> qapAppEntities = new ArrayList<>();
                        qapAppEntities.add(mapper.toEntity(qapApp));
                        QAPRepository.getInstance().updatePlugins(spaceId, qapAppEntities);
                        // Pages and capabilities are re-parsed only when the JSON text differs
                        // from the stored one. The refresh uses the app's own space id, not the
                        // spaceId argument.
                        if (!TextUtils.equals(qapApp.getQAPJson(), appEntity.getQAPJson())) {
                            refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                        }
                        updateApp(qapApp, appEntity);
                    }
                } else {
                    // No stored row: insert it, and the adapter is told it is new.
                    List<QAPAppEntity> qapAppEntities = new ArrayList<>();
                    qapAppEntities.add(mapper.toEntity(qapApp));
                    QAPRepository.getInstance().insertPlugins(spaceId, qapAppEntities);
                    updateApp(qapApp, null);
                }
            }

        }
    }

    /**
     * Informs the adapter, if one is set, whether the app is new or unchanged. A missing stored
     * row or a different version name counts as new: stored "1.0" against incoming "1.1" calls
     * updateNewQAP, "1.1" against "1.1" calls updateSameQAP.
     */
    private void updateApp(QAPApp newApp, QAPAppEntity appEntity) {
        IQAPAppUpdateAdapter appUpdateAdapter = QAPSDKManager.getInstance().getAppUpdateAdapter();
        if (appUpdateAdapter != null) {
            if (appEntity == null) {
                appUpdateAdapter.updateNewQAP(newApp);
            } else {
                if (!TextUtils.equals(appEntity.getVersionName(), newApp.getVersionName())) {
                    appUpdateAdapter.updateNewQAP(newApp);
                } else {
                    appUpdateAdapter.updateSameQAP(newApp);
                }
            }
        }
    }

    /**
     * Batch form of updateApp: the adapter gets the changed and unchanged lists in one call, or
     * nothing happens when no adapter is set.
     */
    private void updateApps(String spaceId, List<QAPApp> updateList, List<QAPApp> sameList) {
        IQAPAppUpdateAdapter appUpdateAdapter = QAPSDKManager.getInstance().getAppUpdateAdapter();
        if (appUpdateAdapter != null) {
            appUpdateAdapter.updateQAPs(spaceId, updateList, sameList);
        }
    }

    /**
     * 刷新应用配置列表
     */
    @WorkerThread
    public synchronized List<QAPApp> refreshApps(String spaceId, List<QAPApp> qapAppList, boolean isReplace) throws RegisterAppException {
        //同步锁，防止 register与unregister 、query等相互影响
        if (qapAppList != null && !qapAppList.isEmpty()) {
            // 当前保存的所有的在线插件
            List<QAPAppEntity> pluginEntities = QAPRepository.getInstance().queryPlugins(spaceId, null);
            // Keyed by id, so for duplicate ids only the last app in the list survives on this
            // path.
            Map<String, QAPApp> qapAppMap = new HashMap<>();
            for (QAPApp qapApp : qapAppList) {
                qapAppMap.put(qapApp.getId(), qapApp);
            }

            QAPApp.Mapper mapper = new QAPApp.Mapper();
            // resultApps is what the caller gets back; updateApps and fixedApps feed the adapter;
            // refreshPageApps need their pages re-parsed after the rows are written.
            List<QAPApp> resultApps = new ArrayList<>();
            List<QAPAppEntity> insertEntities = new ArrayList<>();
            List<QAPAppEntity> updateEntities = new ArrayList<>();
            List<QAPApp> refreshPageApps = new ArrayList<>();
            List<QAPApp> updateApps = new ArrayList<>();
            List<QAPApp> fixedApps = new ArrayList<>();

            if (pluginEntities != null && !pluginEntities.isEmpty()) {
                Set<String> deletePluginIds = new HashSet<>();

                //找到传入的插件列表中是新增还是更新
                for (QAPAppEntity plgItem : pluginEntities) {
                    String appKey = plgItem.getPluginId();
                    // A stored plugin missing from the incoming list is deleted only when
                    // isReplace is set; otherwise it stays untouched and is not part of the
                    // result.
                    if (!qapAppMap.containsKey(appKey)) {
                        if (isReplace) {
                            deletePluginIds.add(appKey);
                        }
                        continue;
                    }
                    // Removing the match leaves only new ids in the map, which become inserts
                    // after the loop.
                    QAPApp qapApp = qapAppMap.remove(appKey);
                    if (TextUtils.equals(qapApp.getAppType(), "H5") || TextUtils.equals(qapApp.getAppType(), "OLD")) {
                        if (isReplace || TextUtils.equals(plgItem.getAppType(), "H5") || TextUtils.equals(plgItem.getAppType(), "OLD")) {
                            //H5类型直接更新数据库
                            updateEntities.add(mapper.toEntity(qapApp));
                            resultApps.add(qapApp);
                        } else {
                            // The stored H5/OLD rule matches refreshApp: when kept, the caller
                            // gets the stored version back instead of the incoming one.
                            resultApps.add(mapper.fromEntity(plgItem));
                        }
                    } else {
                        resultApps.add(qapApp);
                        qapApp.setBasePackageMD5(plgItem.getBasePackageMD5());
                        updateEntities.add(mapper.toEntity(qapApp));
                        if (!TextUtils.equals(qapApp.getQAPJson(), plgItem.getQAPJson())) {
                            refreshPageApps.add(qapApp);
                        }
                        // Version names decide the adapter bucket. Example: stored A(QAP, 1.0)
                        // plus B(H5), incoming A(QAP, 1.1) plus new C with isReplace: B is
                        // deleted, A is updated and goes to updateApps, C is inserted and goes to
                        // updateApps, and the result is [A, C].
                        if (!TextUtils.equals(qapApp.getVersionName(), plgItem.getVersionName())) {
                            updateApps.add(qapApp);
                        } else {
                            fixedApps.add(qapApp);
                        }
                    }
                }

                //处理自动取下策略
                if (!deletePluginIds.isEmpty()) {
                    // Deletions run immediately, before any insert or update below.
                    for (String pluginId : deletePluginIds) {
                        QAPRepository.getInstance().deletePlugin(spaceId, pluginId);
                    }
                }

                //直接插入剩余元素
                for (QAPApp plgItem : qapAppMap.values()) {
                    insertEntities.add(mapper.toEntity(plgItem));
                    resultApps.add(plgItem);
                    updateApps.add(plgItem);
                }
            } else {
                // Nothing stored in this space: every incoming app is inserted and counted as new,
                // duplicates included.
                for (QAPApp plgItem : qapAppList) {
                    insertEntities.add(mapper.toEntity(plgItem));
                }
                updateApps.addAll(qapAppList);
                resultApps.addAll(qapAppList);
            }
            // The adapter is told before the database writes, so it is already notified if a write
            // below fails and throws.
            updateApps(spaceId, updateApps, fixedApps);

            //刷新本地数据库
            if (!insertEntities.isEmpty()) {
                // A count of zero or less from either write aborts with REGISTER_PLUGIN_FAILED;
                // deletions already done are not undone.
                if (QAPRepository.getInstance().insertPlugins(spaceId, insertEntities) <= 0) {
                    throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                }
            }
            if (!updateEntities.isEmpty()) {
                if (QAPRepository.getInstance().updatePlugins(spaceId, updateEntities) <= 0) {
                    throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                }
            }

            //更新QAP页面信息
            for(QAPApp app : refreshPageApps){
                // Only apps typed exactly "QAP" get pages re-parsed; other non-H5/OLD types get
                // the row update only.
                if(TextUtils.equals(app.getAppType(), "QAP")){
                    refreshQAPJSON(app.getSpaceId(), app.getId(), app.getQAPJson());
                }
            }
            return resultApps;
        }
        return qapAppList;
    }

    /**
     * Re-parses QAP JSON and replaces the plugin's pages, then its capabilities. Empty content, a
     * config without pages or a parse error leaves everything unchanged, and a parse error is only
     * printed, never thrown.
     */
    public void refreshQAPJSON(String spaceId, String id, String qapJsonContent){
        QAPJson qapJson = null;
        Log.d("qap-app", "start parse json");
        QAPJsonParser configParser = new QAPJsonParser(IWB.getApplication(), spaceId, id);
        try {
            if (!TextUtils.isEmpty(qapJsonContent)) {
                qapJson = configParser.parse(qapJsonContent);
            }
            if(qapJson != null){
                Log.d("qap-app", "end update database");
                List<QAPAppPage> qapAppPages = qapJson.getQAPAppPages();
                if (qapAppPages != null && !qapAppPages.isEmpty()) {
                    boolean isSuc = refreshPages(spaceId, id, qapAppPages);

                    // Capabilities are registered only when the pages were saved.
                    isSuc = isSuc && refreshCapabilities(spaceId, id, qapJson.getCapabilities());

                    if(isSuc){
                        Log.d("qap-app", "refresh pages");
                        IWBLogUtils.d(id, "保存QAP插件成功 when register qapApp: ");
                    }
                }
            }
        } catch (QAPJsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销应用配置.
     */
    @WorkerThread
    public void unregisterApp(String spaceId, String pluginId) {
        //同步锁，防止 register与unregister 、query等相互影响
        synchronized (QAPAppManager.this) {

            // The stored type decides the cleanup, so an unknown id (null app) only logs.
            QAPApp qapApp = queryApp(spaceId, pluginId);

            if (qapApp != null && qapApp.isQAPApp()) {
                int deleteCount = QAPRepository.getInstance().deletePlugin(spaceId, pluginId);
                // The offline package directory is removed only after the row was actually
                // deleted, so a failed delete leaves the files in place.
                if (deleteCount > 0) {
                    // 删除成功后，删除离线包资源
                    File dirFileName = QAPPackageManager.getInstance().getAppDirectory(spaceId, pluginId);
                    IWBLogUtils.d(pluginId, "移除qap离线包 dir:" + dirFileName);
                    if (dirFileName != null && dirFileName.exists()) {
                        FileUtils.removeFile(dirFileName);
                    }
                }
            } else if (qapApp != null && qapApp.isH5App()) {
                int deleteCount = QAPRepository.getInstance().deletePlugin(spaceId, pluginId);
                if (deleteCount > 0) {
                    IWBLogUtils.d(pluginId, "移除qap success");
                } else {
                    IWBLogUtils.d(pluginId, "移除qap failed with type = " + qapApp.getAppType());
                }
            } else {
                IWBLogUtils.d(pluginId, "移除qap failed with app = " + qapApp);
            }
        }
    }

    /**
     * 注销应用配置.
     */
    @WorkerThread
    public void unregisterApp(String spaceId, Set<String> pluginIds) {
        //同步锁，防止 register与unregister 、query等相互影响
        synchronized (QAPAppManager.this) {
            // Java monitors are reentrant, so each inner call reacquires the lock already held and
            // the whole set is removed without another caller slipping in between.
            for (String pluginId: pluginIds){
                unregisterApp(spaceId, pluginId);
            }
        }
    }

    /**
     * 根据appId查询已部署的插件
     */
    @WorkerThread
    public QAPApp queryApp(String spaceId, String appId) {
        // Looked up by plugin id within the given space and turned into a QAPApp by the mapper.
        QAPAppEntity plugin = QAPRepository.getInstance().queryPlugin(spaceId, appId);
        return new QAPApp.Mapper().fromEntity(plugin);
    }

    /**
     * 根据appKey查询已部署的插件
     */
    @WorkerThread
    public QAPApp queryPluginByAppKey(String spaceId, String appKey) {
        // Same as queryApp but keyed by the app key instead of the plugin id.
        QAPAppEntity plugin = QAPRepository.getInstance().queryPluginByAppKey(spaceId, appKey);
        return new QAPApp.Mapper().fromEntity(plugin);
    }

    /**
     * 更新或创建插件记录
     */
    public boolean updateOrCreatePlugin(QAPApp qapApp) {
        boolean result = true;

        QAPRepository db = QAPRepository.getInstance();
        // Looked up in the app's own space, not in any space passed to the callers.
        QAPAppEntity localApp = db.queryPlugin(qapApp.getSpaceId(), qapApp.getId());
        QAPApp.Mapper mapper = new QAPApp.Mapper();
        List<QAPAppEntity> plugins = new ArrayList<>(1);

        // The adapter is told new versus same before the row is written, based on the row as it
        // was.
        updateApp(qapApp, localApp);

        if (localApp == null) {
            plugins.add(mapper.toEntity(qapApp));
            if (db.insertPlugins(qapApp.getSpaceId(), plugins) <= 0) {
                result = false;
            }
        } else {
            QAPAppEntity entity = mapper.toEntity(qapApp);
            // The stored primary key is copied onto the new entity so the update targets the
            // existing row.
            entity.set_id(localApp.get_id());
            plugins.add(entity);
            // Returns false when the repository reports zero or fewer rows written, for both
            // insert and update.
            if (db.updatePlugins(qapApp.getSpaceId(), plugins) <= 0) {
                result = false;
            }

        }

        return result;
    }

    /**
     * Converts every page to an entity and hands the whole list to the repository for this plugin,
     * returning the repository's success flag.
     */
    private boolean refreshPages(String spaceId, String pluginId, List<QAPAppPage> pages) {

        QAPRepository repository = QAPRepository.getInstance();

        List<QAPPageEntity> dbPages = new ArrayList<>();

        QAPAppPage.Mapper mapper = new QAPAppPage.Mapper();
        for (QAPAppPage readyPage : pages) {
            dbPages.add(mapper.toEntity(readyPage));
        }

        return repository.refreshPluginPages(spaceId, pluginId, dbPages);
    }

    private boolean refreshCapabilities(String spaceId, String pluginId, List<Capability> capabilities) {

        boolean result = false;

        // A new router is built on each call; the result is whatever register reports for this
        // plugin's capabilities.
        CapabilityRouter capabilityRouter = new CapabilityRouter();
        if(capabilityRouter.register(spaceId,pluginId,capabilities)){
            result = true;
        }

        return result;
    }

}
