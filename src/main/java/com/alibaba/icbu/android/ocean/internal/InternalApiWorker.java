/*
 * Turns a BaseRequest into a network Request and runs it synchronously through the inherited
 * BaseApiWorker machinery. Each public entry point first calls newRequest. That method gathers the
 * parameters and builds the invoke URL from the configured environment, the segments for the
 * request type and the app key. It also merges default parameters and an access token, and for a
 * QuakeRequest it builds a separate signature parameter map and signature URL. The entry points
 * differ only in how a failure comes back: thrown, carried inside an OceanResponse, or replaced by
 * an empty Response.
 */
package com.alibaba.icbu.android.ocean.internal;

import static com.alibaba.icbu.android.ocean.constants.QuakeChannelConstants.QUAKE_API_NAME;
import static com.alibaba.icbu.android.ocean.constants.QuakeChannelConstants.QUAKE_NAMESPACE;
import static com.alibaba.icbu.android.ocean.constants.QuakeChannelConstants.QUAKE_VERSION_CODE;

import android.alibaba.support.ocean.api.DefaultParamsUtil;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanApiId;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanRequest;
import com.alibaba.icbu.android.ocean.OceanResponse;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeApiId;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.icbu.android.ocean.RequestExtraProvider;
import com.alibaba.icbu.android.ocean.constants.OceanChannelConstants;
import com.alibaba.icbu.android.ocean.constants.QuakeChannelConstants;
import com.alibaba.icbu.android.ocean.exception.OceanException;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http.proxy.InvokeDefaultParams;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar5;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InternalApiWorker extends BaseApiWorker {

    private static final String SPERATOR = "/";
    private static final String TAG = "Ocean";
    private static final String HAVANA_NAMESPACE = "com.alibaba.havana";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * The single instance is created when this holder class is first initialized, which happens on
     * the first getInstance call; the JVM runs class initialization once, so every caller shares
     * one worker.
     */
    public static class InstanceHolder {
        static InternalApiWorker sInstance = new InternalApiWorker();
    }

    private InternalApiWorker() {

    }

    public static InternalApiWorker getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Any exception, whether from building or from executing the request, is rethrown wrapped in
     * an OceanException, so callers deal with exactly one checked type.
     */
    public OceanResponse doSyncRequestWithThrowable(BaseRequest oceanRequest) throws OceanException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            Request request = newRequest(oceanRequest);
            return executeRequest(request);
        } catch (Exception e) {
            throw new OceanException(e);
        }
    }

    /**
     * Never throws for a build or execution failure; the exception is wrapped in an OceanException
     * and returned inside the OceanResponse, so callers must check the response for an error.
     */
    public OceanResponse doSyncRequest(BaseRequest oceanRequest) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        OceanResponse oceanResponse;
        try {
            Request request = newRequest(oceanRequest);
            oceanResponse = executeRequest(request);
        } catch (Exception e) {
            oceanResponse = new OceanResponse(new OceanException(e));
        }
        return oceanResponse;
    }


    /**
     * Returns the raw Response and lets the caller supply the signature and the extra string
     * passed to execution; a null invokeSignature falls back to OceanApiSignature further down.
     * Any exception is swallowed and a freshly constructed Response is returned instead.
     */
    public Response doSyncRequest(BaseRequest oceanRequest,InvokeSignature invokeSignature,String str) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Response response;
        try {
            Request request = newRequest(oceanRequest);
            response = executeRequestReturnRequestResponse(request,invokeSignature,str);
        } catch (Exception e) {
        	response = new Response();
        }
        return response;
    }

    private Request newRequest(BaseRequest baseRequest) throws Exception {
        // Set when the caller's own parameters already contain access_token; that stops the
        // default token lookup further down from replacing it.
        boolean hasAccessTokenExist = false;
        int appVersionCode = 0;
        HashMap<String,String> paramsMap = new HashMap<>();
        HashMap<String,String> paramsMapOri = new HashMap<>();
        // Parameters that feed the signature of a QuakeRequest; this map stays empty for other
        // request types.
        HashMap<String,String> paramsMap4Signature = new HashMap<>();
        HashMap<String,File> paramsFile = new HashMap<>();
        Map<String,Object> requestParams = baseRequest.getParameters();
        String paramEncode = baseRequest.getParamEncode();
        if (requestParams != null) {
            String paramKey ;
            String tempParamEncode ;
            Object paramValue;
            for (Iterator<String> iterator = requestParams.keySet().iterator(); iterator.hasNext();) {
                paramKey = iterator.next();
                if (!TextUtils.isEmpty(paramKey)) {

                    if (KEY_ACCESS_TOKEN.equals(paramKey)) {
                        hasAccessTokenExist = true;
                    }
                    paramValue = requestParams.get(paramKey);
                    // A request-wide encoding always wins; only when it is empty is the per-key
                    // encoding used, and "none" is the last fallback. For example, with no
                    // request-wide encoding and no encoding for key "q", "q" is parsed with
                    // "none".
                    tempParamEncode = paramEncode;
                    if (TextUtils.isEmpty(tempParamEncode)) {
                        tempParamEncode = baseRequest.getParameterEncode(paramKey);
                        if (tempParamEncode == null || tempParamEncode.length() == 0) {
                            tempParamEncode = "none";
                        }
                    }
                    parseParams(paramKey, paramValue, tempParamEncode,paramsMap,paramsMapOri,paramsFile);
                }
            }
        }
        if (baseRequest instanceof QuakeRequest) {
            // The signature map starts from the parsed parameters and then also receives
            // versionCode, apiName and namespace. Those three are passed the signature map where
            // the loop above passed paramsMap, so they are not copied into paramsMap here.
            paramsMap4Signature.putAll(paramsMap);
            QuakeRequest quakeRequest = (QuakeRequest) baseRequest;
            appVersionCode = DefaultParamsUtil.getVersionCode();
            if (quakeRequest.quakeApiId != null) {
                int versionCode = 0;
                // A version of 0 means the app's own version code is used; with version 0 and an
                // app version code of 120, versionCode is 120.
                if (quakeRequest.quakeApiId.version == 0) {
                    versionCode = appVersionCode;
                }else{
                    versionCode = quakeRequest.quakeApiId.version;
                }
                parseParams(QUAKE_VERSION_CODE,versionCode,paramEncode,paramsMap4Signature,paramsMapOri,paramsFile);
                parseParams(QUAKE_API_NAME,quakeRequest.quakeApiId.apiName,paramEncode,paramsMap4Signature,paramsMapOri,paramsFile);
                parseParams(QUAKE_NAMESPACE,quakeRequest.quakeApiId.namespace,paramEncode,paramsMap4Signature,paramsMapOri,paramsFile);
            }
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder sb4Sig = new StringBuilder();
        OceanContext oceanContext = OceanSdk.getOceanContext();
        String oceanEven = oceanContext.getOceanEnv();
        // An empty environment selects the built-in gateway base; a configured value without a
        // trailing slash gets one appended, so the path segments added next never run into the
        // host part.
        if (TextUtils.isEmpty(oceanEven)) {
            sb.append("https://gateway.alibaba.com").append(SPERATOR);
        }else{
            sb.append(oceanEven);
            if (!oceanEven.endsWith(SPERATOR)) {
                sb.append(SPERATOR);
            }
        }

        // OceanRequest path: optional apiConfig and protocol, then version, namespace and apiName,
        // each followed by a slash; the app key is appended after this.
        if (baseRequest instanceof OceanRequest) {
            OceanRequest oceanRequest = (OceanRequest) baseRequest;
            if (!TextUtils.isEmpty(oceanRequest.apiConfig)) {
                sb.append(oceanRequest.apiConfig).append(SPERATOR);
            }
            if (!TextUtils.isEmpty(oceanRequest.protocol)) {
                sb.append(oceanRequest.protocol).append(SPERATOR);
            }
            OceanApiId oceanApiId = oceanRequest.oceanApiId;
            if (oceanApiId != null) {
                sb.append(oceanApiId.version).append(SPERATOR);
                sb.append(oceanApiId.namespace).append(SPERATOR);
                sb.append(oceanApiId.apiName).append(SPERATOR);

                if (TextUtils.equals(HAVANA_NAMESPACE,oceanApiId.namespace)) {
                }
            }
        }

        if (baseRequest instanceof QuakeRequest) {
            QuakeRequest quakeRequest = (QuakeRequest) baseRequest;
            QuakeApiId quakeApiId = quakeRequest.quakeApiId;

            if (quakeApiId != null) {

                // the signature url follows the open api path layout
                sb4Sig.append(sb);
                sb4Sig.append(OceanChannelConstants.DEFAULT_APICONFIG).append(SPERATOR);
                sb4Sig.append(OceanChannelConstants.DEFAULT_PROTOCOL).append(SPERATOR);
                sb4Sig.append(QuakeChannelConstants.QUAKE_CHANNEL_VERSION_4_SIGNATURE).append(SPERATOR);
                sb4Sig.append(QuakeChannelConstants.QUAKE_INTL_MOBILE).append(SPERATOR);
                sb4Sig.append("quake." + quakeApiId.CHANNEL_AUTH_FLAG).append(SPERATOR);


                // The invoke path uses the same version rule as the signature parameters: for
                // version 0 it uses the app version code, so both sides agree on one number.
                sb.append("quake").append(SPERATOR);
                sb.append(quakeApiId.CHANNEL_AUTH_FLAG).append(SPERATOR);
                sb.append(quakeApiId.namespace).append(SPERATOR);
                sb.append(quakeApiId.apiName).append(SPERATOR);
                sb.append(quakeApiId.version != 0 ?quakeApiId.version : appVersionCode).append(SPERATOR);
            }
        }


        // Both URLs end with the app key.
        sb.append(oceanContext.appKey);
        sb4Sig.append(oceanContext.appKey);
        if (baseRequest.isAutoAddDefaultParams()) {
        	
            InvokeDefaultParams defaultParam = new OceanApiDefaultParams();
            boolean isPostMethod = "Post".equalsIgnoreCase(baseRequest.requestMethod);
            HashMap<String,String> nvpDefaultParams = defaultParam.getDefaultParamsValue(isPostMethod);
            if (nvpDefaultParams != null) {
                // Default values overwrite any caller parameter with the same key, because putAll
                // runs after the caller's parameters were parsed.
                paramsMap.putAll(nvpDefaultParams);
                if (baseRequest instanceof QuakeRequest) {
                    paramsMap4Signature.putAll(nvpDefaultParams);
                    // For a QuakeRequest, versionCode is dropped from the parameters that are
                    // sent, so it does not travel as a parameter; the signature map keeps every
                    // default.
                    paramsMap.remove(QUAKE_VERSION_CODE);
                }
            }
        }
        if (!hasAccessTokenExist) { //not specify access_token in params, will try to get default account
            RequestExtraProvider extraProvider = oceanContext.extraDataProvider;
            // A token is fetched only when auto-adding is on and a provider is configured. A
            // non-empty account name selects that account's token, otherwise the default account's
            // token is used. An empty result adds nothing.
            if (baseRequest.isAutoAddAccessToken() && extraProvider != null) {
                String accountName = baseRequest.getAccountName();
                String access_token ;
                if (TextUtils.isEmpty(accountName)) {
                    access_token =  extraProvider.getAccessToken(oceanContext.context);
                }else{
                    access_token =  extraProvider.getAccessToken(oceanContext.context, accountName);
                }
                if (!TextUtils.isEmpty(access_token)) {
                    paramsMap.put(KEY_ACCESS_TOKEN,access_token);
                    if (baseRequest instanceof QuakeRequest) {
                        paramsMap4Signature.put(KEY_ACCESS_TOKEN,access_token);
                    }
                }
            }
        }

        // parseUrlByParams receives a copy, so any change it makes to the map cannot reach the
        // parameters set on the request below.
        String invokeUrl = parseUrlByParams(sb.toString(),new HashMap<String, String>(paramsMap));
        Request request = new Request(invokeUrl);
        // Any method other than a case-insensitive "Get", null included, is sent as "Post".
        request.setMethod("Get".equalsIgnoreCase(baseRequest.requestMethod) ? "Get" : "Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // Guarantees a non-null header map before the request is handed on, so later steps find a
        // map rather than null.
        if (request.getHeaders() == null) {
            HashMap<String, String> headers = new HashMap<>();
            request.setHeaders(headers);
        }
        if (baseRequest instanceof QuakeRequest) {
            request.setQuake(true);
            request.setParameters4Signature(paramsMap4Signature);
            // The signature URL is built from the signature path and the signature map, both
            // assembled above, so it can differ from the invoke URL in its segments and
            // parameters.
            request.setSignatureUrl(parseUrlByParams(sb4Sig.toString(), new HashMap<>(paramsMap4Signature)));

        }
        // Runs only after every field, including the quake signature data, has been set on the
        // request.
        doOnRequestBuildSucceed(request);
        return request;
    }




  

    private Response executeRequestReturnRequestResponse(Request request,InvokeSignature invokeSignature,String str) throws Exception {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (OceanContext.ennablePrintLog) {
            Log.d(TAG, "request url-->>[" + request.getUrl() + "]");
            // keep the access token out of the log
            Map<String, ?> params = request.getParameters();
            // Logs a copy of the parameters with access_token removed; the request's own map keeps
            // the token.
            Map<String, Object> loggedParams = params == null ? null : new HashMap<String, Object>(params);
            if (loggedParams != null) {
                loggedParams.remove(KEY_ACCESS_TOKEN);
            }
            Log.d(TAG, "request params-->>[" + loggedParams + "]");
        }
        
       // Falls back to OceanApiSignature when the caller gave no signature object.
       if(invokeSignature==null) {
	           invokeSignature=new OceanApiSignature();
       }
        
        
        Response response = (Response) executeRequestWithThrowable(Response.class,invokeSignature,str,request);
        return response;
    }


    /**
     * Always signs with OceanApiSignature and an empty extra string. It then copies the status
     * code, content length, body and headers of the raw Response into an OceanResponse; logging of
     * the status and body happens only when printing is enabled.
     */
    private OceanResponse executeRequest(Request request) throws Exception {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        InvokeSignature invokeSignature=new OceanApiSignature();
        Response response = executeRequestReturnRequestResponse(request,invokeSignature,"");
        OceanResponse oceanResponse = new OceanResponse(response.getStatusCode(),response.getContenteLength(), response.getBody(),response.getHeaders());
        if (OceanContext.ennablePrintLog) {
            Log.d(TAG, "response statusCode-->>[" + response.getStatusCode() + "]");
            Log.d(TAG, "response body-->>[" + response.getBody() + "]");
        }
        return oceanResponse;
    }


}
