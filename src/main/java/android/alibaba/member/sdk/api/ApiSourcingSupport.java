package android.alibaba.member.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 消息打开统计接口。ApiSourcingSupport_ApiWorker 按这些注解逐个拼出请求。
 */
public interface ApiSourcingSupport {

    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse readPushedMessageTrace(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("messageId") String messageId, @_HTTP_PARAM("messageGroup") String messageGroup, @_HTTP_PARAM("messageType") String messageType, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readOneTouchMessage/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> readOneTouchMessage(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("messageId") String messageId, @_HTTP_PARAM("messageType") String messageType, @_HTTP_PARAM("messageGroup") String messageGroup) throws InvokeException, ServerStatusException;
}
