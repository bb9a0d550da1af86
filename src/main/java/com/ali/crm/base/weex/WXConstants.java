/*
 * Holds shared bundle and intent keys plus a request code that weex screens use to pass URLs,
 * titles and tab state between components.
 */
package com.ali.crm.base.weex;

public class WXConstants {


    public static final String WEEX_INTENT_DATA = "weexIntentData";
    public static final String ISTAB = "istab";
    public static final String WEEX_URL = "weexUrl";

    public static final int WX_ACT_REQUEST_CODE = 10001;

    public static final String FILE_URL = "fileUrl";

    public static final String TITLENAME = "titleName";

    public static final String WEB_URL = "webUrl";

    public static final String ASSETSURL = "assetsUrl";
}
