package com.alibaba.icbu.android.ocean.constants;

/**
 * Ocean/Quake channels
 */
public class QuakeChannelConstants {
    /** parameter name - namespace */
    public static final String QUAKE_NAMESPACE = "namespace";
    /** parameter name - api name */
    public static final String QUAKE_API_NAME = "apiName";
    /** parameter name - version code */
    public static final String QUAKE_VERSION_CODE = "versionCode";
    /** channel flag - auth */
    public static final String QUAKE_CHANNEL_AUTH = "auth";
    /** channel flag - no auth */
    public static final String QUAKE_CHANNEL_NO_AUTH = "noauth";

    /**
     * Fixed segment of the Quake signature url, placed after the signature version and before
     * quake.<auth flag>.
     */
    public static final String QUAKE_INTL_MOBILE = "ali.intl.mobile";

    /** version segment of the signature url */
    public static final String QUAKE_CHANNEL_VERSION_4_SIGNATURE = "10";


}
