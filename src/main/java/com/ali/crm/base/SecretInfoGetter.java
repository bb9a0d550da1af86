/*
 * Resolves configuration values by integer code. get maps each code to a read from the static data
 * store, either an app key by index or an extra-data entry named after the code, except
 * APP_SECRET, which comes from the dynamic data store. Codes outside the switch, such as 2, 4 or
 * 6, return null.
 */
package com.ali.crm.base;

public class SecretInfoGetter {
	/**
	 * The codes are not contiguous, and callers must pass these constants rather than counting
	 * positions.
	 */
	public static final int APP_KEY = 1 ;
	public static final int APP_KEY_DEV = 3;
	public static final int MANAGE_VIEW_SERVER_URL = 5 ;
	public static final int SIGNATURE_KEY = 7;
	public static final int APP_SECRET = 8;
	public static final int BUC_TOKEN_APPCODE_ONLINE = 9;
	public static final int BUC_TOKEN_APPCODE_DAILY = 10;
	public static final int OCEAN_APP_KEY = 11;
	public static final int AMap_KEY = 12 ;
	public static final int UMENG_APPKEY = 13 ;
	public static final int UMENG_SECRET = 14 ;
	public static final int AUDIO_INPUT_CLIENT_HOST_IP = 15 ;
	public static final int DingDing_APPID = 17;
	public static final int PLAYER_ACCESSKEYID = 18 ;
	public static final int PLAYER_ACCESSKEYSECRET = 19 ;
	public static final int FILE_UPLOAD_URL = 20 ;
	public static final int FILE_RULEID = 21 ;
	public static final int FILE_DOWNLOAD_URL = 22 ;
	public static final String UmengEncryptKey = "SIGNATURE_KEY" ;

	/**
	 * Each case makes one store read and returns its result unchanged, apart from
	 * MANAGE_VIEW_SERVER_URL.
	 */
	public static String get(int what) {
		String ret = null ;
		switch (what) {
			case APP_KEY:
				// APP_KEY, APP_KEY_DEV and OCEAN_APP_KEY read app key indices 0, 2 and 3.
				ret = Global.getStaticDataStoreComp().getAppKeyByIndex(0);
				break;
			case APP_KEY_DEV:
				ret = Global.getStaticDataStoreComp().getAppKeyByIndex(2);
				break ;
			case MANAGE_VIEW_SERVER_URL:
				ret =  Global.getStaticDataStoreComp().getExtraData("MANAGE_VIEW_SERVER_URL") ;
				// The stored form uses @ for : and # for ., so "host@8080" becomes "host:8080";
				// this case assumes the entry exists, because replace is called on it directly.
				ret = ret.replace("@",":").replace("#",".");
				break;
			case SIGNATURE_KEY:
				ret =  Global.getStaticDataStoreComp().getExtraData("SIGNATURE_KEY") ;
				break;
			case APP_SECRET:
				// The only value read from the dynamic store, unlike every other case.
				ret =  Global.getDynamicDataStoreComp().getString("APP_SECRET") ;
				break;
			case BUC_TOKEN_APPCODE_ONLINE:
				ret =  Global.getStaticDataStoreComp().getExtraData("BUC_TOKEN_APPCODE_ONLINE") ;
				break;
			case BUC_TOKEN_APPCODE_DAILY:
				ret =  Global.getStaticDataStoreComp().getExtraData("BUC_TOKEN_APPCODE_DAILY") ;
				break;
			case OCEAN_APP_KEY:
				ret = Global.getStaticDataStoreComp().getAppKeyByIndex(3);
				break;
			case AMap_KEY:
				ret = Global.getStaticDataStoreComp().getExtraData("AMap_KEY");
				break ;
			case UMENG_APPKEY:
				ret = Global.getStaticDataStoreComp().getExtraData("UMENG_APPKEY");
				break ;
			case UMENG_SECRET:
				ret = Global.getStaticDataStoreComp().getExtraData("UMENG_SECRET");
				break ;
			case AUDIO_INPUT_CLIENT_HOST_IP:
				ret = Global.getStaticDataStoreComp().getExtraData("AUDIO_INPUT_CLIENT_HOST_IP");
				break ;
			case DingDing_APPID:
				ret = Global.getStaticDataStoreComp().getExtraData("DingDing_APPID");
				break;
			case PLAYER_ACCESSKEYID:
				ret = Global.getStaticDataStoreComp().getExtraData("PLAYER_ACCESSKEYID");
				break;
			case PLAYER_ACCESSKEYSECRET:
				ret = Global.getStaticDataStoreComp().getExtraData("PLAYER_ACCESSKEYSECRET");
				break;
			case FILE_UPLOAD_URL:
				ret = Global.getStaticDataStoreComp().getExtraData("FILE_UPLOAD_URL");
				break;
			case FILE_RULEID:
				ret = Global.getStaticDataStoreComp().getExtraData("FILE_RULEID");
				break;
			case FILE_DOWNLOAD_URL:
				ret = Global.getStaticDataStoreComp().getExtraData("FILE_DOWNLOAD_URL");
				break;
		}
		return ret ;
	}
}
