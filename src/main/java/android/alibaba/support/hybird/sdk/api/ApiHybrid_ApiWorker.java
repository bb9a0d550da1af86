/*
 * Implements ApiHybrid by building the request by hand. Each argument is parsed into shared maps,
 * the URL is resolved, and the default parameters are merged into the sent map only. A build hook
 * then runs on the finished Request before it is signed and executed.
 */
package android.alibaba.support.hybird.sdk.api;

import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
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

public class ApiHybrid_ApiWorker extends BaseApiWorker implements ApiHybrid {
    @Deprecated
    @Override
    public OceanServerResponse<HybridSSO> passAuthApp2Web(String access_token, String returnUrl)
        throws InvokeException, ServerStatusException {
    	// Only the raw OceanServerResponse class is passed, because the generic body type is lost
    	// at runtime; BizHybrid later reads the body with getBody(HybridSSO.class).
    	final Class<?> realType = OceanServerResponse.class;
        // paramsMap is what gets sent, paramsMapOri holds only the caller's own arguments, and
        // paramsFile stays empty because both arguments are strings.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("returnUrl", returnUrl, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try {
            // The URL parser gets a copy of paramsMap, so nothing it does to its map changes the
            // parameters sent.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/74147", new HashMap<String, String>(paramsMap));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // This runs after the URL is resolved, so the default values are never part of URL
        // resolution.
        HashMap<String, String> nvpDefaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams); // do not put into the originalParameters
        }

        final Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        // A failing build hook is only logged, and the request is still executed.
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new signature object is made on every call and passed with the request, so the signing
        // happens inside executeRequest.
        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse) executeRequest(realType, invokeSignature, "", request);
    }
}
