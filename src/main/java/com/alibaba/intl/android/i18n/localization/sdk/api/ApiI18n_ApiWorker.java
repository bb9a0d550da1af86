/*
 * Implements ApiI18n by building the call directly. It creates a QuakeRequest for
 * mobile/getCountryList over POST, with default parameters enabled and sceneId added. The request
 * is signed with OceanApiSignature and sent through OceanSdk.syncRequestResponse, and the raw
 * Response is parsed into an OceanServerResponse.
 */
package com.alibaba.intl.android.i18n.localization.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryData;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ApiI18n_ApiWorker extends BaseApiWorker implements ApiI18n {

    @Override
    public OceanServerResponse<CountryData> getCountryInfo(String siteId) throws InvokeException, ServerStatusException {
        String method = "Post";

        BaseRequest request = new QuakeRequest(false, 0, "mobile", "getCountryList", method);
        request.setAutoAddDefaultParams(true);
        request.addParameters("sceneId", siteId, "none");

        final InvokeSignature invokeSignature = new OceanApiSignature();
        Response response = OceanSdk.syncRequestResponse(request, invokeSignature, "");

        try {
            // The cast is unchecked because parsing targets the raw OceanServerResponse class, and
            // CountryData is only extracted later by getBody. Any parse failure becomes an
            // InvokeException with code -1 that keeps the cause.
            return (OceanServerResponse<CountryData>) parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }
}
