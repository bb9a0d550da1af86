/*
 * Resolves the build mode and deployment stage once, at class load, and exposes them with fixed
 * app identifiers through the AppConfigInterface getters. The static block first reads the
 * "build_mode" manifest meta-data and then picks a stage. Release builds always use production.
 * Debug builds default to production but honour a nonblank "stage" saved under the "debug"
 * LocalAccessor. The chosen stage decides which SecretInfoGetter index fills APP_KEY and whether
 * DebugBoard.debug() runs; since this happens in the static initializer, WorkAppContext's
 * application must exist when the class is first touched.
 */
package com.ali.crm.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ali.crm.base.constants.NetTypeEnum;
import com.ali.crm.base.setting.DebugBoard;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.common.platform.config.AppConfigInterface;
import com.ali.crm.common.platform.config.DefaultAppConfig;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.util.StringUtil;

/**
 * 获得crm相关的运行时信息
 */
public class AppRuntime extends DefaultAppConfig implements AppConfigInterface {
	private static final String APP_ID    = "icbu_crm";
	public static final String  APP_TAG   = "B2BCRM";
	public static       String  APP_KEY;
	public static       String  OCEAN_APP_KEY;
	public static final int     LANDING_PAGE_TIME = 3000;//3秒
	public static       NetTypeEnum NET_TYPE  = NetTypeEnum.NETTYPE_WIFI;//网络类型

	// 网络代理 ,wifi下如果需要经过代理，先在此设置代理地址
	private static final String[]                       PROXY            = null;
	private static       String                         BUILD_MODE;
	private static       PlatformConstants.Stage        STAGE;

	static {
		/*----- c1.配置基本信息 -----*/
		// 判断构建模式，并进行识别
		ApplicationInfo ai = null;
		// If the package lookup fails, ai stays null and the build mode falls through to DEBUG
		// below.
		try {
			ai = WorkAppContext.getApplication().getPackageManager()
					.getApplicationInfo(WorkAppContext.getApplication().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {

		}
		// The match ignores case, so a meta-data value of "release" or "Release" also yields
		// RELEASE; any other value, or no "build_mode" key, gives DEBUG.
		if (ai != null && "RELEASE".equalsIgnoreCase(ai.metaData.getString("build_mode"))) {
			BUILD_MODE = "RELEASE";
		} else {
			BUILD_MODE = "DEBUG";
		}

		/*----- c2.配置不同环境 -----*/
		String stage;
		if ("RELEASE".equalsIgnoreCase(BUILD_MODE)) {
			stage = PlatformConstants.Stage.PRODUCTION.toString();
		} else {
			// 默认是生产环境
			stage = PlatformConstants.Stage.PRODUCTION.toString();
			// 动态调试配置
			if (StringUtil.isNotBlank(LocalAccessor.getInstance("debug").getSavedString("stage"))) {
				stage = LocalAccessor.getInstance("debug").getSavedString("stage");
			}

		}

		// Stage names are compared case-insensitively with the enum's toString. Development and
		// testing use key index 3 and turn on DebugBoard, while prerelease and production use
		// index 1. An unrecognised saved value such as "staging" reaches the final branch and
		// becomes production.
		if (PlatformConstants.Stage.DEVELOPMENT.toString().equalsIgnoreCase(stage)) {
			// 如果是开发环境
			STAGE = PlatformConstants.Stage.DEVELOPMENT;
			APP_KEY = SecretInfoGetter.get(3);
			DebugBoard.debug();
		} else if (PlatformConstants.Stage.TESTING.toString().equalsIgnoreCase(stage)) {
			STAGE = PlatformConstants.Stage.TESTING;
			APP_KEY = SecretInfoGetter.get(3);
			DebugBoard.debug();
		} else if (PlatformConstants.Stage.PRERELEASE.toString().equalsIgnoreCase(stage)) {
			STAGE = PlatformConstants.Stage.PRERELEASE;
			APP_KEY = SecretInfoGetter.get(1);
		} else if (PlatformConstants.Stage.PRODUCTION.toString().equalsIgnoreCase(stage)) {
			STAGE = PlatformConstants.Stage.PRODUCTION;
			APP_KEY = SecretInfoGetter.get(1);
		} else {
			STAGE = PlatformConstants.Stage.PRODUCTION;
			APP_KEY = SecretInfoGetter.get(1);
		}

	}

	@Override
	public String getAppId() {
		return APP_ID;
	}

	@Override
	public PlatformConstants.Stage getStage() {
		return STAGE;
	}

	@Override
	public String getBuildMode() {
		return BUILD_MODE;
	}

	@Override
	public String getUserId() {
		return Global.getUserIdForIdentifier();
	}

	@Override
	public String getChannelId() {
		return WorkAppContext.getApplication().getString(R.string.app_channel_id);
	}

	@Override
	public String getAgentId() {
		return "androidCrm2.0";
	}

	@Override
	public String[] getProxyWhenDevMode() {
		return PROXY;
	}

}
