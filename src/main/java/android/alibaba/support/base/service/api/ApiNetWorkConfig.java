/*
 * Declares, through annotations, one POST call to getClientCredentials, with the URL taken from
 * ApiConfig and default parameters and signing from the Ocean classes.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Annotation values must be compile-time constants, which ApiConfig's static final String is.
 * ApiNetWorkConfig_ApiWorker holds the same URL as a literal, so the two must change together.
 */
public interface ApiNetWorkConfig {
    /**
     *        获得appkey 和 Secret
     *
     */

    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._APP_DYNAMIC_CERTIFICATE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<DynamicCertificate> getAppDynamicCertificates() throws InvokeException, ServerStatusException ;

}
