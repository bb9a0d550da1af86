/*
 * Runs the app's startup work against the init API: collecting device info, uploading it, fetching
 * the A/B bucket and caching language patch info. appRuntimeInitial picks the steps by flags,
 * doing the collection on the caller's thread and submitting the other three to
 * AsyncThreadExecutor as independent tasks. The A/B bucket is kept in shared preferences as JSON
 * next to a final flag; once the server marks a bucket final, later starts read only the cache.
 * appUpdateInfoCheck is a separate blocking call that the caller must run and handle itself.
 */
package android.alibaba.support.base.service;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.analytics.referrer.ApkChannelContants;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.alibaba.support.base.service.api.ApiAppInit;
import android.alibaba.support.base.service.api.ApiAppInit_ApiWorker;
import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import com.alibaba.intl.android.i18n.language.LanguageSettingUtil;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.impl.TrackModule;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.TimeZone;

public class AppInitService {

    private static AppInitService sInstance;

    /**
     * Synchronized lazy creation, so concurrent first calls get one instance and all callers share
     * one mApiAppInit.
     */
    public static synchronized AppInitService getInstance() {

        if (sInstance == null) {
            sInstance = new AppInitService();
        }

        return sInstance;
    }

    private AppInitService() {

        mApiAppInit = new ApiAppInit_ApiWorker();
    }

    /**
     * Collection runs before any task is submitted; the upload, A/B and language tasks are
     * independent of one another, and abBucketTestCallback is invoked from inside the A/B task
     * rather than on the calling thread.
     */
    public void appRuntimeInitial(final Context context, boolean isNeedCollectedInfo, boolean isUploadCollectedInfo,
            boolean isNeedLangPatchInfo, boolean isNeedAbtest, final String aliId, final String memberSeq,
            final AbBucketTestCallback abBucketTestCallback) {

        if (isNeedCollectedInfo) {
            /* app collected basic info init */
            initAppCollectionInfo(context);
        }

        if (isUploadCollectedInfo) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    uploadCollectionInfo(context, aliId, memberSeq);
                }
            });
        }

        if (isNeedAbtest) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {
                
                @Override
                public void run() {
                    initAppBucketAbTest(context, abBucketTestCallback);
                }
            });
        }

        if (isNeedLangPatchInfo) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {
                
                @Override
                public void run() {
                    getAppLanguagePatchInfoAndCache(context);
                }
            });
        }

    }

    /**
     * Fallback used when the default time zone yields no ID, so the upload never sends an empty
     * zone.
     */
    private static final String DEFAULT_TIME_ZONE = "Asia/Shanghai";

    /**
     * Key under which the final flag is stored as the text "true" or "false".
     */
    private static final String BUCKET_APP_AB_TEST = "key_abtest_final_v1";
    /**
     * Key under which the last bucket fetched is stored as JSON.
     */
    private static final String BUCKET_APP_AB_KEY = "key_abtest_value";

    private static final String _PREF_BUCKET_APP_AB_TEST = "_pref_bucket_app_abtest";
    
    private ApiAppInit mApiAppInit;

    private boolean initAppCollectionInfo(Context context) {

        boolean isInitCollection = true;

        /* collected device id */
        final String deviceId = ApplicationUtil.getDeviceId(context);
        
        /* collected channel */
        String channelId = TrackModule.getInstance().getCacheService().getCacheString(context.getApplicationContext(),
                "_sp_key_channel");
        // An empty cached channel becomes the unknown-channel constant before referrer tracking is
        // added, so a channel value is always passed on.
        if (TextUtils.isEmpty(channelId)) {
            channelId = ApkChannelContants._UNKNOW_CHANNEL;
        }
        channelId = TackingChannelUtil.addGoogleReferrerTacking(context, channelId);
        isInitCollection = AppCollectedInfoUtil.initAppCollectedInfo(context, deviceId, channelId,
                LanguageSettingUtil.getAppLanguageSetting().getLanguage());
        
        return isInitCollection;
    }

    private void uploadCollectionInfo(Context context, final String aliId, final String memberSeq) {
        String timeZone = null;
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            timeZone = tz.getID();
        }
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = DEFAULT_TIME_ZONE;
        }
        uploadCollectAppInfo(context, aliId, memberSeq, timeZone);
    }
    
    private void uploadCollectAppInfo(final Context context, final String aliId, final String memberSeq, final String timeZone) {
        // Each value is read by key from the collected-info map; a key that is absent gives null,
        // which is passed to the request as is.
        HashMap<String, String> hm = AppCollectedInfoUtil.getHashCollectedInfo();

        /** 国家代码 */
        String countryCode = hm.get("countryCode");
        /** 网络类型 */
        String network = hm.get("network");
        /** 设备型号 */
        String deviceModel = hm.get("deviceModel");
        /** 设备显示屏宽度 */
        String screenWidth = hm.get("displayWidth");
        /** 设备显示屏高度 */
        String screenHeight = hm.get("displayHeight");
        /** 设定的渠道id */
        String channelId = hm.get("channelId");
        /** 屏幕分辨率比例 */
        String density = hm.get("dpScaling");
        /** 操作系统版本 */
        String osVersion = hm.get("opVersion");
        /** app语言设置 */
        String language = LanguageSettingUtil.getAppLanguageSetting().getLanguage();

        /** 获取手机系统语言 */
        String sysLanguage = null;
        
        // Requires the application context to be an Application; this cast sits outside the try,
        // so a failure here is not caught by it.
        sysLanguage = ApplicationUtil.getLocaleLanguage(((Application) context.getApplicationContext())
                .getBaseContext());

        // Request failures are printed and dropped; the response is not read, so nothing is
        // retried or cached.
        try {
            mApiAppInit.getCollectAppInfo(AppApiConfig._APP_PLATFORM, memberSeq, aliId, timeZone, countryCode,
                    network, deviceModel, screenWidth, screenHeight, channelId, density, osVersion, language,
                    sysLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public interface AbBucketTestCallback {

        void onAbBucketTest(AppBucketAbtest appBucketAbtest);
    }

    private void initAppBucketAbTest(Context context, AbBucketTestCallback abBucketTestCallback) {

        AppBucketAbtest appBucketAbtest = getAppBucket(context);

        if (abBucketTestCallback != null) {
            abBucketTestCallback.onAbBucketTest(appBucketAbtest);
        }
    }

    /**
     * Example: on first start no flag exists, so the bucket is fetched; if isFinal is false,
     * "false" and the JSON are stored and the next start fetches again; once a fetch returns
     * isFinal true, "true" is stored and every later start skips the server.
     */
    private AppBucketAbtest getAppBucket(Context context) {

        boolean isNeedDownloadAppBucketAbtest = true;
        String isBucketAbtestFinal = null;

        isBucketAbtestFinal = AppCacheSharedPreferences.getCacheString(context, _PREF_BUCKET_APP_AB_TEST,
                BUCKET_APP_AB_TEST);

        if (!TextUtils.isEmpty(isBucketAbtestFinal) && "true".equals(isBucketAbtestFinal)) {
            isNeedDownloadAppBucketAbtest = false;
        }

        if (isNeedDownloadAppBucketAbtest) {

            AppBucketAbtest appABTestConfig = null;

            try {
                appABTestConfig = getAppBucketAbtestFromServer();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }

            // Flag and JSON are written only when a bucket arrived; a failed fetch leaves both as
            // they were.
            if (appABTestConfig != null) {
                if (appABTestConfig.isFinal == true) {
                    AppCacheSharedPreferences.putCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST,
                            "true");
                } else {
                    AppCacheSharedPreferences.putCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST,
                            "false");
                }

                saveAppBucketAbtestToCache(context, appABTestConfig);
            }
        }

        // Always answers from the cache, so a failed fetch still returns the bucket cached
        // earlier, or null if none was ever stored.
        return getAppBucketAbtestFromCache(context);
    }

    private AppBucketAbtest getAppBucketAbtestFromCache(Context context) {
    
        String abTestStr = AppCacheSharedPreferences.getCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_KEY);
        AppBucketAbtest abtest = null;
        // A missing or empty entry gives null; a parse failure is printed and also gives null.
        if(!TextUtils.isEmpty(abTestStr)){

            try {
                abtest = (AppBucketAbtest)JsonMapper.json2pojo(abTestStr, AppBucketAbtest.class);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return abtest;
    }

    private void saveAppBucketAbtestToCache(Context context, AppBucketAbtest appBucketAbtest) {
    
        try {
            String abTestStr = JsonMapper.getJsonString(appBucketAbtest);
            AppCacheSharedPreferences.putCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_KEY, abTestStr);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppBucketAbtest getAppBucketAbtestFromServer() throws InvokeException, ServerStatusException {

        AppBucketAbtest appBucketAbtest = null;
        OceanServerResponse<AppBucketAbtest> response = mApiAppInit.getAppBucketAbtestConfig("",
                AppApiConfig._APP_PLATFORM, AppApiConfig._APP_KEY_PROXY_SET);

        // Returns null unless the response is HTTP 200; request exceptions go to getAppBucket,
        // which prints them.
        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
            appBucketAbtest = response.getBody(AppBucketAbtest.class);
        }

        return appBucketAbtest;
    }

    /**
     * Caches the patch info as JSON under one key, or clears it when the fetch gives nothing or
     * fails, so stale patch info is not kept.
     */
    private void getAppLanguagePatchInfoAndCache(Context context) {
    
        LanguagePatchInfo config = null;
        try {
            config = getAndroidPatchInfo();
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }catch (Exception e) {

        }

        if(null!=config){
            String languagePatchInfo=null;
            try {
                languagePatchInfo = JsonMapper.getJsonString(config);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If serialization fails, nothing is written and the earlier cached value stays.
            if(null!=languagePatchInfo){
                AppCacheSharedPreferences.putCacheString(context, "_sp_language_patch_info", languagePatchInfo);
            }
        }else{
            // Any fetch failure or a non-200 response ends here and stores an empty string.
            AppCacheSharedPreferences.putCacheString(context, "_sp_language_patch_info", "");
        }
    }

    private LanguagePatchInfo getAndroidPatchInfo() throws InvokeException, ServerStatusException {
        
        LanguagePatchInfo config = null;
        OceanServerResponse<LanguagePatchInfo> response = mApiAppInit.getAndroidPatchByVersionCode();
        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
            config = response.getBody(LanguagePatchInfo.class);
        }
        
        return config;
    }

    /**
     * Blocking call with no catch, so request errors reach the caller; the body is parsed whenever
     * a response exists, without checking the status code.
     */
    public AppUpdateInfo appUpdateInfoCheck(String versionCode) throws ServerStatusException, InvokeException {

        AppUpdateInfo response = null;

        OceanServerResponse<AppUpdateInfo> tmpResponse = mApiAppInit.onVersionUpdateCheck(versionCode, AppApiConfig._APP_PLATFORM,
                AppApiConfig._APP_KEY_PROXY_SET);
        
        if (tmpResponse != null)
            response = tmpResponse.getBody(AppUpdateInfo.class);

        return response;
    }

}
