/*
 * Sends gateway API calls and returns the response body as a String, or null when no response
 * object comes back. fetchOceanData builds the URL itself and merges token, caller and default
 * parameters before running the inherited executeRequest. fetchQuakeData instead builds a
 * QuakeRequest from a namespace and API name and sends it through OceanSdk, then parses the result
 * with the inherited parseResponse. Both sign with OceanApiSignature. One shared instance is held
 * statically, and the protected getters supply the URL parts that subclasses can override.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.text.TextUtils;

import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Filename AliHybridWorker.java
 */
public class AliHybridWorker extends BaseApiWorker {
    /**
     * Created eagerly; setsInstance replaces it for every later getAliHybridWorker caller.
     */
    private static AliHybridWorker sInstance = new AliHybridWorker();

    public static AliHybridWorker getAliHybridWorker() {
        return sInstance;
    }

    public static void setsInstance(AliHybridWorker impl) {
        sInstance = impl;
    }

    /**
     * 请求API接口，多级域名，host设置为：https://gateway.alibaba.com/openapi/
     * pathPrefix 为参数的 param2/{版本}/{namespace}/
     * pathSuffix 为参数的 /app key
     * @param urlKey 域名后面的path,类似于：
     *              com.alibaba.nineveh.channel.common.getprefs/1.0/
     * @param params 请求参数的map
     * @return 标准的 String
     * @throws Exception
     */
    public String fetchOceanData(String urlKey, final HashMap params, boolean isPostMethod)
            throws Exception {


        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        IAliHybridToken aliHybridToken = null;
        // When no HybridFacade instance exists, aliHybridToken stays null and the request carries
        // no token parameters.
        if(HybridFacade.getInstance()==null){
            aliHybridToken = null;
        }else{
            aliHybridToken = HybridFacade.getInstance().getAliHybridToken();
        }
        // The token and its extra parameters, which getExtendParams looks up by urlKey, are added
        // only when the user token is non-empty.
        if (aliHybridToken != null && !TextUtils.isEmpty(aliHybridToken.getUserToken())) {
            paramsMap.put("access_token", aliHybridToken.getUserToken());
            paramsMap.putAll(aliHybridToken.getExtendParams(urlKey));
        }

        // Caller parameters go in after the token entries, so a caller key such as access_token
        // overwrites the token value.
        paramsMap.putAll(params);

        String host = getHost() + getPathPrefix() + urlKey + getPathSuffix();

        // parseUrlByParams gets a copy, so changes it makes to that map don't reach paramsMap. The
        // defaults are merged only afterwards, so they play no part in building the URL.
        host = parseUrlByParams(host, new HashMap<String, String>(paramsMap));
        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultMap = oceanApiDefaultParams.getDefaultParamsValue(isPostMethod);
        if (defaultMap != null) {
            // Defaults go in last and overwrite any token or caller entry with the same key; a
            // null map is skipped.
            paramsMap.putAll(defaultMap);
        }
        Request request = new Request(host);
        if(isPostMethod){
            request.setMethod("Post");
        }else{
            request.setMethod("Get");
        }
        request.setParameters(paramsMap);
        // Both the original-parameter map and the file map are always empty here.
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // Subclass hook that runs on the finished request before it is executed.
        doOnRequestBuildSucceed(request);

        Class clazz = OceanServerResponse.class;
        @SuppressWarnings("rawtypes")
        Object response = executeRequest(clazz, new OceanApiSignature(), "", request);
        return response != null ? ((OceanServerResponse<String>) response).getBody
                (String.class) : null;
    }

    /**
     * 请求API接口，多级域名，host设置为：https://gateway.alibaba.com/openapi/
     * @param namespaceStr 域名后面的前半部分，类似于：
     *              com.alibaba.nineveh.channel.common
     * @param apiName 域名后半部分，类似于：
     *              getprefs/1.0/
     * @param params 请求参数的map
     * @return 标准的 String
     */
    public String fetchQuakeData(String namespaceStr, String apiName, HashMap<String, String> params, boolean isPostMethod) throws Exception {
        QuakeRequest request;
        String method;
        if(isPostMethod){
            method = "Post";
        }else{
            method = "Get";
        }

        // The request is asked to add default parameters on its own, whereas fetchOceanData merges
        // them by hand.
        request = new QuakeRequest(false, 0, namespaceStr, apiName, method);
        request.setAutoAddDefaultParams(true);

        // A null params map throws here; each entry is added with the same "none" third argument.
        Iterator iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry)iterator.next();
            request.addParameters(entry.getKey(), entry.getValue(), "none");
        }

        Class clazz = OceanServerResponse.class;
        // This path skips executeRequest, so doOnRequestBuildSucceed is never called for Quake
        // requests.
        Response mtopResponse = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        Object responseData = this.parseResponse(clazz, mtopResponse);
        return responseData != null ? ((OceanServerResponse<String>) responseData).getBody(String.class) :null;

    }

    protected String getHost() {
        return "https://gateway.alibaba.com/openapi/";
    }

    protected String getPathPrefix() {
        return "param2/10/ali.intl.mobile/";
    }

    protected String getPathSuffix() {
        return "/" + AppApiConfig._APP_KEY_PROXY_SET;
    }

}
