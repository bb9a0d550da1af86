/*
 * Defines the app's fixed string keys and integer codes in one static table, along with two URL
 * helpers and two colored status labels. Apart from NOT_UPLOAD, UPLOAD and the AliLoanPhoto names,
 * every member is a static final String or int, and callers read them through the class name
 * without creating an instance. Loading AppConstants runs the two Html.fromHtml calls. The nested
 * holder classes are initialized independently of the outer class. Many constants hold the same
 * text as another constant, so anything keyed by that text cannot tell the two names apart.
 */
package com.ali.crm.base.constants;

import android.text.Html;

import com.ali.crm.common.platform.constants.PlatformConstants;

import java.io.File;

/**
 * Extends PlatformConstants, so any static members of that parent can also be read through the
 * AppConstants name; a field declared here with the same name would hide the parent's. The class
 * has no instance fields, and neither static method reads any field.
 */
public class AppConstants extends PlatformConstants {

    /**
     * A static final String with a literal initializer is a compile-time constant. javac copies
     * its text into every class that uses it, so changing a value reaches those classes only after
     * they are recompiled, and reading such a field does not initialize this class.
     */
    public static final String ACTIVITY_CHECKIN = "activityCheckIn";

    public static final String ACTIVITY_SIGN = "activitySign";

    public static final String ACTION_RADIO_STATION_PLUGIN = "radioStationPlugin";

    /**
     * Holds the same text as OP_ADD_VISIT_RECORD further down, so any comparison against either
     * name matches both.
     */
    public static final String ACTION_ADDVISITRECORDACTIVITY = "addVisitRecord";

    public static final String ACTION_CUSTOMERLINKMANS = "customerLinkmans";

    /**
     * Unlike the short camelCase ACTION_ keys above, this value and the five after it are shaped
     * like package-qualified class names. They are plain strings, so nothing checks that such a
     * class exists or keeps the text in step if a class is renamed.
     */
    public static final String ACTION_SEARCHNEARBYACTIVITY = "com.ali.crm.work.plugin.nearby.SearchNearbyActivity";

    public static final String ACTION_CUSTOMERDETAILACTIVITY = "com.ali.crm.work.plugin.customer.detail.CustomerDetailActivity";

    public static final String ACTION_SENDSMSACTIVITY = "com.ali.crm.work.plugin.sms.SendSmsActivity";

    public static final String ACTION_VISITPLANACTIVITY = "com.ali.crm.work.plugin.visit.VisitPlanActivity";

    public static final String ACTION_ASKACTIVITY = "com.ali.crm.work.plugin.ask.AskActivity";

    public static final String ACTION_LOCATEH5ACTIVITY = "com.ali.crm.work.plugin.widget.LocateH5Activity";

    /**
     * From here to ACTION_UMENG_TOPIC the entries are ordered alphabetically by constant name. The
     * value does not always echo the name; this one and ACTION_CRM_WEEX_TAB, for example, drop
     * parts of their names.
     */
    public static final String ACTION_ATM_TAB = "atmTab";

    public static final String ACTION_CP_ECOLOGYMAP_TAB = "cpEcologyMapTab";

    public static final String ACTION_CRM_CGS_SETTINGS = "crmCGSSettings";

    public static final String ACTION_CRM_COMMUNITY_TAB = "crmCommunityTab";

    public static final String ACTION_CRM_CUSTOMER_TAB = "crmCustomerTab";

    public static final String ACTION_CRM_ECOLOGYMAP_PLUGIN = "crmEcologyMapPlugin";

    public static final String ACTION_CRM_HOME_TAB = "crmHomeTab";

    public static final String ACTION_CRM_MESSAGE_CENTER_TAB = "crmMessageCenterTab";

    public static final String ACTION_CRM_QRCODE = "crmQRCode";

    public static final String ACTION_CRM_SEARCH = "crmSearch";

    public static final String ACTION_CRM_SETTINGS = "crmSettings";

    public static final String ACTION_CRM_SETTINGS_TAB = "crmSettingsTab";

    public static final String ACTION_CRM_WEEX_TAB = "weexTab";

    public static final String ACTION_CTP_CRM_HOME_TAB = "ctpCrmHomeTab";

    /**
     * Holds the same text as FACTORY_INSPECTION declared later, so the two are interchangeable
     * wherever only the value is compared.
     */
    public static final String ACTION_FACTORY_INSPECTION = "factoryInspection";

    public static final String ACTION_GGS_HOME_TAB = "ggsHomeTab";

    public static final String ACTION_GGS_QRCODE = "ggsQRCode";

    public static final String ACTION_GGS_SEARCH = "ggsSearch";

    public static final String ACTION_RN_PLUGIN = "rnPlugin";

    public static final String ACTION_UMENG_FEED_DETAIL = "communityFeedDetail";

    public static final String ACTION_UMENG_TOPIC = "umengTopic";

    /**
     * This key and SPM_CNT use hyphens, whereas almost every other key here is camelCase or
     * snake_case; the exact spelling, hyphen included, is the whole contract.
     */
    public static final String SPM_URL = "spm-url";

    public static final String SPM_CNT = "spm-cnt";

    /**
     * Only the array reference is final; the two element slots can still be assigned. Index 0
     * holds the 45-day reason text and index 1 the one-year reason text, so code that picks a
     * reason by position depends on this order.
     */
    public static final String[] DEFINE_OPEN_REASON_VALUE = {
            "45天没有省内上门拜访或者省外电话拜访的客户强制开放", "一年没有签约的客户强制开放"
    };

    /**
     * Starts with an underscore, as DD does, so it forms a suffix when appended. Appending it to
     * "mobile", for example, gives "mobile_wx".
     */
    public static final String WX = "_wx";

    public static final String MOBILE = "mobile";

    public static final String OP_ADD_CUSTOMER = "addCustomer";

    public static final String OP_UPDATE_CUSTOMER = "updateCustomer";

    public static final String OP_ADD_LINKMAN = "addLinkman";

    public static final String OP_UPDATE_LINKMAN = "updateLinkman";

    /**
     * Its value is separate from OP_UPDATE_LINKMAN's, so the two names are not aliases even though
     * their wording overlaps.
     */
    public static final String OP_EDIT_LINKMAN = "editLinkman";

    public static final String OP_DELETE_LINKMAN = "deleteLinkman";

    public static final String OP_CREATE_OPP_PICKUP = "createOppAndPickup";

    public static final String OP_GET_NOTIFY = "queryNotify";

    public static final String OP_CLEAR_NOTICE = "clearNotice";

    public static final String OP_MARK_NOTICE = "markNotice";

    public static final String OP_UPDATE = "update";

    public static final String OP_GET_MSG_NOTICE = "getMsgNotice";

    public static final String OP_GET_MSG_ANN = "getMsgAnn";

    /**
     * The constant name and its value use different wording, which holds for several OP_ entries.
     * To trace where a call goes, search for the value rather than the name.
     */
    public static final String OP_MSG_MAIN = "getMsgMenu";

    public static final String OP_MSG_UNREAD_CNT = "getMsgUnreadCnt";

    public static final String OP_MARK_ANN_ASREAD = "markAnnAsRead";

    public static final String PLUGIN_MODEL = "PLUGINMODEL";

    /**
     * This group mixes snake_case values such as PLAYING_STATE's with camelCase ones such as
     * STOP_AUTO_PLAY's. Matching is by exact, case-sensitive text, so each spelling must be kept
     * as it is.
     */
    public static final String PLAYING_STATE = "playing_state";

    public static final String STOP_AUTO_PLAY = "stopAutoPlay";

    public static final String CURRENT_PLAY_POSITION = "current_play_position";

    public static final String CONNECTED_MODEL = "connectedModel";

    public static final String PROGRESS = "progress";

    public static final String GET_PROGRESS = "getProgress";

    public static final String PLAYING_SONG_POSITION_IN_LIST = "playing_song_position_in_list";

    /**
     * An int code rather than a string key. It is numerically close to the 10000–10002 codes in
     * RnActivityReturnCode, but nothing here ties the two groups together or keeps them apart.
     */
    public static final int MSG_TYPE_LIVE_SWITCH_PDF = 10004;

    /**
     * A charset name of the form accepted by Charset.forName and String.getBytes(String), as GBK
     * below is. A misspelled name fails only at run time, with an UnsupportedCharsetException or
     * UnsupportedEncodingException.
     */
    public static final String UTF_8 = "UTF-8";

    public static final String ACTION = "action4tabhost";

    public static final String FROM_CHANGE_ROLE = "fromChangeRole";

    public static final String AUDIO_PLAYER = "audioPlayer";

    public static final String GET_CONTACT_INFO = "getContactInfo";

    public static final String WHAT = "what";

    public static final String STATUS = "status";

    /**
     * RQF_ID and RPF_ADDED_LINKMAN_ID hold this same text, so a lookup by any of the three reads
     * the same entry.
     */
    public static final String ID = "id";

    /**
     * RPF_CUSTOMER_COUNT, RPF_NEARBY_CUSTOMER_COUNT, RPF_CARE_LIST_COUNT and RPF_CONFLICT_COUNT
     * all share this text.
     */
    public static final String COUNT = "count";

    public static final String POSITION = "position";

    public static final String OP_STORE_GET_MENU = "getMenuData";

    public static final String OP_STORE_GET_STORE_LIST = "searchStoresByCondition";

    public static final String OP_STORE_GET_DETAIL = "getStoreDetailInfo";

    public static final String OP_STORE_ALLOCATE = "saveAllocatedStores";

    public static final String OP_STORE_SEARCH_PARTNER_LIST = "getPartnerInfoList";

    public static final String RQF_STORE_ALLOCATE_PARTNER_ID = "partnerId";

    public static final String RQF_STORE_ALLOCATE_STORE_IDS = "storeIds";

    public static final String RQF_STORE_ALLOCATE_REASON = "reason";

    public static final String RQF_STORE_GET_DETAIL_STORE_ID = "storeId";

    /**
     * The store keyword keys here and in RQF_STORE_SEARCH_PARTNER_LIST_BY_KEYWORD_KEYWORD are
     * spelled with a capital W. KEYWORD is all lowercase and KEYWORDS is plural, so the three
     * spellings are distinct keys.
     */
    public static final String RQF_STORE_GET_STORE_LIST_KEYWORD = "keyWord";

    public static final String RQF_STORE_GET_STORE_LIST_LATITUDE = "latitude";

    public static final String RQF_STORE_GET_STORE_LIST_LONGITUDE = "longitude";

    /**
     * Both store page-number keys use "pageNo". RQF_PAGE_INDEX and RQF_PAGE_START use other words,
     * so paging keys are not interchangeable between request families.
     */
    public static final String RQF_STORE_GET_STORE_LIST_PAGE_NUM = "pageNo";

    public static final String RQF_STORE_GET_STORE_LIST_PAGE_SIZE = "pageSize";

    public static final String RQF_STORE_SEARCH_PARTNER_LIST_BY_KEYWORD_KEYWORD = "keyWord";

    public static final String RQF_STORE_SEARCH_PARTNER_LIST_PAGE_NUM = "pageNo";

    public static final String RQF_STORE_SEARCH_PARTNER_LIST_PAGE_SIZE = "pageSize";

    /**
     * Holds the same text as NAME, despite the QUERYSTR wording in its name.
     */
    public static final String RQF_CUSTOMER_QUERYSTR = "name";

    // RQ
    public static final String RQ = "rq";

    // DATA
    public static final String DATA = "data";

    public static final String PHONE = "phone";

    /**
     * QR and QR_ID are separate keys; neither is built from the other.
     */
    public static final String QR = "qr";

    public static final String AREACODE = "areaCode";

    public static final String PLAY = "play";

    public static final String PAUSE = "pause";

    /**
     * A complete https address kept as a literal. It is not assembled from any base address or
     * config value here, so changing the host means editing this line.
     */
    public static final String GOOLE_VOICE_DOWNLOAD_URL = "https://download.example/google_voice.apk";

    public static final String SUMMARY = "summary";

    public static final String URI = "uri";

    public static final String COVER_URL = "coverUrl";

    public static final String PUSH_URL = "pushUrl";

    public static final String RTMP_URL = "rtmpUrl";

    public static final String DURATION = "duration";

    public static final String TOPIC = "topic";

    public static final String PARENT = "parent";

    public static final String CRM_SITE_ANN = "crm_site_ann";

    public static final String DATA_LIST = "data_list";

    public static final String SHOW_LIST = "showList";

    /**
     * This constant and the four after it are bare lowercase state words with no enum behind them.
     * Nothing restricts a field to just these five values or defines an order between them.
     */
    public static final String TOBECONNECTED = "tobeconnected";

    public static final String CONNECTED = "connected";

    public static final String CONNECTING = "connecting";

    public static final String UNCONNECTED = "unconnected";

    public static final String UNCONNECTING = "unconnecting";

    /**
     * The camelCase startTime here differs from RQF_ADD_VISIT_PLAN_START_TIME's snake_case value,
     * so the two are different keys.
     */
    public static final String START_TIME = "startTime";

    public static final String END_TIME = "endTime";

    public static final String ALL = "all";

    public static final String RADIO_URL = "radioUrl";

    public static final String IS_LAMP_OPEN = "isLampOpen";

    /**
     * One day in milliseconds, computed in int arithmetic: 1 × 24 × 60 × 60 × 1000 = 86,400,000,
     * well under Integer.MAX_VALUE. The same product for 25 days would be 2,160,000,000, which
     * overflows int, so longer spans need a long operand.
     */
    public static final int SYNC_DATAITEM_TIME = 1 * 24 * 60 * 60 * 1000;

    public static final String IS_FROM_CARD = "isFromCard";

    /**
     * Another snake_case key among mostly camelCase neighbours, like the other play-list keys down
     * to FIRST_VISIBLE_POSITION.
     */
    public static final String IS_AUTO_PLAYING = "is_auto_playing";

    public static final String CLICK_ITEM_IN_LIST = "click_item_in_list";

    public static final String REQUEST_PLAY_ID = "request_play_id";

    public static final String PLAYING_MUSIC_ITEM = "playing_music_item";

    public static final String PLAYLIST_ID = "playlist_id";

    public static final String FIRST_VISIBLE_POSITION = "first_visible_position";

    public static final String LIVE_FILE_LIST = "liveFileList";

    public static final String NEXT_QT_ID = "nextQtId";

    /**
     * This is the one-character string, not the int 1. Comparisons must use equals on strings, and
     * an int or a parsed number will not match it.
     */
    public static final String ONE = "1";

    public static final String IS_NEXT_PROCESS = "isNextProcess";

    public static final String IS_COMPLETE = "isComplete";

    public static final String IS_SUCCESS = "isSuccess";

    /**
     * Unlike nearly every other key, this value starts with a capital letter, so a lowercase
     * lookup will not match it.
     */
    public static final String MA_RESULT = "MaResult";

    public static final String FOR_RESULT = "forResult";

    public static final String CURRENT = "current";

    public static final String FROM_TAB_HOST = "fromTabHost";

    public static final String IS_DISPLAY = "isDisplay";

    public static final String IS_VISIBLE = "isVisible";

    public static final String KEYWORDS = "keyWords";

    public static final String PRINTLN = "println";

    public static final String QR_ID = "qrId";

    public static final String RESULT = "result";

    public static final String TASK_ID = "taskId";

    public static final String FILE_NAME = "fileName";

    public static final String OP_GET_OWNER_TRANSGER = "getOwnerTransfer";

    public static final String OP_GET_SEARCH_AREA_CODES = "getSearchAreaCodes";

    public static final String OP_QUERY_APP_GB = "queryAppGb";

    public static final String OP_GET_CUSTOMER_DETAIL = "getCustomerInfo";

    /**
     * The value names a widget rather than echoing the constant's name. Search by the value when
     * tracing its use.
     */
    public static final String OP_QUERY_COMMON_APP_GB = "areaSelectorWidget";

    /**
     * OP_SEARCH_CUST_BY_CONDITION and OP_SEARCH_BY_CONDITIONS hold different values from this one
     * and from each other, so the three search operations are distinct.
     */
    public static final String OP_QUERY_CUSTOMER = "searchCustomer";

    // OP_SEARCH_CUST_BY_CONDITION
    public static final String OP_SEARCH_CUST_BY_CONDITION = "searchCustByCondition";

    public static final String OP_QUERY_CREDIT_STATUS = "queryCreditStatus";

    public static final String OP_QUERY_CUSTOMER_TAG = "getCustomerTags";

    public static final String OP_SEARCH_AREA_LIST = "searchArea";

    public static final String OP_PUBLIC_CUSTOMER = "publicCustomer";

    public static final String OP_GET_DATA_STEWARDS_FEEDBACK = "getDataStewardsFeedback";

    public static final String OP_GET_DATA_STEWARDS_CLICK = "getDataStewardsClick";

    public static final String OP_GET_DATA_STEWARDS_EXP = "getDataStewardsExp";

    public static final String OP_BRING_BACK_CONFLICT = "bringBackConflict";

    public static final String OP_FACE_AUTHENTICATION = "faceAuthentication";

    @Deprecated
    public static final String RQF_CUSTOMER_TYPE = "type";

    public static final String RPF_CUSTOMER_COUNT = "count";

    /**
     * DATA, RPF_RECEIVERS_DATA, RPF_CARE_LSIT_DATA, RPF_SEARCH_CATEGORY_DATA, RPF_CONFLICT_DATA,
     * RPF_NEARBY_CUSTOMER_INFO, RPF_MSG_NOTIFY_DATA and RPF_VISIT_PLAN_DATA all hold this same
     * text. RPF_GET_DATA_STEWARDS_DATA differs.
     */
    public static final String RPF_CUSTOMER_INFO = "data";

    /**
     * RQF_PUB_CUSTOMER_REASON holds this same snake_case text.
     */
    public static final String RQF_CUSTOMER_OPEN_REASON = "open_reason";

    public static final String RQF_CUSTOMER_SIGNSTATUS = "signStatus";

    /**
     * The "_str" suffix pairs this key with RQF_CUSTOMER_SIGNSTATUS, just as RQF_DISTANCE_STR
     * pairs with RQF_DISTANCE. RQF_SIGNSTATUS_STR holds the identical text.
     */
    public static final String RQF_CUSTOMER_SIGNSTATUS_STR = "signStatus_str";

    public static final String KEYWORD = "keyword";

    public static final String RQF_DISTANCE = "distance";

    public static final String RQF_DISTANCE_STR = "distance_str";

    public static final String RQF_ID = "id";

    /**
     * INLIBRARY and OUTLIBRARY are the only two values of this pair. Nothing here limits a field
     * to them.
     */
    public static final String INLIBRARY = "inLibrary";

    public static final String OUTLIBRARY = "outLibrary";

    public static final String RPF_RECEIVERS_DATA = "data";

    public static final String RQF_RECEIVERS = "receivers";

    public static final String RANGE = "range";

    public static final String RPF_CARE_LSIT_DATA = "data";

    public static final String RQF_PAGE_COME_FROM = "pageComeFrom";

    public static final String RPF_NEARBY_CUSTOMER_COUNT = "count";

    public static final String RPF_SEARCH_CATEGORY_DATA = "data";

    public static final String RQF_SEARCH_METHOD = "searchMethod";

    public static final String RPF_CARE_LIST_COUNT = "count";

    /**
     * Snake_case, like RQF_PUB_CUSTOMER_ID and RQF_UPDATE_CUSTOMER_CUSTOMER_ID, which hold the
     * same text. RQF_CUSTOMER_ID uses camelCase, so it is a different key.
     */
    public static final String RQF_ADD_VISIT_PLAN_CUSTOMER_ID = "customer_id";

    public static final String RQF_ADD_VISIT_PLAN_START_TIME = "start_time";

    /**
     * CONTENT and RQF_FEEDBACK_CONTENT hold this same text.
     */
    public static final String RQF_SMS_CONTENT = "content";

    public static final String RQF_PAGE_SIZE = "pageSize";

    public static final String RQF_PAGE_INDEX = "pageIndex";

    /**
     * The role values from here to SUPERVISOR_ROLE share the "gs_" prefix. CITY_PARTNER_SALES and
     * CITY_PARTNER_AREA_MANAGER further down do not, so a prefix check on "gs_" would leave those
     * two out.
     */
    public static final String SENIOR_VIEWER = "gs_seniorviewer";

    public static final String SENIOR_DISTRICT_MANAGER = "gs_senior_district_manager";

    public static final String MIDDLE_DISTRICT_MANAGER = "gs_middle_district_manager";

    public static final String DISTRICT_MANAGER = "gs_district_manager";

    public static final String SALES_ROLE = "gs_customer_representative";

    public static final String SUPERVISOR_ROLE = "gs_sales_supervisor";

    public static final String CREATOR = "creator";

    public static final String TITLE = "title";

    public static final String DESC = "desc";

    public static final String PUBLISH_TIME = "publishTime";

    public static final int MAP_BASE_ZOOM_LEVEL = 12;

    public static final String RENEW_TITLE = "renewTitle";

    public static final String RENEW_LEVEL = "renewLevel";

    /**
     * Identical in value to the deprecated RQF_CUSTOMER_TYPE.
     */
    public static final String TYPE = "type";

    public static final String RQF_H5_REDIRECT_URL = "h5RedirectUrl";

    public static final String RQF_NEWEST_ID = "newestId";

    /**
     * The value's spelling must be kept exactly as it stands, because matching is by literal text.
     */
    public static final String RQF_REBOT_SESSION_UUID = "rebotSessionUUID";

    public static final String RQF_PAGE_START = "pageStart";

    /**
     * RQF_MODIFY_LOC_GLOBALID, RQF_MODIFY_ENSURE_LOC_GLOBALID and RPF_ADDED_CUSTOMER_GLOBAL_ID
     * hold this same text.
     */
    public static final String RQF_GLOBAL_ID = "globalId";

    public static final String ANSWER_VALUE = "answerValue";

    public static final String QT_ID = "qtId";

    public static final String NAME = "name";

    public static final String QT_VALUE = "qtValue";

    /**
     * Y and N are lowercase. A case-sensitive equals against "Y" or "N" will not match them.
     */
    public static final String Y = "y";

    public static final String N = "n";

    public static final String ANSWER_LIST = "answerList";

    public static final String SURVEY_ID = "surveyId";

    public static final String SURVEY_LIST = "surveyList";

    public static final String SURVEY_TITLE = "surveyTitle";

    public static final String RECORD_STATE = "recordState";

    public static final String FROM_NOTIFICATION = "fromNotification";

    public static final String RPF_PATCH_SIZE = "patchSize";

    /**
     * RQF_MSG_TT_MSG_ID holds the same text.
     */
    public static final String TT_MSG_ID = "ttMsgId";

    /**
     * The value begins and ends with an underscore. Appending an id such as "42" would give
     * "_snapshot_tmp_addcustomer_42", with no separator needed.
     */
    public static final String CUSTOMER_SHARED_PREFIX = "_snapshot_tmp_addcustomer_";

    public static final String HAS_READ = "hasRead";

    /**
     * TOTAL_HAS_UNREAD is a separate key from RPF_MSG_HAS_UNREAD; the two differ in text.
     */
    public static final String TOTAL_HAS_UNREAD = "totalHasUnread";

    public static final String ANN_UNREAD_CNT = "annUnreadCnt";

    public static final String ATM_UNREAD_CNT = "atmUnreadCnt";

    public static final String NOTICE_UNREAD_CNT = "noticeUnreadCnt";

    public static final String EMAIL = "email";

    public static final String LINKMAN = "linkman";

    public static final String CONTACTINFO = "contactInfo";

    public static final String RPF_TRANSFER_INFO = "custCsreasonInfo";

    public static final String ALIPAY_PREFS_FILE = "alipay.prefs";

    /**
     * The second charset name defined here, alongside UTF_8; the same run-time rules apply if it
     * is misspelled.
     */
    public static final String GBK = "GBK";

    /**
     * These six values are lowercase snake_case identifiers; none of them is built from another
     * constant.
     */
    public static final String GOSEARCH_SEARCHINPUT = "gosearch_searchinput";

    public static final String MODIFYAREACODEENTRY_SEARCHINPUT = "modifyareacodeentry_searchinput";

    public static final String SELECTAREACODE_SEARCHINPUT = "selectareacode_searchinput";

    public static final String MOREDEPOTCUSTOMER_SEARCHRESULT = "moredepotcustomer_searchresult";

    public static final String OPENCUSTOMERDETIAL_DEPOTCUSTOMERLISTINSEARCH = "opencustomerdetial_depotcustomerlistinsearch";

    public static final String OPENCUSTOMERDETIAL_SEARCHRESULT = "opencustomerdetial_searchresult";

    public static final String USERID = "userId";

    /**
     * Unlike the role values above, this value and CITY_PARTNER_AREA_MANAGER have no "gs_" prefix.
     */
    public static final String CITY_PARTNER_SALES = "city_partner_sales";

    public static final String CITY_PARTNER_AREA_MANAGER = "city_partner_area_manager";

    /**
     * Capitalized, unlike almost every other key here.
     */
    public static final String TAB = "Tab";

    public static final String FACTORY_INSPECTION = "factoryInspection";

    public static final String INTENT_ORIGIN_ACTIVITY = "originActivity";

    public static final String LIVE_ID = "liveId";

    public static final String LIVE_RECORD_ID = "liveRecordId";

    public static final String MSG_ID = "msgId";

    public static final String CONTENT = "content";

    public static final String RICHSCAN_ADDMORNINFORMATION = "richscan_addmorninformation";

    public static final String RICHSCAN_ADDCONTACTINFORMATION = "richscan_addcontactinformation";

    public static final String RICHSCAN_SAVEADDRESSBOOK = "richscan_saveaddressbook";

    public static final String PASSWORD = "password";

    public static final String KEY_ANN_SITE_TYPE = "ann_site_type";

    public static final String ATTCH_URL = "attchUrl";

    public static final String OCR = "ocr";

    /**
     * RQF_CONFLICT_COMPANY holds the same text.
     */
    public static final String COMPANY_NAME = "companyName";

    public static final String ANALYSIS_COMPANY_NAME = "analysisCompanyName";

    public static final String OP_ADD_VISIT_RECORD = "addVisitRecord";

    public static final String OP_STOP_PHONE_CALL = "stopPhoneCall";

    public static final String RQF_CATEGORY_ID = "categoryId";

    public static final String RPF_PATCH_URL = "patchUrl";

    public static final String RPF_CONFLICT_DATA = "data";

    public static final String RPF_CONFLICT_COUNT = "count";

    /**
     * The camelCase counterpart of the several "customer_id" keys. The two spellings are different
     * keys.
     */
    public static final String RQF_CUSTOMER_ID = "customerId";

    public static final String RQF_ORG_ID = "orgId";

    public static final String RQF_APPROVER_ORG_ID = "approverOrgId";

    public static final String RQF_ORIGINAL_FILE_NAME = "originalFileName";

    public static final String RQF_CANCEL_PROCESS_REASONS = "cancelProcessReasons";

    public static final String RQF_CANCEL_PROCESS_TYPE = "cancelProcessType";

    public static final String RQF_CANCEL_PROCESS_OTHER_DESC = "cancelProcessOtherDesc";

    public static final String RQF_SIGNSTATUS_STR = "signStatus_str";

    /**
     * Although its name resembles RQF_CUSTOMER_SIGNSTATUS, its value is different, so the two
     * cannot be swapped.
     */
    public static final String RQF_SIGNSTATUS = "contract_status_x";

    /**
     * The alipay_ keys from here on are literals. RQF_CREDIT_NAME, RQF_CREDIT_ID_CARD,
     * RQF_CREDIT_COMPANY_NAME and RQF_CREDIT_LEGAL_MOBILE repeat four of these values, but they
     * are not derived from them, so editing one side does not change the other.
     */
    public static final String RQF_ALIPAY_LEAGL_NAME = "alipay_name";

    public static final String RQF_ALIPAY_LEAGL_IDCARD = "alipay_idCard";

    public static final String RQF_ALIPAY_COMPANY_NAME_CN = "alipay_companyNameCn";

    /**
     * RQF_CREDIT_IS_LEAGL_AUTH has a different value from this key, unlike the other RQF_CREDIT_
     * twins of the alipay_ keys.
     */
    public static final String RQF_ALIPAY_IS_LEAGL_AUTH = "alipay_isLeaglAuth";

    public static final String RQF_ALIPAY_LEGAL_MOBILE_PHONE = "alipay_legalMobilePhone";

    public static final String RQF_ALIPAY_PICS = "alipay_pics";

    public static final String RQF_ALIPAY_PIC_NAME = "alipay_pic_name";

    /**
     * A separate key from RQF_FORCE, even though both names speak of forcing.
     */
    public static final String RQF_ALIPAY_PRE_AV_REQUEST_FORCE = "preAvRequestForce";

    /**
     * Unlike the many "data" response keys, this one holds a different word.
     */
    public static final String RPF_GET_DATA_STEWARDS_DATA = "obj";

    public static final String RQF_PHOTO_ATT_TYPE = "alipay_attType";

    public static final String RQF_PHOTO_OBJECT_TYPE = "alipay_objectType";

    public static final String RQF_PHOTO_ORDERING = "alipay_ordering";

    /**
     * Paired with the "Int" variant on the next line. The two are separate keys, so one may be
     * present in a map without the other.
     */
    public static final String RQF_ALIPAY_ADMISSION_STATUS = "alipay_admissionStatus";

    public static final String RQF_ALIPAY_ADMISSION_STATUS_INT = "alipay_admissionStatusInt";

    public static final String RQF_ALIPAY_ADMISSION_REASONS = "alipay_admissionReasons";

    public static final String RQF_VISIT_COORDINATES = "coordinates";

    public static final String RQF_VISIT_DATE = "visitDate";

    public static final String OP_UPLOAD_CARD_INFO = "cardOperate";

    public static final String OP_UPLOAD_CRM_PHOTO = "photoUpload";

    public static final String RPF_CHANNEL_UPDATE_URL = "updateChannelUrl";

    public static final String OP_CHECK_ENABLE_MEMBER = "checkEnableMember";

    public static final String OP_ENABLE_MEMBER = "enableMember";

    /**
     * Contains ATTACH_INTL_FILE_SERVER's text as a substring, but as a literal rather than by
     * concatenation, so changing ATTACH_INTL_FILE_SERVER leaves this key unchanged.
     */
    public static final String RQF_ATTACH_ALIPAY_PHOTO = "_file_intlFileServer_alipayImg";

    public static final String RQF_ATTACH_CRM_PHOTO = "_file_crmFile_Img";

    public static final String ATTACH_INTL_FILE_SERVER = "intlFileServer_";

    /**
     * A suffix-shaped value with a leading underscore, like WX.
     */
    public static final String DD = "_dd";

    public static final String RQF_UNREAD = "unRead";

    public static final String RQF_ADMIN_MEMBER_ID = "adminMemberId";

    public static final String OP_GET_HOME_PLUGINS = "getBizHomePlugin";

    public static final String OP_QUERY_CONFLICT = "searchConflict";

    public static final String RQF_CONFLICT_PHONE = "phoneNum";

    public static final String RQF_CONFLICT_COMPANY = "companyName";

    /**
     * Holds the same text as EMAIL.
     */
    public static final String RQF_CONFLICT_EMAIL = "email";

    public static final String RQF_CONFLICT_AREA = "phoneArea";

    public static final String RQF_OPP_ID = "oppId";

    public static final String RPF_FORCE_UPDATE = "forceUpdate";

    public static final String RPF_MSG_ANNOUNCEMENT_TYPE = "announcementType";

    public static final String RPF_MSG_HAS_UNREAD = "hasUnread";

    /**
     * These three values end in "Key", unlike the neighbouring response keys.
     */
    public static final String RPF_MSG_MAIN_UNREAD = "mainUnreadKey";

    public static final String RPF_MSG_MAIN_ANNOUNCEMENT = "mainAnnouncementKey";

    public static final String RPF_MSG_MAIN_NOTIFICATION = "mainNotificationKey";

    /**
     * Identical to TT_MSG_ID.
     */
    public static final String RQF_MSG_TT_MSG_ID = "ttMsgId";

    /**
     * RQF_MSG_TT_MSG_TYPE holds the same text.
     */
    public static final String RQF_MESSAGE_TYPE = "messageType";

    /**
     * 条件筛选
     */
    public static final String OP_SEARCH_BY_CONDITIONS = "searchByConditions";

    // 线索列表
    public static final String RPF_LEADS_INFO = "leadsInfo";

    public static final String RQF_USER_ROLE = "role";

    public static final String OP_GET_TOPICLIST = "manageFocusTopicList";

    // 设置接口
    public static final String OP_DEVICE_SETTING = "doSetting";

    public static final String OP_DEVICE_REGISTER = "regDevice";

    public static final String RQF_REGISTER_DEVICE_PUSH_TOKEN = "pushToken";

    /**
     * The three appGb keys share the prefix only by spelling; each is an independent literal.
     */
    public static final String RQF_APP_GB_TYPE = "appGbType";

    public static final String RQF_APP_GB_PARENT_ID = "appGbParentId";

    public static final String RQF_APP_GB_BIZ_TYPE = "appGbBizType";

    public static final String OP_GER_RN_HOTPATCH = "getRNHotPatch";

    /**
     * RPF_APK_MD5 holds the same text.
     */
    public static final String RQF_RN_FILEMD5 = "fileMd5";

    public static final String RPF_FILE_SIZE = "fileSize";

    /**
     * This value and OP_CHOOSE_BIZ_LINE's differ in wording from their constant names.
     */
    public static final String OP_GET_PLUGIN_PERMISSION = "crmAppGetOrgRoleList";

    public static final String OP_CHOOSE_BIZ_LINE = "crmAppChangeOrgRole";

    // 获取ggs home订制插件
    public static final String OP_GET_GGS_HOME_PLUGINS = "getGGSHomePlugins";

    // 标点搜索服务调用号
    public static final String OP_NEARBY_CUSTOMER = "searchCustomerByLocation";

    public static final String RPF_NEARBY_CUSTOMER_INFO = "data";

    // 标点搜索服务参数列表
    public static final String RQF_MODIFY_LOC_CITYCODE = "cityCode";

    /**
     * The location keys come in Code/Desc pairs for city, country, district and province. Street
     * has no code partner.
     */
    public static final String RQF_MODIFY_LOC_CITYDESC = "cityDesc";

    public static final String RQF_MODIFY_LOC_COUNTRYCODE = "countryCode";

    public static final String RQF_MODIFY_LOC_COUNTRYDESC = "countryDesc";

    public static final String RQF_MODIFY_LOC_DISTRICTCODE = "districtCode";

    public static final String RQF_MODIFY_LOC_DISTRICTDESC = "districtDesc";

    public static final String RQF_MODIFY_LOC_GLOBALID = "globalId";

    /**
     * RQF_LATITUDE and RQF_STORE_GET_STORE_LIST_LATITUDE share this text.
     * RQF_UPDATE_CUSTOMER_LATITUDE uses a different, prefixed spelling.
     */
    public static final String RQF_MODIFY_LOC_LATITUDE = "latitude";

    public static final String RQF_MODIFY_LOC_LONGITUDE = "longitude";

    public static final String RQF_MODIFY_LOC_PROVINCECODE = "provinceCode";

    public static final String RQF_MODIFY_LOC_PROVINCEDESC = "provinceDesc";

    public static final String RQF_MODIFY_LOC_STREET = "street";

    // 确认标点服务操作号
    public static final String OP_MODIFY_ENSURE_LOC = "confirmCustAddrAction";

    // 确认标点服务参数列表
    public static final String RQF_MODIFY_ENSURE_LOC_GLOBALID = "globalId";

    /**
     * This key is separate from RQF_ALIPAY_PRE_AV_REQUEST_FORCE.
     */
    public static final String RQF_FORCE = "force";

    public static final String ACTION_NAME = "actionName";

    public static final String OP_RESLOVE_COORDINATES = "resloveCoordinates";

    public static final String RQF_LATITUDE = "latitude";

    public static final String RQF_LONGITUDE = "longitude";

    public static final String ACTION_WATCH_LIVE_ITEM = "watchLiveItem";

    public static final String OP_GET_APP_BANNERS = "getAppBanners";

    public static final String RQF_PARENTID = "parentId";

    public static final String RQF_LEVEL = "level";

    public static final String RQF_PID = "pid";

    public static final String RQF_PLUGIN_ID = "pluginId";

    public static final String RQF_PLUGIN_VERSION = "pluginVersion";

    public static final String RQF_PLUGIN_LATEST_MODIFIED = "pluginLatestModified";

    /**
     * Shares its snake_case value with the other "customer_id" keys.
     */
    public static final String RQF_PUB_CUSTOMER_ID = "customer_id";

    public static final String RQF_PUB_CUSTOMER_REASON = "open_reason";

    public static final String RQF_PUB_CUSTOMER_TRANSFERTYPE = "transferType";

    public static final String OP_GET_SERVERCONFIG = "getServerConfig";

    public static final String RQF_QUESTION = "question";

    public static final String RQF_MONTH_RANGE = "monthRange";

    public static final String OP_UPDATE_LIVE_INFO = "updateLiveInfo";

    public static final String RQF_PLUGIN_OP_TYPE = "pluginOpType";

    public static final String RQF_PLUGIN_ID_CHECK = "pluginIdCheck";

    /**
     * A different value from RQF_BIZ_LINE, so the two business-line keys are not aliases.
     */
    public static final String RQF_PLUGIN_CRM_BIZ = "bizLine";

    public static final String RQF_PLUGIN_CRM_ORG = "pluginCrmOrg";

    public static final String RQF_PLUGIN_CRM_ROLE = "pluginCrmRole";

    public static final String RQF_PLUGIN_CRM_WIDGET = "pluginCrmWidget";

    public static final String RQF_PLUGIN_FETCH_PERMISSION = "pluginFetchPermission";

    public static final String RQF_CLEAR_CNT = "clearCnt";

    public static final String OP_GET_ECOLOGY_MAP_MENU_DATA = "getEcologyMapMenuData";

    public static final String OP_SEARCH_ONE_PARTNERS = "searchOnePartners";

    public static final String OP_GET_ONE_PARTNERS_DETAILS = "getOnePartnerDetail";

    public static final String RQF_GET_ONE_PARTNERS_DETAILS_ID = "companyId";

    public static final String OP_GET_DISPLAY_MAGIC_LAMP = "getDisplayMagicLamp";

    public static final String OP_UPLOAD_FACE_INFO = "uploadFaceInfo";

    public static final String RQF_INTL_FILE_ID = "intlFileId";

    public static final String OP_CHECK_ONLINE_AUTH = "checkAliloanOnlineAuth";

    public static final String OP_GET_CUSTOMER_DIAG = "getCustomerDiag";

    public static final String OP_GET_LOAN_INFO = "getCustomerLoanInfo";

    /**
     * From here through OP_UPLOAD_LOAN_PHOTO the OP_ entries are ordered by constant name, and the
     * RPF_ and RQF_ entries after them follow the same order. Placement reflects the name, not the
     * feature the entry belongs to.
     */
    public static final String OP_ADD_FEEDBACK = "addFeedback";

    public static final String OP_ADD_VISIT_PLAN = "addVisitPlan";

    public static final String OP_CANCEL_LOAN_PROCESS = "cancelLoanProcess";

    public static final String OP_CHECKIN_ACTIVITY_QRCODE = "checkInActivityQRCode";

    public static final String OP_CHECK_ADD_VISIT_RECORD = "checkAddVisitRecord";

    public static final String OP_CHECK_ORDER_ENABLE = "checkOrderEnable";

    /**
     * A separate value from OP_CHECK_ENABLE_MEMBER and OP_REGISTER_MEMBER.
     */
    public static final String OP_CHECK_REGISTER_MEMBER = "checkRegisterMember";

    public static final String OP_CREATE_PRE_CREDIT_AV_REQUEST = "createPreCreditInfosAvRequest";

    public static final String OP_DELETE_LOAN_PHOTO = "deleteLoanPhotos";

    public static final String OP_DO_FOLLOW_UP = "doFollowUp";

    /**
     * Paired by name with OP_UPDATE_FATIGUE_SMS; the two values differ.
     */
    public static final String OP_FATIGUE_SMS = "fatigueSms";

    public static final String OP_GET_ACTION_DATAS = "getActionDatas";

    public static final String OP_GET_ADMISSION_INFO = "getAliloanAdmissionInfo";

    public static final String OP_GET_ALILOAN_FACADE_INFO = "getAliloanFacadeInfo";

    public static final String OP_GET_ALIPAY_DATA_ITEM = "getAlipayDataItem";

    public static final String OP_GET_BANNER_INFO = "getBannersInfo";

    public static final String OP_GET_CARE_LIST = "getCareList";

    public static final String OP_GET_CREDIT_INFO = "getAliloanCreditInfo";

    public static final String OP_GET_CUSTOMER_PLUGINS = "getCustomerPlugins";

    public static final String OP_GET_CUSTOMER_SERVICE_NODES = "getCustomerServiceNodes";

    public static final String OP_GET_EMPLOYEE_INFO = "getEmployeeInfo";

    public static final String OP_GET_FEEDBACK = "getFeedbacks";

    public static final String OP_GET_FEEDBACK_TYPE = "getFeedbackTypes";

    public static final String OP_GET_HOME_REAL_DATAS = "getHomeRealDatas";

    public static final String OP_GET_LEADS = "getLeads";

    public static final String OP_GET_LIVEINFO_BY_LIVEID = "getLiveInfoByLiveId";

    public static final String OP_GET_LOAN_PACKAGES_REQUEST = "getAlipayProdSuiteList";

    /**
     * OP_GET_LOAN_PHOTOS_COUNT holds a separate value, so the count and list operations are
     * distinct.
     */
    public static final String OP_GET_LOAN_PHOTOS = "getLoanPhotos";

    public static final String OP_GET_LOAN_PHOTOS_COUNT = "getLoanPhotosCount";

    public static final String OP_GET_OTFACTORY_LIST = "getOtFactoryList";

    public static final String OP_GET_PRE_CREDIT_INFO = "getPreCreditInfos";

    public static final String OP_GET_PUSH_SETTINGS = "getPushSettings";

    public static final String OP_GET_QA_SURVEY_DATA_FORM = "getQASurveyDataForm";

    public static final String OP_GET_QUESTION_SUGGEST = "getQuestionSuggest";

    public static final String OP_GET_RADIO_LIST = "getRadioList";

    public static final String OP_GET_SEARCH_CATEGORY_LIST = "getSearchCategoryList";

    public static final String OP_GET_SIGN_MENUDATA = "getSignMenuData";

    /**
     * The value's wording has nothing in common with the constant's name.
     */
    public static final String OP_GET_USERINFO = "personalCenterInfo";

    public static final String OP_GET_USERINTEGRAL = "getSalesIntegral";

    public static final String OP_GET_WATCH_LIVE_RECORD = "watchLiveRecord";

    public static final String OP_H5_GET_SSO_LOGIN_URL = "getSSOUrl";

    public static final String OP_H5_REDIRECT_INTERCEPT = "h5RedirectIntercept";

    public static final String OP_MAKE_PHONE_CALL = "makePhoneCall";

    public static final String OP_MODIFY_CUS_ADDR = "modifyCustAddress";

    public static final String OP_PLUGIN_CHECK_CRM_PERMISSION = "pluginCheckCrmPermission";

    public static final String OP_PLUGIN_GETALL = "getAllPlugins";

    public static final String OP_PLUGIN_GETMINE = "pluginGetMine";

    public static final String OP_PLUGIN_OPERATION = "pluginOperate";

    public static final String OP_QUERY_SURVEY_FORM = "querySurveyForm";

    public static final String OP_QUERY_VISIT_PLAN = "searchVisitPlan";

    public static final String OP_REGISTER_MEMBER = "registerMember";

    public static final String OP_SAVE_QA_SURVEY_RECORD = "saveQASurveyRecord";

    public static final String OP_SAVE_SURVEY_FORM = "saveSurveyForm";

    public static final String OP_SEARCH_CATEGORY = "searchCategory";

    public static final String OP_SEARCH_NEARBY_STORES = "searchNearbyStores";

    public static final String OP_SEND_QUESTION_TO_ROBOT = "sendQuestionToRobot";

    /**
     * Its value's wording differs from OP_CANCEL_LOAN_PROCESS's, although the names suggest a
     * matching pair.
     */
    public static final String OP_START_LOAN_PROCESS = "createAliloanProcessRequest";

    public static final String OP_SUBMIT_ADMISSION = "submitAliloanAdmission";

    public static final String OP_SUBMIT_CREDIT_INFO = "submitCreditInfos";

    public static final String OP_SUBMIT_LOAN_INFO = "submitLoanInfo";

    public static final String OP_SUBMIT_PRE_CREDIT_INFO = "submitPreCreditInfos";

    public static final String OP_SUB_GET_CATEGORY = "doGetCategory";

    public static final String OP_UPDATE_FATIGUE_SMS = "updateFatigueSms";

    public static final String OP_UPDATE_PUSH_SETTINGS = "updatePushSettings";

    /**
     * Its value matches OP_DELETE_LOAN_PHOTO's wording in the plural form.
     */
    public static final String OP_UPLOAD_LOAN_PHOTO = "uploadLoanPhotos";

    public static final String RPF_ADDED_CUSTOMER_GLOBAL_ID = "globalId";

    public static final String RPF_ADDED_LINKMAN_ID = "id";

    public static final String RPF_APK_MD5 = "fileMd5";

    public static final String RPF_MSG_NOTIFY_DATA = "data";

    /**
     * The four update keys from here to RPF_UPDATE_VERSION_NAME, plus RPF_FORCE_UPDATE and
     * RPF_CHANNEL_UPDATE_URL, are independent literals.
     */
    public static final String RPF_UPDATE_HINT = "updateHint";

    public static final String RPF_UPDATE_NEED = "needUpdate";

    public static final String RPF_UPDATE_URL = "updateUrl";

    public static final String RPF_UPDATE_VERSION_NAME = "updateVersionName";

    public static final String RPF_VISIT_PLAN_DATA = "data";

    public static final String RQF_APPROVER = "approver";

    public static final String RQF_BIZ_LINE = "selectCrmBizLine";

    public static final String RQF_CREDIT_COMPANY_NAME = "alipay_companyNameCn";

    public static final String RQF_CREDIT_ID_CARD = "alipay_idCard";

    /**
     * This is the one RQF_CREDIT_ key whose value is not an alipay_ string.
     */
    public static final String RQF_CREDIT_IS_LEAGL_AUTH = "hasAuthOriginal";

    public static final String RQF_CREDIT_LEGAL_MOBILE = "alipay_legalMobilePhone";

    public static final String RQF_CREDIT_NAME = "alipay_name";

    public static final String RQF_CRM_PHOTO_NAME = "crmFileName";

    public static final String RQF_DATA_ITEM_KEYS = "dataItemKeys";

    public static final String RQF_DAY_BEFORE = "dayBefore";

    /**
     * Differs from RQF_ALIPAY_PICS by the "_json" suffix, so the two are different keys.
     */
    public static final String RQF_DELETE_PHOTOS_JSON = "alipay_pics_json";

    public static final String RQF_FEEDBACK_CONTENT = "content";

    public static final String RQF_FEEDBACK_IMG_COUNT = "feedbackImgCount";

    public static final String RQF_FEEDBACK_TYPE = "feedbackType";

    public static final String RQF_MSG_OP_SUB_TYPE = "msgOpSubType";

    public static final String RQF_MSG_TT_MSG_TYPE = "messageType";

    public static final String RQF_NOTIFY_IDS = "notifyIds";

    public static final String RQF_PERMISSION_KEY_LIST = "permissionKeyList";

    public static final String RQF_SETTINGS = "settings";

    public static final String RQF_TAG_TYPE = "tagType";

    public static final String RQF_TFS_URL = "tfsUrls";

    /**
     * These three cus-related keys use snake_case with a prefix, so they differ from the plain
     * "latitude" and "longitude" keys.
     */
    public static final String RQF_UPDATE_CUSTOMER_CUSTOMER_ID = "customer_id";

    public static final String RQF_UPDATE_CUSTOMER_LATITUDE = "cus_latitude";

    public static final String RQF_UPDATE_CUSTOMER_LONGITUDE = "cus_longitude";

    public static final String RQF_WIDGET_ID = "widgetId";

    /**
     * Each path fragment here starts with File.separator and is not a compile-time constant,
     * because File.separator is computed at run time. Reading any of these fields initializes
     * FileConstants only, not AppConstants.
     */
    public static class FileConstants {
        /**
         * On Android, where the separator is "/", this evaluates to "/com.ali.crm/aliIntlCRMApp".
         * Joining it to a base directory by plain concatenation therefore needs a base without a
         * trailing separator.
         */
        public static final String APP_DIR_NAME = File.separator + "com.ali.crm" + File.separator + "aliIntlCRMApp";

        public static final String UPDATE_DIR = File.separator + "update";

        public static final String IMG_TOTAL_DIR = File.separator + "images";

        /**
         * Built from IMG_TOTAL_DIR at class initialization, giving "/images/avatar" with "/" as
         * the separator. IMG_SUB_DIR likewise gives "/images/img".
         */
        public static final String AVATAR_SUB_DIR = IMG_TOTAL_DIR + File.separator + "avatar";

        public static final String IMG_SUB_DIR = IMG_TOTAL_DIR + File.separator + "img";
        // 公共相册图片的目录
        public static final String PUB_IMG_DIR = File.separator + "photoAlbum";
    }

    /**
     * Activity的响应码
     */
    public static final class ActivityReturnCode {
        // 选择器相关
        public static final int ACT_RETURN_CODE_FILTERS = 100;

        /**
         * The filter family uses 100, 110, 120 and 130, and 140 follows further down. The area
         * family uses 300 with 310, 320 and 330 for the three levels, so numeric order does not
         * follow declaration order.
         */
        public static final int ACT_RETURN_CODE_FILTER1 = 110;

        public static final int ACT_RETURN_CODE_FILTER2 = 120;

        public static final int ACT_RETURN_CODE_FILTER3 = 130;

        public static final int ACT_RETURN_CODE_EDIT_QUHAO = 200;

        public static final int ACT_RETURN_CODE_SELECT_AREA = 300;

        // 选择省
        public static final int ACT_RETURN_CODE_SELECT_AREA_P = 310;

        // 选择城市
        public static final int ACT_RETURN_CODE_SELECT_AREA_C = 320;

        // 选择区
        public static final int ACT_RETURN_CODE_SELECT_AREA_A = 330;

        public static final int ACT_RETURN_CODE_FILTER_PRIVATE_N_PUBLIC = 140;

        // 标点相关
        public static final int ACT_RETURN_CODE_SELECT_CATEGORY = 700;

        /**
         * The codes in this group step by hundreds (500, 600, 700, 800, 900), but their
         * declaration order is not numeric.
         */
        public static final int ACT_RETURN_CODE_LOCATE_NEW_POINT = 500;

        public static final int ACT_RETURN_CODE_ADDED_CUSTOMER = 900;

        public static final int ACT_RETURN_CODE_PREVIEW_CUSTOMER = 800;

        public static final int ACT_RETURN_CODE_SHOOT_NEW_PICTURE = 600;

        public static final int ACT_RETURN_CODE_ADD_CUSTOMER = 210;

        public static final int ACT_RETURN_CODE_ADD_LINKMAN = 400;

        public static final int ACT_RETURN_CODE_PUBLIC_CUSTOMER = 1100;

        public static final int ACT_RETURN_CODE_OPEN_GPS_SETTING = 1200;

        public static final int ACT_RETURN_CODE_CHOOSE_PHONE_CONTACT = 1500;

        public static final int ACT_RETURN_CODE_CHOOSE_FILE = 1400;

        public static final int ACT_RETURN_CODE_ADDED_LINKMAN = 1300;

        public static final int ACT_RETURN_CODE_RETURN_LOCATION = 1700;

        public static final int ACT_RETURN_CODE_ADD_FEEDBACK = 1600;// 反馈

        /**
         * Named as a REQUEST code while its neighbours are RETURN codes. Both kinds are plain ints
         * in one flat namespace.
         */
        public static final int ACT_REQUEST_CODE_LOCATE_FOR_ROUTE = 1800;

        public static final int ACT_RETURN_CODE_GET_LOCATION = 1801;

        public static final int ACT_RETURN_CODE_WX_GET_LOCATION = 1802;

        public static final int ACT_RETURN_CODE_ADD_VISIT_RECORD = 1000;

        public static final int ACT_RETURN_CODE_UPDATE_LINKMAN = 2100;

        public static final int ACT_RETURN_CODE_CHANGE_ROLE = 2400;

        public static final int ACT_REQUEST_CODE_CHART_FILTER = 1900;

        public static final int ACT_REQUEST_CODE_PICK_LINMEN = 2000;

        public static final int ACT_REQUEST_CODE_UPDATE_LINKMAN = 2200;

        public static final int ACT_REQUEST_CODE_PICK_TEMPLATE = 2300;

        /**
         * The 3000–3009 block is spread over both REQUEST and RETURN names.
         */
        public static final int ACT_REQUEST_CODE_PRINTER_SELECT = 3005;

        public static final int ACT_REQUEST_CODE_CRM_PRINTER = 3006;

        public static final int ACT_REQUEST_CODE_GET_PROGRESS = 3007;

        public static final int ACT_RETURN_CODE_TAKE_PHOTO = 3000;

        public static final int ACT_RETURN_CODE_SHARE_PHOTO = 3002;

        public static final int ACT_RETURN_CODE_CRM_QR_CODE = 3005;

        public static final int ACT_RETURN_CODE_SELECT_MULTI = 3001;

        public static final int ACT_RETURN_CODE_TAKE_PHOTO_GET_ADDR = 3004;

        public static final int ACT_RETURN_CODE_AUDIO_INPUT = 3003;

        public static final int ACT_RETURN_CODE_SHARE_PK = 3008;

        public static final int ACT_RETURN_CODE_SELECT_PDF = 3009;
    }

    /**
     * RN 的Activity的响应码
     */
    public static final class RnActivityReturnCode {
        // 标点相关
        public static final int RNACT_RETURN_CODE_GET_LOC = 10000;

        /**
         * These values start at 10000, above every code in ActivityReturnCode.
         */
        public static final int RNACT_RETURN_CODE_GET_PHOTO = 10001;

        public static final int RNACT_RETURN_CODE_GET_MUL_PHOTO = 10002;
    }

    /**
     * 客户模块
     */
    public static final class CustomerSearchMethod {
        /**
         * Apart from ALI_LOAN_MEMBER_QUERY, which is camelCase, the values are snake_case.
         * DEFINE_SEARCH_METHOD_SELF_SEA's value does not echo its name.
         */
        public static final String DEFINE_SEARCH_METHOD_SIGNED = "signed_customer";

        public static final String DEFINE_SEARCH_METHOD_UNSIGNED = "unsigned_customer";

        public static final String DEFINE_SEARCH_METHOD_FORCE_OPENED = "force_opened";

        public static final String DEFINE_SEARCH_METHOD_WILL_FORCE_OPEN = "will_force_open";

        public static final String DEFINE_SEARCH_METHOD_PUBLIC_SEA = "public_sea";

        public static final String DEFINE_SEARCH_METHOD_SELF_SEA = "private_sea";

        public static final String DEFINE_SEARCH_METHOD_BASE_MEMBER = "base_member";

        public static final String ALI_LOAN_MEMBER_QUERY = "aliLoanMember";
    }

    /**
     * Not final and not a compile-time constant. Html.fromHtml runs once when AppConstants is
     * initialized, and the resulting styled text, red here and green in UPLOAD, is the same object
     * for every reader.
     */
    public static CharSequence NOT_UPLOAD = Html.fromHtml("<font color=red>" + "未上传" + "</font>");

    public static CharSequence UPLOAD = Html.fromHtml("<font color=green>" + "已上传" + "</font>");

    /**
     * 获取国际图片服务器的格式化URL
     */
    public static final String getIntlFileServerURL(String url) {
        // Returns its argument unchanged, so a null argument gives null and an empty string stays
        // empty.
        return url;
    }

    /**
     * 获取国际图片服务器的格式化URL
     */
    public static final String getIntlImgThumbURL(String url) {
        // Plain string concatenation. "a/b.png" becomes "a/b.png_100x100.jpg", and a null argument
        // becomes "null_100x100.jpg" rather than throwing.
        return url + "_100x100.jpg";
    }

    /**
     * 支付宝贷款图片类型的命名
     */
    public static final class AliLoanPhoto {

        /**
         * The names below are concatenated with this prefix once, in declaration order, when
         * AliLoanPhoto is initialized. LEGAL_ID_PIC_FRONT, for example, becomes
         * "gs_loan_legalIdPicFront". Assigning a new prefix later does not change names already
         * built.
         */
        public static String PIC_TYPE_HEADER = "gs_loan_";

        public static String LEGAL_ID_PIC_FRONT = PIC_TYPE_HEADER + "legalIdPicFront";// 法人身份证照片（正面）

        public static String LEGAL_ID_PIC_BACK = PIC_TYPE_HEADER + "legalIdPicBack";// 法人身份证照片（反面）
        // 法人征信凭证
        public static String CREDIT_AUTH_PIC_LEGAL = PIC_TYPE_HEADER + "creditAuthPicLegal";

        public static String CTRLLER_ID_PIC_FRONT = PIC_TYPE_HEADER + "ctrllerIdPicFront";// 实控人身份证照片（正面）

        public static String CTRLLER_ID_PIC_BACK = PIC_TYPE_HEADER + "ctrllerIdPicBack";// 实控人身份证照片（反面）

        public static String CTRLLER_MATE_ID_PIC_FRONT = PIC_TYPE_HEADER + "ctrllerMateIdPicFront";// 实控人配偶身份证照片（正面）

        public static String CTRLLER_MATE_ID_PIC_BACK = PIC_TYPE_HEADER + "ctrllerMateIdPicBack";// 实控人配偶身份证照片（反面）

        public static String CTRLLER_MARRIED_PIC = PIC_TYPE_HEADER + "ctrllerMarriedPic";// 实控人婚姻证明

        public static String ESTATE_PACKAGE_PIC = PIC_TYPE_HEADER + "estatePackagePic";// 房产证材料

        public static String CAR_PACKAGE_PIC = PIC_TYPE_HEADER + "carPackagePic";// 车辆证明材料

        public static String HIRE_PIC = PIC_TYPE_HEADER + "hirePic";// 租赁合同

        public static String FIXED_ASSET_PIC = PIC_TYPE_HEADER + "fixedAssetPic";// 固定资产证明

        public static String STOCK_PIC = PIC_TYPE_HEADER + "stockPic";

        public static String VAT_DECLARESYS_PIC = PIC_TYPE_HEADER + "vatDeclaresysPic";

        public static String GOLD_SHUIKA_PIC = PIC_TYPE_HEADER + "goldShuikaPic";// 金税系统

        /**
         * Adds "_old" to the goldShuikaPic name, giving "gs_loan_goldShuikaPic_old", a distinct
         * value from GOLD_SHUIKA_PIC.
         */
        public static String GOLD_SHUIKA_PIC_OLD = PIC_TYPE_HEADER + "goldShuikaPic_old";

        public static String ELEC_BILL_PIC = PIC_TYPE_HEADER + "elecBillPic";// 电费缴纳记录

        public static String BANK_STATEMENT_PIC = PIC_TYPE_HEADER + "bankStatementPic";// 对公银行流水

        public static String SPECIA_LISENCE_PIC = PIC_TYPE_HEADER + "speciaLisencePic";// 特殊经营行业资质

        public static String CREDIT_AUTH_PIC_CTRLLER = PIC_TYPE_HEADER + "creditAuthPicCtrller";// 实控人征信凭证

        public static String CREDIT_AUTH_PIC_CTRLLER_MATE = PIC_TYPE_HEADER + "creditAuthPicCtrllerMate";// 实控人配偶征信凭证

        public static String COMMON_REPAY_PIC = PIC_TYPE_HEADER + "commonRepayPic";

        public static String LOAN_OVERDUE_END_PIC_LEGAL = PIC_TYPE_HEADER + "loanOverdueEndPicLegal";

        public static String LOAN_OVERDUEV_END_PIC_CTRLLER = PIC_TYPE_HEADER + "loanOverdueEndPicCtrller";

        public static String LOAN_OVERDUE_END_PIC_CTRLLER_MATE = PIC_TYPE_HEADER + "loanOverdueEndPicCtrllerMate";

        public static String COURT_CASE_END_PIC_LEGAL = PIC_TYPE_HEADER + "courtCaseEndPicLegal";// 法人上诉情况说明

        public static String COURT_CASE_END_PIC_CTRLLER = PIC_TYPE_HEADER + "courtCaseEndPicCtrller";// 实控人上诉情况说明

        public static String COURT_CASE_END_PIC_CTRLLER_MATE = PIC_TYPE_HEADER + "courtCaseEndPicCtrllerMate";// 实控人配偶上诉情况说明

        public static String COURT_CASE_END_PIC_COMPANY = PIC_TYPE_HEADER + "courtCaseEndPicCompany";// 公司上诉案件情况说明

        public static String COMP_BUSINESS_REG_CHANGE_PIC = PIC_TYPE_HEADER + "compBusinessRegChangePic";// 公司工商变更信息

        public static String BUSSINESS_PLACE_PIC = PIC_TYPE_HEADER + "bussinessPlacePic";// 公司经营场所照片

        public static String GROUP_PHOTE_PIC = PIC_TYPE_HEADER + "groupPhotePic";// 公司员工合影

        public static String COMPANY_PRODUCT_PIC = PIC_TYPE_HEADER + "companyProductPic";// 公司商品照片

        public static String LEGAL_AND_CONTROLLER_RELATION_PIC = PIC_TYPE_HEADER + "legalAndControllerRelationPic";// 法人/实控人关系证明

        public static String PUBLIC_CREDIT_PIC = PIC_TYPE_HEADER + "publicCreditPic";// 对公征信凭证

        /**
         * Like every field in this class, this is a non-final static, so reading it is not inlined
         * by the compiler and it triggers initialization of AliLoanPhoto.
         */
        public static String ORG_CODE_PIC = PIC_TYPE_HEADER + "orgCodePic";// 组织机构代码

    }

}
