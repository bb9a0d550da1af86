package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppDynamicConfig;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * App 启动时的服务接口，ApiAppInit_ApiWorker 按这里的注解手写实现，改动需同步
 */
public interface ApiAppInit {

    /**
     * 获取bucket test的配置
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBucketTestResult/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<AppBucketAbtest> getAppBucketAbtestConfig(@_HTTP_PARAM("countryAbbr") String countryAbbr,
                                                                       @_HTTP_PARAM("platform") String platform,
                                                                       @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * 上报设备与应用信息
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectAppInfo/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse getCollectAppInfo(@_HTTP_PARAM("terminalType") String terminalType,
                                                 @_HTTP_PARAM("loginId") String loginId,
                                                 @_HTTP_PARAM("aliId") String aliId,
                                                 @_HTTP_PARAM("timeZone") String timeZone,
                                                 @_HTTP_PARAM("countryCode") String countryCode,
                                                 @_HTTP_PARAM("network") String network,
                                                 @_HTTP_PARAM("deviceModel") String deviceModel,
                                                 @_HTTP_PARAM("screenWidth") String screenWidth,
                                                 @_HTTP_PARAM("screenHeight") String screenHeight,
                                                 @_HTTP_PARAM("channelId") String channelId,
                                                 @_HTTP_PARAM("dpScaling") String dpScaling,
                                                 @_HTTP_PARAM("opVersion") String osVersion,
                                                 @_HTTP_PARAM("appLanguage") String appLang,
                                                 @_HTTP_PARAM("systemLanguage") String sysLang);

    /**
     * 新版本更新检查
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAppUpateInfo/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<AppUpdateInfo> onVersionUpdateCheck(@_HTTP_PARAM("product") String productName,
                                                                 @_HTTP_PARAM("platform") String platform,
                                                                 @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * 获取动态配置
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getAppStartUpInfo/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(@_HTTP_PARAM("access_token") String accessToken,
                                                                   @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * 语言补丁
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAndroidPatchByVersionCode/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<LanguagePatchInfo> getAndroidPatchByVersionCode() throws InvokeException, ServerStatusException;
}
