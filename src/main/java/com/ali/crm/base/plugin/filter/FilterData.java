/*
 * Holds the committed filter values in static fields; they start with an empty status id, which
 * matches the first "all" option, and the 5000 distance option.
 */
package com.ali.crm.base.plugin.filter;

/**
 * 共享的筛选条件值
 */

public class FilterData {
    public static String FILTER_SIGNSTATUS     = "";
    public static String FILTER_SIGNSTATUS_STR = "全部";
    public static String FILTER_DISTANCE       = "5000";
    public static String FILTER_DISTANCE_STR   = "5000米以内";
}
