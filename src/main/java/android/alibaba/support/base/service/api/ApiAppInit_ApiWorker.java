/*
 * Builds and sends five app-start requests to the gateway's ali.intl.mobile endpoints: bucket test
 * config, app info collection, update check, dynamic config and language patch. Every method
 * follows the same fixed sequence. First, the call arguments go through parseParams into three
 * fresh maps. Next, the endpoint URL is resolved from a copy of those parameters, and the
 * OceanApiDefaultParams values are merged in. A Request is then assembled and passed to
 * doOnRequestBuildSucceed, and executeRequest sends it with a new OceanApiSignature. The class
 * declares no fields, so each call builds its own maps, request and signature.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppDynamicConfig;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * Each ApiAppInit method here repeats the same build steps in the same order. A new endpoint
 * should copy one method whole and keep that order, because the later steps read the maps the
 * earlier ones filled.
 */
public class ApiAppInit_ApiWorker extends BaseApiWorker implements ApiAppInit {

    /**
     * @param countryAbbr 国家简称 CN/KR/RU 等等
     * @description 获取bukect test的配置
     */
    @Override
    @Deprecated
    public OceanServerResponse<AppBucketAbtest> getAppBucketAbtestConfig(
            String countryAbbr,
            String platform,
            int appkey) throws InvokeException, ServerStatusException {
        // Sends countryAbbr, platform and appkey as a GET to getBucketTestResult. The result
        // becomes OceanServerResponse<AppBucketAbtest> only through the cast at the end, since
        // executeRequest is given just the raw OceanServerResponse class.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // types
        Class<?> realType = OceanServerResponse.class;
        // parse params
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Filled by parseParams alongside paramsMap, but the default parameters are never merged
        // into it, so the request's original parameters hold only what parseParams put there.
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        // The first argument is the key the server receives, so renaming a Java parameter changes
        // nothing on the wire; appkey is passed as an int, not a string.
        parseParams("countryAbbr", countryAbbr, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("platform", platform, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        // parse url
        String newUrl = null;
        try {
            // The URL is resolved from a copy, so whatever parseUrlByParams does to its map cannot
            // change paramsMap, which is still sent as the request parameters.
            HashMap<String, String> newParams = new HashMap<String, String>(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBucketTestResult/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            // A failure here is only printed: newUrl stays null, and the request below is still
            // built and executed with it.
            ex.printStackTrace();
        }
        // parse default params
        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        // Defaults are merged after the URL is resolved, so they take no part in building it.
        // Because putAll overwrites duplicate keys, a default replaces a call argument of the same
        // name. The false argument goes with GET here, just as true goes with POST in every method
        // of this file.
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(false);
        // When no defaults come back, only the parsed call arguments are sent.
        if (dpv != null) {
            paramsMap.putAll(dpv);
        }
        // build request
        Request request = new Request(newUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        try {
            // Called only after method, parameters, original parameters and files are set, so it
            // receives the finished request. An exception from it is printed, and the request is
            // sent anyway.
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // build signature
        InvokeSignature signature = new OceanApiSignature();

        // execute
        return (OceanServerResponse<AppBucketAbtest>) this.executeRequest(realType, signature, "", request);
    }

    /**
     * @param terminalType 终端类型 Android Apk   Android App   IOS App
     * @param loginId 登录id(客户id)
     * @param aliId aliId
     * @param timeZone 正数:东?区  负数:西?区
     * @param countryCode 国家吗
     * @param network 网络环境 WIFI  3G  4G
     * @param deviceModel 手机型号 ie:Samsung
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     * @param channelId 渠道号
     * @param dpScaling 分辨率
     * @param osVersion 系统版本
     * @param appLang app语言
     * @param sysLang 系统语言
     */
    @Override
    @Deprecated
    public OceanServerResponse getCollectAppInfo(
            String terminalType,
            String loginId,
            String aliId,
            String timeZone,
            String countryCode,
            String network,
            String deviceModel,
            String screenWidth,
            String screenHeight,
            String channelId,
            String dpScaling,
            String osVersion,
            String appLang,
            String sysLang) {
        // Posts fourteen device and app descriptors to collectAppInfo. Unlike the other methods in
        // this file, it declares no checked exceptions and returns a raw OceanServerResponse.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // types
        Class<?> realType = OceanServerResponse.class;
        // parse params
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        // Every argument is a String, including screen sizes, scaling and timeZone, so callers
        // format any numbers themselves before calling.
        parseParams("terminalType", terminalType, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("aliId", aliId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("timeZone", timeZone, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("countryCode", countryCode, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("network", network, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("deviceModel", deviceModel, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("screenWidth", screenWidth, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("screenHeight", screenHeight, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("channelId", channelId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("dpScaling", dpScaling, "none", paramsMap, paramsMapOri, paramsFile);
        // Three wire keys differ from the Java names: osVersion is sent as opVersion, appLang as
        // appLanguage and sysLang as systemLanguage. Changing a key here changes what the server
        // receives.
        parseParams("opVersion", osVersion, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appLanguage", appLang, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("systemLanguage", sysLang, "none", paramsMap, paramsMapOri, paramsFile);

        // parse url
        String newUrl = null;
        try {
            HashMap<String, String> newParams = new HashMap<String, String>(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectAppInfo/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // parse default params
        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        // true here, matching the POST set on the request below.
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(true);
        if (dpv != null) {
            paramsMap.putAll(dpv);
        }
        // build request
        Request request = new Request(newUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // build signature
        InvokeSignature signature = new OceanApiSignature();

        // execute
        return (OceanServerResponse) this.executeRequest(realType, signature, "", request);
    }

    /**
     * @param productName android
     * @description 新版本更新检查
     */
    @Override
    @Deprecated
    public OceanServerResponse<AppUpdateInfo> onVersionUpdateCheck(
            String productName,
            String platform,
            int appkey) throws InvokeException, ServerStatusException {
        // Same steps as the bucket test call, but against getAppUpateInfo. productName goes out
        // under the key product, while platform and appkey keep their names.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // types
        Class<?> realType = OceanServerResponse.class;
        // parse params
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("product", productName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("platform", platform, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        // parse url
        String newUrl = null;
        try {
            HashMap<String, String> newParams = new HashMap<String, String>(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAppUpateInfo/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // parse default params
        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        // false, matching the GET below; defaults still override call arguments with the same key.
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(false);
        if (dpv != null) {
            paramsMap.putAll(dpv);
        }
        // build request
        Request request = new Request(newUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // build signature
        InvokeSignature signature = new OceanApiSignature();

        // execute
        return (OceanServerResponse<AppUpdateInfo>) this.executeRequest(realType, signature, "", request);
    }

    /**
     * @param accessToken token
     * @param appkey appkey
     * @description 获取动态配置
     */
    @Override
    @Deprecated
    public OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(
            String accessToken,
            int appkey) throws InvokeException, ServerStatusException {
        // Posts the access token and appkey. Its URL uses the param2/11 path, where every other
        // endpoint in this file uses param2/10.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // types
        Class<?> realType = OceanServerResponse.class;
        // parse params
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        // The token is sent under access_token, with an underscore, unlike the camel-case keys
        // used elsewhere in this file.
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        // parse url
        String newUrl = null;
        try {
            HashMap<String, String> newParams = new HashMap<String, String>(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getAppStartUpInfo/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // parse default params
        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(true);
        if (dpv != null) {
            paramsMap.putAll(dpv);
        }
        // build request
        Request request = new Request(newUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // build signature
        InvokeSignature signature = new OceanApiSignature();

        // execute
        return (OceanServerResponse<AppDynamicConfig>) this.executeRequest(realType, signature, "", request);
    }

    /**
     * @description 语言补丁
     */
    @Override
    @Deprecated
    public OceanServerResponse<LanguagePatchInfo> getAndroidPatchByVersionCode()
            throws InvokeException, ServerStatusException {
        // Takes no arguments, so paramsMap, paramsMapOri and paramsFile stay empty until the
        // defaults are merged. The POST then carries only the default parameters.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // types
        Class<?> realType = OceanServerResponse.class;
        // parse params
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // parse url
        String newUrl = null;
        try {
            HashMap<String, String> newParams = new HashMap<String, String>(paramsMap);
            // The URL is resolved from an empty copy, since nothing was parsed.
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAndroidPatchByVersionCode/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // parse default params
        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(true);
        if (dpv != null) {
            paramsMap.putAll(dpv);
        }
        // build request
        Request request = new Request(newUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // build signature
        InvokeSignature signature = new OceanApiSignature();

        // execute
        return (OceanServerResponse<LanguagePatchInfo>) this.executeRequest(realType, signature, "", request);
    }
}
