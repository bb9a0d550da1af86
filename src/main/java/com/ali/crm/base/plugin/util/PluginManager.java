/*
 * Keeps plugin data in the "plugin.prefs" store through LocalAccessor, and holds an in-memory
 * cache of plugin definitions. syncPluginsDefine parses the server's plugin JSON and saves it
 * under keys suffixed with the app stage. It also stores the highest seq, the latest modified time
 * and the client version, then reloads the cache. getAllPlugins and getPlugin fill the shared
 * static list and map from that saved data when they are empty. Lists of plugin ids are saved
 * separately under keys suffixed with the user id, each with a "has" flag showing that the list
 * was built.
 */
package com.ali.crm.base.plugin.util;

import com.ali.crm.base.Global;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    private static final String PLUGIN_LOCAL_SAVE_NAME = "plugin.prefs";
    /**
     * getGlobalKey appends the app stage to these prefixes, so each stage keeps its own
     * definitions, seq, modified time and client version.
     */
    private static final String PLUGIN_DEFINE_LOCAL_SAVE_KEY = "pluginDefineLocalSaveKey_";
    private static final String PLUGIN_DEFINE_HAS_CLIENT_CACHE = "pluginDefineHasClientCache_";
    private static final String PLUGIN_DEFINE_LATEST_SEQ_KEY = "pluginDefineLatestSeqKey_";
    private static final String PLUGIN_DEFINE_LATEST_MODIFIED_KEY = "pluginDefineLatestModifiedKey_";
    private static final String PLUGIN_DEFINE_LATEST_MODIFIED_CVERSION_KEY = "pluginDefineLatestModifiedCVersionKey_";

    /**
     * plugins holds only available, non-WIDGET entries. pluginMap holds every loaded entry with a
     * non-blank id, including unavailable and widget ones. getAllPlugins fills both together.
     */
    private static final List<PluginModel> plugins = new ArrayList<PluginModel>();
    private static final Map<String, PluginModel> pluginMap = new HashMap<String, PluginModel>();

    private static LocalAccessor getMLocalAccessor() {
        return LocalAccessor.getInstance(PLUGIN_LOCAL_SAVE_NAME);
    }

    /**
     * Appends the current user id, e.g. "pluginIds" with an identifier of 42 becomes
     * "pluginIds42", so each user has separate id lists.
     */
    public static String getUserKey(String name) {
        return name + Global.getUserIdForIdentifier();
    }

    // 用于区分开发环境到底是开发还是测试,如果这个环境下测试,本地保存数据的key就不同
    private static String getGlobalKey(String name) {
        return name + AppConfigFactory.getAppConfig().getStage();
    }

    /**
     * 获取, 过滤了插件以后的插件列表<br/>
     */
    public static List<PluginModel> getAllPlugins() {
        // An empty list means not loaded. If nothing is saved or no entry qualifies, every call
        // reads storage again.
        if (plugins.isEmpty()) {
            ArrayList<PluginModel> retList = (ArrayList<PluginModel>) getMLocalAccessor().loadObject(getGlobalKey(PLUGIN_DEFINE_LOCAL_SAVE_KEY));
            if (retList == null) {
                // Returns a new empty list rather than the shared one, so the cache stays empty
                // and is retried next time.
                return new ArrayList<PluginModel>();
            }
            // pluginMap is cleared as well, so ids no longer in storage do not stay resolvable.
            plugins.clear();
            pluginMap.clear();
            for (PluginModel plugin : retList) {
                if (plugin == null || StringUtil.isBlank(plugin.getId())) {
                    continue;
                }
                if (plugin.isAvaliable() && !PluginTypeEnum.WIDGET.toString().equals(plugin.getExt())) {
                    plugins.add(plugin);
                }
                pluginMap.put(plugin.getId(), plugin);
            }
        }
        return plugins;
    }

    /**
     * Clearing plugins gets past the emptiness check in getAllPlugins, which then clears and
     * refills pluginMap too.
     */
    public static void reloadAllPlugins() {
        plugins.clear();
        getAllPlugins();
    }

    /**
     * 保存插件列表
     *
     * @param pluginIds
     * @param saveKey
     */
    public static void syncPluginIds(ArrayList<String> pluginIds, String saveKey) {
        // A null list writes nothing. An empty list is still saved, and it still marks the cache
        // as built.
        if (pluginIds != null) {
            getMLocalAccessor().saveArray(getUserKey(saveKey), pluginIds);
            getMLocalAccessor().saveBoolean(getUserKey("has" + saveKey), true);
        }
    }

    /**
     * 返回当前用户的本地缓存是否已经建立<br/>
     *
     * @param saveKey
     */
    public static boolean hasPluginIdsCache(String saveKey) {
        // Reads the flag that syncPluginIds writes under "has" + saveKey for the current user.
        return getMLocalAccessor().getSavedBoolean(getUserKey("has" + saveKey));
    }

    /**
     * 获取一个插件列表
     *
     * @param saveKey
     */
    public static ArrayList<String> getPluginIds(String saveKey) {
        return getMLocalAccessor().loadArray(getUserKey(saveKey));
    }

    /**
     * json对象中, 找到一个pluginIds, 组成一个数组形式返回
     *
     * @param jsonObj
     * @param saveKey
     */
    public static ArrayList<String> jsonToPluginIds(JSONObject jsonObj, String saveKey) {
        if (jsonObj == null) {
            return null;
        }
        JSONArray pListJsonArray = jsonObj.optJSONArray(saveKey);
        // All or nothing: a null object, a missing array or any element whose getString throws
        // gives null rather than a partial list.
        if (pListJsonArray != null) {
            ArrayList<String> pIdsList = new ArrayList<String>();
            boolean hasException = false;
            for (int i = 0, size = pListJsonArray.length(); i < size; i++) {
                try {
                    String pluginId = pListJsonArray.getString(i);
                    pIdsList.add(pluginId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hasException = true;
                }
            }
            if (!hasException) {
                return pIdsList;
            }
        }
        return null;
    }

    /**
     * 同步插件信息到本地
     * @param preferIds
     * @param pluginIds
     */
    public static void syncPluginsInfo(ArrayList<String> preferIds, ArrayList<String> pluginIds) {
        // Each list is saved on its own, so a null argument skips only that list.
        syncPluginIds(preferIds, "preferPluginIds");
        syncPluginIds(pluginIds, "pluginIds");
    }

    public static PluginModel getPlugin(String pluginId) {
        // Loads on the first lookup. Ids of unavailable or widget plugins still resolve here, even
        // though getAllPlugins leaves them out.
        if (pluginMap.isEmpty()) {
            getAllPlugins();
        }
        return pluginMap.get(pluginId);
    }

    /**
     * 同步插件列表形式的信息<br/>
     *     返回值为插件的seq的最大值<br/>
     * @param jsonObj
     */
    public static int syncPluginsDefine(JSONObject jsonObj) {
        // Null input, or a missing or empty plugins array, returns -1 and saves nothing.
        if (jsonObj == null) {
            return -1;
        }
        JSONArray pluginList = jsonObj.optJSONArray("plugins");
        int latestSeq = -1;
        long latestModified = -1l;
        if (pluginList != null && pluginList.length() > 0) {
            ArrayList<PluginModel> syncPluginsDefine = new ArrayList<PluginModel>();
            for (int i = 0, size = pluginList.length(); i < size; i++) {
                try {
                    // 拼成插件对象
                    JSONObject pluginObjJson = pluginList.getJSONObject(i);
                    PluginModel pluginModel = new PluginModel();

                    // optInt and optLong give 0 for an absent field, so once any object is read
                    // the result is at least 0. Example: seq values 3, 7 and 5 give 7.
                    int seq = pluginObjJson.optInt("seq");
                    if (latestSeq < seq) {
                        latestSeq = seq;
                    }
                    long modified = pluginObjJson.optLong("modified");
                    if (latestModified < modified) {
                        latestModified = modified;
                    }

                    pluginModel.setId(pluginObjJson.optString("id"));
                    pluginModel.setAvaliable(pluginObjJson.optBoolean("avaliable"));
                    pluginModel.setIsNew(pluginObjJson.optBoolean("isNew"));
                    pluginModel.setDescription(pluginObjJson.optString("description"));
                    pluginModel.setExt(pluginObjJson.optString("ext"));
                    pluginModel.setGroup(pluginObjJson.optString("group"));
                    pluginModel.setIconUri(pluginObjJson.optString("iconUri"));
                    pluginModel.setIntroduction(pluginObjJson.optString("introduction"));
                    pluginModel.setMsgRelation(pluginObjJson.optString("msgRelation"));
                    pluginModel.setName(pluginObjJson.optString("name"));
                    pluginModel.setOnlineTime(pluginObjJson.optLong("onlineTime"));
                    pluginModel.setOrder(pluginObjJson.optInt("order"));
                    pluginModel.setPlatform(pluginObjJson.optString("platform"));
                    pluginModel.setRequiredClientVersion(pluginObjJson.optInt("requiredClientVersion"));
                    pluginModel.setSite(pluginObjJson.optString("site"));
                    pluginModel.setSize(pluginObjJson.optInt("size"));
                    pluginModel.setType(pluginObjJson.optString("type"));
                    pluginModel.setUri(pluginObjJson.optString("uri"));
                    pluginModel.setVersionCode(pluginObjJson.optString("versionCode"));
                    pluginModel.setVersionName(pluginObjJson.optString("versionName"));

                    // Entries without an id or name are dropped here, but their seq and modified
                    // values have already been counted above.
                    if (StringUtil.isBlank(pluginModel.getId()) || StringUtil.isBlank(pluginModel.getName())) {
                        continue;
                    }
                    syncPluginsDefine.add(pluginModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The top-level value wins only if it is larger. Example: entries with 100 and 250 and
            // a top-level 200 keep 250.
            long retLatestModified = jsonObj.optLong("latestModified", -1);
            if (latestModified < retLatestModified) {
                latestModified = retLatestModified;
            }

            // 本来的保存
            if (getMLocalAccessor().saveObject(getGlobalKey(PLUGIN_DEFINE_LOCAL_SAVE_KEY), syncPluginsDefine)) {
                getMLocalAccessor().saveBoolean(getGlobalKey(PLUGIN_DEFINE_HAS_CLIENT_CACHE), true);
                getMLocalAccessor().saveString(getGlobalKey(PLUGIN_DEFINE_LATEST_SEQ_KEY), latestSeq + "");
                getMLocalAccessor().saveString(getGlobalKey(PLUGIN_DEFINE_LATEST_MODIFIED_KEY), latestModified + "");
                // The client version saved next to the modified time lets
                // getPluginSyncLatestModified detect that the app version has changed.
                String clientVersion = TelephoneInfoHelper.getTelephoneHelper().getProductVersionCode();
                getMLocalAccessor().saveString(getGlobalKey(PLUGIN_DEFINE_LATEST_MODIFIED_CVERSION_KEY), clientVersion);
                // 保存成功以后,重新加载所有插件的缓存
                reloadAllPlugins();
            }
        }
        // The highest seq is returned even when saving failed.
        return latestSeq;
    }

    public static boolean hasPluginDefineClientCache() {
        return getMLocalAccessor().getSavedBoolean(getGlobalKey(PLUGIN_DEFINE_HAS_CLIENT_CACHE));
    }

    public static int getPluginSyncLatestSeq() {
        String seqStr = getMLocalAccessor().getSavedString(getGlobalKey(PLUGIN_DEFINE_LATEST_SEQ_KEY));
        // A missing or unparsable value gives -1.
        int seq = -1;
        if (!StringUtil.isBlank(seqStr)) {
            try {
                seq = Integer.parseInt(seqStr);
            } catch (Exception e) {

            }
        }
        return seq;
    }

    public static long getPluginSyncLatestModified() {
        String clientVersion = TelephoneInfoHelper.getTelephoneHelper().getProductVersionCode();
        String modifiedClientVersion = getMLocalAccessor().getSavedString(getGlobalKey(PLUGIN_DEFINE_LATEST_MODIFIED_CVERSION_KEY));
        // If the installed version differs from the one stored at the last sync, or none was
        // stored, -1 is returned whatever time is saved.
        if (StringUtil.isBlank(modifiedClientVersion) || !StringUtil.equals(clientVersion, modifiedClientVersion)) {
            return -1;
        }
        String seqStr = getMLocalAccessor().getSavedString(getGlobalKey(PLUGIN_DEFINE_LATEST_MODIFIED_KEY));
        long seq = -1;
        if (!StringUtil.isBlank(seqStr)) {
            try {
                seq = Long.parseLong(seqStr);
            } catch (Exception e) {

            }
        }
        return seq;
    }

    /**
     * Writing "-1" makes getPluginSyncLatestModified return -1 for as long as the stored client
     * version still matches.
     */
    public static void clearPluginSyncLatestModified() {
        getMLocalAccessor().saveString(getGlobalKey(PLUGIN_DEFINE_LATEST_MODIFIED_KEY), "-1");
    }

}
