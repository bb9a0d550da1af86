package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.CollectLoginInfoResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import rx.Observable;

/**
 * 会员相关接口：登录授权、刷新令牌、扫码登录、账号资料、下单权限、免费电话鉴权与注册。
 * ApiMember_ApiWorker 按这些注解逐个拼出请求，两处须一起修改。
 */
public interface ApiMember {

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/74147")
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AccessToken onMemberAskAccessToken(@_HTTP_PARAM("account") String account, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("needRefreshToken") boolean needRefreshToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/74147")
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AccessToken onMemberAskAccessTokenByVerifyCode(@_HTTP_PARAM("account") String account, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("needRefreshToken") boolean needRefreshToken, @_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("ccId") String ccId, @_HTTP_PARAM("checkCode") String checkCode) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147")
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AccessTokenIntl onMemberAskAccessTokenIntl(@_HTTP_PARAM("account") String account, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("resourceOwnerScope") String resourceOwnerScope, @_HTTP_PARAM("needRefreshToken") boolean needRefreshToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147")
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AccessTokenIntl onMemberAskAccessTokenByVerifyCodeIntl(@_HTTP_PARAM("account") String account, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("resourceOwnerScope") String resourceOwnerScope, @_HTTP_PARAM("needRefreshToken") boolean needRefreshToken, @_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("ccId") String ccId, @_HTTP_PARAM("checkCode") String checkCode) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/getAccessToken/74147")
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AccessToken onMemberRefreshAccessToken(@_HTTP_PARAM("refreshToken") String refreshToken, @_HTTP_PARAM("needRefreshToken") boolean needRefreshToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/scanedQrCode/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AutoSignInResult onAutoSignInScanQrCode(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("key") String key, @_HTTP_PARAM("appName") String appName, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/confirmedQrCode/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AutoSignInResult onAutoSignInConfirmQrCode(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("key") String key, @_HTTP_PARAM("appName") String appName, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/canceledQrCode/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    AutoSignInResult onAutoSignInCancelQrCode(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("key") String key, @_HTTP_PARAM("appName") String appName, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountInfo> onMemberAskAccountInfo(@_HTTP_PARAM("user_id") String account, @_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> onMemberLogout(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("site") int site, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfo(@_HTTP_PARAM("targetLoginId") String account, @_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(@_HTTP_PARAM("targetLoginId") String account, @_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> onMemberAskSendBusinessCard(@_HTTP_PARAM("targetLoginId") String account, @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIdentityInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<IdentityInfo> onMemeberAskIdentityInfo(@_HTTP_PARAM("loginId") String loginId, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> onMemberOrderPermission(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @RpcRequestAnno(namespace = "trade", apiName = "allowBuy", needAuth = true, isQuake = true)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> onMemberOrderPermission(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> checkPurposeOrderAuth(@_HTTP_PARAM("productId") String productId, @_HTTP_PARAM("supplierAccountId") String supplierAccountId, @_HTTP_PARAM("companyId") String companyId, @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @RpcRequestAnno(namespace = "trade", apiName = "checkBuyerPlaceOrderPrivilege", needAuth = true, isQuake = true)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> checkBuyerPlaceOrderPrivilege(@_HTTP_PARAM("productId") String productId, @_HTTP_PARAM("sellerAccountId") String supplierAccountId, @_HTTP_PARAM("companyId") String companyId, @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editAccountInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> editAccountInfo(@_HTTP_PARAM("firstName") String firstName, @_HTTP_PARAM("lastName") String lastName, @_HTTP_PARAM("avatarUrl") String avatarUrl, @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postLoginErrorInfoToServer(@_HTTP_PARAM("errorCode") String errorCode, @_HTTP_PARAM("errorInfo") String errorInfo, @_HTTP_PARAM("loginId") String loginId, @_HTTP_PARAM("networkStat") String networkStat, @_HTTP_PARAM("appVersion") String appVersion, @_HTTP_PARAM("loginType") String loginType) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCallAuth/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<verifyCallAuthInfo> freecallAuth(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("calledNumber") String calledNumber, @_HTTP_PARAM("calledCountryCode") String calledCountryCode) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    Observable<OceanServerResponse<RegisterCountryList>> getRegisterCountryList(@_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("partialCountryName") String partialCountryName);

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<RegisterCountryList> sendJoinInSms(@_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("mobileNO") String phoneNumber, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<RegisterCaptcha> validateJoinInSms(@_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("mobileNO") String phoneNumber, @_HTTP_PARAM("smsValidationCode") String captcha, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<RegisterJoinResult> submitCnfmJoinInForm(@_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("firstName") String firstName, @_HTTP_PARAM("lastName") String lastName, @_HTTP_PARAM("emailAddress") String emailAddress, @_HTTP_PARAM("companyName") String companyName, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("mobileNO") String mobileNO, @_HTTP_PARAM("smsValidationCode") String smsValidationCode, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<RegisterJoinResult> submitIfmJoinInForm(@_HTTP_PARAM("appkey") int appkey, @_HTTP_PARAM("firstName") String firstName, @_HTTP_PARAM("lastName") String lastName, @_HTTP_PARAM("emailAddress") String emailAddress, @_HTTP_PARAM("companyName") String companyName, @_HTTP_PARAM("password") String password, @_HTTP_PARAM("countryAbbr") String countryAbbr, @_HTTP_PARAM("ncSignature") String noCaptchaSignature, @_HTTP_PARAM("ncSessionId") String noCaptchaSessionId, @_HTTP_PARAM("ncToken") String noCaptchaToken, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applySsoToken/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OpenImLoginToken> getHavanaSsoToken(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectLoginInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CollectLoginInfoResult> collectLoginInfo(@_HTTP_PARAM("user_id") String account, @_HTTP_PARAM("isSuccess") String isSuccess, @_HTTP_PARAM("failReason") String failReason, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("appkey") String appkey, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws InvokeException, ServerStatusException;
}
