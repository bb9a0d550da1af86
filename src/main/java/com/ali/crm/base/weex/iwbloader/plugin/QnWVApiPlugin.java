/*
 * Exposes native features to pages in a bridge container: each annotated method takes a params
 * string and a CallbackContext and answers with a BridgeResult through success or fail. Most calls
 * answer at once from login, app and device data. Scanning starts a camera activity and answers
 * later in onActivityResult, matched by request code 10003. Remote requests go through a lazily
 * created RemoteApiClient; the callback waits in mCallbackMap under an integer id until the
 * main-thread handler removes and answers it. Pause, resume and destroy events are passed on to
 * every plugin held in mPlugins.
 */
package com.ali.crm.base.weex.iwbloader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.weex.iwbloader.utils.Utils;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.api.QNApi;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QnWVApiPlugin extends QNApi {
	static final String sTAG = "QnWVApiPlugin";

	/**
	 * Plugins that receive the pause, resume and destroy events; a concurrent map lets those loops
	 * iterate while entries change.
	 */
	private Map<String, ApiPlugin> mPlugins = new ConcurrentHashMap<String, ApiPlugin>();
	private boolean isPermissionDialogShowing = false;
    /**
     * Created on the first mtop call that has an operation type, then reused for later calls.
     */
    private RemoteApiClient remoteApiClient;
    /**
     * Low 16 bits of a numeric plugin id, set in initialize; stays 0 when the id is absent, empty
     * or not all digits.
     */
    private int tag;

	@Override
	public void initialize(Context context, IPageContext iPageContext) {
		super.initialize(context, iPageContext);
		if (iPageContext != null && !TextUtils.isEmpty(iPageContext.getPluginId()) && TextUtils.isDigitsOnly(iPageContext.getPluginId())) {
			// Masking keeps the value in 0..65535, e.g. id "70001" gives 70001 - 65536 = 4465; a
			// digits-only id beyond int range makes parseInt throw NumberFormatException.
			this.tag = Integer.parseInt(iPageContext.getPluginId()) & 0xFFFF;
		}
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void scan(final String param, final CallbackContext callbackContext) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// The callback is not stored here; the result comes back through onActivityResult, which
		// only handles request code 10003.
		Intent intent = new Intent(mContext, CameraMaActivity.class);
		intent.putExtra("forResult", true);
		((Activity) mContext).startActivityForResult(intent, 10003);
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void userinfo(String param, CallbackContext callbackContext){
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("crmLoginId", Global.getCrmLoginId());
		jsonObject.put("userRealName", Global.getUserRealName());
		jsonObject.put("userEmail", Global.getUserEmail());
		jsonObject.put("userName", Global.getAccountId());
		BridgeResult result = new BridgeResult();
		result.setData(jsonObject);
		callbackContext.success(result);
	}


	@IWBPluginAnno(runOnUIThread = false)
	public Object userinfoSync(String param){
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("crmLoginId", Global.getCrmLoginId());
		jsonObject.put("userRealName", Global.getUserRealName());
		jsonObject.put("userEmail", Global.getUserEmail());
		jsonObject.put("userName", Global.getAccountId());
		BridgeResult result = new BridgeResult();
		result.setData(jsonObject);
		return result.getResult();
	}

	@IWBPluginAnno
	public void appinfo(String params, CallbackContext callbackContext) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		String appkey = AppRuntime.APP_KEY;
		// Puts the app key into the second segment, so a key of 12345 yields "2014.12345.0.0".
		String spm = String.format("2014.%s.0.0", appkey);
		JSONObject jobj = new JSONObject();
		jobj.put("appkey", appkey);
		jobj.put("spm", spm);
		BridgeResult result = new BridgeResult();
		result.setData(jobj);
		callbackContext.success(result);
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void log(String params, CallbackContext callbackContext) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Params must be a JSON object; its "log" field is written under the "QAP" tag and the
		// call always succeeds with an empty result.
		JSONObject json = JSONObject.parseObject(params);
		IWBLogUtilsExt.d("QAP", json.getString("log"));
		BridgeResult result = new BridgeResult();
		callbackContext.success(result);
	}

	static final String KEY_API_PARAM = "param";
	/**
	 * Pending mtop callbacks, keyed by the id passed with each request; the handler removes an
	 * entry when its response arrives, so each callback is answered at most once.
	 */
	private Map<Integer, CallbackContext> mCallbackMap = new ConcurrentHashMap<>();
	/**
	 * Runs on the main looper, so callbacks are answered on the UI thread whatever thread sent the
	 * request.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dex2jar3.b(dex2jar3.a() ? 1 : 0);
			int msgWhat = msg.what;
			CallbackContext requestBack = mCallbackMap.remove(msgWhat);
			RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
			BridgeResult result = new BridgeResult();
			// When MessageHelper.process accepts the message, the response fields go under "data"
			// beside a "ret" array holding one success marker; a null response or null obj leaves
			// "data" as an empty object.
			if(MessageHelper.process(msg, mContext)){
				JSONObject dataObject = new JSONObject();
				if(resp != null && resp.obj != null){
					// The payload is reparsed from its string form, so obj must serialize to a
					// JSON object.
					JSONObject object = JSONObject.parseObject(resp.obj.toString());
					dataObject.put("obj",object);
					dataObject.put("memo",resp.memo);
					dataObject.put("status",resp.status);
					dataObject.put("type",resp.type);
				}
				JSONObject resultObject = new JSONObject();
				resultObject.put("data",dataObject);
				JSONArray array = new JSONArray();
				array.add("SUCCESS::调用成功");
				resultObject.put("ret",array);
				result.setData(resultObject);
				requestBack.success(result);
			}else{
				// Failures carry only the response status and memo, wrapped as {"error": {"code",
				// "localizedString"}}.
				result.setData(jsonToResult(resp, true));
				requestBack.fail(result);
			}
			return true;
		}
	});

	@IWBPluginAnno(runOnUIThread = false)
	public void mtop(String params,CallbackContext callbackContext) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Expects params like {"param": {"operationType": ..., ...}}; the whole inner object,
		// operationType included, is sent as the request map.
		final JSONObject paramObject = JSONObject.parseObject(params);
		try {
			JSONObject reqJsons = paramObject.getJSONObject(KEY_API_PARAM);
			// Round-trips through a JSON string to turn the inner object into a plain HashMap for
			// the client.
			HashMap<String, Object> reqJson = JSON.parseObject(reqJsons.toJSONString(), new TypeReference<HashMap<String, Object>>() { });
			String command = (String) reqJson.get("operationType");
			if (StringUtil.isBlank(command)) {
                // With a blank operation type nothing is sent and no callback entry is stored.
                Logger.e("wxRequest", "wxRequest sentRequest COMMAND(operateCode) is null");
            } else {
                if (remoteApiClient == null) {
                    remoteApiClient = new RemoteApiClient(mContext);
                }
                //保存这些信息，供给callback使用
                int ctxHashCode = callbackContext.hashCode();
                this.mCallbackMap.put(ctxHashCode, callbackContext);
                remoteApiClient.rnSendRequest(command, mHandler, ctxHashCode, reqJson);
            }
		} catch (Exception e) {
		    // Parse errors, such as missing "param", are printed and the callback is left
		    // unanswered.
		    e.printStackTrace();
		}
	}
	/**
	 * With isError true, returns only the status and memo as an error object; with false, returns
	 * the reparsed payload or an empty object. The only shown call passes true.
	 */
	private JSONObject jsonToResult(RemoteApiResponse resp, boolean isError) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		JSONObject object = new JSONObject();
		if (isError) {
			JSONObject errObj = new JSONObject();
			errObj.put("code", resp.status);
			errObj.put("localizedString", resp.memo);
			object.put("error", errObj);
		} else {
			if (resp.obj != null) {
				object = (JSONObject)JSONObject.parse(resp.obj.toString());
			} else {
				object = new JSONObject();
			}
		}
		return object;
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void clientinfo(String params, CallbackContext callbackContext) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ttid", TelephoneInfoHelper.getTelephoneHelper().getTTID());
		// "sid" carries the login access token from LoginSDKManager.
		jsonObject.put("sid", LoginSDKManager.getInstence().getAccessToken());
		jsonObject.put("clientVersion", TelephoneInfoHelper.getTelephoneHelper().getProductVersionName());
		// sysVersion is the numeric API level as a string, while sdkVersion is the platform's own
		// SDK string field.
		jsonObject.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
		jsonObject.put("sdkVersion", Build.VERSION.SDK);
		jsonObject.put("deviceName", Build.MANUFACTURER);
		jsonObject.put("deviceModel", Build.MODEL);
		BridgeResult result = new BridgeResult();
		result.setData(jsonObject);
		callbackContext.success(result);
	}

	@Override
	public void onPause() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// The container's own pause runs first, then each registered plugin is paused.
		super.onPause();  
		Collection<ApiPlugin> plugins = this.mPlugins.values();
		for (ApiPlugin morePlugin : plugins) {
			morePlugin.onPause();
		}
	}

	@Override
	public void onResume() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		super.onResume();
		Collection<ApiPlugin> plugins = this.mPlugins.values();
		for (ApiPlugin morePlugin : plugins) {
			morePlugin.onResume();
		}
	}

	@Override
	public void onActivityResult(final CallbackContext callbackContext,
			String key, final int requestCode, final int resultCode, final Intent data) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		super.onActivityResult(callbackContext, key, requestCode, resultCode, data);
		BridgeResult result = new BridgeResult();
		// RESULT_OK with a request code other than 10003 sends no callback here.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 10003){
				JSONObject object = new JSONObject();
				object.put("data", Utils.removeUrlScene(data.getStringExtra("MaResult")));

				int type = data.getIntExtra("SCAN_TYPE", -1);
				int subType = data.getIntExtra("SCAN_SUB_TYPE", -1);
				// Type 0, or type 2 with subtype 0x10 or 0x20, counts as a barcode, e.g. type 2
				// with subtype 0x30 falls to OTHER; missing extras read as -1 and also give OTHER.
				if( type==0 || (type==2 && (subType == 0x10 || subType==0x20))) {
					object.put("type", "BAR");
				} else if (type == 1) {
					object.put("type", "QR");
				} else {
					object.put("type", "OTHER");
				}
				result.setData(object);
				callbackContext.success(result);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result.setErrorCode("QAP_CANCELED");
			result.setErrorMsg(WorkAppContext.getApplication().getString(R.string.operator_canceled));
			callbackContext.fail(result);

		} else {
			result.setErrorCode("QAP_FAILURE");
			// The raw result code is embedded in the message, e.g. code 5 gives
			// "{activityResultCode:5 }".
			result.setErrorMsg("{activityResultCode:" + resultCode + " }");
			callbackContext.fail(result);
		}
	}

	@Override
	public void onDestroy() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Destroy reaches the container first, then every plugin held in mPlugins.
		super.onDestroy();
		Collection<ApiPlugin> plugins = this.mPlugins.values();
		for (ApiPlugin morePlugin : plugins) {
			morePlugin.onDestroy();
		}
	}
}
