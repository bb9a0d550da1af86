/*
 * Declares the sign-in-free web pass call: a POST that sends the user's access token and a return
 * URL and gets back an OceanServerResponse wrapping a HybridSSO; the annotations say that default
 * parameters come from OceanApiDefaultParams and that the request is signed with
 * OceanApiSignature.
 */
package android.alibaba.support.hybird.sdk.api;

import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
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

public interface ApiHybrid {
	
	/**
     * 免登接口
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<HybridSSO> passAuthApp2Web(@_HTTP_PARAM("access_token") String access_token,
                                                             @_HTTP_PARAM("returnUrl") String returnUrl)
        throws InvokeException, ServerStatusException;
}
