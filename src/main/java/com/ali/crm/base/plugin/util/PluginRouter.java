package com.ali.crm.base.plugin.util;

import android.os.Bundle;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

// 插件的路由类
public class PluginRouter extends BaseRouter {
    public static void route(String pluginUri) {
        route(pluginUri, null, null);
    }

    public static void route(String pluginUri, Bundle bundle) {
        route(pluginUri, bundle, null);
    }

    /**
     * pluginUri = `plugin://pluginId?param=1&param2=2`
     * @param pluginUri
     * @param bundle
     * @param context
     */
    public static void route(String pluginUri, Bundle bundle, RouteContext context) {
        if (StringUtil.isBlank(pluginUri)) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_blank);
            return;
        }

        if (!pluginUri.startsWith("plugin://")) {
            // 非插件的uri不行
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_illegal);
            return;
        }

        // 去掉 plugin:// 前缀
        pluginUri = pluginUri.substring("plugin://".length());

        //uri中传来的参数存放到这个map
        Map<String, String[]> bundleMap = null;
        //开始解析uri, 分离出pluginId 和 其携带的参数
        int markIndex = pluginUri.indexOf("?");
        String params = null;
        if (markIndex == 0) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_id_blank);
            return;
        }

        if (markIndex > 0) {
            bundleMap =  new HashMap<String, String[]>();
            // 从?后开始截取带参数的字符串
            params = pluginUri.substring(markIndex + "?".length(), pluginUri.length());
            // 去掉参数, 剩下的为 pluginId了
            pluginUri = pluginUri.substring(0, markIndex);
            // 解析uri中携带的参数
            try {
                // An encoding failure is printed, and routing goes on with whatever the map
                // already holds.
                PluginUtils.parseParameters(bundleMap, params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (StringUtil.isBlank(pluginUri)) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_id_blank);
            return;
        }

        PluginModel plugin = PluginManager.getPlugin(pluginUri);
        if (plugin == null) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_plugin_not_exists);
            return;
        }

        // bundle传参处理
        // 首先是用来执行跳转的bundle处理
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 原生留着 ,将用来解析uri传入的参数放入
        Bundle xexxBundle4Native = bundle;
        // The native bundle is the caller's own Bundle object, not a copy. The H5 bundle copies it
        // before any URI parameters are mixed in, so it never holds them.
        Bundle xexxBundle = new Bundle();
        // h5使用,不把uri中解析出的参数放入
        xexxBundle.putAll(bundle);

        // Only the native bundle gets the parsed map; the H5 bundle gets null. The raw params
        // string goes to routeActionByUri separately.
        mixMapToBundle(pluginUri, xexxBundle4Native, bundleMap);
        mixMapToBundle(pluginUri, xexxBundle, null);

        routeActionByUri(pluginUri, plugin.getType(), plugin.getUri(), xexxBundle4Native, xexxBundle, params, context);
    }

}
