/*
 * Describes a launchable item by its id, appkey, page and name. A StartType subtype decides how it
 * starts, and start performs the launch on a given Context, failing with JSON, registration or
 * start exceptions.
 */
package com.alibaba.icbu.iwb.strengthen.runtime;

import android.content.Context;

import com.alibaba.icbu.iwb.extension.exceptions.QAPJsonException;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;

import org.json.JSONException;

/**
 * 可启动对象
 * 
 */
public interface PluginRunnableInterface<T extends StartType> {

	public long getUniqueID();

	public String getAppkey();

	public String getPage();

	// 具体的启动动作。
	public void start(Context currentContext) throws QAPJsonException,
			RegisterAppException, JSONException, StartAppException;

	// 启动类型：根据类型定义启动方式。
	public T getType();

	public String getName();

}
