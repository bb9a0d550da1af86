/*
 * Holds the names used to tag performance monitor points (module, points, periods, measure and
 * dimensions) and reduces page URLs to a form usable as a dimension. toNakeUrl returns the trimmed
 * URL cut at its first '?', or, when there is none, at its first '#'. appendUrlInfo applies the
 * same cut but writes the result into a JSON object under the url key, and in the '#' case also
 * stores the fragment under urlHash. Neither method keeps state.
 */
package com.alibaba.icbu.iwb.extension.monitor;

import com.alibaba.fastjson.JSONObject;

public class AppMonitorH5 {

    //用于AppMonitor定义
    public static final String S_TAG = "AppMonitorH5";
    public static final String MODULE_PLUGIN = "Page_Plugin";
    public static final String MONITORPOINT_SHOW = "Perf";
    public static final String MONITORPOINT_PAGE = "page";
    public static final String MONITORPOINT_JDY = "jdy";
    public static final String MONITORPOINT_AUTH = "auth";
    public static final String MONITORPOINT_REFRESHAUTH = "refreshAuth";
    public static final String MONITORPOINT_TOPPERF = "Top_Perf";
    public static final String MONITORPOINT_JS = "js";
    public static final String MONITORPOINT_TOP = "top";
    public static final String PERIOD_LOAD = "periodLoad";
    public static final String PERIOD_SHOW = "periodShow";
    public static final String PERIOD_ALL = "periodAll";
    public static final String PERIOD_START = "periodStart";
    public static final String MEASURE_TIME = "time";
    public static final String DIMENSION_APPKEY = "appKey";
    public static final String DIMENSION_APPNAME = "appName";
    public static final String DIMENSION_URL = "url";
    public static final String DIMENSION_API = "api";
    public static final String DIMENSION_PERIOD = "period";

    /**
     * 获取url的？（？前边的部分）
     */
    public static String toNakeUrl(String strURL) {

        if (strURL== null){
            return "";
        }

        strURL = strURL.trim();

        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1 && arrSplit[0] != null) {
                strURL = arrSplit[0];
                return strURL;
            }
        }

        arrSplit = strURL.split("[#]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1 && arrSplit[0] != null) {
                strURL = arrSplit[0];
                return strURL;
            }
        }
        return strURL;
    }


    //将url写入对象，无?但有#时，#后的部分写入urlHash
    public static void appendUrlInfo(String strURL, JSONObject jResultObj) {

        // A null URL leaves the object untouched, while an empty one stores an empty url.
        if (strURL== null){
            return;
        }
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1 && arrSplit[0] != null) {
                jResultObj.put(DIMENSION_URL, arrSplit[0]);
                return;
            }
        }

        arrSplit = strURL.split("[#]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1 && arrSplit[0] != null) {
                jResultObj.put(DIMENSION_URL, arrSplit[0]);
                // arrSplit[1] is the text between the first and second '#', so "p#a#b" stores url
                // "p" and urlHash "a". A URL with a '?' returns before this point, so no urlHash
                // is written for it.
                jResultObj.put("urlHash", arrSplit[1]);
                return;
            }
        }

        jResultObj.put(DIMENSION_URL, strURL);
    }
}
