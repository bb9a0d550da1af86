/*
 * Gets a device identifier (umid) from DeviceSecuritySDK for an app key and caches it in the app
 * cache preferences under UMID_KEY followed by the app key. Both init paths do nothing when
 * SecurityGuardManager.getInstance returns null. getUmid reads only the cache, so it returns
 * whatever the last init stored, or nothing before any init.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.OnlineHost;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class UmidUtil {

	public static final String UMID_KEY = "_sc_umid";

	public static void setHost(Context context, OnlineHost onlineHost) {
		DeviceSecuritySDK dss = DeviceSecuritySDK.getInstance(
				context.getApplicationContext());

		dss.setOnlineHost(onlineHost);
	}

	public static void asyncInitUmid(final Context context, final String appkey) {
		if (SecurityGuardManager.getInstance(
				context.getApplicationContext()) != null) {
			DeviceSecuritySDK dss = DeviceSecuritySDK.getInstance(
					context.getApplicationContext());

			// The async path writes to the cache only when the callback reports code 200.
			dss.initAsync(appkey, 0, null, new IInitResultListener() {
				@Override
                public void onInitFinished(String umid, int code) {
					if (code == 200) {
						AppCacheSharedPreferences.putCacheString(context, UMID_KEY + appkey, umid);
					}
				}
			});
		}
	}

	public static String syncInitUmid(Context context, String appkey) {
		String umid = null;

		if (SecurityGuardManager.getInstance(context) != null) {

			DeviceSecuritySDK dss = DeviceSecuritySDK.getInstance(
					context.getApplicationContext());

			// The sync path stores the token straight after initSync, without checking whether it
			// is null.
			dss.initSync(appkey, 0, null);

			umid = dss.getSecurityToken();

			AppCacheSharedPreferences.putCacheString(context, UMID_KEY + appkey, umid);
		}

		return umid;
	}

	public static String getUmid(Context context,String appkey) {
		return AppCacheSharedPreferences.getCacheString(context, UMID_KEY + appkey);
	}
}
