/*
 * Adds the shared request parameters and, unless a request opts out, an md5 signature over them,
 * and decides whether a failed reply should be retried. The shared parameters are the access token
 * and app code when a session is needed, plus umid, employee number, language and timestamp. The
 * OkHttp interceptor reads its opt-out flags from the Session and Encode headers and rebuilds the
 * URL or form body. The NetworkRequest interceptor reads its flags from the request object and
 * adds the parameters in place. Both send retry decisions to checkShouldRetry, which may resync
 * the server clock, refresh the token through mChecker, or log out. setChecker and setNetwork must
 * be called before either interceptor runs, since processing and retry decisions call into those
 * objects.
 */
package com.obravex.alilang.login.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.obravex.alilang.login.network.api.Network;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.NetworkResponse;
import com.obravex.alilang.login.network.api.RequestInterceptor;
import com.obravex.alilang.login.utils.EncryptUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截用户请求管理
 * 0.校验登陆令牌是否有效
 * 1.登陆令牌过期刷新后重试, 超过重试次数登出
 * 2.设备id不存在登出
 * 3.请求时间过期, 修正服务器时间后重试
 * 4.sign签名, 公共参数
 */
class RequestInterceptorBuilder {
    /**
     * Expired login token: refreshed and retried while attempts remain, and logs out once
     * retryTime reaches mMaxRetryTime.
     */
    private static final int ERROR_ACCESS_TOKEN_EXPIRED = 102;

    /**
     * The token was already refreshed by another caller: retried directly, and logs out once
     * attempts run out.
     */
    private static final int ERROR_ACCESS_TOKEN_REFRESHED = 103;

    /**
     * The device was deleted on the server: logs out at once, with no retry whatever the attempt
     * count.
     */
    private static final int ERROR_DEVICE_DELETED = 200;

    // 时间过期
    private static final int REQUEST_TIME_EXPIRE = 3;

    /**
     * Parameter names sent to the server; every one put into a signing map becomes part of the
     * signed string, so renaming a key changes the signature.
     */
    public static final String PARAM_TS = "ts";

    public static final String PARAM_APP_CODE = "appCode";

    public static final String PARAM_ACCESS_TOKEN = "accessToken";

    public static final String PARAM_UMID = "umid";

    public static final String PARAM_LANGUAGE = "language";

    public static final String PARAM_EMPLOYEE_NO = "employee_no";

    /**
     * The signature and the two markers below are added after signing, so they never enter the
     * signed string.
     */
    public static final String PARAM_SIGN = "_sign";

    public static final String PARAM_SIGN_TYPE = "_sign_type";

    public static final String PARAM_INPUT_CHARSET = "_input_charset";

    public static final String PARAM_PARTNER_ID = "partner_id";

    /**
     * Compared with >=, so with mMaxRetryTime 2 a call with retryTime 2 is not retried, while
     * retryTime 0 and 1 may be.
     */
    final int mMaxRetryTime;
    /**
     * Source of every injected value (token, app code, umid, employee id, language, time, partner
     * id, md5 salt), and where a resynced server time is stored.
     */
    final PlatformInfo mExtraInfo;
    /**
     * Set through setChecker; used for validity checks, token refresh and logout.
     */
    TokenChecker mChecker;
    /**
     * Set through setNetwork; used here only to fetch the server time.
     */
    Network mNetwork;

    RequestInterceptorBuilder(PlatformInfo info, int retryTime) {
        mExtraInfo = info;
        mMaxRetryTime = retryTime;
    }

    public void setChecker(TokenChecker checker) {
        this.mChecker = checker;
    }

    public void setNetwork(Network network) {
        this.mNetwork = network;
    }

    /**
     * Only return code 3 triggers a time fetch. Returns true only if the fetch succeeded and the
     * new time was stored, so the retried request carries a corrected ts.
     */
    boolean handleServerTime(int returnCode) {
        if (returnCode == REQUEST_TIME_EXPIRE) {
            long serverTime = syncServerTime();
            if (serverTime >= 0) {
                mExtraInfo.updateServerTime(serverTime);
                return true;
            }
        }
        return false;
    }

    /**
     * 校正时间, -1表示失败, >=0表示成功
     */
    private long syncServerTime() {
        // Runs synchronously on the calling thread, with needSession(false) so no token is asked
        // for.
        final NetworkResponse response = mNetwork.buildCall(new NetworkRequest().method(NetworkRequest.Method.POST)
                .path("/auth/rpc/otp/getServerTime.json")
                // 不需要门户登陆参数
                .needSession(false))
                .execute();
        if (response.isSuccess()) {
            final ResponseEntity responseEntity = response.getBody(ResponseEntity.class);
            // The envelope's data field is itself a JSON string and is parsed a second time; a
            // reply without server_time leaves serverTime at 0, which the caller counts as success
            // since 0 >= 0.
            SyncTimeData data = JSON.parseObject(responseEntity.data, SyncTimeData.class);
            return data.serverTime;
        }
        return -1;
    }

    /**
     * Order matters. A time-expired code is handled first, so clock resyncs are not capped by
     * mMaxRetryTime; device deletion comes next, then the attempt limit. Example: retryTime 3 and
     * mMaxRetryTime 3 with code 102 logs out and returns false; retryTime 1 with code 102 returns
     * true only if refreshToken returns 0.
     */
    boolean checkShouldRetry(int retryTime, int returnCode) {
        if (handleServerTime(returnCode)) {
            return true;
        }

        if (returnCode == ERROR_DEVICE_DELETED) {
            //线上数据被删除, 直接退出
            mChecker.logout();
            return false;
        }

        if (retryTime >= mMaxRetryTime) {
            if (returnCode == ERROR_ACCESS_TOKEN_EXPIRED || returnCode == ERROR_ACCESS_TOKEN_REFRESHED) {
                mChecker.logout();
            }
            // 不再重试
            return false;
        }
        // 登陆令牌已经过期, 更新session, 成功返回true
        if (returnCode == ERROR_ACCESS_TOKEN_EXPIRED) {
            // refreshToken returns 0 when this thread or another refreshed successfully, or when a
            // refresh already finished after this thread's last valid-token check; any other value
            // stops the retry.
            return mChecker.refreshToken() == 0;
        }

        // 登陆令牌已经被刷新, 直接重试
        if (returnCode == ERROR_ACCESS_TOKEN_REFRESHED) {
            return true;
        }
        
        // Any other code, including success codes, ends retrying.
        return false;
    }

    /**
     * 签名算法：<br/>
     * 1. 按照参数名字的字母顺序升序排列，以键值对的形式"参数名=参数值"，
     * 并将其用&amp连接成一个长字符串<br/>
     * 2. 将长字符串与密钥一起进行md5加密
     */
    String signParam(TreeMap<String, String> signParams) {
        // The TreeMap iterates in key order, so {b=2, a=1} becomes a=1&b=2; nothing is
        // URL-encoded, so the signature covers raw text.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing &; an empty map signs the empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // The salt comes from mExtraInfo, so client and server must share it for the signature to
        // match.
        return EncryptUtils.md5(builder.toString(), mExtraInfo.getMd5Salt());
    }

    /**
     * Each call returns a new inner instance that reads and writes this builder's shared state.
     */
    HttpUrlRequestInterceptor getHttpUrlRequestInterceptor() {
        return new HttpUrlRequestInterceptor();
    }

    OkHttpRequestInterceptor getOkHttpReqeustInterceptor() {
        return new OkHttpRequestInterceptor();
    }

    /**
     * OkHttp path: the parameters travel in the query or a rebuilt form body, and the marker
     * headers are stripped from the outgoing request.
     */
    class OkHttpRequestInterceptor implements RequestInterceptor<Request, String> {

        // 拦截用户请求， 包含签名
        @Override
        public Request process(Request origin) {
            // Taken from origin rather than the builder, so each branch below reads the caller's
            // original body.
            RequestBody body = origin.body();
            //multipart 请求不处理
            if (body instanceof MultipartBody) {
                // Multipart bodies pass through unchanged: no token, no common parameters, no
                // signature.
                return origin;
            }
            final Request.Builder requestBuilder = origin.newBuilder();
            // Reads the Session marker from origin and removes it from the builder, which only
            // matters if the built request is returned.
            boolean needSession = checkNeedSession(origin, requestBuilder);
            // checkTokenValid may block for up to 20 seconds while another thread refreshes. An
            // invalid session returns the untouched original request, Session header included.
            if (needSession) {
                //检查当前session是否有效
                if (!mChecker.checkTokenValid()) {
                    //session无效, 返回原始请求
                    return origin;
                }
            }
            //处理get/post
            if (body == null) {
                // A body-less request gets its parameters on the URL.
                processGetRequest(origin, requestBuilder, needSession, origin.url());
            } else if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                // Fields are read from the FormBody and rebuilt into a new one.
                processPostRequest(origin, requestBuilder, needSession, formBody);
            } else if ("POST".equals(origin.method())) {
                // 其他类型的body只在post请求中处理
                pocessOtherBody(origin, requestBuilder, needSession);
            }

            // A non-POST request whose body is neither null nor a form body changes only by losing
            // the Session header.
            return requestBuilder.build();
        }

        /**
         * Treats the body as URL-encoded text. It splits on & and then =, decodes both sides, and
         * drops any piece without a value, so 'a=1&b=&c' yields only a=1 and a JSON body with no =
         * contributes nothing. The result is always resent as a new FormBody that replaces the
         * original body and its content type.
         */
        private void pocessOtherBody(Request origin, Request.Builder requestBuilder, boolean needSession) {
            //body -> TreeMap
            final TreeMap<String, String> signParams = new TreeMap<>();
            String json = null;
            try {
                Buffer buffer = new Buffer();
                // Reads the whole body into memory. An IOException keeps whatever was parsed
                // before it, and processing continues.
                origin.body().writeTo(buffer);
                json = buffer.readUtf8();
                if (!TextUtils.isEmpty(json)) {
                    String[] array = json.split("&");
                    for (String str : array) {
                        final String[] keyAndValue = str.split("=");
                        if (keyAndValue.length > 1) {
                            // Decoded so that the signature covers plain text;
                            // FormBody.Builder.add encodes the values once again.
                            signParams.put(URLDecoder.decode(keyAndValue[0]), URLDecoder.decode(keyAndValue[1]));
                        }
                    }
                }
            } catch (IOException e) {
            }
            // Put after parsing, so these common values override body fields with the same name.
            if (needSession) {
                signParams.put(PARAM_ACCESS_TOKEN, mExtraInfo.getAccessToken());
                signParams.put(PARAM_APP_CODE, mExtraInfo.getAppCode());
            }

            String umid = mExtraInfo.getUmid();
            if (!TextUtils.isEmpty(umid)) {
                signParams.put(PARAM_UMID, umid);
            }

            String employeeNo = mExtraInfo.getEmployeeId();
            if (!TextUtils.isEmpty(employeeNo)) {
                signParams.put(PARAM_EMPLOYEE_NO, employeeNo);
            }
            signParams.put(PARAM_LANGUAGE, mExtraInfo.getLanguage());
            // getTime reflects any server time stored by handleServerTime, so a retry after code 3
            // sends the corrected ts.
            signParams.put(PARAM_TS, String.valueOf(mExtraInfo.getTime()));

            //local-> new OkHttp Buf
            final FormBody.Builder formBodyBuilder = new FormBody.Builder();

            // Reads and removes the Encode marker. Any value other than 'no' (ignoring case),
            // including no header at all, adds partner_id and a signature over every entry.
            boolean needEncode = checkNeedEncode(origin, requestBuilder);
            if (needEncode) {
                signParams.put(PARAM_PARTNER_ID, mExtraInfo.getPartnerId());
                for (Map.Entry<String, String> entry : signParams.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                // Computed from the same map that was just written to the form, so the server can
                // rebuild the signature from the fields it receives.
                formBodyBuilder.add(PARAM_SIGN, signParam(signParams));
                formBodyBuilder.add(PARAM_SIGN_TYPE, "md5");
                formBodyBuilder.add(PARAM_INPUT_CHARSET, "UTF-8");
            } else {
                for (Map.Entry<String, String> entry : signParams.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            // post() also sets the method to POST and replaces the body.
            requestBuilder.post(formBodyBuilder.build());
        }

        /**
         * The URL builder is created before the existing query is merged into signParams. The
         * original query parameters are therefore signed but not appended twice. If a query name
         * matches a common parameter, the query value wins in the signature while both copies stay
         * on the URL.
         */
        private void processGetRequest(Request origin, Request.Builder requestBuilder, boolean needSession, HttpUrl httpUrl) {
            TreeMap<String, String> signParams = new TreeMap<>();
            if (needSession) {
                signParams.put(PARAM_ACCESS_TOKEN, mExtraInfo.getAccessToken());
                signParams.put(PARAM_APP_CODE, mExtraInfo.getAppCode());
            }
            String umid = mExtraInfo.getUmid();
            if (!TextUtils.isEmpty(umid)) {
                signParams.put(PARAM_UMID, umid);
            }
            String employeeNo = mExtraInfo.getEmployeeId();
            if (!TextUtils.isEmpty(employeeNo)) {
                signParams.put(PARAM_EMPLOYEE_NO, employeeNo);
            }
            signParams.put(PARAM_LANGUAGE, mExtraInfo.getLanguage());
            signParams.put(PARAM_TS, String.valueOf(mExtraInfo.getTime()));

            //根据请求头 header确定是否需要sign的参数
            boolean needEncode = checkNeedEncode(origin, requestBuilder);
            if (needEncode) {
                signParams.put(PARAM_PARTNER_ID, mExtraInfo.getPartnerId());
                //将url上已有的参数加入签名
                HttpUrl.Builder httpUrlBuilder = getUrlBuilder(httpUrl, signParams);
                // Repeated query names keep only the last value in the map, since put replaces
                // earlier ones.
                int count = httpUrl.querySize();
                for (int i = 0; i < count; ++i) {
                    signParams.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
                }
                httpUrlBuilder.addQueryParameter(PARAM_SIGN, signParam(signParams));
                httpUrlBuilder.addQueryParameter(PARAM_SIGN_TYPE, "md5");
                httpUrlBuilder.addQueryParameter(PARAM_INPUT_CHARSET, "UTF-8");
                // Replaces the request URL with the original query plus the common parameters and
                // the three signature parameters.
                requestBuilder.url(httpUrlBuilder.build());
            } else {
                //否者直接设置参数即可   遍历参数 转化成合适的key/value
                HttpUrl.Builder httpUrlBuilder = getUrlBuilder(httpUrl, signParams);
                // Without signing, the common parameters are still appended.
                requestBuilder.url(httpUrlBuilder.build());
            }
        }

        //将参数添加到url上
        @NonNull
        private HttpUrl.Builder getUrlBuilder(HttpUrl httpUrl, TreeMap<String, String> signParams) {
            // Starts from the existing URL, so its query is kept; map entries are appended in key
            // order, and addQueryParameter encodes them.
            HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : signParams.entrySet()) {
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return httpUrlBuilder;
        }

        /**
         * Existing form fields go into the map first; common parameters are put afterwards and
         * overwrite any field with the same name. Everything is rebuilt into a new FormBody.
         */
        private void processPostRequest(Request origin, Request.Builder requestBuilder, boolean needSession, FormBody formBody) {
            TreeMap<String, String> signParams = new TreeMap<>();
            for (int i = 0, size = formBody.size(); i < size; ++i) {
                // Fields are taken in decoded form, so the signature covers the plain text and
                // FormBody.Builder.add encodes them once.
                signParams.put(formBody.name(i), formBody.value(i));
            }
            if (needSession) {
                signParams.put(PARAM_ACCESS_TOKEN, mExtraInfo.getAccessToken());
                signParams.put(PARAM_APP_CODE, mExtraInfo.getAppCode());
            }

            final String umid = mExtraInfo.getUmid();
            if (!TextUtils.isEmpty(umid)) {
                signParams.put(PARAM_UMID, umid);
            }

            final String employeeNo = mExtraInfo.getEmployeeId();
            if (!TextUtils.isEmpty(employeeNo)) {
                signParams.put(PARAM_EMPLOYEE_NO, employeeNo);
            }
            signParams.put(PARAM_LANGUAGE, mExtraInfo.getLanguage());
            signParams.put(PARAM_TS, String.valueOf(mExtraInfo.getTime()));


            final FormBody.Builder formBodyBuilder = new FormBody.Builder();

            // Must read origin, since the builder may already have lost the Encode header in
            // another call.
            final boolean needEncode = checkNeedEncode(origin, requestBuilder);
            if (needEncode) {
                signParams.put(PARAM_PARTNER_ID, mExtraInfo.getPartnerId());
                for (Map.Entry<String, String> entry : signParams.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                // The signed string covers the original fields, the common parameters and
                // partner_id.
                formBodyBuilder.add(PARAM_SIGN, signParam(signParams));
                formBodyBuilder.add(PARAM_SIGN_TYPE, "md5");
                formBodyBuilder.add(PARAM_INPUT_CHARSET, "UTF-8");
            } else {
                //不需要签名 直接设置参数
                for (Map.Entry<String, String> entry : signParams.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            // Replaces the original form body.
            requestBuilder.post(formBodyBuilder.build());
        }

        /**
         * Any Session value other than 'no' (ignoring case), including a missing header, means a
         * session is needed.
         */
        private boolean checkNeedSession(Request origin, Request.Builder requestBuilder) {
            final String needSession = origin.header("Session");
            //请求前移除header中的标记
            requestBuilder.removeHeader("Session");

            // 如果头信息说不需要session返回false  默认需要
            return !"no".equalsIgnoreCase(needSession);
        }

        /**
         * Same rule as checkNeedSession, applied to the Encode marker.
         */
        private boolean checkNeedEncode(Request origin, Request.Builder requestBuilder) {
            String encode = origin.header("Encode");
            requestBuilder.removeHeader("Encode");
            return !"no".equalsIgnoreCase(encode);
        }

        /**
         * Reads the reply's code field. A missing code becomes 0, which checkShouldRetry never
         * retries, and text that is not JSON also returns false.
         */
        @Override
        public boolean needRetry(String response, int retryTime) {
            try {
                JSONObject json = new JSONObject(response);
                return checkShouldRetry(retryTime, json.optInt("code"));
            } catch (JSONException e) {
                // 解析错误 不重试
                return false;
            }
        }
    }

    /**
     * NetworkRequest path: changes the request in place and returns the same object.
     */
    class HttpUrlRequestInterceptor implements RequestInterceptor<NetworkRequest, NetworkResponse> {
        @Override
        public NetworkRequest process(NetworkRequest origin) {
            // Order matters: the token and the optional parameters must be present before
            // signParam, because signing reads every parameter added before it.
            addTokenInfo(origin);
            addOptionalParams(origin);
            signParam(origin);
            return origin;
        }

        @Override
        public boolean needRetry(NetworkResponse response, int retryTime) {
            // The reply body must parse into ResponseEntity; its code alone drives the decision.
            final ResponseEntity body = response.getBody(ResponseEntity.class);
            return checkShouldRetry(retryTime, body.code);
        }

        private void signParam(NetworkRequest origin) {
            if (origin.isNeedEncode()) {
                origin.addParam(PARAM_PARTNER_ID, mExtraInfo.getPartnerId());
                // getSign sees partner_id, added just above, but not the three parameters added
                // after it.
                origin.addParam(PARAM_SIGN, getSign(origin.getParams()));
                origin.addParam(PARAM_SIGN_TYPE, "md5");
                origin.addParam(PARAM_INPUT_CHARSET, "UTF-8");
            }
        }

        private void addOptionalParams(NetworkRequest origin) {
            final String umid = mExtraInfo.getUmid();
            if (!TextUtils.isEmpty(umid)) {
                origin.addParam(PARAM_UMID, umid);
            }

            final String employeeNo = mExtraInfo.getEmployeeId();
            if (!TextUtils.isEmpty(employeeNo)) {
                origin.addParam(PARAM_EMPLOYEE_NO, employeeNo);
            }
            origin.addParam(PARAM_LANGUAGE, mExtraInfo.getLanguage());
            origin.addParam(PARAM_TS, String.valueOf(mExtraInfo.getTime()));
        }

        private void addTokenInfo(NetworkRequest origin) {
            // Unlike the OkHttp path, the result of checkTokenValid is ignored. The call is used
            // for its wait on a running refresh and its record of the check time, and the token is
            // added either way.
            if (origin.isNeedSession()) {
                // 检查当前session是否有效
                mChecker.checkTokenValid();
                origin.addParam(PARAM_ACCESS_TOKEN, mExtraInfo.getAccessToken());
                origin.addParam(PARAM_APP_CODE, mExtraInfo.getAppCode());
            }
        }

        /**
         * Copies into a TreeMap because the outer signParam needs key order; the request's own map
         * is left as it was.
         */
        private String getSign(Map<String, String> params) {
            final TreeMap<String, String> copyParams = new TreeMap<>();
            copyParams.putAll(params);
            return RequestInterceptorBuilder.this.signParam(copyParams);
        }
    }

    /**
     * Target for the data string of the server-time reply; server_time maps to serverTime, which
     * defaults to 0.
     */
    static class SyncTimeData implements ResponseData {
        @JSONField(name = "server_time")
        public long serverTime = 0;
    }
}
