package com.umeng.commm.ui.utils;

import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.umeng.commm.ui.fragments.CommunityMainFragment;

import java.util.ArrayList;

/**
 * 社区的权限: 用户的首页tab里有社区tab时才可以使用社区
 */
public class UmengPermissionUtil {

    /**
     * 首页tab插件(tabPluginIds)中是否有页面类为CommunityMainFragment的插件
     */
    public static boolean hasUmengTab() {
        ArrayList<String> tabPluginIds = PluginManager.getPluginIds("tabPluginIds");
        if (tabPluginIds != null) {
            for (String id : tabPluginIds) {
                PluginModel plugin = PluginManager.getPlugin(id);
                if (plugin != null && plugin.getTabClass() == CommunityMainFragment.class) {
                    return true;
                }
            }
        }
        return false;
    }
}
