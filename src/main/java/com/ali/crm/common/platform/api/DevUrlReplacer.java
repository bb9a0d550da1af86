/*
 * Rewrites WAP URLs in development and testing so that links to the online or test WAP host point
 * at a developer's own server. It also holds the developer-set MTOP version and the project tag
 * that the MTOP client reads in dev mode.
 */
package com.ali.crm.common.platform.api;

import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.util.StringUtil;

/**
 * 
 * 开发机域名替换
 */
public class DevUrlReplacer {
	private static final String DEV_CRM_WAP_URL = "http://crm-wap.test.example:8556/";
	public static final String ONLINE_CRM_WAP_URL = "https://crm-wap.corp.example/";

	// 这里写开发机的Apache地址
	public static String DEV_CRM_WAP_IP = "http://203.0.113.10/";
	
	// 这里写开发机的mtop api版本（Server端CRM-MTOP项目的VERSION）
	public static String DEV_CRM_MTOP_VERSION = "6.6";

	// 这里写开发机的日常环境发布整合的唯一标识
	public static String DEV_CRM_PROJECT_IDENTIFICATION = "20171031-aone2-cr6289346-user000000-test";

	/**
	 * 开发阶段如果需要指向自己的环境，对URL做替换处理
	 *
	 * @param desUrl 原始URL
	 * @return 替换完成后的URL
	 */
	public static String replaceUrl(String desUrl) {
		if (!StringUtil.isBlank(desUrl)) {
			PlatformConstants.Stage stage = AppConfigFactory.getAppConfig().getStage();
			switch (stage) {
				case DEVELOPMENT:
				case TESTING:
					if (desUrl.startsWith(ONLINE_CRM_WAP_URL)) {
						desUrl = desUrl.replace(ONLINE_CRM_WAP_URL, DEV_CRM_WAP_IP);
					} else {
						desUrl = desUrl.replace(DEV_CRM_WAP_URL, DEV_CRM_WAP_IP);
					}
					break;
				// Production and any other stage return the URL unchanged.
				default:
					//NO OP
			}
		}
		return desUrl;
	}
	
	public final static String CRM_HEAD_PREFIX = "mobile/userPhoto.do?tfsFileId=";

}
