/*
 * Implements the translation interface by building the POST request directly. Each argument goes
 * through parseParams into the parameter maps, and the URL is resolved from those parameters.
 * Default parameters are then merged in, and the finished request is sent through executeRequest
 * with a signature object.
 */
package com.alibaba.intl.android.i18n.language.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.i18n.sdk.TranslateResult;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * 此类型API适用于POST调用
 */
public class ApiLanguage_ApiWorker extends BaseApiWorker implements ApiLanguage {

    @Override
    @Deprecated
    public OceanServerResponse<TranslateResult> getTranslateMessage(String sourceTexts, String targetLanguage)throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only the raw response class can be passed here, which is why the result is cast to the
        // generic type on return.
        Class realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        // parseParams from BaseApiWorker fills all three maps; both arguments use the same mode
        // string.
        parseParams("sourceTexts", sourceTexts, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("targetLanguage", targetLanguage, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;
        try {
            // A copy of paramsMap is passed, so URL resolution cannot alter the map sent in the
            // body. If resolution fails, invokeUrl stays null and the request is still built with
            // it.
            invokeUrl = parseUrlByParams(ApiLanguageConfig._GET_TRANSLATE_MESSAGE, new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //default params
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // Defaults are merged after the URL is resolved, so they reach the body but not the URL,
        // and putAll lets them overwrite an argument with the same key.
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            paramsMap.putAll(defaultParamsValue);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        try {
            // A failing build hook is only logged, and the request is sent anyway.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //signature
        InvokeSignature signature = new OceanApiSignature();
        return (OceanServerResponse<TranslateResult>) executeRequest(realType, signature, "", request);
    }

}
