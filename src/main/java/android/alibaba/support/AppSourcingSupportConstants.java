/*
 * Groups string and int constants used across the app: a config key, an intent extra name, request
 * codes, SharedPreferences key names and analytics page names. Fields of an interface are
 * implicitly public static final, so the explicit modifiers change nothing.
 */
package android.alibaba.support;

public interface AppSourcingSupportConstants {
    public final static String CONFIG_PROTOCOL = "protocol_config";

    public interface IntentExtrasNamesConstants {
        // 从通知栏widget进入页面需要传递值
        public static final String _IS_FROM_NOTIFICATION_WIDGET = "_notification_widget_from_page";
    }

    public interface RequestCodeConstants {
        // 拍照选择图片from什么页面
        public static final String _REQUEST_FROM_CHATTING_PAGE = "_chatting_page";
        /**
         * The two request codes differ, so results for taking from the library and for browsing
         * images can be told apart.
         */
        public static final int _REQUEST_TAKE_LIBRARY = 9202;
        public static final int _REQUEST_IMAGE_BROWSE = 9203;
    }

    /**
     * Key names for SharedPreferences entries; per their comments, the A/B switch entries hold
     * true or false flags.
     */
    public interface SharedPreferenceKeyContants {
        // ab sdk是否开启过spdy的key,使用者true代表开启，第二次开启的时候也要打印数据，默认也是true，true代表开启，false代表未开启，客户端则走普通https.
        public static final String _SP_AB_SPDY_OPEN_STATUS = "_sp_ab_spdy_open_status_default_open";
        // ab spdy 是否开启过加速图片服务器的key,使用者true代表开启，不等于true代表未开启
        public static final String _SP_AB_PIC_SPDY_OPEN_STATUS = "_sp_ab_pic_spdy_open_status";
        // ab sdk是否开启Https的key，使用者true代表开启，false代表未开启
        public static final String _SP_AB_HTTPS_OPEN_STATUS = "_sp_ab_https_open_status";
        // ab sdk是否开启AccsSdk的key
        public static final String _SP_AB_ACCS_OPEN_STATUS = "_sp_ab_accs";
        // ab sdk是否开启过post的key，使用者true代表开启，第二次开启的时候也要打印数据，默认也是true，true代表开启，false代表未开启，客户端则走普通https.
        public static final String _SP_AB_PO_STATUS = "_sp_ab_po_status";
        // ab 证书校验false, true
        public static final String _SP_AB_SSL_CERTIFICATE_PIN = "_sp_ab_ssl_certificate_pin";

        // 存储线上的语言包名称
        public static final String _SP_SERVER_RETURN_SUPPORT_LANGUAGES = "_sp_server_return_support_languages_v440";
        // 本地历史添加的语言包的名称
        public static final String _SP_LANGUAGE_PATCH_INFO = "_sp_language_patch_info";
    }

    public interface AppSourcingSupportAnalyticsPageInfoConstants {
        /**
         * Page name for the scan screen in analytics, next to the key under which a screen type
         * name is passed.
         */
        public static final String _PAGE_SCAN = "Scan";

        public static final String SCREEN_TYPE_NAME = "screenTypeName";
    }
}
