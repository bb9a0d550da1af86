/*
 * Groups string keys and names shared across the platform: release stages, server response and
 * request field names, device and login fields, OAuth token and extension keys, operation names,
 * and field prefixes.
 */
package com.ali.crm.common.platform.constants;

public class PlatformConstants {

    /**
     * Declared order runs from DEVELOPMENT to PRODUCTION, and StageChecker counts only the first
     * two as dev mode.
     */
    public static enum Stage {
        DEVELOPMENT, TESTING, PRERELEASE, PRODUCTION
    }

    /**
     * Field names read from a server response. The class is non-static, but its members are
     * compile-time constants, so they are read through the class name without an instance.
     */
    public class RespProtocal {
        // server key
        public static final String RPF_STATUS = "status";

        public static final String RPF_MEMO = "memo";

        public static final String RPF_TYPE = "type";

        public static final String RPF_OBJ = "obj";
    }

    /**
     * Field names written into requests; as with RespProtocal, no enclosing instance is needed to
     * use them.
     */
    public class ReqProtocol {
        // http header authorization
        public static final String RQF_AUTHORIZATION = "Authorization";

        // sso
        public static final String RQF_USERNAME = "Username";

        /**
         * Starts with an underscore, unlike the other request keys.
         */
        public static final String RQF_MULTI_INVOKERS = "_operations";

        public static final String RQF_OP_TYPE = "operationType";

        public static final String RQ = "requestData";

        public static final String RQF_SIGN = "sign";

        public static final String RQF_PLATFORM = "platform";

        public static final String RQF_PLATFORM_VERSION = "platformVersion";

        /**
         * Same string as the top-level APP_ID constant, so either one refers to the same key.
         */
        public static final String RQF_APP_ID = "appID";

        public static final String RQF_LANG = "lang";

        public static final String RQF_APP_CHANNEL_ID = "app_channelId";

        public static final String RQF_CLIENT_VERSION = "clientVersion";

        public static final String RQF_CLIENT_MD5 = "clientMd5";

        public static final String RQF_DEVICE_ID = "deviceId";

        public static final String RQF_IS_MANUAL = "isManual";
    }

    public static final String BUILD_MODE = "build_mode";

    public static final String APP_ID = "appID";

    public static final String DEBUG = "DEBUG";

    public static final String RELEASE = "RELEASE";

    /**
     * Fixed to ANDROID rather than read from the device.
     */
    public static final String OS_TYPE = "ANDROID";

    public static final String MOB_TYPE = "mobType";

    public static final String DEVICE_ID = "deviceId";

    public static final String MOB_OS_VERSION = "osVersion";

    public static final String MOB_BRAND = "mobBrand";

    public static final String MOB_RESOLUTION = "resolution";

    public static final String APP_VERSION = "appVersion";

    public static final String MOB_NUMBER = "Number";

    public static final String NET_TYPE = "netType";

    public static final String RQF_LOGIN_ID = "loginId";

    public static final String RQF_LOGIN_PASSWORD = "loginPassword";

    /**
     * Keys for stored OAuth session fields; OAUTH_REFRESH_TOKEN has the same value as
     * OP_REFRESH_TOKEN, so the two cannot be told apart by their string alone.
     */
    public static final String OAUTH_USER_NAME = "userName";
    public static final String OAUTH_ACCESS_TOKEN = "accessToken";
    public static final String OAUTH_REFRESH_TOKEN = "refreshToken";
    public static final String OAUTH_ACCESSTOKEN_TIMEOUT = "accessTokenTimeout";
    public static final String OAUTH_EXPIRED_ON = "expiredOn";

    public static final String OAUTH_ORIGIN_TOKEN = "originAccessToken";
    public static final String OAUTH_NEW_TOKEN = "newAccessToken";

    public static final String OAUTH_EXT_KEYS = "oAuthExtKeys";
    /**
     * Ends in an underscore, so joining it with OAUTH_EXT_BUC_USER_ID gives "oAuthExt_bucUserId".
     */
    public static final String OAUTH_EXT_PERFIX = "oAuthExt_";
    public static final String OAUTH_EXT_BUC_USER_ID = "bucUserId";
    public static final String OAUTH_EXT_BUC_EMP_ID = "bucEmpId";
    public static final String OAUTH_EXT_LOGIN_FIRST_IDENTIFIER_ID = "loginFirstIdentifierId";
    public static final String OAUTH_EXT_CRM_LOGIN_ID = "crmLoginId";
    public static final String OAUTH_EXT_USER_EMAIL = "userEmail";
    public static final String OAUTH_EXT_USER_REAL_NAME = "userRealName";

    public static final String H5_JSON_PARSE = "__h5JsonParse";

    /**
     * The string values are what matter here, and several names differ from their values; for
     * example, OP_ICBU_LOGIN is "aliIdLogin". Search by value when tracing server calls.
     */
    public static final String OP_CRMAPP_LOGIN = "crmAppLogin";
    public static final String OP_ICBU_LOGIN = "aliIdLogin";
    public static final String OP_CRMAPP_REFRESH_TOKEN = "crmAppTokenRefresh";
    public static final String OP_ALILANG_LOGIN = "alilangLogin";
    public static final String OP_ALILANG_UPDATE_TOKEN = "alilangUpdateToken";
    public static final String OP_VALID_TOKEN = "validToken";
    public static final String OP_REFRESH_TOKEN = "refreshToken";
    public static final String OP_CHANGE_CRMAPP_ROLE = "changeCrmOrgRole";
    public static final String OP_LOGOUT = "logout";
    public static final String OP_ACCOUNT_TYPE = "accountType";
    public static final String OP_CRM_ORG_ID = "crmOrgId";
    public static final String OP_CRM_BZIZLINE = "crmBizLine";
    public static final String OP_CRM_ROLE_ID = "crmRoleId";
    public static final String OP_CRM_ROLE_MANAGER_PRO = "crmRoleManagerPro";
    public static final String OP_CRM_TENANT_NUM = "crmTenantNum";

    // 根据业务线来区分请求的参数和返回
    public static final String BIZ_LINE = "bizLine";

    // attach field
    public static final String ATTACH_FIELD_PREFIX = "_file_";
}
