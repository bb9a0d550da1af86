/*
 * API id for the quake channel that adds an auth flag, "auth" or "noauth", derived from needAuth.
 * Equality, hashing and ordering are inherited and ignore that flag.
 */
package com.alibaba.icbu.android.ocean;

/**
 * QuakeRequest请求标识
 *
 */
public class QuakeApiId extends OceanApiId {
    /**
     * channel
     */
    public final String QUAKE_CHANNEL = "quake";

    /**
     * 是否需要权限
     */
    public final boolean NEED_AUTH;

    /**
     * 具体名称标识
     */
    public final String CHANNEL_AUTH_FLAG;

    QuakeApiId(boolean needAuth, String namespace, String apiName, int version) {
        super(namespace, apiName, version);
        NEED_AUTH = needAuth;
        if (needAuth) {
            CHANNEL_AUTH_FLAG = "auth";
        } else {
            CHANNEL_AUTH_FLAG = "noauth";
        }
    }
}
