/*
 * Base activity for plugin screens. It delegates both Plugin methods to a DefaultPluginImpl
 * initialized in onCreate, so getPluginId returns null until onCreate has run.
 */
package com.ali.crm.base.plugin.util;

import android.os.Bundle;

import com.ali.crm.base.BaseActivity;

/**
 * 插件模块Activity的基类
 * 
 *
 */
public class PluginBaseActivity extends BaseActivity implements Plugin{
	private DefaultPluginImpl pluginHelper = new DefaultPluginImpl() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pluginHelper.init(this) ;
	}
	
	@Override
	public String getPluginId(){
		return pluginHelper.getPluginId() ; 
	}
	
	@Override
    public String getVersionCode(){
        return pluginHelper.getVersionCode() ;
    }
}
