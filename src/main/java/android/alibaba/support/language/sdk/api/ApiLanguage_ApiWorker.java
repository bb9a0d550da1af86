/*
 * Implements ApiLanguage's translate call by building a POST Request step by step and handing it
 * to BaseApiWorker for signing and execution. Both arguments become form parameters, the URL is
 * resolved from a copy of them, default parameters are merged in, and a build hook runs before
 * execution.
 */
package android.alibaba.support.language.sdk.api;

import android.alibaba.support.language.sdk.pojo.TranslateResult;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;

public class ApiLanguage_ApiWorker extends BaseApiWorker implements ApiLanguage {
    @Override
    @Deprecated
    public OceanServerResponse<TranslateResult> getTranslateMessage(String sourceTexts, String targetLanguage) throws InvokeException, ServerStatusException {
        // The double cast gives a Class typed for the generic response, because
        // OceanServerResponse.class alone is raw; executeRequest parses the reply into this type.
        java.lang.Class<OceanServerResponse<TranslateResult>> __cls = (java.lang.Class<OceanServerResponse<TranslateResult>>)(Class<?>) OceanServerResponse.class;
        final java.util.HashMap<String, String> __parsedParams = new java.util.HashMap<String, String>();
        final java.util.HashMap<String, String> __requestParamsOri = new java.util.HashMap<String, String>();
        final java.util.HashMap<String, File> __parsedFileParams = new java.util.HashMap<String, File>();

        // Each argument is recorded in all three maps in one call, with "none" as its option; the
        // parameter names must match the ones on the interface.
        this.parseParams("sourceTexts", sourceTexts, "none", __parsedParams, __requestParamsOri, __parsedFileParams);
        this.parseParams("targetLanguage", targetLanguage, "none", __parsedParams, __requestParamsOri, __parsedFileParams);
        String __url = null;
        try {
            // A copy is passed so any change parseUrlByParams makes stays out of the posted
            // parameters. If it throws, the trace is printed and __url stays null, and that null
            // still goes to the Request.
            __url = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTranslateMessage/74147", new java.util.HashMap<String,String>(__parsedParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults are merged after the URL is resolved, so they join the posted parameters but
        // not the URL; a default sharing a key with an argument replaces the argument's value.
        final java.util.Map<java.lang.String, java.lang.String> __defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (__defaultParams != null) {
            __parsedParams.putAll(__defaultParams);
        }

        final Request __request = new Request(__url);
        __request.setMethod("Post");
        __request.setParameters(__parsedParams);
        __request.setOriginalParameters(__requestParamsOri);
        __request.setFiles(__parsedFileParams);

        // A failure in the build hook is only printed, so the request still runs.
        try {
            ((BaseApiWorker)this).doOnRequestBuildSucceed(__request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final InvokeSignature __signatureInstance = new OceanApiSignature();
        final String __environment = "";
        return (OceanServerResponse<TranslateResult>) ((BaseApiWorker)this).executeRequest(__cls, __signatureInstance, __environment, __request);
    }
}
