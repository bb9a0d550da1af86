package com.alibaba.icbu.android.ocean;

/**
 * A request addressed through the quake channel instead of through apiConfig and protocol.
 */
public class QuakeRequest extends BaseRequest {
    /**
     * API相关信息<br/>
     * <li>{@link QuakeApiId#namespace}：当前API所在的namespace</li>
     * <li>{@link QuakeApiId#apiName}：当前API的名称</li>
     * <li>{@link QuakeApiId#version}：当前API的版本号</li>
     */
    public final QuakeApiId quakeApiId;

    /**
     * 构造请求
     *
     * @param needAuth      boolean 是否需要权限
     * @param version       int    API版本号（例如：【0】）
     * @param namespace     String API namespace
     * @param apiName       String API名称
     * @param requestMethod String 请求方法 
     *                      <li>使用BaseRequest中公开的静态常量</li>
     */
    public QuakeRequest(boolean needAuth, int version, String namespace, String apiName, String requestMethod) {
        super(requestMethod);
        // Built from (namespace, apiName, version), in an order that differs from the constructor
        // parameters.
        this.quakeApiId = new QuakeApiId(needAuth, namespace, apiName, version);
    }

    /**
     * The method is the default toString method.
     *
     * @return String.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QuakeRequest{");

        sb.append("requestMethod=[").append(requestMethod).append("],");

        sb.append("requestDetail=[");
        if (quakeApiId != null) {
            sb.append(quakeApiId.QUAKE_CHANNEL).append('/').append(quakeApiId.CHANNEL_AUTH_FLAG).append('/');
            sb.append(quakeApiId.namespace).append('/').append(quakeApiId.apiName).append('/').append(quakeApiId.version);
        }
        sb.append("]");

        return sb.toString();
    }
}
