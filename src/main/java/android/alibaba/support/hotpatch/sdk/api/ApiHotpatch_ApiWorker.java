/*
 * Builds and sends two hotpatch API GET requests through the inherited worker. Each method gathers
 * its parameters into three maps (request params, original params and files) and resolves the
 * endpoint URL from the params. It then wraps everything in a Request, runs the
 * doOnRequestBuildSucceed hook and calls executeRequest with the expected result type.
 * getTestPatchInfo takes four arguments, sends them unsigned and returns a plain String.
 * getPatchInfo takes no arguments, adds the Ocean default params and signs the request with
 * OceanApiSignature.
 */
package android.alibaba.support.hotpatch.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiHotpatch_ApiWorker extends BaseApiWorker implements ApiHotpatch {
    @Override
    @Deprecated
    public java.lang.String getTestPatchInfo(java.lang.String appVersion,java.lang.String patchVersion,java.lang.String projectId,java.lang.String fileId) throws InvokeException, ServerStatusException{
        Class<String> realType = String.class;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // Each argument is passed through parseParams with the "none" option so it lands in the
        // three maps under its own key.
        parseParams("appVersion",appVersion,"none",paramsMap,paramsMapOri,paramsFile);
        parseParams("patchVersion",patchVersion,"none",paramsMap,paramsMapOri,paramsFile);
        parseParams("projectId",projectId,"none",paramsMap,paramsMapOri,paramsFile);
        parseParams("fileId",fileId,"none",paramsMap,paramsMapOri,paramsFile);
        String invokeUrl = null;
        try {
            // The URL is resolved from a copy, so parseUrlByParams cannot change paramsMap; if it
            // throws, invokeUrl stays null and the Request is still built with it.
            invokeUrl = parseUrlByParams("https://mtl3.internal.example/rpc/apatch/get_data_via_id.json", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
			// A failing post-build hook is only printed, so execution continues with the request
			// as it stands.
			doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No signature object is passed for this endpoint.
        InvokeSignature invokeSignature = null;

        return (String)executeRequest(realType,invokeSignature, "", request);

    }

    @Override
    @Deprecated
    public android.alibaba.support.ocean.OceanServerResponse<java.lang.String> getPatchInfo() throws InvokeException, ServerStatusException{
        // The raw Class cast is needed because Java has no class literal for a parameterized type
        // like OceanServerResponse<String>.
        Class<OceanServerResponse<String>> realType = (Class)OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        String invokeUrl = null;
        try {
            // paramsMap is still empty here, so the URL is resolved before the default params are
            // merged in and cannot depend on them.
            invokeUrl = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getAppHotPatch/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> nvpDefaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        // The null check lets the request go out with no extra params when no defaults are
        // returned.
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);


        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();

        return (OceanServerResponse<String>)executeRequest(realType,invokeSignature, "", request);

    }

}
