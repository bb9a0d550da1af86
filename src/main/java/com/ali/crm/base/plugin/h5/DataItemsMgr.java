/*
 * Caches data items per category in a per-user LocalAccessor store and refreshes them from the
 * server. syncDataItems checks each category's cached list and timestamp. If any category is
 * stale, it sends one request, whose reply reaches handleMessage as message 5001, which stores the
 * returned arrays and fires the callback. getDataItems and getDataItem only read the cache.
 */
package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.h5.datamodel.DataItem;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataItemsMgr implements Handler.Callback {
	
	public final static String UNSELECTED_CODE = "";
	
	private RemoteApiClient mRemoteApiClient;
	private LocalAccessor localAccessor;
	/**
	 * The Handler binds to the looper of the thread that constructs this object, so handleMessage
	 * runs on that thread.
	 */
	private Handler handler = new Handler(this);

	private final static String DATAITEM_PREFIX = "dataItem_";
	private final static String DATAITEM_SYNC_TIME_PREFIX = "dataItemSyncTime_";
	
	public interface SyncDataItemsCallback{
		void syncEnd();
	}
	private SyncDataItemsCallback cb;

	public DataItemsMgr(Context context, String userId) {
		mRemoteApiClient = new RemoteApiClient(context);
		localAccessor = LocalAccessor.getInstance(userId + "_dataItems");
	}
	
	/**
	 * 批量更新dataItems
	 */
	public void syncDataItems(List<String> categoryList, String request, SyncDataItemsCallback cb) {
		this.cb = cb;
		
		List<String> tmpCategoryList =new ArrayList<String>();
		for(String category:categoryList){
			// A category is stale when it has no stored items, no stored sync time, or a sync time
			// at least 24 hours (86,400,000 ms) old. For example, a sync 25 hours ago triggers a
			// refresh.
			String syncTime = localAccessor.getSavedString(DATAITEM_SYNC_TIME_PREFIX + category);
			ArrayList<String> dataItemList = localAccessor.loadArray(DATAITEM_PREFIX + category);
			boolean isLocalDateOverTime = false;
			if(dataItemList == null || dataItemList.size() <= 0 ){
				//没有本地数据
				isLocalDateOverTime = true;
			}else{
				//有本地数据
				if(StringUtil.isNotBlank(syncTime)){
					//有本地同步时间
					long syncDeltePeriod = System.currentTimeMillis() - Long.parseLong(syncTime);
					if(syncDeltePeriod >= 24*60*60*1000){
						//24小时数据过期
						isLocalDateOverTime = true;
					}
				}else{
					//没有本地时间
					isLocalDateOverTime = true;
				}
			}
			
			if(isLocalDateOverTime){
				tmpCategoryList.add(category);
			}
		}
		
		// The request string is sent once, unchanged, for all categories; the stale list only
		// decides whether to send it. With nothing stale, the callback fires at once on the
		// caller's thread.
		if (tmpCategoryList.size() > 0) {
			mRemoteApiClient.sendRequest4Html(handler, 5001, request);
		}else{
			if (cb != null) {
				cb.syncEnd();
			}
		}
	}

	/**
	 * Always returns an item with the given code and category. Its value is the name of the first
	 * cached item whose code matches ignoring case, and stays unset otherwise.
	 */
	public DataItem getDataItem(String datatItemCode, String category) {
		DataItem selected = new DataItem();
		selected.setCode(datatItemCode);
		selected.setType(category);

		List<DataItem> dataItems = getDataItems(category);
		if (dataItems != null) {
			for (DataItem code : dataItems) {
				if (code.getCode().equalsIgnoreCase(datatItemCode)) {
					selected.setValue(code.getValue());
					break;
				}
			}
		}
		return selected;
	}

	public List<DataItem> getDataItems(String category) {
		List<DataItem> dataItems = new ArrayList<DataItem>();

		if (!StringUtil.isBlank(category)) {
			// Each stored string is a JSON object whose name field becomes the value; blank or
			// unparsable entries are skipped.
			ArrayList<String> dataItemStrs = localAccessor.loadArray(DATAITEM_PREFIX+category);
			if (dataItemStrs != null) {
				for(String item:dataItemStrs){
					if (!StringUtil.isBlank(item)) {
						try{
							JSONObject json = new JSONObject(item);
							DataItem model = new DataItem();
							model.setCode(json.optString("code"));
							model.setValue(json.optString("name"));
							model.setType(json.optString("type"));
							dataItems.add(model);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}
			}
		}
		return dataItems;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 5001:
			RemoteApiResponse res = (RemoteApiResponse) msg.obj;
			// A status below 1000 counts as success, and each key of the reply is a category. Only
			// arrays holding at least one JSON object replace that category's list and time, so
			// other categories keep their cache.
			if (res.status < 1000) {
				JSONObject dataObj = res.obj;
				Iterator iterator = dataObj.keys();
				while(iterator.hasNext()){
					String key = (String) iterator.next();
					JSONArray list = dataObj.optJSONArray(key);
					if(list != null){
						ArrayList<String> dataItemJsonList = new ArrayList<String>();
						for (int i = 0, size = list.length(); i < size; i++) {
							try {
								JSONObject obj = (JSONObject) list.get(i);
								dataItemJsonList.add(obj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(dataItemJsonList.size() > 0){
							localAccessor.saveArray(DATAITEM_PREFIX+key, dataItemJsonList);
							localAccessor.saveString(DATAITEM_SYNC_TIME_PREFIX+key, System.currentTimeMillis()+"");
						}
					}
				}
			}
			// This time is stored under the bare prefix and written after every reply, successful
			// or not, before the callback runs.
			localAccessor.saveString(DATAITEM_SYNC_TIME_PREFIX, System.currentTimeMillis()+"");
			if (cb != null) {
				cb.syncEnd();
			}
			break;
		default:
			break;
	}
		return true;
	}
}
