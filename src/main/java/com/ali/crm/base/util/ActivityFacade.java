/*
 * Central navigation helpers that open the home tab, the role-switch Weex page, the login flow and
 * the customer map screens, and that close activities around login. gotoLogin runs in a fixed
 * order: it finishes the main tab, starts a login flow, finishes the calling activity and then
 * asks the application to exit. Every method is static, and the private constructor keeps the
 * class from being instantiated.
 */
package com.ali.crm.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.AppStart;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.app.LoginTypeChoose;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.customer.modifyLocation.FindLocationActivity;
import com.ali.crm.base.plugin.locate.amap.CustomerShowMapNoActivity;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.weex.WXSDK;
import com.ali.crm.base.weex.WXUrl;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.util.StringUtil;
import com.obravex.alilang.login.login.LoginActivity;

public final class ActivityFacade {

	private ActivityFacade() {
		
	}
	
	public static void gotoHome(Context context) {
		gotoHome(context, false);
	}
	
	public static void gotoHome(Context context, boolean refreshPlugin) {
		// Starts MainTabActivity only when no instance is recorded, so an existing home screen is
		// left as it is. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
		if (MainTabActivity.thisInstance == null) {
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void gotoSelectCrmUro(Context ctx) {
		WXSDK.getInstance().showWeexView(
				WXUrl.getCrmPageUrl("role-switch"), ctx);
	}

	public static void gotoLogin(final Context context,
			boolean forceGoto, int loginType) {
		if (MainTabActivity.thisInstance != null) {
			MainTabActivity.thisInstance.finish();
		}
		// The main tab has already been finished at this point, so an unforced call from
		// LoginActivity still closes it but starts no new login.
		if ((!forceGoto) && ((context instanceof LoginActivity))) {
			return;
		}
		// Login type 0 restarts through AppStart. Any other type is passed to the login SDK
		// unchanged.
		if (loginType == 0) {
			Intent intent = new Intent(context, AppStart.class);
			context.startActivity(intent);
		} else {
			LoginSDKManager.getInstence().login(context, loginType);
		}
		if (context instanceof Activity) {
			// The caller is finished unless it is LoginTypeChoose while the saved login type is
			// still 0.
			if ((!(context instanceof LoginTypeChoose)) || (LoginManager.getLoginType() != 0)) {
					if (context instanceof AppStart) {
						final Activity appStartActivity = (Activity) context;
						// The Handler binds to the calling thread's Looper. AppStart is finished
						// 300 ms later rather than at once.
						Handler handler = new Handler();
						
						handler.postDelayed(new Runnable() {
							public void run() {
								appStartActivity.finish();
							}
						}, 300L);
					} else {
							((Activity) context).finish();
					}
				}
			}
		WorkAppContext.getApplication().exitApplication();
	}

	/**
	 * 跳转至地图(首先看是否获取到经纬度)
	 */
	public static void goToCustomerShowMapNoActivity(Context context,
			Bundle bundle) {
		// The bundle must be non-null. These two strings hold the latitude and longitude values,
		// with null turned into an empty string.
		String addr = StringUtil
				.replaceNullToEmptyString(bundle.getString("latitude"));
		String mobile = StringUtil
				.replaceNullToEmptyString(bundle.getString("longitude"));
		Intent intent = null;
		// The map screen needs both coordinates to pass AMapUtil.checkIsValid; otherwise the
		// location picker opens with the same extras.
		if (AMapUtil.checkIsValid(addr) && AMapUtil.checkIsValid(mobile)) {
			intent = new Intent(context, CustomerShowMapNoActivity.class);
		} else {
			intent = new Intent(context, FindLocationActivity.class);
		}
		// This writes into the caller's own bundle, so the caller sees the added "usedActivity"
		// entry too.
		bundle.putInt("usedActivity", 2);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void gotoActivity(Intent intent) {
		// The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
		// to start an activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WorkAppContext.getApplication().startActivity(intent);
	}
}
