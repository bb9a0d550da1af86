package com.ali.crm.base.plugin.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.base.util.ReflectorUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.base.weex.WXSDK;
import com.ali.crm.common.platform.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Router {
    /**
     * Callers with no current activity get -1 as the context hash code.
     */
    public static void route(String uri) {
        route(-1, uri);
    }

    /**
     * 路由入口
     *
     * @param ctxHashCode 当前activity的hashcode
     * @param uri
     */
    public static void route(int ctxHashCode, String uri) {

        // The spm value is recorded before dispatch, so it applies whichever branch below handles
        // the URI, including the home-tab case.
        if (StringUtil.isNotBlank(uri)) {
            Uri parseUri = Uri.parse(uri);
            String spmUrl = parseUri.getQueryParameter("spm");
            if (StringUtil.isNotEmpty(spmUrl)) {
                UTUtil.updateSpmUrl(spmUrl);
            }
        }

        // Takes priority over every scheme: when MainTabActivity.thisInstance reports success
        // opening the URI's action, the router only returns to home.
        if (StringUtil.isNotBlank(uri) && MainTabActivity.thisInstance != null && MainTabActivity.thisInstance.isOpenTabSuccess(BaseRouter.getAction(uri))) {
            ActivityFacade.gotoHome(MainTabActivity.thisInstance);
        } else if (uri != null && uri.startsWith("widget://")) {
            WidgetRouter.route(ctxHashCode, uri);
        } else if (uri != null && uri.startsWith("plugin://")) {
            PluginRouter.route(uri);
        } else if (StringUtil.isNotBlank(uri)) {
            // The Weex markers are checked before the scheme, so an http URL containing "_wx_tpl"
            // renders in Weex rather than in the H5 activity.
            if (uri.contains("_wx_tpl") || uri.contains("wh_weex") || uri.contains("_wx_devtool")) {
                WXSDK.getInstance().showWeexView(uri, WorkAppContext.getApplication());
            } else if (uri.startsWith("http") || uri.startsWith("https")) {
                Intent intent = new Intent(WorkAppContext.getApplication(), PluginH5Activity.class);
                intent.putExtra("URL", uri);
                intent.putExtra("pluginId", "salesKits");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WorkAppContext.getApplication().startActivity(intent);
            } else if (uri.startsWith("native://")) {
                goLocNative(uri);
            } else if (uri.startsWith("windvane://")) {
                goWindvaneWebView(uri);
            } else if (uri.startsWith("outside://")) {
                goOutSideWebView(uri);
            }
        }
    }

    private static void goOutSideWebView(String uri) {
        String startStr = "outside://?url=";
        int urlIndex = uri.indexOf(startStr);
        if (urlIndex >= 0) {
            String url = uri.substring(urlIndex + startStr.length());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WorkAppContext.getApplication().startActivity(intent);
        }
    }

    private static void goWindvaneWebView(String uri) {
        String startStr = "windvane://?url=";
        int urlIndex = uri.indexOf(startStr);
        if (urlIndex >= 0) {
            String url = uri.substring(urlIndex + startStr.length());
            Intent intent = new Intent(WorkAppContext.getApplication(), PluginH5Activity.class);
            intent.putExtra("URL", url);
            intent.putExtra("pluginId", "salesKits");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WorkAppContext.getApplication().startActivity(intent);
        }
    }

    private static void goLocNative(String uri) {
        String actionName = uri.substring("native://".length());

        Map<String, String[]> uriParamMap = null;
        Class aimActivity = null;
        int paramSignIndex = actionName.indexOf("?");
        // A '?' at index 0 means no class name was given, so a toast is shown and nothing starts.
        // Without any '?', uriParamMap stays null and no extras are added.
        if (paramSignIndex == 0) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_id_blank);
            return;
        } else if (paramSignIndex > 0) {
            uriParamMap = new HashMap<String, String[]>();
            String pluginParamStr = actionName.substring(paramSignIndex + "?".length(), actionName.length());

            actionName = actionName.substring(0, paramSignIndex);

            try {
                PluginUtils.parseParameters(uriParamMap, pluginParamStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only logged, and the launch goes ahead with whatever
                // parameters were parsed.
                e.printStackTrace();
            }

        }
        try {
            // The alias map is consulted first, and a miss falls back to loading the name as a
            // fully qualified class. An unknown name lands in the catch below, which shows a toast
            // and aborts.
            if(ReflectorUtils.getClassMap().get(actionName) == null) {
                aimActivity = Class.forName(actionName);
            } else {
                aimActivity = (Class) ReflectorUtils.getClassMap().get(actionName);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_action_uri_illegal);
            return;
        }

        Bundle bundle = new Bundle();
        if(uriParamMap != null) {
            Set<Map.Entry<String, String[]>> entrySet = uriParamMap.entrySet();
            for(Map.Entry<String, String[]> entry : entrySet) {
                String key = entry.getKey();
                String[] value = entry.getValue();
                // Only the first element of each value array becomes a String extra.
                bundle.putString(key, value[0]);
            }
        }
        Intent intent = new Intent(WorkAppContext.getApplication(), aimActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        WorkAppContext.getApplication().startActivity(intent);
    }
}
