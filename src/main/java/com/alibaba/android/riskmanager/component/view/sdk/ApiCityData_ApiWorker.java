/*
 * Builds and runs the city-data POST request directly. The token goes into the parameter maps, the
 * URL template is resolved, the default parameters are merged in, and the resulting Request is
 * executed under an OceanApiSignature. The raw result is then cast to OceanServerResponse of
 * CityData. BizCityData reaches this class through the ApiCityData interface.
 */
package com.alibaba.android.riskmanager.component.view.sdk;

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

/**
 * Api Worker.
 * API URL - https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.monetouch.getAddressMsg/74147
 * Service - gw.api.alibaba.com
 * API name - alibaba.monetouch.getAddressMsg
 * Namespace - ali.intl.mobile
 */

@SuppressWarnings("ALL")
public class ApiCityData_ApiWorker extends BaseApiWorker implements ApiCityData {
    @Override
    @Deprecated
    public OceanServerResponse<CityData> getCityData(String access_token)
            throws InvokeException, ServerStatusException {
        // A class literal can only name the raw type, so executeRequest returns an untyped
        // response that is cast on the last line.
        Class realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        HashMap<String, String> paramsMapOri = new HashMap<String, String>();

        HashMap<String, File> paramsFile = new HashMap<String, File>();

        String requestType = "none";

        // The token is the only parameter; requestType is passed as "none" for it.
        parseParams("access_token", access_token,
                requestType, paramsMap, paramsMapOri, paramsFile);
        String urlTemplate = "https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.monetouch.getAddressMsg/74147";
        String url = null;
        String stringEntity = "";
        try {
            // A copy of paramsMap is passed, so nothing the resolver does to its map reaches the
            // request parameters; if resolving throws, url stays null and the error is only
            // printed.
            url = parseUrlByParams(urlTemplate, new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams =
                (new OceanApiDefaultParams()).getDefaultParamsValue(true);

        // Defaults are merged after the URL is resolved, so they reach the request parameters but
        // not the URL; any key they share with the token parameter overwrites it.
        if (null != nvpDefaultParams) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            // A failure in the post-build hook is printed and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InvokeSignature invokeSignature = new OceanApiSignature();
        // The unchecked cast holds because realType is OceanServerResponse.
        return (OceanServerResponse<CityData>) executeRequest(realType, invokeSignature, stringEntity, request);
    }

}
