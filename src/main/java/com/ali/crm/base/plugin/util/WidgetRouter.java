/*
 * Rewrites a widget URI to the plugin scheme and hands it to PluginRouter with the caller's
 * context hash code in a Bundle, or shows a centered toast when the URI is blank.
 */
package com.ali.crm.base.plugin.util;

import android.os.Bundle;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.StringUtil;

public class WidgetRouter extends BaseRouter {
    public static void route(int ctxHashCode, String uri) {
        Bundle bundle = new Bundle();
        bundle.putInt("ctxHashCode", ctxHashCode);

        if (StringUtil.isNotBlank(uri)) {
            PluginRouter.route(uri.replace("widget://", "plugin://"), bundle, null);
        } else {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_blank);
        }
    }
}
