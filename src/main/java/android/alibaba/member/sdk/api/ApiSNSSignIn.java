package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

/**
 * SNS 登录接口：绑定登录、补充注册信息、邮箱冲突处理。ApiSNSSignIn_ApiWorker 按这些注解逐个拼出请求。
 */
public interface ApiSNSSignIn {

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsBindLogin/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SnsBindLoginEntity> snsBindLogin(@_HTTP_PARAM("snsType") String snsType, @_HTTP_PARAM("snsToken") String snsToken, @_HTTP_PARAM("userId") String userId, @_HTTP_PARAM("email") String email, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp, @_HTTP_PARAM("firstName") String firstName, @_HTTP_PARAM("lastName") String lastName);

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginAfterAddInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SnsLoginAfterAddInfoEntity> snsLoginAfterAddInfo(@_HTTP_PARAM("firstName") String firstName, @_HTTP_PARAM("lastName") String lastName, @_HTTP_PARAM("companyName") String companyName, @_HTTP_PARAM("countryAbbr") String countryAbbr, @_HTTP_PARAM("email") String email, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("snsToken") String snsToken, @_HTTP_PARAM("snsType") String snsType, @_HTTP_PARAM("mobileNo") String mobileNo, @_HTTP_PARAM("userId") String userId, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp, @_HTTP_PARAM("ncToken") String ncToken, @_HTTP_PARAM("ncSignature") String ncSignature, @_HTTP_PARAM("ncSessionId") String ncSessionId, @_HTTP_PARAM("smsValidationCode") String smsValidationCode);

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginWhenConflict/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SnsLoginWithConflictEntity> snsLoginWhenConflict(@_HTTP_PARAM("snsToken") String snsToken, @_HTTP_PARAM("userId") String userId, @_HTTP_PARAM("email") String email, @_HTTP_PARAM("snsType") String snsType, @_HTTP_PARAM("sessionId") String sessionId, @_HTTP_PARAM("loginResult") boolean loginResult, @_HTTP_PARAM("failReason") String failReason, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp);
}
