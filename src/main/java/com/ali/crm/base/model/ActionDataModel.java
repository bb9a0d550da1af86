/*
 * Serializable holder for the plugin id, action name, parameter string and interface URI that are
 * sent to the server after an action is tapped. It only stores values through plain getters and
 * setters, with no validation or defaults, so every field starts null.
 */
package com.ali.crm.base.model;

import java.io.Serializable;

/**
 * 动作点击后上传到后台的信息
 */
public class ActionDataModel implements Serializable {

	private String pluginId;

	private String actionName;

	// 注册到服务器的参数
	private String dataValue;
		
	// 注册到服务器的接口
	private String uri;

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}


	
}
