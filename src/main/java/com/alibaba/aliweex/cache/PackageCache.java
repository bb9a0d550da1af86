package com.alibaba.aliweex.cache;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * js service 的缓存：模块代码按 Info 的 MD5 key 保存在内存里，
 * mods 表同时写到应用的 files 目录（jsservice_cache/<key>），进程重启后还能读到。
 */
public class PackageCache {

    private static final PackageCache sInstance = new PackageCache();

    private final Map<String, Package.Info> mInfos = new HashMap<String, Package.Info>();

    private PackageCache() {
    }

    public static PackageCache getInstance() {
        return sInstance;
    }

    /**
     * 缓存每个包里已有代码的模块
     */
    public synchronized void cachePackages(ArrayList<Package.Item> items) {
        for (Package.Item item : items) {
            for (Package.Info info : item.depInfos) {
                if (info.code != null && info.getMD5CacheKey() != null) {
                    mInfos.put(info.getMD5CacheKey(), Package.Info.cloneInstance(info));
                }
            }
        }
    }

    /**
     * 按 key 取缓存的模块，没有时返回 null
     */
    public synchronized Package.Info getInfo(String key) {
        Package.Info info = mInfos.get(key);
        return info == null ? null : Package.Info.cloneInstance(info);
    }

    public void cacheJsServiceModsMap(String key, HashMap<String, String> mods) {
        File file = getFile(key);
        if (file == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(new HashMap<String, String>(mods));
        } catch (Exception e) {
            WXLogUtils.d("Page_Cache", "cache " + key + " failed: " + e);
        } finally {
            close(out);
        }
    }

    public Object getJsServiceModsMap(String key) {
        File file = getFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            WXLogUtils.d("Page_Cache", "read " + key + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public void removeJsServiceModsMap(String key) {
        File file = getFile(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private File getFile(String key) {
        if (WXEnvironment.getApplication() == null) {
            return null;
        }
        File dir = new File(WXEnvironment.getApplication().getFilesDir(), "jsservice_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, key);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
