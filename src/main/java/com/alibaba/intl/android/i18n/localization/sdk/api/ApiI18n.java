/*
 * Declares the country-list remote call: a POST to getCountryList in the mobile namespace, sent
 * without auth, with Ocean default parameters and signing attached by the annotations. The
 * caller's value is sent as the sceneId parameter, and the reply is typed as an
 * OceanServerResponse carrying CountryData.
 */
package com.alibaba.intl.android.i18n.localization.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryData;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiI18n {

    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(namespace = "mobile", apiName = "getCountryList", needAuth = false, isQuake = true)
    OceanServerResponse<CountryData> getCountryInfo(@_HTTP_PARAM("sceneId") String siteId)
            throws InvokeException, ServerStatusException;
}
