/*
 * Mutable holder for one request's method, parameters, per-parameter encodings, headers and the
 * flags that steer default-parameter and access-token handling. OceanSdk hands instances to its
 * request worker. The maps are created on first add, so their getters return null until then.
 */
package com.alibaba.icbu.android.ocean;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    /**
     * GET方式
     */
    public static final String METHOD_GET = "Get";

    /**
     * POST方式
     */
    public static final String METHOD_POST = "Post";

    /**
     * 默认URL编码
     */
    public static final String NONE_ENCODE = "none";

    /**
     * 当前请求方法
     */
    public final String requestMethod;

    /**
     * 是否自动添加默认参数
     * 默认true
     */
    private boolean autoAddDefaultParams = true;

    /**
     * 是否要自动添加暴露的accessToken参数
     */
    private boolean autoAddAccessToken = false;

    /**
     * 如果需要，可以添加暴露的accountname参数
     */
    private String accountName;

    /**
     * 请求参数
     */
    private Map<String, Object> mParameters;

    /**
     * key:param Name: value，url双编码 eg:utf-8、gbk
     */
    private Map<String, String> mParametersEncode;

    /**
     * header 参数
     */
    private Map<String, Object> mHeaders;


    //自定义参数编码，例如site参数需要
    private String paramEncode = null;

    /**
     * 构造请求
     *
     * @param requestMethod String 请求方法 使用BaseRequest中公开的静态常量
     */
    public BaseRequest(String requestMethod) {
        // Stored as given; no check against METHOD_GET or METHOD_POST is made.
        this.requestMethod = requestMethod;
    }


    public boolean isAutoAddDefaultParams() {
        return autoAddDefaultParams;
    }

    public void setAutoAddDefaultParams(boolean autoAddDefaultParams) {
        this.autoAddDefaultParams = autoAddDefaultParams;
    }

    public boolean isAutoAddAccessToken() {
        return autoAddAccessToken;
    }

    public void setAutoAddAccessToken(boolean autoAddAccessToken) {
        this.autoAddAccessToken = autoAddAccessToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 添加请求字段
     *
     * @param key   字段名
     * @param value 字段值
     */
    public void addParameters(String key, Object value) {
        // Every key added this way is tagged NONE_ENCODE, so getParameterEncode returns that
        // marker rather than null for it.
        addParameters(key, value, NONE_ENCODE);
    }


    /**
     * 添加请求字段
     *
     * @param key   字段名
     * @param value 字段值
     */
    public void addParameters(String key, Object value, String paramEncode) {
        if (mParameters == null) {
            mParameters = new HashMap<String, Object>();
        }
        // A repeated key replaces both its value and its encoding.
        mParameters.put(key, value);

        if (mParametersEncode == null) {
            mParametersEncode = new HashMap<String, String>();
        }
        mParametersEncode.put(key, paramEncode);

    }

    /**
     * 设置请求字段
     *
     * @param parameters Map&lt;String, Object&gt; 请求字段
     */
    public void setParameters(Map<String, Object> parameters) {
        // Replaces the whole map with the caller's own map object and leaves the encoding map
        // untouched. Keys set this way report a null encoding unless they are also added through
        // addParameters.
        this.mParameters = parameters;
    }

    public Map<String, Object> getParameters() {
        return mParameters;
    }

    /**
     * 根据paramKey来获取处理方式 NONE_ENCODE根据sdk默认处理
     */
    public String getParameterEncode(String paramKey) {
        // Returns null when no parameter was ever added or the key is unknown, which differs from
        // NONE_ENCODE for keys added without an explicit encoding.
        String paramEncode = null;

        if (mParametersEncode != null) {
            paramEncode = mParametersEncode.get(paramKey);
        }

        return paramEncode;
    }

    /**
     * 添加header
     *
     * @param key   字段名
     * @param value 字段值
     */
    public void addHeader(String key, Object value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, Object>();
        }
        // The same key overwrites the earlier header value.
        mHeaders.put(key, value);
    }

    public Map<String, Object> getHeaders() {
        return mHeaders;
    }

    /**
     * 设置url参数编码的时候默认empty，如果需要用其他的写上utf-8 or gbk
     */
    public void setParamEncode(String paramEncode) {
        // A request-wide encoding, kept apart from the per-key encodings of addParameters; null by
        // default.
        this.paramEncode = paramEncode;
    }

    public String getParamEncode() {
        return paramEncode;
    }
}
