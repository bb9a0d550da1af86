/*
 * Process-wide static holder for the Application, a signature key and an access-token producer,
 * all of which other platform code reads. Each value is set by init or a setter. Each getter
 * throws a RuntimeException while its value is still null, so setup has to run before first use.
 * App configuration is not kept here but passed on to AppConfigFactory.
 */
package com.ali.crm.common.platform;

import android.app.Application;

import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.config.AppConfigInterface;
import com.ali.crm.common.platform.oauth.OAuthClient;

/**
 * Configuration for Platform.
 */
public class PlatformConfiguration {
	private static Application application;
	private static String signatureKey;
	private static OAuthClient.AccessTokenProductor accessTokenProductor;

	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private PlatformConfiguration() {
	};

	public static void init(Application application) {
		PlatformConfiguration.application = application;
	}

	/**
	 * 注记:平台类所需配置
	 */
	public static void initAppConfig(AppConfigInterface config) {
		AppConfigFactory.registerAppConfig(config);
	}

	/**
	 * 获取Application对象
	 */
	public static Application getApplication() {
		if (application == null) {
			throw new RuntimeException("application not init!");
		}
		return application;
	}

	/**
	 * 获取应用签名key
	 */
	public static String getSignatureKey() {
		if (signatureKey == null) {
			throw new RuntimeException("signatureKey is null!");
		}
		return signatureKey;
	}

	/**
	 * 设置应用签名key
	 */
	public static void setSignatureKey(String sk) {
		signatureKey = sk;
	}

	/**
	 * 设置AccessTokenProductor
	 */
	public static void setAccessTokenProductor(OAuthClient.AccessTokenProductor productor) {
		accessTokenProductor = productor;
	}

	/**
	 * 获取AccessToken
	 */
	public static String getNewAccessToken() {
		if (accessTokenProductor == null) {
			throw new RuntimeException("accessTokenProductor is null!");
		}

		// Each call asks the producer for a token; nothing is cached here.
		return accessTokenProductor.getNewAccessToken();
	}
}
