/*
 * Declares the translation call as an annotated HTTP interface. The annotations set the POST
 * method, the endpoint constant from ApiLanguageConfig, and the classes that add default
 * parameters and sign each request.
 */
package com.alibaba.intl.android.i18n.language.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.i18n.sdk.TranslateResult;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiLanguage {

    /**
     * sourceTexts travels as a single parameter, and BizLanguage fills it with a JSON array of the
     * texts; failures surface as InvokeException or ServerStatusException.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiLanguageConfig._GET_TRANSLATE_MESSAGE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TranslateResult> getTranslateMessage(@_HTTP_PARAM("sourceTexts") String sourceTexts,
                                                             @_HTTP_PARAM("targetLanguage") String targetLanguage)
            throws InvokeException, ServerStatusException;

}
