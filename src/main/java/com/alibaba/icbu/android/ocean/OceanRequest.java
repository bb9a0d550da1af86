package com.alibaba.icbu.android.ocean;

/**
 * 请求
 */
public class OceanRequest extends BaseRequest {

    /**
     * 协议
     * <p/>
     * <li>默认值：param2</li>
     */
    public final String protocol;

    /**
     * API相关信息<br/>
     * <li>{@link OceanApiId#version}：当前API的版本号</li>
     * <li>{@link OceanApiId#namespace}：当前API所在的namespace</li>
     * <li>{@link OceanApiId#apiName}：当前API的名称</li>
     * <p/>
     */
    public final OceanApiId oceanApiId;

    /**
     * API配置名称
     * <p/>
     * <li>默认值：openapi</li>
     */
    public final String apiConfig;

    /**
     * 构造请求
     *
     * @param version       int API版本号
     * @param namespace     String API namespace
     * @param apiName       String API名称
     * @param requestMethod String 请求方法
     * <li>使用BaseRequest中公开的静态常量</li>
     */
    public OceanRequest(int version, String namespace, String apiName, String requestMethod) {
        // Defaults: protocol "param2", apiConfig "openapi".
        this(version, namespace, apiName, requestMethod, "param2", "openapi");
    }

    /**
     * 构造请求
     *
     * @param version       int API版本号
     * @param namespace     String API namespace
     * @param apiName       String API名称
     * @param requestMethod String 请求方法
     * <li>使用BaseRequest中公开的静态常量</li>
     * @param protocol      String 协议
     */
    public OceanRequest(int version, String namespace, String apiName, String requestMethod, String protocol) {
        this(version, namespace, apiName, requestMethod, protocol, "openapi");
    }

    /**
     * 构造请求
     *
     * @param version       int API版本号
     * @param namespace     String API namespace
     * @param apiName       String API名称
     * @param requestMethod String 请求方法
     * <li>使用BaseRequest中公开的静态常量</li>
     * @param protocol      String 协议
     * @param apiConfig     String API配置名称
     */
    public OceanRequest(int version, String namespace, String apiName, String requestMethod, String protocol, String apiConfig) {
        super(requestMethod);
        // The id is built in (namespace, apiName, version) order, which differs from the
        // constructor's parameter order.
        this.oceanApiId = new OceanApiId(namespace, apiName, version);
        this.protocol = protocol;
        this.apiConfig = apiConfig;
    }


    /**
     * The method is the default toString method.
     *
     * @return String.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OceanRequest{");

        sb.append("requestMethod=[").append(this.requestMethod).append("],");

        sb.append("requestDetail=[");
        sb.append(this.apiConfig).append('/').append(this.protocol).append('/');
        if (oceanApiId != null) {
            sb.append(oceanApiId.version).append('/').append(oceanApiId.namespace).append('/').append(oceanApiId.apiName);
        }
        sb.append("]");

        return sb.toString();
    }
}
