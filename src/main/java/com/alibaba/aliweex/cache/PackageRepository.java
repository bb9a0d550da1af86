package com.alibaba.aliweex.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 取 js service 模块：缓存里有的直接用，其余的合成一个 combo 请求一次取回，
 * 各模块代码以 combo 注释分隔。combo 请求发往系统属性 jsservice.baseUrl 指定的服务器
 * （包的 host 只取其路径部分）；没有设置时不发请求，这些模块没有代码。
 */
public class PackageRepository {

    static final String BASE_URL_PROPERTY = "jsservice.baseUrl";

    private static final PackageRepository sInstance = new PackageRepository();

    private PackageRepository() {
    }

    public static PackageRepository getInstance() {
        return sInstance;
    }

    /**
     * items: [{"host": "//cdn/path/", "mods": [{"name", "version", "fileName"}]}]
     */
    public ArrayList<Package.Item> getPackages(JSONArray items) {
        ArrayList<Package.Item> result = new ArrayList<Package.Item>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject itemJson = items.getJSONObject(i);
            String host = itemJson.getString("host");
            JSONArray mods = itemJson.getJSONArray("mods");
            if (host == null || mods == null) {
                continue;
            }
            Package.Item item = new Package.Item();
            item.group = host;
            StringBuilder combo = new StringBuilder();
            for (int j = 0; j < mods.size(); j++) {
                JSONObject mod = mods.getJSONObject(j);
                Package.Info info = new Package.Info();
                info.name = mod.getString("name");
                info.version = mod.getString("version");
                info.relpath = info.name + "/" + info.version + "/" + mod.getString("fileName");
                info.path = host + info.relpath;
                info.requestTime = System.currentTimeMillis();
                Package.Info cached = PackageCache.getInstance().getInfo(info.getMD5CacheKey());
                item.depInfos.add(info);
                if (cached != null && cached.code != null) {
                    info.code = cached.code;
                    info.from = "cache";
                    item.cachedInfoIndex.add(item.depInfos.size() - 1);
                } else {
                    info.from = "remote";
                    item.remoteInfo.remoteInfoIndex.add(item.depInfos.size() - 1);
                    combo.append(combo.length() == 0 ? "" : ",").append(info.relpath);
                }
            }
            if (combo.length() > 0) {
                item.remoteInfo.depComboUrl = host + "??" + combo;
                item.remoteInfo.comboJsData = fetch(host, combo.toString());
            }
            result.add(item);
        }
        return result;
    }

    private String fetch(String host, String combo) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            WXLogUtils.d("Page_Cache", BASE_URL_PROPERTY + " is not set, combo not fetched: " + combo);
            return null;
        }
        // "//cdn.host/mui/" -> "/mui/"
        String path = host.startsWith("//") ? host.substring(host.indexOf('/', 2)) : host;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + path + "??" + combo).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WXLogUtils.d("Page_Cache", "combo answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            WXLogUtils.d("Page_Cache", "combo failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
