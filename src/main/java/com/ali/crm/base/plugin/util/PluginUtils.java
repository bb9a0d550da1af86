package com.ali.crm.base.plugin.util;

import android.os.Bundle;

import com.ali.crm.common.platform.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 插件uri参数的解析和拼接
 */
public class PluginUtils {

    /**
     * 解析 a=1&b=2&a=3 形式的参数串到map, 同名参数的值依次放入数组, 名字和值按encoding解码.
     * 没有等号的参数值为空串, 名字为空的参数跳过
     */
    public static void parseParameters(Map<String, String[]> map, String data, String encoding)
            throws UnsupportedEncodingException {
        if (map == null || StringUtil.isEmpty(data)) {
            return;
        }
        String[] pairs = data.split("&");
        for (String pair : pairs) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            name = URLDecoder.decode(name, encoding);
            value = URLDecoder.decode(value, encoding);
            if (name.length() == 0) {
                continue;
            }
            String[] values = map.get(name);
            if (values == null) {
                values = new String[]{value};
            } else {
                String[] newValues = new String[values.length + 1];
                System.arraycopy(values, 0, newValues, 0, values.length);
                newValues[values.length] = value;
                values = newValues;
            }
            map.put(name, values);
        }
    }

    /**
     * 把bundle里的字符串参数拼到url的查询串上(在 # 之前), 并带上插件id.
     * url里已有的同名参数不再重复添加
     */
    public static String bundleToUrl(String url, Bundle bundle, String pluginId) {
        if (url == null) {
            return null;
        }
        String fragment = "";
        int fragmentIndex = url.indexOf(BaseRouter.H5_PARAM_SIGN);
        if (fragmentIndex >= 0) {
            fragment = url.substring(fragmentIndex);
            url = url.substring(0, fragmentIndex);
        }
        StringBuilder sb = new StringBuilder(url);
        int queryIndex = url.indexOf(BaseRouter.PARAM_SIGN);
        String query = queryIndex >= 0 ? url.substring(queryIndex + 1) : "";
        boolean hasParam = query.length() > 0;
        if (queryIndex < 0) {
            sb.append(BaseRouter.PARAM_SIGN);
        }
        try {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (!(value instanceof String) || hasQueryParam(query, key)) {
                        continue;
                    }
                    if (hasParam) {
                        sb.append(BaseRouter.AND_PARAM_SIGN);
                    }
                    sb.append(URLEncoder.encode(key, BaseRouter.PARAM_ENCODE)).append('=')
                            .append(URLEncoder.encode((String) value, BaseRouter.PARAM_ENCODE));
                    hasParam = true;
                }
            }
            if (StringUtil.isNotBlank(pluginId) && !hasQueryParam(query, "pluginId")
                    && (bundle == null || !(bundle.get("pluginId") instanceof String))) {
                if (hasParam) {
                    sb.append(BaseRouter.AND_PARAM_SIGN);
                }
                sb.append("pluginId=").append(URLEncoder.encode(pluginId, BaseRouter.PARAM_ENCODE));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.append(fragment).toString();
    }

    private static boolean hasQueryParam(String query, String name) {
        if (query.length() == 0) {
            return false;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if ((eq < 0 ? pair : pair.substring(0, eq)).equals(name)) {
                return true;
            }
        }
        return false;
    }
}
