/*
 * Rebuilds and registers the "uniquemods" JS service from a fixed table of module versions merged
 * with newer versions from the "weex_jsservice" config group. init runs a load at once and again
 * whenever that group changes on the server side. Each load runs on a new thread in a strict
 * order: clear the old module map and service, build the default table, merge config versions and
 * fetch their packages, turn everything into the service options, then register the asset script
 * with those options. The merged name-to-version map is kept in memory and in PackageCache so
 * getJsServiceModsMap can serve it later.
 */
package com.alibaba.aliweex.cache;

import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.plugin.WorkFlow;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * js service 管理类
 */

public class JSServiceManager {
    /**
     * Created lazily by getInstance under a class lock.
     */
    private static JSServiceManager sInstance;
    /**
     * Module name to version from the last completed load; replaced wholesale at the end of each
     * load and emptied at the start of the next.
     */
    private HashMap<String, String> sJsServicemods;

    private JSServiceManager() {
        sJsServicemods = new HashMap<>();
    }

    public static JSServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (JSServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new JSServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers the listener before the first load, so a config change that arrives during or
     * after the initial load also triggers a reload.
     */
    public void init() {
        OrangeConfig.getInstance().registerListener(new String[]{"weex_jsservice"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean fromCache) {
                WXLogUtils.d("Page_Cache", "groupName:" + groupName + ", fromCache:" + fromCache);
                // Callbacks replayed from the local cache are ignored; only fresh updates of this
                // group reload, and the call at the end of init covers the starting state.
                if ("weex_jsservice".equals(groupName) && !fromCache) {
                    start();
                }
            }
        });
        start();
    }

    /**
     * Wraps loadService in a serial task so a reload goes through the WorkFlow queue instead of
     * running on the caller's thread.
     */
    private void start() {
        WorkFlow.Work.make().serialTask(
                new WorkFlow.Action<Void, Void>() {
                    @Override
                    public Void call(Void in) {
                        loadService();
                        return null;
                    }
                }
        ).flow();
    }

    /**
     * Each next step receives the previous step's return value: nothing, then the default module
     * map, then the options map handed to registerService.
     */
    public void loadService() {
        WorkFlow.Work.make()
                .runOnNewThread()
                .next(
                        new WorkFlow.Action<Void, Void>() {
                            @Override
                            public Void call(Void in) {
                                // Both the in-memory and the cached map are cleared and the old
                                // service is removed before anything is rebuilt, so
                                // registerService below never stacks on a previous registration.
                                removeJsServiceModsMap();
                                WXSDKEngine.unRegisterService("uniquemods");
                                return null;
                            }
                        }
                )
                .next(
                        new WorkFlow.Action<Void, HashMap<String, String>>() {
                            @Override
                            public HashMap<String, String> call(Void in) {
                                return getCommonMods();
                            }
                        }
                )
                .next(
                        new WorkFlow.Action<HashMap<String, String>, HashMap<String, Object>>() {
                            @Override
                            public HashMap<String, Object> call(HashMap<String, String> commonMods) {
                                HashMap<String, Object> options = new HashMap<String, Object>();
                                //add updatedMods to options
                                ArrayList<Package.Item> items = getUpdatedModsScript(commonMods);
                                if (items != null) {
                                    JSONArray ja = new JSONArray();
                                    for (Package.Item item : items) {
                                        // Entries listed in cachedInfoIndex already carry their
                                        // code in depInfos and are sent as they are.
                                        for (Integer index : item.cachedInfoIndex) {
                                            JSONObject jo = new JSONObject();
                                            try {
                                                jo.put("name", item.depInfos.get(index).name);
                                                jo.put("version", item.depInfos.get(index).version);
                                                jo.put("code", item.depInfos.get(index).code);
                                                ja.put(jo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        //对于combo包部分的数据需要额外进行转版本化操作
                                        //转版本化的包装换为Package.Info
                                        if (!TextUtils.isEmpty(item.remoteInfo.comboJsData)) {
                                            // A combo response holds several scripts joined by a
                                            // marker comment; splitting on it gives one script per
                                            // fetched package, in request order.
                                            String[] pkgs = item.remoteInfo.comboJsData.split("/\\*combo\\*/");
                                            for (int index = 0; index < pkgs.length; index++) {
                                                // The n-th combo segment belongs to the depInfos
                                                // slot at position n of remoteInfoIndex; its trimmed
                                                // text is stored as that package's code before it is
                                                // sent and cached.
                                                Integer i = item.remoteInfo.remoteInfoIndex.get(index);
                                                Package.Info pkgInfo = item.depInfos.get(i);
                                                pkgInfo.code = pkgs[index].trim();
                                                JSONObject jo = new JSONObject();
                                                try {
                                                    jo.put("name", pkgInfo.name);
                                                    jo.put("version", pkgInfo.version);
                                                    jo.put("code", pkgInfo.code);
                                                    ja.put(jo);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // The key is left out entirely when no package produced code,
                                    // rather than sent as an empty array.
                                    if (ja.length() > 0) options.put("updatedMods", ja);

                                    if (items.size() > 0) {
                                        // Stores the fetched packages, including the combo code
                                        // just filled in.
                                        PackageCache.getInstance().cachePackages(items);
                                    }
                                }
                                // add mods to options
                                JSONObject mods = new JSONObject();
                                Set<Map.Entry<String, String>> entries = commonMods.entrySet();
                                for (Map.Entry<String, String> mod : entries) {
                                    try {
                                        mods.put(mod.getKey(), mod.getValue());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Holds every module, with config versions already merged in, not
                                // only the updated ones.
                                options.put("mods", mods);

                                // Takes over the same map object, so later changes to commonMods
                                // would also show here.
                                sJsServicemods = commonMods;

                                //缓存jsServiceModsMap
                                if (!sJsServicemods.isEmpty()) {
                                    PackageCache.getInstance().cacheJsServiceModsMap("jsServiceModsMap", sJsServicemods);
                                }
                                return options;
                            }
                        }
                )
                .next(
                        new WorkFlow.Action<HashMap<String, Object>, HashMap<String, Object>>() {
                            @Override
                            public HashMap<String, Object> call(final HashMap<String, Object> optionsMap) {
                                String mJsServiceCode = "";
                                String version = "0.0.1";
                                mJsServiceCode = WXFileUtils.loadAsset("uniquemods.js", WXEnvironment.getApplication());
                                // The service version is fixed; it does not follow the module
                                // versions.
                                optionsMap.put("version", version);
                                boolean ret = WXSDKEngine.registerService(
                                        "uniquemods",
                                        mJsServiceCode,
                                        optionsMap);
                                WXLogUtils.d("uniquemods init " + ret);
                                return optionsMap;
                            }
                        }
                )
                .flow();
    }

    /**
     * Returns the in-memory map when it has entries, else the copy last saved in PackageCache
     * (which then becomes the in-memory map), else null.
     */
    Map<String, String> getJsServiceModsMap() {
        if (sJsServicemods != null && !sJsServicemods.isEmpty()) {
            return sJsServicemods;
        }
        Object object = PackageCache.getInstance().getJsServiceModsMap("jsServiceModsMap");
        if (object != null) {
            sJsServicemods = (HashMap<String, String>) object;
            return sJsServicemods;
        }
        return null;
    }

    private void removeJsServiceModsMap() {
        if (sJsServicemods != null) {
            sJsServicemods.clear();
        }
        PackageCache.getInstance().removeJsServiceModsMap("jsServiceModsMap");
    }


    /**
     * Fixed default versions used for every load; config entries may raise or add to them.
     */
    private HashMap<String, String> getCommonMods() {
        HashMap<String, String> commonMods = new HashMap<String, String>();
        commonMods.put("weex-zebra-utils", "4.1.19");
        commonMods.put("weex-downgrade", "4.0.5");
        commonMods.put("bat", "4.0.35");
        commonMods.put("weex-vue-patch", "4.1.8");
        commonMods.put("weex-component-link", "4.1.1");
        commonMods.put("weex-component-tracker", "4.0.15");
        return commonMods;
    }

    /**
     * Returns null when no config adapter is set or the group has no entries. Otherwise it builds
     * one request item for a fixed host that lists each config module to fetch as
     * "index-native.js", and returns what PackageRepository yields for it. Each chosen module's
     * version is also written into mods.
     */
    private ArrayList<Package.Item> getUpdatedModsScript(HashMap<String, String> mods) {
        IConfigAdapter adapter = AliWeex.getInstance().getConfigAdapter();
        if (adapter != null) {
            Map<String, String> configs = adapter.getConfigs("weex_jsservice");
            com.alibaba.fastjson.JSONArray items = new com.alibaba.fastjson.JSONArray();
            if (configs != null && configs.size() > 0) {
                com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                item.put("host", "//g.alicdn.com/mui/");
                com.alibaba.fastjson.JSONArray mods1 = new com.alibaba.fastjson.JSONArray();
                for (Map.Entry<String, String> entry : configs.entrySet()) {
                    com.alibaba.fastjson.JSONObject mod = new com.alibaba.fastjson.JSONObject();
                    String cfgModName = entry.getKey();
                    String cfgModVersion = entry.getValue();
                    String modVersion = mods.get(cfgModName);
                    // A module is fetched when it is absent from the defaults or its config
                    // version is newer, e.g. default 4.0.15 against config 4.1.1 is fetched, while
                    // config 4.0.15 against default 4.1.1 is not.
                    if (modVersion == null || compareVersion(modVersion, cfgModVersion)) {
                        mod.put("name", cfgModName);
                        mod.put("version", cfgModVersion);
                        mod.put("fileName", "index-native.js");
                        mods1.add(mod);
                        mods.put(cfgModName, cfgModVersion);
                    }
                }
                if (mods1.size() > 0) {
                    item.put("mods", mods1);
                    items.add(item);
                }
                // Reached even when no module qualified, in which case an empty array is passed.
                return PackageRepository.getInstance().getPackages(items);
            }
        }
        return null;
    }

    /**
     * True only when newV is strictly newer than oldV, comparing dot-separated parts as integers
     * from the left until one differs. With old 4.0.15 and new 4.1.1 the second part gives 0 < 1,
     * so true. Equal versions give false.
     */
    private boolean compareVersion(String oldV, String newV) {
        // 4.1.1    4.0.15
        String[] oldVBits = oldV.split("\\.");
        String[] newVBits = newV.split("\\.");
        boolean updateFlag = false;
        // Versions with a different number of parts, such as 4.1 and 4.1.2, are never treated as
        // newer.
        if (oldVBits.length == newVBits.length) {
            try {
                for (int i = 0; i < newVBits.length; i++) {
                    if (Integer.valueOf(oldVBits[i]) < Integer.valueOf(newVBits[i])) {
                        updateFlag = true;
                        break;
                    } else if (Integer.valueOf(oldVBits[i]) > Integer.valueOf(newVBits[i])) {
                        // a higher leading part means the old version is already newer
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                WXLogUtils.d("compareVersion not numeric: " + oldV + ", " + newV);
                // Any non-numeric part makes the whole comparison false, so no update is fetched.
                updateFlag = false;
            }
        }
        return updateFlag;
    }
}
