/*
 * Declares a POST translate call that sends sourceTexts and targetLanguage as form parameters,
 * adds default parameters from OceanApiDefaultParams and signs the request with OceanApiSignature.
 * The endpoint constant comes from ApiLanguageConfig, and ApiLanguage_ApiWorker implements the
 * call by building the request by hand.
 */
package android.alibaba.support.language.sdk.api;

import android.alibaba.support.language.sdk.pojo.TranslateResult;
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
 * 多语言翻译接口
 */
@Deprecated
public interface ApiLanguage {
    /**
     * sourceTexts is one string; BizLanguage fills it with the JSON form of a list of texts.
     */
    @_HTTP_POST()
    @_HTTP_URL(url = ApiLanguageConfig._GET_TRANSLATE_MESSAGE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TranslateResult> getTranslateMessage(@_HTTP_PARAM("sourceTexts") String sourceTexts, @_HTTP_PARAM("targetLanguage") String targetLanguage) throws InvokeException, ServerStatusException;
}
