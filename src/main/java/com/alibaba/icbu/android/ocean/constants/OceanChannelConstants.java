/*
 * Holds default path segments that the Quake signature URL is built from.
 */
package com.alibaba.icbu.android.ocean.constants;

/**
 * Ocean channels
 */
public class OceanChannelConstants {


    

    public static final String DEFAULT_PROTOCOL = "param2";

    public static final String DEFAULT_APICONFIG = "openapi";


}
