/*
 * Adds plugin identity to the AMap locate base activity by delegating the Plugin methods to a
 * DefaultPluginImpl.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.os.Bundle;

import com.ali.crm.base.plugin.util.DefaultPluginImpl;
import com.ali.crm.base.plugin.util.Plugin;

/**
 * 使用高德的基类插件化实现
 */
public abstract class PluginBaseAMapLocateActivity extends BaseAMapLocateActivity implements Plugin {

	/** 插件实现 */
	private DefaultPluginImpl pluginHelper = new DefaultPluginImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper is initialised before the base class's onCreate runs.
		pluginHelper.init(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPluginId() {
		return pluginHelper.getPluginId();
	}

	@Override
	public String getVersionCode() {
		return pluginHelper.getVersionCode();
	}
}
