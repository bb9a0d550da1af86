/*
 * Implements the IAppReceiver callbacks mostly by logging each event with its error code and the
 * device utdid. A user bind also broadcasts ACTION_AGOO_ONREGISTERED so other app code can react
 * to it. Service-id lookups are answered from a fixed map that is filled once when the class
 * loads.
 */
package com.ali.crm.base.accs;

import android.content.Intent;

import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.BroadcastAction;
import com.ali.crm.common.platform.util.Logger;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class AccsAppReceiver implements IAppReceiver {

	public static String TAG = AccsAppReceiver.class.getSimpleName();

	/**
	 * Maps a service id to a service class name. Several ids share one class: "agooSend",
	 * "agooAck" and "agooTokenReport" all map to the same entry.
	 */
	private static final Map<String, String> SERVICES;
	static {
		SERVICES = new HashMap<String, String>();
		SERVICES.put("accs", "com.taobao.taobao.CallbackService");
		SERVICES.put("accs-console", "com.taobao.taobao.CallbackService");
		SERVICES.put("agooSend","org.android.agoo.accs.AgooService");
		SERVICES.put("agooAck","org.android.agoo.accs.AgooService");
		SERVICES.put("agooTokenReport", "org.android.agoo.accs.AgooService");
		SERVICES.put("powermsg", "com.taobao.tao.messagekit.base.AccsReceiverService");
		SERVICES.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
	}

	
	@Override
	public void onBindApp(int errCode) {
		
		// The utdid is read through the application-wide context, so this works without any
		// activity.
		Logger.e(TAG, "onBindApp getUtdid:" + UTDevice.getUtdid(WorkAppContext.getApplication()));
		Logger.e(TAG, "onBindApp errorCode:" + errCode);
	}

	@Override
	public void onUnbindApp(int errCode) {
		Logger.e(TAG, "onUnbindApp getUtdid:" + UTDevice.getUtdid(WorkAppContext.getApplication()));
		Logger.e(TAG, "onUnbindApp errorCode:" + errCode);
	}

	@Override
	public void onBindUser(String userId, int errCode) {
		Logger.e(TAG, "onBindUser getUtdid:" + UTDevice.getUtdid(WorkAppContext.getApplication()));
		Logger.e(TAG, "onBindUser userId:" + userId + "--errorCode:" + errCode);
		//发送一个广播做逻辑处理
		Intent agoo = new Intent(BroadcastAction.ACTION_AGOO_ONREGISTERED);
		// The intent carries no extras and errCode is not checked, so receivers only learn that a
		// user bind callback fired.
		WorkAppContext.getApplication().sendBroadcast(agoo);
	}

	@Override
	public void onUnbindUser(int errCode) {
		Logger.e(TAG, "onUnbindUser getUtdid:" + UTDevice.getUtdid(WorkAppContext.getApplication()));
		Logger.e(TAG, "onUnbindUser errorCode:" + errCode);
	}

	@Override
	public void onSendData(String key, int errCode) {
		Logger.e(TAG, "onSendData dataId:" + key + "--errorCode:" + errCode);
	}

	@Override
	public void onData(String userId, String key, byte[] data) {
		// The payload bytes are not read; only the user id and data id are logged.
		Logger.e(TAG, "onData userId:" + userId + "--dataId:" + key);
	}

	@Override
	public String getService(String key) {
		Logger.e(TAG, "getService serviceId:" + key);
		// Returns null for any id that is not in the map.
		return SERVICES.get(key);
	}

	@Override
	public Map<String, String> getAllServices() {
		// Returns the live static map rather than a copy, so a caller that changes it also changes
		// later getService results.
		return SERVICES;
	}
}
