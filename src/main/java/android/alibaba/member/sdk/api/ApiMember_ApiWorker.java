/*
 * Client-side calls for login, token, QR-code sign-in, account, order-permission and registration
 * operations against an OpenAPI gateway. Each public method turns its arguments into one signed
 * POST request and returns the parsed server reply. Most methods follow one synchronous template:
 * parseParams fills three fresh maps (two String maps and one File map), parseUrlByParams builds
 * the endpoint from a copy of the first map, and for most of them a default parameter set from
 * OceanApiDefaultParams is merged in. A Request is then assembled, the doOnRequestBuildSucceed
 * hook runs, and executeRequest signs it with an OceanApiSignature and converts the body to the
 * class given as realType. Two methods instead build a QuakeRequest and go through
 * OceanSdk.syncRequestResponse and parseResponse, and getRegisterCountryList returns an rx
 * Observable whose functions build, sign and execute the request. The class declares no fields,
 * and each call creates its own request and signature object.
 */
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

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.observable.ApiObservableDelegate;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * 会员相关类
 * 
 * 
 * 属于阿里巴巴会员体系的SDK，
 */
public class ApiMember_ApiWorker extends BaseApiWorker implements ApiMember {

    /**
     * 登录请求
     * <p>
     * 
     * @param account 登录名
     * @param password 用户密码
     * @param needRefreshToken 是否要刷新token
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于合作方开发者实现自动登录需要的参数
     */
    @Override
    @Deprecated
    public AccessToken onMemberAskAccessToken(String account, String password, boolean needRefreshToken, int appkey) throws InvokeException, ServerStatusException {
        // realType is the class handed to executeRequest for converting the response, and it has
        // to agree with the cast on the return line; here both name AccessToken, and changing one
        // without the other turns a good reply into a ClassCastException.
        Class<?> realType = AccessToken.class;

        // parseParams fills these three maps together: the first becomes the request parameters,
        // the second the original parameters and the third the file map. No File argument is
        // passed in this method, but the empty file map is still attached to the request.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // The first argument of each parseParams call is the wire name, so renaming a Java
        // parameter changes nothing on the wire, while editing this literal changes what the
        // server receives. The third argument is the same "none" value for every parameter in this
        // class.
        parseParams("account", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("password", password, "none", paramsMap, paramsMapOri, paramsFile);
        // The boolean and int arguments go through the same parseParams as the strings; how they
        // are turned into text is decided inside parseParams.
        parseParams("needRefreshToken", needRefreshToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        // invokeUrl starts as null and stays null if parseUrlByParams throws, because the catch
        // below only prints the stack trace; the Request on the next lines is then constructed
        // with that null value.
        String invokeUrl = null;
        try{
            // parseUrlByParams receives a copy of paramsMap, so whatever it does to its map cannot
            // alter the parameters later set on the request. This template has no brace
            // placeholder, unlike the registration endpoints further down.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // The token calls merge no OceanApiDefaultParams values, so the parameter map holds only
        // what parseParams put in before the hook runs.
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        // doOnRequestBuildSucceed is called only after every setter, so it sees the finished
        // request; any exception it throws is printed and swallowed, and the request is still
        // executed below.
        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // executeRequest receives a new OceanApiSignature, an empty string, the request and
        // realType, and returns the converted reply; the checked exceptions it throws are not
        // caught here and reach the caller with the types declared on the method.
        InvokeSignature invokeSignature = new OceanApiSignature();
        return (AccessToken)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 用验证码登录
     * <p>
     * 
     * @param account 登录名
     * @param password 用户密码
     * @param needRefreshToken 是否要刷新token
     * @param appkey appkey
     * @param ccId ccId
     * @param checkCode 验证码
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于合作方开发者实现自动登录需要的参数
     */
    @Override
    @Deprecated
    public AccessToken onMemberAskAccessTokenByVerifyCode(String account, String password, boolean needRefreshToken, int appkey, String ccId,
            String checkCode) throws InvokeException, ServerStatusException {
        // Same flow and endpoint as onMemberAskAccessToken, with ccId and checkCode appended as
        // two extra parameters; since the URL literal is identical, those extra parameters are
        // what set this request apart on the wire.
        Class<?> realType = AccessToken.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("account", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("password", password, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("needRefreshToken", needRefreshToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        // HashMap keeps no insertion order, so adding ccId and checkCode after the base four has
        // no effect on how the parameters are stored or sent.
        parseParams("ccId", ccId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("checkCode", checkCode, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // This literal must stay identical to the one in onMemberAskAccessToken if both login
            // variants are to reach the same path; editing only one splits them.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            // As in the plain login, a throwing hook is only printed, so the verify-code login is
            // still sent.
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The cast to AccessToken relies on executeRequest returning an instance of realType; a
        // mismatch surfaces here as a ClassCastException.
        return (AccessToken)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 登录请求
     * <p>
     * 
     * @param account 登录名
     * @param password 用户密码
     * @param resourceOwnerScope scope
     * @param needRefreshToken 是否要刷新token
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于合作方开发者实现自动登录需要的参数
     */
    @Override
    @Deprecated
    public AccessTokenIntl onMemberAskAccessTokenIntl(String account, String password, String resourceOwnerScope, boolean needRefreshToken, int appkey) throws InvokeException, ServerStatusException {
        // realType switches to AccessTokenIntl to match the cast on the return, and
        // resourceOwnerScope is the one parameter not present in onMemberAskAccessToken.
        Class<?> realType = AccessTokenIntl.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("account", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("password", password, "none", paramsMap, paramsMapOri, paramsFile);
        // resourceOwnerScope sits between password and needRefreshToken here, but the position has
        // no effect because the maps do not keep order.
        parseParams("resourceOwnerScope", resourceOwnerScope, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("needRefreshToken", needRefreshToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // The Intl variants post to intlSafeAuth instead of safeAuth and, like the other token
            // calls, merge no default parameters before the request is built.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            // Hook failures are printed and ignored here as well, so the request goes out
            // regardless.
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // This cast and realType above both name AccessTokenIntl; they must be changed together.
        return (AccessTokenIntl)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 用验证码登录
     * <p>
     * 
     * @param account 登录名
     * @param password 用户密码
     * @param resourceOwnerScope scope
     * @param needRefreshToken 是否要刷新token
     * @param appkey appkey
     * @param ccId ccId
     * @param checkCode 验证码
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于合作方开发者实现自动登录需要的参数
     */
    @Override
    @Deprecated
    public AccessTokenIntl onMemberAskAccessTokenByVerifyCodeIntl(String account, String password, String resourceOwnerScope, boolean needRefreshToken, int appkey, String ccId, String checkCode) throws InvokeException, ServerStatusException {
        // Combines the Intl scope parameter with the verify-code pair, seven parameters in total,
        // and posts to the same endpoint as onMemberAskAccessTokenIntl.
        Class<?> realType = AccessTokenIntl.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("account", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("password", password, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("resourceOwnerScope", resourceOwnerScope, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("needRefreshToken", needRefreshToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        // ccId and checkCode use the same wire names as in onMemberAskAccessTokenByVerifyCode, so
        // server-side handling of the pair is shared by name.
        parseParams("ccId", ccId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("checkCode", checkCode, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // Same intlSafeAuth literal as onMemberAskAccessTokenIntl; the two Intl login variants
            // differ only by the ccId and checkCode parameters.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // Returned as AccessTokenIntl, the same type as the non-verify-code Intl login.
        return (AccessTokenIntl)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 根据refreshToken刷新accesstoken
     * <p>
     * 
     * @param refreshToken refreshToken
     * @param needRefreshToken 是否要刷新token
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于合作方开发者实现自动登录需要的参数
     */
    @Override
    @Deprecated
    public AccessToken onMemberRefreshAccessToken(String refreshToken, boolean needRefreshToken, int appkey) throws InvokeException, ServerStatusException {
        // Token refresh sends a refresh token instead of account and password, and shares the
        // AccessToken result type with the two plain login calls.
        Class<?> realType = AccessToken.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // The refresh token goes out under the camel-case key "refreshToken", whereas the access
        // token in later methods is sent as "access_token"; each literal is matched by name on the
        // receiving side.
        parseParams("refreshToken", refreshToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("needRefreshToken", needRefreshToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // The getAccessToken endpoint; like the other token calls, no default parameters are
            // merged before the request is built.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/system.oauth2/getAccessToken/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // An AccessToken returned from refresh has the same shape as one from login, so callers
        // can store either result in the same place.
        return (AccessToken)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 扫码确认第一步
     * <p>
     * 
     * @param accessToken 用户标识accesstoken
     * @param key 二维码key
     * @param appName appName
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于判断当前扫码结果是否有效
     */
    @Override
    @Deprecated
    public AutoSignInResult onAutoSignInScanQrCode(String accessToken, String key, String appName, int appkey) throws InvokeException, ServerStatusException {
        // First of three QR-code calls that take identical parameters (access_token, key, appName,
        // appkey), merge defaults the same way and return AutoSignInResult; they differ only in
        // the endpoint path, this one being scanedQrCode.
        Class<?> realType = AutoSignInResult.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // The Java accessToken argument is sent under the key "access_token".
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("key", key, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appName", appName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/system.oauth2/scanedQrCode/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // From here on most methods merge default parameters: getDefaultParamsValue(true) returns
        // a map that putAll copies into paramsMap. The merge comes after parseUrlByParams, so the
        // defaults take no part in building the URL, and because putAll replaces existing keys, a
        // default with the same name as a caller parameter overwrites the caller's value.
        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        // A null map is skipped, and the request then carries only the caller's parameters.
        if(nvpDefaultParams != null){
            // Only paramsMap receives the defaults; paramsMapOri keeps just the values added by
            // parseParams, so whenever defaults are present the two maps stop matching from this
            // point on.
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The AutoSignInResult returned here is the same type the confirm and cancel calls return,
        // so one handler can read all three.
        return (AutoSignInResult)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 扫码确认第二步（确认登录）
     * <p>
     * 
     * @param accessToken 用户标识accesstoken
     * @param key 二维码key
     * @param appName appName
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于判断当前确认登录结果是否有效
     */
    @Override
    @Deprecated
    public AutoSignInResult onAutoSignInConfirmQrCode(String accessToken, String key, String appName, int appkey) throws InvokeException, ServerStatusException {
        // Same body as onAutoSignInScanQrCode with confirmedQrCode as the path, so a parameter
        // change in one of the three QR calls usually needs the same change in the other two.
        Class<?> realType = AutoSignInResult.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("key", key, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appName", appName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/system.oauth2/confirmedQrCode/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // The default-parameter merge again follows URL parsing, as in the scan call, so the
        // confirm URL is built from the four caller parameters alone.
        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // Result type and signing are unchanged from the scan step.
        return (AutoSignInResult)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 取消登录请求
     * <p>
     * 
     * @param accessToken 用户标识accesstoken
     * @param key 二维码key
     * @param appName appName
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 用于判断当前取消确认登录结果是否有效
     */
    @Override
    @Deprecated
    public AutoSignInResult onAutoSignInCancelQrCode(String accessToken, String key, String appName, int appkey) throws InvokeException, ServerStatusException {
        // Third of the QR-code trio, posting the same four parameters to canceledQrCode.
        Class<?> realType = AutoSignInResult.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("key", key, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appName", appName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/system.oauth2/canceledQrCode/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        // Defaults are merged after URL parsing and before the request is assembled, as in the
        // other two QR calls.
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The cancel reply is parsed into AutoSignInResult, the same class as the scan and confirm
        // replies.
        return (AutoSignInResult)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * <p>
     * loginID,areaID,信用等级,缓存标志，是银牌还是什么金牌，是否有黄金展位。
     * <p>
     * 
     * @param account 本次登录用户的账号
     * @param accessToken 用户标识accesstoken
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 会员信息
     */
    @Override
    @Deprecated
    public OceanServerResponse<AccountInfo> onMemberAskAccountInfo(String account, String accessToken, int appkey) throws InvokeException, ServerStatusException {
        // realType is the raw OceanServerResponse class; a Class object carries no type argument,
        // so the AccountInfo part of the declared return type is not known to executeRequest
        // through this value.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // The account argument goes out under the key "user_id", not "account" as in the login
        // calls.
        parseParams("user_id", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // getAccountInfoByLoginIdNew path; appkey is sent as a parameter while the URL keeps
            // its fixed trailing segment.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        // Defaults merged after the URL is built, so they can override user_id, access_token or
        // appkey only if they share a key.
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // Unchecked generic cast: the compiler cannot verify the AccountInfo argument, so a body
        // of another type would surface as a ClassCastException where the contained value is first
        // used, not on this line.
        return (OceanServerResponse<AccountInfo>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 当前会员执行退出动作
     * <p>
     * 
     * @param accessToken 登录时颁发的token
     * @param site 站点ID
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 提交成功，则表示成功退出了
     */
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> onMemberLogout(String accessToken, int site, int appkey) throws InvokeException, ServerStatusException {
        // Logout sends the access token together with the int site and appkey values, all through
        // parseParams.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        // site is an int passed straight to parseParams like appkey; it is not checked against any
        // range here.
        parseParams("site", site, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // The logout path; defaults are merged afterwards as in the other account calls.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The reply is typed as OceanServerResponse<Boolean>; the cast is unchecked in the same
        // way as the other generic returns.
        return (OceanServerResponse<Boolean>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 获取关联会员的信息
     * <p>
     * 
     * @param account 目标账号
     * @param accessToken 用户标识accesstoken
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 会员关联的信息
     */
    @Override
    @Deprecated
    public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfo(String account, String accessToken, int appkey) throws InvokeException, ServerStatusException {
        // The target account is sent as "targetLoginId", the same key used by
        // onMemberAskRelatedAccountInfoNew and onMemberAskSendBusinessCard.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("targetLoginId", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // Posts to getAccountInfoByRelation; the New variant below is the same code with
            // getAccountInfoByRelationNew as the path.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // ContactInfo is the declared data type for both related-account calls.
        return (OceanServerResponse<ContactInfo>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 获取关联会员的信息
     * <p>
     * 
     * @param account 目标账号
     * @param accessToken 用户标识accesstoken
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 会员关联的信息
     */
    @Override
    @Deprecated
    public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(String account, String accessToken, int appkey) throws InvokeException, ServerStatusException {
        // Same flow and parameters as onMemberAskRelatedAccountInfo; only the endpoint path
        // differs.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("targetLoginId", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // The only line that separates this method from onMemberAskRelatedAccountInfo.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        InvokeSignature invokeSignature = new OceanApiSignature();
        // Unchecked cast to OceanServerResponse<ContactInfo>, as in the older variant.
        return (OceanServerResponse<ContactInfo>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * <p>
     * 商务名片发送。
     * <p>
     * 
     * @param account 你要发送商务名片的账号
     * @param accessToken 用户标识accesstoken
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 发送结果
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> onMemberAskSendBusinessCard(String account, String accessToken) throws InvokeException, ServerStatusException {
        // Takes no appkey, unlike the neighbouring account calls, so only targetLoginId and
        // access_token come from the caller before defaults are merged.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // The account argument is the recipient of the card and is sent under "targetLoginId".
        parseParams("targetLoginId", account, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        // If the defaults contain an appkey, that is the only appkey this request carries, since
        // none is added by parseParams here.
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The send result comes back as OceanServerResponse<String>.
        return (OceanServerResponse<String>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 获取身份证号和真实姓名信息
     * <p>
     * 
     * @param loginId loginId
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 获取身份证号码
     */
    @Override
    @Deprecated
    public OceanServerResponse<IdentityInfo> onMemeberAskIdentityInfo(String loginId, int appkey) throws InvokeException, ServerStatusException {
        // Sends a loginId plus appkey and adds no access_token parameter, unlike most of the
        // account calls.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // The key here is "loginId", while onMemberAskAccountInfo sends an account identifier
        // under "user_id".
        parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // getIdentityInfo path with the fixed trailing segment used by the other
            // non-registration calls.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIdentityInfo/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // Typed as OceanServerResponse<IdentityInfo> through an unchecked cast.
        return (OceanServerResponse<IdentityInfo>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 查询订单权限
     * <p>
     * 
     * @param accessToken 用户标识accesstoken
     * @param appkey appkey
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 是否有订单权限
     */
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> onMemberOrderPermission(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        // Deprecated two-argument overload; the one-argument onMemberOrderPermission below reaches
        // its backend through a QuakeRequest instead of this gateway URL.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // checkReadOrderAuth path; access_token and appkey are the only caller parameters.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // Boolean data in the reply is read by the caller; this method does not inspect it.
        return (OceanServerResponse<Boolean>)executeRequest(realType, invokeSignature, "", request);
    }

    /**
     * Builds a QuakeRequest instead of a Request and URL; the values true, 0, "trade" and
     * "allowBuy" go to its constructor unchanged, and parameters are added on the request itself
     * rather than through parseParams and the three maps.
     */
    @Override
    public OceanServerResponse<Boolean> onMemberOrderPermission(String accessToken) throws InvokeException, ServerStatusException {
        String httpMethod = "Post";
        BaseRequest request = new QuakeRequest(true, 0, "trade", "allowBuy", httpMethod);
        // setAutoAddDefaultParams(true) is set in place of the manual OceanApiDefaultParams merge
        // that the Request-based methods perform, and doOnRequestBuildSucceed is not called on
        // this path.
        request.setAutoAddDefaultParams(true);
        request.addParameters("access_token", accessToken, "none");
        InvokeSignature signParam = new OceanApiSignature();
        // OceanSdk.syncRequestResponse returns the raw Response with the same empty signing string
        // as the other methods; anything it throws is not caught here.
        Response response = OceanSdk.syncRequestResponse(request, signParam, "");
        // Parsing is wrapped so that any failure in parseResponse, checked or unchecked, reaches
        // the caller as an InvokeException with code -1 and the original exception as cause, after
        // the stack trace is printed.
        try{
            return (OceanServerResponse<Boolean>)parseResponse(OceanServerResponse.class, response);
        }catch(Exception ex){
            ex.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", ex);
        }
    }

    /**
     * 单个意向订单认证
     * 
     * @param productId productId
     * @param supplierAccountId supplierAccountId
     * @param companyId companyId
     * @param accessToken accessToken
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> checkPurposeOrderAuth(String productId, String supplierAccountId, String companyId, String accessToken) throws InvokeException, ServerStatusException {
        // Four string arguments, each sent under its own name except the token, which goes out as
        // "access_token"; the result type is OceanServerResponse<String>.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("productId", productId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("supplierAccountId", supplierAccountId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("companyId", companyId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // The path is checkPlaceOrderAuth; the URL literal, not the method name, decides which
            // endpoint is hit.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            // Defaults are merged after URL building, as in the other account calls.
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // String data, unlike the Boolean data returned by checkBuyerPlaceOrderPrivilege for the
        // same inputs.
        return (OceanServerResponse<String>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * QuakeRequest counterpart of checkPurposeOrderAuth with the same four inputs, returning
     * Boolean data instead of String.
     */
    @Override
    public OceanServerResponse<Boolean> checkBuyerPlaceOrderPrivilege(String productId, String supplierAccountId, String companyId, String accessToken) throws InvokeException, ServerStatusException {
        String httpMethod = "Post";
        // The constructor gets the same first three values as the one-argument
        // onMemberOrderPermission, with "checkBuyerPlaceOrderPrivilege" as the fourth.
        BaseRequest request = new QuakeRequest(true, 0, "trade", "checkBuyerPlaceOrderPrivilege", httpMethod);
        request.setAutoAddDefaultParams(true);
        request.addParameters("productId", productId, "none");
        // supplierAccountId is sent as "sellerAccountId" here, while checkPurposeOrderAuth sends
        // the same argument as "supplierAccountId".
        request.addParameters("sellerAccountId", supplierAccountId, "none");
        request.addParameters("companyId", companyId, "none");
        request.addParameters("access_token", accessToken, "none");
        InvokeSignature signParam = new OceanApiSignature();
        // Response comes back unparsed; parseResponse below does the conversion.
        Response response = OceanSdk.syncRequestResponse(request, signParam, "");
        // Same parse-and-wrap as the one-argument onMemberOrderPermission: any parsing failure
        // becomes InvokeException(-1, "parseResponse error", cause).
        try{
            return (OceanServerResponse<Boolean>)parseResponse(OceanServerResponse.class, response);
        }catch(Exception ex){
            ex.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", ex);
        }
    }

    /**
     * 修改用户信息
     * 
     * @param firstName 传入一个false 不进行名字修改
     * @param lastName 传入一个false不进行姓氏修改
     * @param avatarUrl 传入一个false不进行头像修改
     * @param accessToken 用户的唯一标识
     * @return 修改的结果信息
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> editAccountInfo(String firstName, String lastName, String avatarUrl, String accessToken) throws InvokeException, ServerStatusException {
        // The "false" value documented for leaving a field unchanged gets no special treatment in
        // this method; it is passed through parseParams like any other string.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // firstName, lastName and avatarUrl are sent under their own names, and the token as
        // "access_token".
        parseParams("firstName", firstName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("lastName", lastName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("avatarUrl", avatarUrl, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // editAccountInfo path with the fixed trailing segment.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editAccountInfo/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The edit result is returned as OceanServerResponse<String>.
        return (OceanServerResponse<String>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 登录错误信息上报接口
     * <p>
     * 
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     * @param loginId 登录的loginId
     * @param networkStat 当前的网络状态
     * @param appVersion app版本
     * @param loginType 登录类型（指定的登录渠道或者登录方案）
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 提交结果
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> postLoginErrorInfoToServer(String errorCode, String errorInfo, String loginId, String networkStat, String appVersion, String loginType) throws InvokeException, ServerStatusException {
        // Reports a login failure: six string fields posted to loginErrorInfoStore, with no access
        // token and no appkey among the caller parameters.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // Every field is a String, so errorCode and networkStat arrive in whatever text form the
        // caller chose.
        parseParams("errorCode", errorCode, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("errorInfo", errorInfo, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("networkStat", networkStat, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appVersion", appVersion, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("loginType", loginType, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        // Default parameters are merged here too, so a report carries them alongside the six
        // fields.
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The submission result comes back as OceanServerResponse<String>.
        return (OceanServerResponse<String>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 免费电话判断服务
     * <p>
     * 
     * @param accessToken 用户accesstoken
     * @param calledNumber 一键通被叫号码
     * @param calledCountryCode 被叫国家号码
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常…等等。 实际使用中，ServerError错误通常是最容易被忽视的，开发者常常因为没有正确处理ServerError错误，导致Sdk不能正确使用。
     * @return 判断当前用户是否可以免费联系
     */
    @Override
    @Deprecated
    public OceanServerResponse<verifyCallAuthInfo> freecallAuth(String accessToken, String calledNumber, String calledCountryCode) throws InvokeException, ServerStatusException {
        // Sends the token plus the called number and its country code as separate parameters; no
        // appkey is added by parseParams.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        // calledNumber and calledCountryCode are both Strings and are not combined or validated
        // here.
        parseParams("calledNumber", calledNumber, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("calledCountryCode", calledCountryCode, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // verifyCallAuth path with the fixed trailing segment.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCallAuth/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The declared data type is verifyCallAuthInfo, reached through the same unchecked cast as
        // the other generic returns.
        return (OceanServerResponse<verifyCallAuthInfo>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 注册国家或地区列表API
     * <p>
     * 
     * @param appkey appkey
     * @param partialCountryName 用户在注册时的输入国家名或者IP得到的国家名
     * @return 国家列表返回对象
     */
    @Override
    public Observable<OceanServerResponse<RegisterCountryList>> getRegisterCountryList(final int appkey, final String partialCountryName) {
        // This method itself only creates two functions and hands them to ApiObservableDelegate:
        // the first turns a Subscriber into a Request, the second turns that Request into a parsed
        // reply. Nothing is built or sent inside this method body.
        return new ApiObservableDelegate<OceanServerResponse<RegisterCountryList>>().observable(new ALFunc1RE<Subscriber, Request>() {
            @Override
            public Request call(Subscriber subscriber) throws Throwable {
                // appkey and partialCountryName are declared final so the anonymous class can read
                // them; the maps are created fresh on each call of this function, so calling it
                // twice builds two independent requests.
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                HashMap<String, String> paramsMapOri = new HashMap<String, String>();
                HashMap<String, File> paramsFile = new HashMap<String, File>();

                parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
                parseParams("partialCountryName", partialCountryName, "none", paramsMap, paramsMapOri, paramsFile);

                // This template ends in the placeholder {appkey}, and appkey has been added to
                // paramsMap just above; parseUrlByParams receives a copy of that map.
                String invokeUrl = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}";
                // There is no try/catch here, so a failure in parseUrlByParams leaves call()
                // through its throws Throwable clause instead of being printed and ignored as in
                // the synchronous methods.
                invokeUrl = parseUrlByParams(invokeUrl, new HashMap<>(paramsMap));

                OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
                HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
                if(nvpDefaultParams != null){
                    paramsMap.putAll(nvpDefaultParams);
                }

                Request request = new Request(invokeUrl);
                request.setMethod("Post");
                request.setParameters(paramsMap);
                request.setOriginalParameters(paramsMapOri);
                request.setFiles(paramsFile);

                // The hook is not wrapped either, so its exceptions also propagate out of call().
                doOnRequestBuildSucceed(request);
                // The Request returned here is the argument the second function receives.
                return request;
            }
        }, new ALFunc1RE<Request, OceanServerResponse<?>>() {
            @Override
            public OceanServerResponse<?> call(Request request) throws Throwable {
                // Signing is done explicitly through signature(request, ...) because this path
                // does not go through executeRequest.
                InvokeSignature invokeSignature = new OceanApiSignature();
                signature(request, invokeSignature, "");
                // Http2MechanismCenter.get() supplies an AliHttpDelegate for this request, and
                // execute() returns the Response directly, so the call blocks whichever thread
                // runs this function.
                AliHttpDelegate httpDelegate = Http2MechanismCenter.get().obtainHttpDelegate(request);
                Response response = httpDelegate.execute();
                // doOnResponseReceiveSucceed receives the request and raw response, and the body
                // of what it returns is mapped by JsonMapper.json2pojo into the raw
                // OceanServerResponse class; the RegisterCountryList type argument is not passed
                // to the mapper.
                return JsonMapper.json2pojo(doOnResponseReceiveSucceed(request, response).getBody(), OceanServerResponse.class);
            }
        });
    }

    /**
     * 发送JoinIn短信接口，支持中国的手机号码和其它各国的手机号码
     * 
     * @param appkey
     * @param phoneNumber 手机号码，请以+86开头
     * @param umidToken
     * @param uaToken
     * @param timestamp
     * @return RegisterCountryList
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterCountryList> sendJoinInSms(int appkey, String phoneNumber, String umidToken, String uaToken, String timestamp) throws InvokeException, ServerStatusException {
        // Registration SMS send: phoneNumber goes out as "mobileNO" and timestamp as
        // "actionTimeStamp", alongside umidToken and uaToken.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        // appkey is added first among the parameters; the URL template below has an {appkey}
        // placeholder, and parseUrlByParams gets a copy of this map.
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("mobileNO", phoneNumber, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // This URL ends in {appkey}, as do the other registration endpoints and
            // getRegisterCountryList.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // The declared data type is RegisterCountryList, the same one used by
        // getRegisterCountryList, and the unchecked cast does not verify it.
        return (OceanServerResponse<RegisterCountryList>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 验证短信真实性接口，支持国外的手机号码注册
     * 
     * @param appkey
     * @param phoneNumber
     * @param captcha
     * @param umidToken
     * @param uaToken
     * @param timestamp
     * @return
     * @throws InvokeException
     * @throws ServerStatusException RegisterCaptcha
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterCaptcha> validateJoinInSms(int appkey, String phoneNumber, String captcha, String umidToken, String uaToken, String timestamp) throws InvokeException, ServerStatusException {
        // Same parameters as sendJoinInSms plus captcha; the phone number and timestamp use the
        // same wire names as there.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("mobileNO", phoneNumber, "none", paramsMap, paramsMapOri, paramsFile);
        // captcha is sent under "smsValidationCode", the key submitCnfmJoinInForm also uses for
        // the SMS code.
        parseParams("smsValidationCode", captcha, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // validateJoinInSMS path with the {appkey} placeholder.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // RegisterCaptcha is the declared data type of the validation reply.
        return (OceanServerResponse<RegisterCaptcha>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * 提交注册中国站的表单API
     * 
     * @param appkey
     * @param firstName
     * @param lastName
     * @param emailAddress
     * @param companyName
     * @param password
     * @param mobileNO
     * @param smsValidationCode
     * @param umidToken
     * @param uaToken
     * @param timestamp
     * @return
     * @throws InvokeException
     * @throws ServerStatusException RegisterJoinResult
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterJoinResult> submitCnfmJoinInForm(int appkey, String firstName, String lastName, String emailAddress, String companyName, String password, String mobileNO, String smsValidationCode, String umidToken, String uaToken, String timestamp) throws InvokeException, ServerStatusException {
        // Eleven parameters: the form fields under their own names, then the phone number and SMS
        // code under the same keys that sendJoinInSms and validateJoinInSms use, then the umid and
        // ua tokens and the timestamp as "actionTimeStamp".
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("firstName", firstName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("lastName", lastName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("emailAddress", emailAddress, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("companyName", companyName, "none", paramsMap, paramsMapOri, paramsFile);
        // The password is added as an ordinary parameter, the same way the login calls add theirs.
        parseParams("password", password, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("mobileNO", mobileNO, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("smsValidationCode", smsValidationCode, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // submitJoinInForm path with the {appkey} placeholder.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // RegisterJoinResult is shared with submitIfmJoinInForm, so one handler can read both
        // registration replies.
        return (OceanServerResponse<RegisterJoinResult>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * Variant of submitCnfmJoinInForm with countryAbbr and three nc-prefixed values in place of
     * the mobile number and SMS code, posted to submitIFMJoinInForm; thirteen parameters in total.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RegisterJoinResult> submitIfmJoinInForm(int appkey, String firstName, String lastName, String emailAddress, String companyName, String password, String countryAbbr, String noCaptchaSignature, String noCaptchaSessionId, String noCaptchaToken, String umidToken, String uaToken, String timestamp) throws InvokeException, ServerStatusException {
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("firstName", firstName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("lastName", lastName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("emailAddress", emailAddress, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("companyName", companyName, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("password", password, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("countryAbbr", countryAbbr, "none", paramsMap, paramsMapOri, paramsFile);
        // The three noCaptcha arguments are sent under the shorter keys ncSignature, ncSessionId
        // and ncToken.
        parseParams("ncSignature", noCaptchaSignature, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("ncSessionId", noCaptchaSessionId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("ncToken", noCaptchaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // submitIFMJoinInForm path, again ending in {appkey}.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // Returns the same RegisterJoinResult type as the other form submission.
        return (OceanServerResponse<RegisterJoinResult>)executeRequest(realType, invokeSignature, "", request);

    }
    /**
     * 登录成功，刷新AT后申请SSO Token
     * 用于国际版 Havana 单点登录
     * <p>
     * 
     * @param accessToken accessToken
     * @throws ServerStatusException 服务器异常：和服务端约定的业务异常，需要根据相应的返回，进一步定位错误点。客户端需要提示用户无法处理的异常。 通常也意味着需要立即重试。
     * @throws InvokeException 本地异常：是客户端异常，用户无感知。通常原因是，本地数据异常、参数异常、网络异常.
     * @return OpenImLoginToken 申请到的SSO Token
     */
    @Override
    @Deprecated
    public OceanServerResponse<OpenImLoginToken> getHavanaSsoToken(String accessToken) throws InvokeException, ServerStatusException {
        // Sends only access_token before defaults are merged and posts to applySsoToken; the
        // result is typed as OpenImLoginToken.
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // applySsoToken path with the fixed trailing segment.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applySsoToken/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // OpenImLoginToken is the declared data type, reached through the usual unchecked cast.
        return (OceanServerResponse<OpenImLoginToken>)executeRequest(realType, invokeSignature, "", request);

    }

    /**
     * appkey is a String here, unlike the int appkey of the other methods, yet it is still sent
     * under "appkey"; account goes out as "user_id" as in onMemberAskAccountInfo.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CollectLoginInfoResult> collectLoginInfo(String account, String isSuccess, String failReason, String umidToken, String uaToken, String appkey, String actionTimeStamp) throws InvokeException, ServerStatusException {
        Class<?> realType = OceanServerResponse.class;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();

        parseParams("user_id", account, "none", paramsMap, paramsMapOri, paramsFile);
        // isSuccess is a String, so the caller decides its text form.
        parseParams("isSuccess", isSuccess, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("failReason", failReason, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("appkey", appkey, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);

        String invokeUrl = null;
        try{
            // collectLoginInfo path; although appkey is a parameter, this URL keeps its fixed
            // trailing segment rather than an {appkey} placeholder.
            invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectLoginInfo/74147", new HashMap<>(paramsMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> nvpDefaultParams = oceanApiDefaultParams.getDefaultParamsValue(true);
        if(nvpDefaultParams != null){
            paramsMap.putAll(nvpDefaultParams);
        }
        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try{
            doOnRequestBuildSucceed(request);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // CollectLoginInfoResult is the declared data type, unchecked like the other generic
        // returns.
        return (OceanServerResponse<CollectLoginInfoResult>)executeRequest(realType, invokeSignature, "", request);

    }

}
