/*
 * Decides whether a host screen may use the CRM bridge. The Context or Fragment must implement
 * IPluginGetter, and the plugin ID it returns must resolve in PluginManager to a plugin whose
 * group is CRM_WAP_H5.
 */
package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ali.crm.base.plugin.util.PluginGroupEnum;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;

public class CRMBridgePermissionChecker {
	public static boolean checkBridgePermission(Context context) {
		boolean result = false;
		// A null host, a host without IPluginGetter, or an unknown plugin ID all yield false.
		if (context != null) {
			if (context instanceof IPluginGetter) {
				PluginModel plugin = PluginManager.getPlugin(((IPluginGetter) context).getPluginId());
				if (plugin != null) {
					result = PluginGroupEnum.CRM_WAP_H5.toString().equals(plugin.getGroup());
				}
			}
		}
		return result;
	}

	/**
	 * Same check for a support Fragment host.
	 */
	public static boolean checkBridgePermission(Fragment context) {
		boolean result = false;
		if (context != null) {
			if (context instanceof IPluginGetter) {
				PluginModel plugin = PluginManager.getPlugin(((IPluginGetter) context).getPluginId());
				if (plugin != null) {
					result = PluginGroupEnum.CRM_WAP_H5.toString().equals(plugin.getGroup());
				}
			}
		}
		return result;
	}

	public interface IPluginGetter {
		public String getPluginId();
	}
}
