/*
 * Declares the city-data endpoint as an annotated interface with one POST call that sends an
 * access token and returns an OceanServerResponse wrapping CityData; ApiCityData_ApiWorker
 * implements it.
 */
package com.alibaba.android.riskmanager.component.view.sdk;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Api definition.
 * API URL - https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.monetouch.getAddressMsg/74147
 * Service - gw.api.alibaba.com
 * API name - alibaba.monetouch.getAddressMsg
 * Namespace - ali.intl.mobile
 */
public interface ApiCityData {
    /**
     * Posts to GET_CITY_DATA with the shared default parameters added and the request signed;
     * access_token may be an empty string, which is what BizCityData sends when no account is
     * signed in, and both checked exceptions go to the caller.
     */
    @_HTTP_POST
    @_HTTP_URL(url = CustomViewApiConfig.GET_CITY_DATA)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CityData> getCityData(@_HTTP_PARAM("access_token")String access_token)
            throws InvokeException, ServerStatusException;
}
