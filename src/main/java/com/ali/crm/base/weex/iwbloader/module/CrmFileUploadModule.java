/*
 * Weex module that uploads a local file for script code. It reads filePath, serverUrl and header
 * from a JSON options string and passes the file and parsed headers to CrmFileUploadAsync.
 * Progress goes to an optional second callback, and a single result map goes to the main callback.
 * Every outcome is also logged through UTUtil under "FileUpload".
 */
package com.ali.crm.base.weex.iwbloader.module;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.util.Log;

import com.ali.crm.base.util.UTUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class CrmFileUploadModule extends WXModule {


	/**
	 * startUpload hands back the server response directly, so the whole upload runs on this call's
	 * thread; uiThread=false keeps that work off the UI thread.
	 */
	@JSMethod(uiThread=false)
	public void uploadFile(String optionsStr, JSCallback callback,JSCallback progressCallback){
		try {
			Log.d("CrmFileUploadModule", "开始上传："+optionsStr);
			JSONObject object = JSONObject.parseObject(optionsStr);
			String filePath = object.getString("filePath");
			filePath = FileUtils.getRealPath(filePath);
			String serverUrl = object.getString("serverUrl");
			String headerStr = object.getString("header");
			// One map is reused for every progress event, so each invoke sends the same object
			// with only "progress" overwritten.
			final Map<String,Object> progressResp = new HashMap<>();
			CrmFileUploadAsync task = new CrmFileUploadAsync(serverUrl, new CrmFileUploadAsync.UploadListener() {
				@Override
				public void onProgress(float percentage) {
					if(progressCallback != null){
						Log.d("CrmFileUploadModule","percentage:"+percentage);
						progressResp.put("progress",percentage);
						progressCallback.invoke(progressResp);
					}
				}
			});
			// Headers are parsed by stripping quotes and braces, then splitting on commas and
			// colons; for example {"a":"1","b":"2"} becomes a=1 and b=2. An item without a colon
			// throws and ends in the 10002 branch.
			headerStr = headerStr == null ? "" : headerStr.replace("\"", "");
			headerStr = headerStr.replace("{","");
			headerStr = headerStr.replace("}","");
			HashMap<String, String> parmaMap = new HashMap<>();
			if(!TextUtils.isEmpty(headerStr)){
				String[] arrayStr = headerStr.split(",");
				for(String itemStr : arrayStr) {
					if (!TextUtils.isEmpty(itemStr)) {
						String[] arrayItem = itemStr.split(":");
						parmaMap.put(arrayItem[0], arrayItem[1]);
					}
				}
			}
			Map<String,Object> resp = new HashMap<>();
			String response = task.startUpload(filePath,parmaMap);
			// A null response gives 10003 and the NET_ERROR marker gives 10001. Anything else is
			// parsed as JSON and returned with ok true.
			if(response == null){
				resp.put("errorCode","10003");
				resp.put("ok",false);
				resp.put("response",JSON.parse(response));
				TrackMap map = new TrackMap();
				map.put("errorCode","10003");
				map.put("errorMsg","Response is null");
				map.put("isSuccess",String.valueOf(false));
				UTUtil.icbuCommit("FileUpload",map);
			} else if(response.equals("NET_ERROR")){
				resp.put("errorCode","10001");
				resp.put("ok",false);
				TrackMap map = new TrackMap();
				map.put("errorCode","10001");
				map.put("errorMsg","Response is not 200");
				map.put("isSuccess",String.valueOf(false));
				UTUtil.icbuCommit("FileUpload",map);
			}else {
				resp.put("ok", true);
				resp.put("response", JSON.parse(response));
				TrackMap map = new TrackMap();
				map.put("isSuccess",String.valueOf(true));
				map.put("response",response);
				UTUtil.icbuCommit("FileUpload",map);
			}
			callback.invoke(resp);
		} catch (Exception e) {
			IWBLogUtils.e(""+e.getMessage(), e);
			Map<String,Object> resp = new HashMap<>();
			resp.put("errorCode","10002");
			resp.put("ok",false);
			callback.invoke(resp);
			TrackMap map = new TrackMap();
			map.put("errorCode","10002");
			map.put("errorMsg","System Error");
			map.put("isSuccess",String.valueOf(false));
			UTUtil.icbuCommit("FileUpload",map);
		}



	}
}
