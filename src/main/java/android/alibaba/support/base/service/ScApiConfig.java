/*
 * Holds the gateway endpoint strings for the base services as public constants, with no logic.
 * Each path ends in the name of one remote operation, such as the country lookups, app info
 * collection, A/B bucket config, update check, patch info and host lookup.
 */
package android.alibaba.support.base.service;

/**
 * 此处API枚举配置
 *
 */
public class ScApiConfig {
	/** Ocean Url初始化 */
	public static final String _APP_DEFAULT_COUNTRY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByInputCountryName/74147";
	public static final String _APP_LOCATED_COUNTRY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByLongitudeAndLatitude/74147";
	public static final String _APP_COLLECT_APP_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectAppInfo/74147";
	public static final String _APP_BUCKET_ABTEST_CONFIG = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBucketTestResult/74147";
	public static final String _APP_VERSION_UPDATE_CHECK = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAppUpateInfo/74147";
	public static final String _GET_FILE_VIRUS_LEVEL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAttachmentSecurityLevel/74147";
	public static final String _GET_ANDROID_PATCH_BY_VERSIONCODE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAndroidPatchByVersionCode/74147";
	public static final String _APP_LOOK_UP_HOST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/lookUpHost/74147";
	/**
	 * Shares the gateway prefix and trailing segment with the others, but the path segment after
	 * param2 is 11 here, where every other constant has 10.
	 */
	public static final String _GET_APP_DYNAMIC_CONFIG = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getAppStartUpInfo/74147";

}
