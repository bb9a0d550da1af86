/*
 * Decides whether a hot patch should be applied and which one, and keeps the related state in
 * cache integers keyed by app version. A lazily created singleton wraps ApiHotpatch_ApiWorker.
 * getPatchInfo fetches the normal patch description and turns it into a PatchInfo.
 * loadTestPatchInfo runs LoadPatchAsyncTask, which parses a scanned JSON payload, calls
 * getTestPatchInfo off the main thread and passes any result to HotPatchManager. The counter,
 * failure and server-switch flags are always read and written through
 * getCacheNameWithVersionSuffix, so each app version code starts with fresh values.
 */
package android.alibaba.support.hotpatch.sdk.biz;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch_ApiWorker;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.util.AndroidUtil;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.updatecenter.query.PatchInfo;

public class BizHotpatch {
	private static BizHotpatch sSingltone;

	private ApiHotpatch mApiHotpatch;

	private static final int MAX_RETRY_TIMES = 2;

	private String _HOTPATCH_SERVER_SWITCH_FLAG = "_hotpatch_server_switch_flag";

	private String _HOTPATCH_INIT_FAILED_FLAG = "_hotpatch_init_failed_flag";

	private String _HOTPATCH_HAS_FAILED_FLAG = "_hotpatch_has_failed_flag";

	public static synchronized BizHotpatch getInstance() {
		if (sSingltone == null) {
			sSingltone = new BizHotpatch();
		}

		return sSingltone;
	}

	public BizHotpatch() {
		mApiHotpatch = new ApiHotpatch_ApiWorker();
	}

	public boolean isHotpatchFlagSuccess(Context context) {
		// A missing key defaults to 1, so a fresh install passes. The counter reaches 2 after two
		// resetHotpatchFlag calls with no setHotpatchFlagSuccess in between, and then this returns
		// false.
		return context != null && AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_INIT_FAILED_FLAG), 1) < 2;
	}

	public void resetHotpatchFlag(Context context) {
		// Here the default is 0, so the first call stores 1, which still passes
		// isHotpatchFlagSuccess.
		int times = AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_INIT_FAILED_FLAG), 0);
		saveHotpatchFlag(context, times + 1);
	}

	public void setHotpatchFlagSuccess(Context context) {
		saveHotpatchFlag(context, 0);
	}

	private void saveHotpatchFlag(Context context, int flag) {
		AppCacheSharedPreferences.putCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_INIT_FAILED_FLAG), flag);
	}

	public void hotpatchFailed(Context context) {
		AppCacheSharedPreferences.putCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_HAS_FAILED_FLAG), 1);
	}

	private void saveHotpatchServerFlag(Context context, int flag) {
		AppCacheSharedPreferences.putCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_SERVER_SWITCH_FLAG), flag);
	}

	public boolean isHotpatchServerOpen(Context context) {
		// Defaults to open; within this class only getPatchInfo writes this key, and only with the
		// value 0.
		int result = AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_SERVER_SWITCH_FLAG), 1);
		return result == 1;
	}

	public boolean isHotpatchFailed(Context context) {
		return AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_HAS_FAILED_FLAG), 0) == 1;
	}

	public void loadTestPatchInfo(String uri) {
		LoadPatchAsyncTask task = new LoadPatchAsyncTask(uri);
		task.execute(MAX_RETRY_TIMES);
	}

	private String getCacheNameWithVersionSuffix(Context context, String name) {
		// Appending the version code (for example, version code 120 turns name into name120) keeps
		// values from one app version from affecting another.
		return name + AndroidUtil.getVerCode(context);
	}

	public boolean isHotpatchSupport(Context context) {
		return Build.VERSION.SDK_INT < 26;
	}

	@Nullable
	public JSONObject getTestPatchInfo(String appVersion, String patchVersion, String projectId, String fileId) {
		JSONObject jsonObject = null;
		try {
			String result = mApiHotpatch.getTestPatchInfo(appVersion, patchVersion, projectId, fileId);
			// Any failure is caught and yields null, including a NullPointerException from a
			// missing data or hotpatch object.
			jsonObject = JSONObject.parseObject(result).getJSONObject("data").getJSONObject("hotpatch");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Nullable
	public PatchInfo getPatchInfo() {
		PatchInfo patch = null;
		JSONObject patchInfo = null;
		try {
			OceanServerResponse<String> response = mApiHotpatch.getPatchInfo();
			// A missing response or entity returns null without touching any flag.
			if(response==null || response.entity ==null){
				return patch;
			}
			String res = response.entity.toString();
			JSONObject jsonObj = JSONObject.parseObject(res);
			// An absent hasUpdate changes nothing and returns null. False turns the server switch
			// off and has HotPatchManager clean patches. True keeps the hotpatch object for
			// PatchInfo.create.
			if (jsonObj.getBoolean("hasUpdate") != null) {
				if (jsonObj.getBoolean("hasUpdate")) {
					patchInfo = jsonObj.getJSONObject("hotpatch");
				} else {
					//没有patch的时候，如果有临时文件则要删除
					saveHotpatchServerFlag(SourcingBase.getInstance().getApplicationContext(), 0);
					HotPatchManager.getInstance().cleanPatchs(true);
				}
			}

			if (patchInfo != null) {
				patch = PatchInfo.create(patchInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return patch;
	}


	public static class LoadPatchAsyncTask extends AsyncTask<Void, Void, PatchInfo> {

		String uri;

		public LoadPatchAsyncTask(String uri) {
			this.uri = uri;
		}

		@Override
		protected PatchInfo doInBackground(Void... params) {
			JSONObject jsonObject = null;
			try {
				// The uri field holds JSON whose dynamicdeploy.url is a URL carrying the four
				// query parameters forwarded below.
				String string = JSON.parseObject(uri).getJSONObject("dynamicdeploy").getString("url");
				Uri u = Uri.parse(string);
				jsonObject = BizHotpatch.getInstance().getTestPatchInfo(u.getQueryParameter("appVersion"), u.getQueryParameter("patchVersion"),
						u.getQueryParameter("projectId"), u.getQueryParameter("fileId"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return PatchInfo.create(jsonObject);
		}

		@Override
		protected void onPostExecute(PatchInfo patchInfo) {
			// Only a non-null PatchInfo is handed over, tagged with the source "scan".
			if (patchInfo != null) {
				HotPatchManager.getInstance().dealPatchInfo(patchInfo, "scan");
			}
		}
	}
}
