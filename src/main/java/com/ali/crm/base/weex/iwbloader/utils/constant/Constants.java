/*
 * Gathers the app's shared constant values in one place. They include string keys for intents,
 * bundles, broadcasts, preferences and JSON fields, and int codes for types, modes and statuses.
 * There are also date patterns, size and time limits, and bit masks for search types. The class
 * holds no logic: other code writes and reads values under these names, so each value is a
 * contract between both sides, and changing a key's text means values already stored under the old
 * text are no longer found. Many groups reuse the same numbers and several fields hold identical
 * strings, so a value alone does not show which field produced it. Every field is static, and all
 * but the last are final.
 */
package com.ali.crm.base.weex.iwbloader.utils.constant;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance gains
 * nothing because every field is static. Final primitive and String fields set from constant
 * expressions are compile-time constants, and javac copies them into each class that reads them.
 * After changing one here, every reader must be recompiled or it keeps the old value.
 */
public class Constants {
	public static final String WW_AUDIO_PLAY_MODE_KEY = "ww_audio_play_mode_key";
	public static final String WW_AUTO_AUDIO2TEXT_KEY = "ww_auto_audio2text_key";
	/**
	 * A boxed Byte, not a primitive. The int literal 1 is narrowed and boxed without a cast only
	 * because it is a constant that fits in a byte. Comparing it with a primitive byte or int
	 * unboxes it to 1, but a null Byte compared that way would throw.
	 */
	public static final Byte WW_PULL_BLACK_FLAG = 1;
	public static final String WW_ORDER_FIELD_STATUS_CODE = "ww_order_field_status_code";
	public static final String WW_REPLY_SWITCH = "reply_switch";
	public static final String WW_REPLY_SWITCH_ON = "on";
	public static final String WW_REPLY_KEY = "reply_id";
	public static final String WW_ENTER_MODE_KEY = "ww_enter_mode_key";
    public static final int PUSH_USER_TYPE_BACKGROUND= 3;
	/**
	 * A charset name in the form taken by String.getBytes(String) and new String(byte[], String).
	 * Both declare UnsupportedEncodingException, even though every Java platform is required to
	 * support UTF-8.
	 */
	public static final String ENCODING = "UTF-8";
	public static final int WX_SEND_MSG_TIMEOUT = 120;

	public static final int WX_SOCKET_API_TIMEOUT = 10;

	public static final String MESSAGE_CATEGORY="messageCategory";

	public static final String CATEGORY_NAME="categoryName";

	public static final String CATEGORY_SHOW_NAME = "category_show_name";

	public static final String CHANNEL_XIAOMI = "XiaoMi";

	public static final String CHANNEL_ANDROID = "Android";

	/**
	 * Account Login
	 */
	public static final int WW_LOGIN_CALLTYPE_NORMAL = 0;
	/**
	 * Login call types 0 and 1 form their own group. The kickoff flags below reuse 0 and 1 as
	 * bytes, so a number read from one group must not be compared against the other.
	 */
	public static final int WW_LOGIN_CALLTYPE_RECONNECTION = 1;

	/**
	 * Both kickoff flags are int literals narrowed to byte. This compiles without a cast only
	 * because each is a constant inside -128..127; a literal above 127 here would need an explicit
	 * cast and would wrap to a negative value.
	 */
	public static final byte WW_KICKOFF_FLAG_BY_USER = 0;
	public static final byte WW_KICKOFF_FLAG_BY_SYSTEM = 1;

	public static final String ACTION_BC_WW_KICKEDOFF_KEY_TYPE = "type";
	public static final String ACTION_BC_WW_KICKEDOFF_KEY_REMARK = "remark";
	
	/**
	 * Push MODE
	 */
	public static final int PUSH_MODE_DEFAULT = 0;
	/**
	 * PUSH_TYPE_MC and PUSH_MODE_DEFAULT are both 0, while PUSH_TYPE_FM, PUSH_USER_TYPE_PRIMER and
	 * PUSH_MODE_XIAO_MI are all 1. A push type, a push mode and a push user type therefore cannot
	 * be told apart by number, so keep each value with the field group it came from.
	 */
	public static final int PUSH_TYPE_MC = 0;
	
	public static final int PUSH_TYPE_FM = 1;
    /**
     * Push types run 0, 1, 2 without gaps, so they can index a three-element array. The push user
     * types are 1 and 3 with no 2, so they cannot be used that way without a lookup.
     */
    public static final int PUSH_TYPE_CLIENT = 2;
    public static final int PUSH_USER_TYPE_PRIMER = 1;
	public static final int PUSH_MODE_XIAO_MI = 1;
	/**
	 * WW
	 */
	public static final String WW_MSG = "wwMsg";
	public static final int WW_USER = 1;
	public static final String WW_NOTIFY_TIME="wwNotifyTime";
	/**
	 * Online statuses are sparse (0, 1, 4, 7, 8, 9), so they cannot serve as array indexes. A
	 * switch or map over these exact values is needed, and any other number matches none of them.
	 */
	public static final int WW_ONLINE_STATUS_OFFLINE = 0;//离线
	public static final int WW_ONLINE_STATUS_ONLINE = 1;//在线
	public static final int WW_ONLINE_STATUS_MOBILE_ONLINE = 4;//手机在线
	public static final int WW_ONLINE_STATUS_PC_ONLINE = 7;//电脑在线
	public static final int WW_ONLINE_STATUS_PC_MOBILE_ONLINE = 8;//手机和电脑同时在线
	public static final int WW_ONLINE_STATUS_SUSPENDED = 9;//隐身

	/**
	 * OpenIM
	 */
	public static final String OPENIM_PREFIEX_i = "i";
	public static final String OPENIM_PREFIEX_r = "r";
	public static final int OPENIM_TIMEOUT = 10;

	public static final String BROADCAST_RECEIVE_NAME = "com.taobao.qianniu.material.design.h5";

	public static final String MATERIAL_DESIGN_CONTENT_KEY = "material_design_content_key";

	/**
	 * These four keys contain spaces. They work as Bundle or map keys, but in a URL query string
	 * they must be encoded; URLEncoder turns "md color" into md+color.
	 */
	public static final String KEY_MD_COLOR = "md color";
	public static final String KEY_MD_RADIUS = "md radius";
	public static final String KEY_MD_X = "md center x";
	public static final String KEY_MD_Y = "md center y";

	public static final String H5_EVENT_TYPE  = "event";

	public static final String IS_LOGIN_SUCCESS = "is_login_success";
	
	public static final String WW_FLOAT_CHAT_PREF_KEY = "float_chat_switch_pref_key";

	/**
	 * Text, image and file codes 1, 2 and 3 are contiguous, while the voice code sits at 9999, far
	 * outside that run. A range check such as type <= 3 leaves voice out, and an array indexed by
	 * type would need 10000 slots.
	 */
	public static final int WW_MY_DEVICE_MSG_TYPE_TEXT = 1;
	public static final int WW_MY_DEVICE_MSG_TYPE_TP_FILE_IMG = 2;
	public static final int WW_MY_DEVICE_MSG_TYPE_TP_FILE = 3;
	public static final int WW_MY_DEVICE_MSG_TYPE_VOICE = 9999;//我的设备语音 
	/**
	 * Device codes 1 and 2 share their numbers with the message type codes just above. A field
	 * read under WW_MY_DEVICE_KEY_TYPE and one holding a device code must be kept apart by key,
	 * not by value.
	 */
	public static final int WW_MY_DEVICE_PC = 1;
	public static final int WW_MY_DEVICE_MOBILE = 2;
	public static final int WW_MY_DEVICE_VALUE_SERVICE_TYPE_DEVICE = 10001;
	public static final String WW_MY_DEVICE_KEY_SERVICE_TYPE = "serviceType";
	public static final String WW_MY_DEVICE_KEY_SUB_TYPE = "subType";
	public static final String WW_MY_DEVICE_KEY_TYPE = "type";
	public static final String WW_MY_DEVICE_KEY_FROM = "from";
	public static final String WW_MY_DEVICE_KEY_TO = "to";
	public static final String WW_MY_DEVICE_KEY_DATA = "data";
	public static final String WW_MY_DEVICE_KEY_DATA_SUMMARY = "summary";
	public static final String WW_MY_DEVICE_KEY_DATA_CUSTOMIZE  = "customize";
	public static final String WW_MY_DEVICE_KEY_DATA_HEADER  = "header";
	public static final String WW_MY_DEVICE_KEY_CONTENT_ID = "file_id";
	// 文件名
	public static final String WW_MY_DEVICE_KEY_CONTENT_TITLE = "title";
	// 文件长度
	public static final String WW_MY_DEVICE_KEY_CONTENT_LENGTH = "filesize";
	// 文件url
	public static final String WW_MY_DEVICE_KEY_CONTENT_URL = "url";
	// 文件缩 略图
	public static final String WW_MY_DEVICE_KEY_CONTENT_THUMB = "thumb";
	// 文本内容
	public static final String WW_MY_DEVICE_KEY_CONTENT_TEXT = "text";
	// 文件描述
	public static final String WW_MY_DEVICE_KEY_CONTENT_DESC = "desc";
	// 文件后缀
	public static final String WW_MY_DEVICE_KEY_CONTENT_EXTENSION = "extension";
	public static final String WW_MY_DEVICE_KEY_CONTENT_NODE_ID = "node_id";
	public static final String WW_MY_DEVICE_KEY_CONTENT_SPACE_ID ="space_id";
	/**
	 * Holds the same text as CONTENT and ENTITY_KEY_KEEP_LONG_CONTENT. Likewise,
	 * WW_MY_DEVICE_KEY_CONTENT_URL equals KEY_URL and WW_MY_DEVICE_KEY_CONTENT_TEXT is the plain
	 * word "text". Equal literals are interned, so they compare equal under both equals and ==,
	 * and nothing at runtime shows which field supplied a key.
	 */
	public static final String WW_MY_DEVICE_KEY_CONTENT = "content";

	/**
	 * API DATE FORMAT
	 */
	public static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * shop type
	 */
	public static final int SHOP_TYPE_C = 0;
	/**
	 * Integer division by 10 maps each of the four derived codes back to the base value: 1688 × 10
	 * + 3 = 16883, and 16883 / 10 = 1688. The base 1688 itself divides to 168, and SHOP_TYPE_C and
	 * SHOP_TYPE_MALL are the small values 0 and 1.
	 */
	public static final int SHOP_TYPE_1688 = 1688;
	public static final int SHOP_TYPE_1688_NONE_TP = 16880;//阿里小二的1688
	public static final int SHOP_TYPE_1688_PERSONAL_TP = 16881;//1688
	public static final int SHOP_TYPE_1688_MARKET_TP = 16882;//1688
	public static final int SHOP_TYPE_1688_ENTERPRISE_TP = 16883;//1688
	public static final int SHOP_TYPE_MALL = 1;
	
	/**
	 * Shop QN PLUGIN_APPKEY
	 */
	public static final String FW_PLUGIN_APPKEY = "YOUR_FW_PLUGIN_APPKEY";
	public static final String FW_DAILY_PLUGIN_APPKEY = "YOUR_FW_DAILY_PLUGIN_APPKEY";
	public static final int FW_PLUGIN_CATEGORY_ID = 0;
	
	/**
	 * GROUP
	 */
	public static final int TRIBE_FLAG = 0;//群或讨论组
	public static final String KEY_GROUP_ID = "key_group_id";
	
	public static final String AS_REQUIRE_REFUSED = "as_require_refused";
	
	/**
	 * check mode
	 */
	public static final int CHECK_MODE_NO_CHECK = 0;
	/**
	 * Check modes run 0 to 3 without gaps, so a stored int outside 0..3 matches none of them.
	 * CHECK_MODE_NO_CHECK shares 0 with TRIBE_FLAG, which belongs to another group.
	 */
	public static final int CHECK_MODE_PWD_CHECK = 1;
	public static final int CHECK_MODE_ID_CHECK = 2;
	public static final int CHECK_MODE_CAN_NOT_JOIN = 3;
	
	/**
	 * The second scheme is the first plus a trailing "s", so startsWith("wangx") also matches
	 * "wangxs". Compare whole schemes with equals, or test the longer one first.
	 */
	public static final String SCHEME_WANGX="wangx";
	public static final String SCHEME_WANGXS="wangxs";	
	
	/**
	 * intent user id
	 */
	public static final String USER_ID="userId";
	public static final String ACCOUNT_ID="account_id";
	public static final String OPEN_ID="open_id";
	public static final String KEY_PLUGIN_APP_KEY = "PLUGIN_APP_KEY";
	
	/**
	 * intent long nick
	 */
	public static final String LONG_NICK="long_nick";
	
	/**
	 * messagePush
	 */
	public static final String MESSAGE_SUBTYPE_FAST_PASS = "authorityAction";//授权直通车
	public static final String MESSAGE_SUBTYPE_AUTH_LIST = "accountAction";//授权名单（旺旺协议）
	
	/**
	 * protocol
	 */
	public static final String PROTOCOL_AUTH_LIST = "authList";
	public static final String PROTOCOL_AUTH_LIST_FROM = "auth.list.0.1";
	public static final String PROTOCOL_FAST_PASS = "fastPass";
	public static final String PROTOCOL_FAST_PASS_FROM = "fast.pass.0.1";
	public static final String PROTOCOL_QR_LOGIN = "qrLogin";//扫码登录
	public static final String PROTOCOL_QR_LOGIN_FROM = "qr.login.0.1";
	public static final String PROTOCOL_IGNORE_AUTH = "ignore_access_control";
	public static final String PARAM_PROTOCOL_CMD = "qnprotocolcmd";
	
	/**
	 * TOP API
	 */
	public static final String TOP_ACCESS_TOKEN = "top_access_token";
	/**
	 * Subscribe is 1 and cancel is 2, and 0 is unassigned. An int field left at its default of
	 * zero therefore matches neither operation.
	 */
	public static final int OPT_MC_SUBSCRIPTION = 1;
	public static final int OPT_CANCEL_MC_SUBSCRIPTION = 2;

	/**
	 * BUTTON OK
	 */
	public static final String KEY_BUTTON_OK = "key_button_ok";

	/**
	 * INTENT
	 */
	public static final String KEY_URL = "url";
	/**
	 * KEY_URL equals WW_MY_DEVICE_KEY_CONTENT_URL, and KEY_TYPE equals WW_MY_DEVICE_KEY_TYPE and
	 * ACTION_BC_WW_KICKEDOFF_KEY_TYPE. Putting two of these into one Intent or map writes a single
	 * entry, and the later put overwrites the earlier one.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_TALKER = "talker";
	public static final String KEY_ACCOUNT = "key_account";
	public static final String KEY_ACCOUNT_ID = "key_account_id";
	/**
	 * Same text as CATEGORY_SHOW_NAME, just as KEY_TAB_CODE below equals INTENT_KEY_TAB_CODE. A
	 * writer using either field of such a pair and a reader using the other still meet on the same
	 * key.
	 */
	public static final String KEY_SHOW_NAME = "category_show_name";
	public static final String KEY_TAB_CODE = "key_tab_code";
	public static final String KEY_PAGE_CODE = "key_page_code";
    public static final String KEY_MULTI_ACCOUNT = "mul_acc";
    public static final String KEY_EXTRA_DATA = "extraData";
    public static final String KEY_SHOW_H5_CARD = "key_show_h5_card";
    public static final String KEY_SHARE_H5_CARD = "share_h5_card";
	/**
	 * Near-identical but distinct keys exist: "key_long_nick" here, "key_longnick" in KEY_LONGNICK
	 * and "long_nick" in LONG_NICK. Keys must match exactly, so a writer and a reader that pick
	 * different ones of these never see each other's value.
	 */
	public static final String KEY_LONG_NICK = "key_long_nick";
	public static final String KEY_DISABLE_MI_PUSH = "key_disable_mi_push";
	public static final String KEY_USER_DISABLE_MI_PUSH = "key_user_disable_mi_push";
	public static final String KEY_PC_ONLINE_NOTIFY_STATUS = "pcOnlineNotify";
	public static final String KEY_PC_ONLINE_NOTIFY_NEED_RESET = "pcOnlineNeedReset";
	public static final String KEY_BUNDLE = "key_bundle";
	public static final String KEY_TB_TRIBE_FIRST_OPEN = "key_first_open_tb_tribe_create";
    public static final String KEY_CURRENT_SHOP_NAME = "key_current_shop_name";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String CONTENT = "content";
    public static final String MESSAGE = "message";
	public static final String HOME = "home";
	/**
	 * Same text as LONG_NICK, so this extra and LONG_NICK address one Intent entry, and putting
	 * both keeps only the later value.
	 */
	public static final String INTENT_KEY_E_DEFAULT_SHOP = "long_nick";
	public static final String EXTRA_SHOW_ACTIONBAR = "extraShowActionBar";
	public static final String RESULT_DATA_SHOP_ACOUNT = "result_shopAccount";

	public static final String EXTRA_PARENT_QTASK = "parent_qtask";
	public static final String EXTRA_PARENT_QTASK_ID = "parent_qtask_id";
	public static final String EXTRA_PARENT_QTASK_RECEIVERS = "parent_qtask_receivers";
	public static final String EXTRA_PARENT_QTASK_CONTENT = "parent_qtask_content";
	public static final String EXTRA_PARENT_QTASK_AUDIO = "parent_qtask_audio";
	public static final String EXTRA_PARENT_QTASK_ATTACHMENTS = "parent_qtask_attachments";

	public static final String VALUE_QTASK_FROM_TODO = "todo";
	public static final String VALUE_QTASK_FROM_DONE = "done";
	public static final String VALUE_QTASK_FROM_MYARRANGE = "myarrange";
	public static final String KEY_QTASK_REMIND_DATA = "qtask_remind_data";

	/**
	 * qtask tabindex
	 */
	public static final int QTASK_INDEX_TODO = 0;
	public static final int QTASK_INDEX_DONE = 1;
	public static final int QTASK_INDEX_MY_POST = 2;

	public static final String KEY_QTASK_PROTOCOL_SUB_FROM = "sub_from";
	
	/**
	 * Customer Menu
	 */
	public static final String KEY_CACHE_OPENID_SHOP = "key_cache_openid_shop";
	
	/**
	 * PLUGIN
	 */
	public static final String DEFAULT_STATUS_CODE = "111011";

	public static final String KEY_CALLERAPPKEY = "callerAppKey";

	public static final String KEY_QUERY_PLUGIN_TIME = "key_query_plugin_time";

	public static final String BROADCAST_ACTION_PLUGIN = "com.alibaba.action.pluginemployee";
	public static final String BROADCAST_PLUGIN_ID = "broadcast_plugin_id";
	public static final String BROADCAST_EMPLOYEE_ID = "broadcast_employee_id";
	
	/**
	 * KEY
	 */
	public static final String KEY_KEY_WORD = "key_word";
	
	/**
	 * INTENT
	 */
	public static final String INTENT_KEY_TAB_CODE = "key_tab_code";
	
	/**
	 * BUNDLE
	 */
	public static final String KEY_CLASS_NAME = "key_class_name";

	/**
	 * Same text as KEY_PARAM_APP_KEY further down. KEY_PLUGIN_APP_KEY, KEY_PLUGIN_APPKEY and
	 * KEY_CALLERAPPKEY all differ from it in spelling or case, and Bundle and map keys are
	 * case-sensitive, so each of those is a separate entry.
	 */
	public static final String KEY_APPKEY = "appkey";

	public static final String KEY_MODULE_TYPE = "qap_module_type";
	/**
	 * PREF_FILE_KEY
	 */
	public static final String USER_PREF_FILE_NAME = "U_";
	public static final String PREF_FILE_KEY_TRIBE_AT_UNREAD = "tribe_at_unread";
	public static final String PREF_FILE_KEY_SHOW_ADVS = "show_adv";
	public static final String PREF_FILE_KEY_NEED_LOCATION = "need-location";
	public static final String PREF_FILE_KEY_LOCATION = "location";
	public static final String PREF_FILE_KEY_NOTIFY_SHOW = "notify_show";
	public static final String PREF_FILE_KEY_USER_ACTIVE = "user_active";
	public static final String PREF_FILE_KEY_SCREENSHOT_SWITCH = "screenshot-switch";
	public static final String PREF_FILE_KEY_SUBSCRIBE_LAST_PULL_TIME = "subscr_lst_pull_";
	public static final String PREF_FILE_KEY_SUBTYPE_SUBSCRIBE_LAST_PULL_TIME = "subtype_sub_lst_pull_";
	public static final String PREF_FILE_KEY_WW_TRADE_TIP = "ww_trade_tip_";
	public static final String PREF_FILE_KEY_MSG_LAST_PULL_START_TIME = "_msgl_p_s_t";
	public static final String PREF_FILE_KEY_MSG_CLEAN_MSG_TIME = "_msgc_m_t";
	public static final String PREF_FILE_KEY_CIRCLES_SIGNIN_CODE = "cricles_signin_code_";
	public static final String PREF_FILE_KEY_LZ_LAST_SHOW_URL = "lz_last_show_url";
	public static final String PREF_FILE_KEY_PLAYSOUND_TYPE = "pl_sound_type_";
	public static final String PREF_FILE_KEY_PLAYSOUND_LAST_CUSTOM = "pl_sound_last_custom_";
	public static final String PREF_FILE_KEY_REFRESH_SUB_TYPE = "refresh_subtype_";
	public static final String KV_EN_FIRST_OPEN = "kv_first_open";
	
	/**
	 * DEBUG PREF_FILE_KEY
	 */
	public static final String PREF_FILE_KEY_DEBUG_PROXY_IP = "proxy_ip";
	public static final String PREF_FILE_KEY_DEBUG_PROXY_PORT = "proxy_port";
	public static final String PREF_FILE_KEY_DEBUG_USE_QAP = "use_qap";
	public static final String PREF_FILE_KEY_DEBUG_APPKEY = "debug_appkey";
	public static final String PREF_FILE_KEY_DEBUG_WV_URL = "debug_appkey_wv_url";
	
	public static final String DEBUG_MODE_ENABLE = "boolean_debug_enable";
	
	/**
	 * REQUEST CODE
	 */
	public static final int REQUEST_H5_SCAN = 1;
	/**
	 * Request codes 1, 3, 4 and 10998 are distinct, so a result handler can switch on them without
	 * ambiguity. The value 2 is unassigned among them.
	 */
	public static final int REQUEST_H5_UI = 3;
	public static final int REQUEST_WW_ORDER = 4;
	public static final int REQUEST_CODE_FILE_CHOOSER = 10998;

	public static final String QIANNIU_START_URL = "open_qianniu_url";
	public static final String QIANNIU_OPEN_AND_OPNE_URL = "open_main_and_open_url";
	
	// 每页用户条数
	public static final int QUERY_PAGESIZE = 10;
	
	/**
	 * ENTITY_TYPE_UNREAD, ENTITY_TYPE_FM_BIND_REFUSE, ENTITY_TYPE_FM_BIND_STATUS_UNDEFINE and
	 * ENTITY_TYPE_LZ_PEAK_UV are all 0, and three other types below are 1. The type number alone
	 * cannot identify which of these was meant.
	 */
	public static final int ENTITY_TYPE_UNREAD = 0;
	
	/**
	 * unread entity type
	 */
	public static final int ENTITY_TYPE_WW_REPLY = 1;
	public static final int ENTITY_TYPE_FM_BIND_REFUSE = 0;
	public static final int ENTITY_TYPE_FM_BIND_STATUS_UNDEFINE = 0;
	public static final int ENTITY_TYPE_FM_BIND_STATUS_REFUSE = 1;
	public static final int ENTITY_TYPE_LZ_PEAK_UV = 0;
	public static final int ENTITY_TYPE_PROTOCOL_AUTH = 1;
	
	/**
	 * Unread entity owner
	 */
	public static final long ENTITY_OWNER_LZ = 0l;
	/**
	 * The suffix is a lowercase L, so 1l is the long value one, not eleven, and 0l above is zero.
	 * The owners in this class are 0, 1, 3, 4 (ENTITY_OWNER_KEEP_LONG, declared further down) and
	 * 5, leaving 2 unassigned.
	 */
	public static final long ENTITY_OWNER_WW_REPLY = 1l;
	public static final long ENTITY_OWNER_FM_BIND = 3l;
	public static final long ENTITY_OWNER_PROTOCOL_AUTH = 5l;
	
	/**
	 * INIT_MODE
	 */
	public static final String INIT_MODE_KEY = "init-mode";
	/**
	 * Init modes run 0..2. GRANTED_TYPE_ROLE and GRANTED_TYPE_PERMISSION reuse 0 and 1 with
	 * another meaning, so values from the two sets must not be compared with each other.
	 */
	public static final int INIT_MODE_NORMAL = 0;
	public static final int INIT_MODE_UNIFORM = 1;
	public static final int INIT_MODE_NORMAL_UNIFORM = 2;
	public static final int GRANTED_TYPE_ROLE = 0;
	public static final int GRANTED_TYPE_PERMISSION = 1;
	
	
	/**
	 * mtop name
	 */
	public static final String KEY_API_NAME = "api_name";
	public static final String KEY_JSON_PARAM = "JSON_PARAM";
	public static final String KEY_CHECKNOTIFICATION_COUNT = "key_checknotification_count";

	/**
	 * batch api
	 */
	public static final String BATCH_API_PARAM = "param";
	public static final String BATCH_API_MODE = "mode";
	public static final String BATCH_API_FROM = "from";
	public static final String BATCH_API_CACHE = "cache";
	public static final String BATCH_API_EXPIRE = "expire";
	/**
	 * "local_and_remote" and "local_or_remote" both begin with "local", so a startsWith or
	 * contains test for BATCH_API_LOCAL also matches them; compare modes with equals.
	 * BATCH_API_FROM and BATCH_API_PARAM hold the same text as WW_MY_DEVICE_KEY_FROM and
	 * PARAM_BIZ_PARAM.
	 */
	public static final String BATCH_API_LOCAL = "local";
	public static final String BATCH_API_REMOTE = "remote";
	public static final String BATCH_API_LOCAL_AND_REMOTE = "local_and_remote";
	public static final String BATCH_API_LOCAL_OR_REMOTE = "local_or_remote";
	
	/**
	 * WW FILTER
	 */
	public static final String FILTER_WANGWANG = "wangwang";
	
	/**
	 * FS pull
	 */
	public static final String FS_REFRESH_TIMESTAMP  = "refreshTimestamp";
	
	public static final String BUYERNICK="buyer_nick";
	public static final String CATEGORY_LAST_UNREAD = "category_last_unread";
	/**
	 * KEY_PARAM_TRIBE_RECEIVER and KEY_PARAM_TRIBE_ID both hold "tribeId", so either field reads a
	 * value stored under the other.
	 */
	public static final String KEY_PARAM_TRIBE_RECEIVER = "tribeId";
	
	public static final String GLOBAL_TAG_SYNC_MY_TEAM = "sync_my_team";
	
	public static final String KEY_PARAM_SENDER = "sender";
	
	public static final String KEY_PARAM_CONV_TYPE = "convType";
	public static final String KEY_PARAM_RECEIVER = "receiver";
	
	public static final String KEY_PARAM_TRIBE_CHECKMODE = "tribe_checkmode";
	 
	public static final String KEY_PARAM_TRIBE_ID = "tribeId";
	
	public static final String KEY_ENTERPRISE_HONGBAO = "enterprise_hongbao";

	public static final int NOTICE_MODEL_ALL = 0;
	 
	public static final int NOTICE_MODEL_SOUND = 1;
	 
	public static final int NOTICE_MODEL_SHAKE = 2;
	 
	/**
	 * Notice models take 0 through 3 with no gaps. Their values coincide with the check modes
	 * above but belong to a separate group.
	 */
	public static final int NOTICE_MODEL_NONE = 3;

	public static final String KEY_NEED_REMIND_CLOSE_SHAKE = "need_remind_close_shake";

	/**
	 * notification
	 */
	public static final String NOTIFICATION_MARK_KEY = "notification_mark_key";
	public static final String NOTIFICATION_MSG_BIZ_ID = "notification_biz_id";
	public static final String NOTIFICATION_MSG_TOPIC = "notification_topic";
	public static final String NOTIFICATION_MSG_USER_ID = "notification_user_id";
	
	public static final String MINE_PAGE_RECOMMEND_RES = "mine_page_rec_res";
	/**
	 * A String "1", not a number. A stored property must be compared with equals against this
	 * field; an Integer 1 or a char '1' would not be equal to it.
	 */
	public static final String WW_REPLY_CLOUD_PROPERTY_ON_CLOUD = "1";
	public static final String WW_REPLY_CLOUD_PROPERTY = "reply_cloud_property";
    public static final String KEY_RAINBOW_HOST = "rainbow_host";
	public static final String KEY_RAINBOW_PORT = "rainbow_port";
	public static final String RAINBOW_HANDSHAKE_RESP_KEY = "rainbow_handshake";
	public static final String RAINBOW_HANDSHAKE_RESP_EXPIRE_KEY = "rainbow_handshake_expire";
	public static final String RAINBOW_HANDSHAKE_CONNECTION_KEY = "rainbow_handshake_connection";

	public static final String ALIPAY_RESULT = "result";
    public static final String ALIPAY_MEMO = "memo";
    public static final String ALIPAY_RESULT_STATUS = "resultStatus";
    public static final String RET_ACCESS_TOKEN = "accessToken";
    public static final String RET_KEY_SUCCESS = "success";
    /**
     * The two prefixes differ only in scheme, and both end with an open query parameter, so an
     * order id appended directly completes the address. A prefix test against only one of them
     * misses addresses using the other scheme.
     */
    public static final String RET_URL = "http://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=";
    public static final String RET_URL2 = "https://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=";

	//扫描二维码相关字段描述
    public static final String SCAN_PC_LOGIN_CODE = "pclogin://";
    public static final String SCAN_MODULE_SHARE_CODE = "http://haibao.alicdn.com";
    public static final String SCAN_MODULE_SHARE_HTTPS_CODE = "https://haibao.alicdn.com";
    /**
     * This short form has no scheme, so it is a substring of both the plain and the secure forms
     * below it. A contains test with it matches either, while startsWith needs the full forms.
     */
    public static final String SCAN_MODULE_LOGIN_SHORT_CODE = "ma.taobao.com/rl";
    public static final String SCAN_MODULE_LOGIN_CODE = "http://ma.taobao.com/rl";
    public static final String SCAN_MODULE_LOGIN_HTTPS_CODE = "https://ma.taobao.com/rl";
    /**
     * Both end in an open query parameter, so the scanned value is appended directly. These
     * constants do no encoding, so characters such as & or # in that value would start a new
     * parameter or a fragment.
     */
    public static final String SCAN_EXPRESS_H5_URL = "https://h5.m.taobao.com/guoguo/app-myexpress-taobao/search-express.html?mailNo=";
    public static final String SCAN_GOODS_H5_URL = "http://h5.m.taobao.com/app/smg/index.html?barcode=";

    public static final String KEY_NEXT_EVENT_TYPE = "NEXT_EVENT_TYPE";
    public static final String KEY_TRADES = "trades";
    public static final String KEY_SESSION_STORE_USER_ID = "key_qap_session_store_userid";
    public static final String KEY_IS_FOREACCOUNT = "key_is_foreaccount";
    public static final String KEY_IS_ENTERPRISE_WORKBENCH = "key_is_enterprise_workbench";
    public static final String KEY_FAQS_UNREAD = "key_faqs_unread";
    public static final String KEY_SYCM_DASHBOARD = "key_sycm_dashboard";

    public static final String KEY_SCAN_TYPE = "SCAN_TYPE";
    public static final String KEY_SCAN_SUBTYPE = "SCAN_SUB_TYPE";
    public static final String KEY_SCAN_RESULT = "SCAN_RESULT";
    public static final String KEY_IMAGE_PATH = "key_image_path";
    
    public static final String PARAM_ERROR_DESC = "errordesc";
    
    //七牛信道数据
    public static final String KEY_RAW_EVENT = "RAW_EVENT";
    public static final String KEY_REQUEST_ID = "REQUEST_ID";
    public static final String KEY_RESPONSE = "RESPONSE";
    
    public static final String KEY_SEARCH_RESULT = "key_search_result";

    public static final String TALKER_ID = "talker_id";
    public static final String USERNICK_LOW = "usernick";
    public static final String MESSAGE_NOTIFY_TIME="messageNotify";
    /**
     * Broadcast action names must match an IntentFilter exactly. They are full dotted names,
     * unlike the short extra keys carried inside those Intents.
     */
    public static final String ACTION_BC_QTASK_REMIND = "com.taobao.qianniu.qtask.remind";
    public static final String ACTION_BC_WW_ADD_CONTACT_RESULT = "com.taobao.qianniu.action.bc.ww.contact.add";
    public static final String ACTION_BC_WW_ADD_CONTACT_UID = "contact_long_user_id";
    public static final String ACTION_BC_WW_ADD_CONTACT_OPT_TYPE = "opertae_type";
    public static final String ACTION_BC_PROCESS_SYNC_KEY_FROM = "from";
    public static final String ACTION_BC_PROCESS_SYNC_KEY_MAINPROCESS = "main_process";
    public static final String ACTION_BC_PROCESS_SYNC_KEY_RAINBOW_SWITCH = "switch";
    public static final String ACTION_BC_PROCESS_SYNC_KEY_AMP_TRIBE_ID = "ampTribeId";
    public static final String ACTION_BC_PROCESS_SYNC_KEY_AMP_SHARE_URL = "ampShareUrl";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE = "value";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_RAINBOW_PROXY = "switchRainbow";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_AMP_TRIBE_CHAT = "ampTribeChat";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_AMP_TRIBE_SHARE = "ampTribeShare";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_DEBUG = "debugMode";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_QAP_LOG = "qapLog";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_SWITCH_ACCOUNT = "onSwitchAccount";
    public static final String ACTION_QN_PROTOCOL_SCREENSHOT = "com.taobao.qianniu.broadcast.screenshot";
    public static final String ACTION_QN_PROTOCOL = "com.taobao.qianniu.broadcast.protocol";
    public static final String ACTION_QN_PROTOCOL_API_RESULT = "com.taobao.qianniu.broadcast.protocol.api.result";
    public static final String ACTION_QN_PROTOCOL_SCREENSHOT_FINISH = "com.taobao.qianniu.broadcast.screenshotfinish";
    public static final String ACTION_SHAKE = "com.taobao.qianniu.broadcast.shake";

    /**
     * screenshot
     */
    public static final String SCREENSHOT_BIZ_ACTION_KEY = "screenshot-key";
    public static final int SCREENSHOT_BIZ_ACTION_VALUE_ONLY = 0;
    public static final int SCREENSHOT_BIZ_ACTION_VALUE_WEIBO = 1;

    public static final int DOMAIN_OPENIM = 26;
    public static final String DOMIAN_QIANNIU = "qianniu";
    public static final String TOPIC_IM_P2P = "p2p";
    public static final String TOPIC_IM_TRIBE = "tribe";
    public static final String TOPIC_FM_SOUND = "fmMessage";
    public static final String TOPIC_RETAIL_SOUND = "brandMessage";
    public static final String TOPIC_SOUND_OFF = "mute";
    public static final String EVALUABLE_PLUGINS = "evaluable_plugins";
    public static final String EVALUABLE_PLUGINS_EXPIRED_TIME = "e_p_expired_time";
    public static final String EVALUABLE_PLUGINS_PVID = "e_p_pvid";
    public static final String EVALUABLE_PLUGINS_SCM = "e_p_scm";
    //干牛Mtop Api 请求的API参数常量定义
    public static final String API_NAME_OPENPLUGIN = "openPlugin";
    
    /**
     * Patterns use SimpleDateFormat letters: yy is a two-digit year, MM the month and mm the
     * minute, and HH the 0–23 hour. SimpleDateFormat instances are not thread-safe, so threads can
     * share these pattern strings but not a single formatter.
     */
    public static final String DATE_FORMAT_YY_MM_DD = "yy/MM/dd";
    public static final String DATE_FORMAT_HH_MM = "HH:mm";
    public static final String DATE_FORMAT_HH_MM_SS = "HH:mm:ss";
    public static final String DATE_YMD = "yyyy-MM-dd";
    
    public static final String KEY_DOMAIN_CHANGE = "domain_chg";
    public static final String LAST_VERSION = "last_version";
    
    public static final int TAG_KEY_TYPE = 99;
    public static final String PLUGIN_TAGS_UNREAD = "plugin_tags_unread";
	
	/**
	 * Each search type is a distinct power of two from 2 to 512, so several can be ORed into one
	 * int and tested with (mask & SEARCH_TYPE_TRIBE) != 0. The value 1 is not used as a search
	 * flag.
	 */
	public static final int SEARCH_TYPE_CHAT_RECORD = 32;
	public static final int SEARCH_TYPE_MESSAGE = 16;
	public static final int SEARCH_TYPE_TRIBE = 8;
	public static final int SEARCH_TYPE_CONTACT = 4;
	public static final int SEARCH_TYPE_MULT_ACCOUNT = 2;
	/**
	 * 32 | 16 | 8 | 4 | 2 = 62, which is the five flags above without 64, 128, 256 or 512.
	 */
	public static final int SEARCH_TYPE_QNSESSION = (SEARCH_TYPE_CHAT_RECORD
			| SEARCH_TYPE_MESSAGE | SEARCH_TYPE_TRIBE
			| SEARCH_TYPE_CONTACT | SEARCH_TYPE_MULT_ACCOUNT);
	
	public static final int SEARCH_TYPE_MC_SUBED = 64;
	public static final int SEARCH_TYPE_MC_UNSUBED = 128;
	/**
	 * 64 | 128 = 192. A mask with either bit set passes (mask & SEARCH_TYPE_MC_CATEGORY) != 0,
	 * while requiring both bits needs (mask & 192) == 192.
	 */
	public static final int SEARCH_TYPE_MC_CATEGORY = (SEARCH_TYPE_MC_SUBED | SEARCH_TYPE_MC_UNSUBED);
	
	public static final int SEARCH_TYPE_WORK_GROUP = 256;//标识工作组会话门
	public static final int SEARCH_TYPE_WORK_GROUP_CONTACT = 512;//标识多聊会话
	/**
	 * Built from the same five flags as SEARCH_TYPE_QNSESSION, so it also equals 62 and carries
	 * neither work-group bit. As a result, (SEARCH_TYPE_QNSESSION_EP & SEARCH_TYPE_WORK_GROUP) is
	 * 0.
	 */
	public static final int SEARCH_TYPE_QNSESSION_EP = (SEARCH_TYPE_CHAT_RECORD
			| SEARCH_TYPE_MESSAGE | SEARCH_TYPE_TRIBE
			| SEARCH_TYPE_CONTACT | SEARCH_TYPE_MULT_ACCOUNT);
	
	/**
	 * Equals 62. The hex 0x304 just below is 772 = 512 + 256 + 4, the two work-group bits plus
	 * SEARCH_TYPE_CONTACT, so it overlaps this mask only in the contact bit: 62 & 772 = 4.
	 */
	public static final int SEARCH_TYPE_ALL = SEARCH_TYPE_QNSESSION_EP;
	
	/**
	 * 搜索多工作组和通用工作组的类别key。
	 */
	public static final int SEARCH_MULTI_WORK_GROUP = 0x304;
	
	/**
	 * HybridApp strings
	 */
	public static final String HYBRID_APP_BROADCAST_QUERY_CONFIG = "hybridapp_query_config";
	public static final String HYBRID_APP_BROADCAST_UPDATE_CONFIG = "hybridapp_update_config";
	public static final String HYBRID_APP_BROADCAST_CLEAR_CACHE = "hybridapp_clear_cache";
	public static final String HYBRID_APP_BROADCAST_CONFIG_CENTER = "hybridapp_config_center";
	public static final String HYBRID_APP_BROADCAST_EXTRA_DATA = "hybridapp_extra_data";
	public static final String HYBRID_APP_KEY_FILE_STORE_LAST_QUERY_TIME = "hybridapp_last_query_time";
	
	public static final String SEARCH_TYPE = "search_type";
	
	
	/**
	 * unit time
	 */
	public static final long CACHE_TIME_1_HOUR = 60 * 60 * 1000l;
	/**
	 * Derived from CACHE_TIME_1_HOUR = 60 × 60 × 1000 = 3,600,000 ms, so this field is 7,200,000
	 * and the next is 21,600,000. The 1000l factor makes the product long, though 60 × 60 is still
	 * computed as an int first, giving 3600.
	 */
	public static final long CACHE_TIME_2_HOUR = 2 * CACHE_TIME_1_HOUR;
	public static final long CACHE_TIME_6_HOUR = 6 * CACHE_TIME_1_HOUR;
	
	/**
	 * cache time
	 */
	public static final String CACHE_TIME_OPEN_REPORT = "cache_time_open_report";
	public static final String CACHE_TIME_SCREENSHOT = "cache_time_screenshot";

    /**
     * issues
     */
    public static final String TIME_ISSUES_SCREENSHOT = "time_issues_screenshot";
    
    public static final int DELAY_SEARCH_TIME = 500;
    
    public static final String SEARCH_RECOMMEND_TYPE_HISTORY = "history";
    public static final String SEARCH_RECOMMEND_TYPE_HOT = "discovery";
    public static final String SEARCH_RECOMMEND_TYPE_DEFAULT = "default";
    
    /**
     * "all" is also RATE_ALL, and SEARCH_BIZ_TYPE_MSG holds the same "message" as MESSAGE. Biz
     * types are matched as whole strings, so "web_all" does not equal "all" under equals, although
     * it contains it.
     */
    public static final String SEARCH_BIZ_TYPE_ALL = "all";
    public static final String SEARCH_BIZ_TYPE_WEB = "web_all";
    public static final String SEARCH_BIZ_TYPE_PRODECT = "item";
    public static final String SEARCH_BIZ_TYPE_CIRCLES = "circles";
    public static final String SEARCH_BIZ_TYPE_MARKET = "market";
    public static final String SEARCH_BIZ_TYPE_MARKET_LOCAL = "market_loacl";
    public static final String SEARCH_BIZ_TYPE_QA = "question";
    public static final String SEARCH_BIZ_TYPE_MSG = "message";
    public static final String SEARCH_BIZ_TYPE_GOODS = "waptaosource";
    
    public static final String SEARCH_CACHE_HOT = "search_cache_hot";
    public static final String SEARCH_CACHE = "search_cache";
    public static final String SEARCH_HOME_RECOMMENDS = "search_home_recommends";
    
    public static final String SEARCH_NEED_GUIDE_KEY = "SEARCH_NEED_GUIDE_KEY";
    
    public static final String USE_GUIDE_TAG_SYSTEMBAR_HEIGHT = "use guide system bar height";
    
    public static final String BROADCAST_RECEIVE_QAP_DEBUG = "com.taobao.qianniu.qap_debug";
    
    public static final String KEY_MONITOR_MODE = "monitor_mode";
    /**
     * 1, 2 and 4 are powers of two, but 5 equals 4 | 1. These types therefore cannot be combined
     * as bit flags, because 5 would be indistinguishable from NUMBER ORed with WEBSITE; treat them
     * as single values.
     */
    public static final int TRACK_BIZTYPE_NUMBER = 1;
    public static final int TRACK_BIZTYPE_SLOT = 2;
    public static final int TRACK_BIZTYPE_WEBSITE = 4;
    public static final int TRACK_BIZTYPE_CUSTOM_MENU = 5;
    
    public static final String PROTOCOL_CODE_JIAOYI="jiaoyiguanli";
    public static final String PROTOCOL_CODE_SHANGPIN="shangpinguanli";
    public static final String SLOT_CODE_COMMONURL="commonUrl";
    
    public static final String QAP_DEBUG_PLUGINS = "qap_debug_plugin_ids";
    public static final String QAP_DEBUG_PLUGINID = "qap_debug_pluginId";
	
	public static final String KEY_PLUGIN = "plugin";
	public static final String KEY_FORCE_LOAD_PLUGINS = "force_load_plugins";
	public static final String NEED_EVALUATE_PLUGIN = "need_evaluate_plugin";
	public static final String NEED_CHECK_LOGIN = "need_check_login";
	
	public static final String KEY_PLUGIN_APPKEY="key_plugin_appkey";
	public static final String KEY_PLUGIN_NAME="key_plugin_name";
	public static final String KEY_PLUGIN_VERSION="key_plugin_version";
	public static final String KEY_PLUGIN_SELECT_SHOP="key_plugin_select_shop";
	
	/**
	 * 跳过用户引导页
	 */
	public static final String KEY_LAST_TIME_GUIDE_PAGE = "guide_page";
    
    /**
     * Switch-account sources run 0 through 6 without gaps. A new source should take 7 so that no
     * existing value is reused.
     */
    public static final int SWITCH_ACCOUNT_FROM_LOST_CUR = 0;
    public static final int SWITCH_ACCOUNT_FROM_WW_CHAT = 1;
    public static final int SWITCH_ACCOUNT_FROM_WW_PROFILE_TRADE = 2;
    public static final int SWITCH_ACCOUNT_FROM_MAIN_SLIDE_MENU = 3;
    public static final int SWITCH_ACCOUNT_FROM_CATEGORY = 4;
    public static final int SWITCH_ACCOUNT_FROM_SWITCH_PAGE = 5;
    public static final int SWITCH_ACCOUNT_FROM_NOTIFICATION = 6;
    
    public static final String ENTITY_KEY_KEEP_LONG_UNREAD = "unread";
	
	//工作组来源
	public static final String PARAM_FROM_ID = "fromId";
	//工作组目的id
	public static final String PARAM_TO_ID = "toId";
	//工作组域名
	public static final String PARAM_DOMAIN = "domain";
	//工作组目的帖子
	public static final String PARAM_KEY_TOPIC = "topic";
	//工作组业务参数
	public static final String PARAM_BIZ_PARAM = "param";
	//工作组返回地址
	public static final String PARAM_DNAME = "dname";

	public static final String METHON_JOIN = "incbook.enterprise.apply.join.refuse";
    public static final String NIUBA_URL = "http://build.example:8080/build/#/?_k=l6m2l6";

    public static final String KEY_SEARCH_CONTACT = "http://qr.wangxin.taobao.com/searchWxUser";
    public static final String KEY_SEARCH_TRIBE = "http://interface.im.taobao.com/searchWxTribe";
    
    public static final String WW_PROFILE_APPKEY = "YOUR_WW_PROFILE_APPKEY";
    public static final String FW_1688_EVENT_DETAIL = "open1688Fuwu";
    public static final String FW_EVENT_CATEGORY = "fwCategory";
    public static final String FW_EVENT_DETAIL = "fwDetail";

	public static final String KEY_ALWAYS_HIDE_MENU_BTN = "a_h_m";
	public static final String KEY_ALWAYS_HIDE_AND_SKIP_BACK_BTN = "a_h_b";

	public static final String NATIVE_PLUGIN_HOST_MMCENTER = "mmcenter";
    public static final String NATIVE_PLUGIN_HOST_QTASK = "qtask";
    public static final String NATIVE_PLUGIN_HOST_TAOPAI = "taopaiBundle";

    /**
     * module protocol
     */
    public static final String MODULE_QNPLUGIN_PROTOCOL = "qnplugin/protocol";
    public static final String MODULE_QNENTADMIN_ACCEPT = "qnentpadmin/admin";
    public static final String MODULE_QNWORKLINK_TICKETACCEPT = "qnworklink/ticketaccept";
    public static final String MODULE_QNWORKLINK_TICKETASSIGN = "qnworklink/ticketassign";
    public static final String MODULE_QNWORKLINK_TICKETDETAIL = "qnworklink/ticketdetail";
    
    //极豆接入新增场景：带场景ID进入极豆页面
  	public static final String JDY_SCENE_CHAT = "chat";//聊天工具栏->招财宝
  	public static final String JDY_SCENE_SCAN = "scan";//聊天工具栏->拍照识别
    
    public static final String FW_UNREAD_SHOWN = "fw_unread_show";
    
    public static final String NEED_INSTALL_DEX = "need install dex";

	//订货宝
    public static final String KEY_PUSH_PARAMS = "key_push_params";
    
    public static final String KEY_LONGNICK = "key_longnick";
    
    public static final String KEY_CUSTOM_HOME_PLUGIN_URL = "custom_home_plugin_url";
    public static final String KEY_CUSTOM_HOME_URL = "custom_home_url";

    //广告
	public static final String KEY_HOME_TOP_BANNER = "home_top_banner";
	public static final String KEY_HAS_VALID_AD = "key_valid_ad";
	public static final String KEY_GUIDE_HOME_FIRST_SHOW = "msg_guide_first_show";
	public static final String KEY_GUIDE_HOME_HOT_FIRST_SHOW = "hot_guide_first_show";
	public static final String KEY_GUIDE_HOME_RESUMED = "home_page_resumed";


	//login
    public static final String KEY_NEED_SHOW_MOBILE_TIPS = "need_show_tips";
	public static final String KEY_MOBILE_CONFIG_URL = "config_url";
	public static final String KEY_MOBILE_CONFIG_TIPS = "config_tips";
	public static final String KEY_MOBILE_BRAND_NAME = "brand_name";
	public static final String KEY_MOBILE_CONFIG_UNREAD = "config_unread";
	public static final String KEY_MOBILE_CONFIG_GMT = "config_gmt";
    public static final String KEY_IS_BIND_ACCOUNT = "k_bind_account";
    
    public static final String KEY_HOME_NUMBER_TIP = "key_home_number_tip";
    
    public static final String KEY_IS_OFFICIAL_URL = "is_official_url";

    //极豆的公钥key
    public static final String JINDOU_PUBLIC_KEY="jdyPK";
    
    public static final String PLUGIN_USE_GUIDE_FIRST_TIME = "the first time of using plugin app";
    public static final String PLUGIN_USE_GUIDE_FIRST_TIME_WW = "the first time of using ww";
    
    public static final String MODULE_QN_INVOKEJDY = "qnplatform/invokejdy";
    public static final int SOUND_START = 0;
    public static final int SOUND_END = 1;
    
    public static final String BLANK_URL = "https://127.0.0.1/qn.htm";
    
    public static final String LOCAL_FILE_PATH_HOST = "jdylocal";
    /**
     * URI_LOCAL_PATH_SCHME below also begins with this text, so startsWith(FILE_URI_PREFIX)
     * matches local-path URIs too. Test the longer scheme first when the two must be told apart.
     */
    public static final String FILE_URI_PREFIX = "file://";

    /**
     * uri path schemes
     */
    public static final String URI_CLOUD_PATH_SCHME = "cloud://";
    public static final String URI_LOCAL_PATH_SCHME = "file://localpath=";
    public static final String URI_STREAM_PATH_SCHME = "stream://data=";
    public static final String URI_WEB_PATH_SCHME = "web://url=";
    
  	public static final String KEY_SEARCH_ACTION = "key_search_action";
    //应用未读数字中心
    public static final String KEY_RESULT_NEED_REFRESH = "need_refresh";
    public static final String KEY_RESULT_CLEAN_UP = "clean_up";

    public static final String BRING_TO_FRONT = "tbsellerplatform://xxx";
    
    public static final String  KEY_NEED_SSO = "need_sso";
    
    public static final String  RAINBOW_HANDSHAKE_CLIENT_KEY = "rainbow_client_key";
    /**
     * The default -1 differs from the OK value 0, so a result still holding the default is not
     * equal to RAINBOW_RESULT_CODE_OK. The timeout of 3000 carries no unit of its own here.
     */
    public static final int RAINBOW_RESULT_CODE_OK = 0;
    public static final int RAINBOW_RESULT_CODE_DEAFULT = -1;
    public static final int RAINBOW_REQUEST_TIMEOUT = 3000;
    public static final String KEY_SUPPORT_REFRESH = "supportSwipeRefresh";
    public static final String KEY_FULLSCREEN = "needFullScreen";

    //应用信息相关
    public static final String KEY_MSG_CATEGORY = "msgCategory";
    
    public static final String UPDATE_INFO_SP = "updateInfoSp";
    public static final String FLAG_SYNC_ADAPTER_LAST_SYNC_TIME = "flag_s_adapter_l";
    public static final String FLAG_SYNC_ADAPTER_INIT = "flag_s_adapter_i";
    
    //七牛信道获取账号的回调处理
    private static final String STATE_KEY_EVENT = "state_event";
    public static final String STATE_KEY_LAST_URL = "state_last_url";
    public static final String ENTITY_KEY_KEEP_LONG_CONTENT = "content";
    /**
     * Long owner id 4, filling the gap between ENTITY_OWNER_FM_BIND (3) and
     * ENTITY_OWNER_PROTOCOL_AUTH (5). The lowercase l suffix makes it a long, not forty-one.
     */
    public static final long ENTITY_OWNER_KEEP_LONG = 4l;
    public static final String KEY_MC_CLEAN_TIME = "mc_clean_time_";
    public static final String KEY_RECENT_KEYWORDS = "key_recent_keywords";
    
    //设备从首页跳转到web页面传递的参数
    public static final String MODULE_CALL_URI_OUT_URL="http://www.taobao.com/go/act/qianniu/gotofm.php";
    /**
     * Show types are 1 and 2, while feed types are 0 and 1. The two groups overlap at 1, so keep
     * each value with its own field.
     */
    public static final int MSG_SHOWTYPE_FM = 1;
    public static final int MSG_SHOWTYPE_SHORT_MSG = 2;
    public static final int MSG_FEEDS_TYPE_SYS_MSG = 0;
    public static final int MSG_FEEDS_TYPE_SERVICER = 1;
    
    //CDN相关
    public static final String CDN_BIZCODE="qianniu";
    /**
     * An int 0, whereas WX_JSON_SUCCESS_CODE further down is the string "200". One is compared
     * numerically and the other with equals; they are not interchangeable.
     */
    public static final int WX_CALLBACK_OK = 0;
    
    public static final String MODULE_JSON_SKIN_KEY="module_json_skin_k";
    public static final String MODULE_JSON_CONFIG_KEY="module_json_config_k";
    
    public static final String SHOW_CHECK_MSG="showCheckMsg";

    public static final String PAGE_FEEDBACK = "feedBack";
    public static final String PAGE_SUGGEST_FEEDBACK = "suggestion";
    public static final String PAGE_BREAKDOWN_FEEDBACK = "breakDown";
    
	/**
	 * IMG_SIZE is the text "120", and the thumbnail suffix spells 120 twice. Changing the size in
	 * one field leaves the other unchanged, so they can drift apart.
	 */
	public static final String IMG_SIZE="120";
	public static final String IMG_SUFFIX_THUMB_SIZE_120="_120x120.jpg";
	public static final String INIT_IMG_NAME = "initimg";
	
    /**
     * The header ends with CRLF and the footer begins with one, so header + body + footer places
     * each marker on its own line around the body.
     */
    public static final String LOG_FORMAT_HEADER = "---crash-begin---\r\n";
    public static final String LOG_FORMAT_FOOTER = "\r\n---crash-end---";

	//扫描样式设置
    public static final String SCREEN_ORITATION = "orientation";
    public static final String ORITATION_LANDSCAPE = "landscape";
    public static final String ORITATION_PORRAIT = "portrait";
    public static final int ORITATION_TIMEOUT = 1500;

    /**
     * 500 × 1024 = 512,000 bytes for GIF files and 1024 × 1024 = 1,048,576 bytes for other images.
     * Both products fit easily in an int.
     */
    public static final int UPLOADE_GIF_FILE_SIZE_LIMIT = 500*1024;
	public static final int UPLOADE_IMG_FILE_SIZE_LIMIT = 1024*1024;
	public static final int UPLOADE_IMG_W_D_SIZE_LIMIT = 1920;

    public static final String KEY_GUIDE_CATEGORY_FIRST_SHOW = "category_first_show";//是否显示首页服务师
    public static final String KEY_SET_NOTIFICATION_KEY = "enable_notification";

    //小米推送开关
    public static final String KEY_XM_PUSH_ENABLE = "xm_push_enable";
    public static final String KEY_HW_PUSH_ENABLE = "hw_push_enable";
    public static final String HUAWEI_SETTINGS_DIALOG_SHOWN = "hw_settings_dialog_shown";
    public static final String KEY_MI_PUSH_NOTICE_TIME_S = "key_mi_push_nt_s";
    public static final String KEY_MI_PUSH_NOTICE_TIME_E = "key_mi_push_nt_e";

    public static final String KEY_PENDING_TRANSITION = "pending_transition";
    
    public static final int CIRCLES_ADV_TYPE_NEW_SERVICER = 1;
    public static final int CIRCLES_ADV_TYPE_FEEDS = 2;
    public static final int CIRCLES_ADV_TYPE_POP_SERVICER = 3;
    public static final int CIRCLES_ADV_TYPE_BANNER = 4;

    public static final String KEY_NUMBER_TAG_ALL = "key_number_tag_ALL";
    public static final String KEY_NUMBER_TAG_READED = "key_number_tag_readed";

    //MessageCenterActivity相关
    public static final String KEY_LAST_QUERY_SHOP_TIME = "key_last_query_shop_time";

    public static final int BLOCK_COMMON_FEED = 1;
    public static final int BLOCK_QN_LIVE = 2;
    public static final int BLOCK_BANNER = 3;

    /**
     * GENERAL_DATE_FORMAT repeats API_DATE_FORMAT, GENERAL_DATE_FORMAT1 equals
     * GENERAL_YER_MTH_DAY_HUR_MIN_FORMAT, and GENERAL_HUR_MIN_FORMAT equals DATE_FORMAT_HH_MM.
     * Editing one of a pair leaves its twin unchanged.
     */
    public static final String GENERAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String GENERAL_DATE_FORMAT1 = "yyyy-MM-dd HH:mm";
    public static final String GENERAL_MTH_DAY_HUR_MIN_FORMAT = "MM-dd HH:mm";
    public static final String GENERAL_MTH_DAY_FORMAT = "MM-dd";
    public static final String GENERAL_YER_MTH_DAY_HUR_MIN_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String GENERAL_HUR_MIN_FORMAT = "HH:mm";

    public static final String AT_AGAIN_NICKS = "at_again_nicks";

    /**
     * Matches Android's Build.VERSION_CODES.JELLY_BEAN_MR1, which is 17. It is meant to be
     * compared with Build.VERSION.SDK_INT, for example SDK_INT >= 17.
     */
    public static final int SDK_VERSION_INT_JELLY_BEAN_MR1 = 17;

    public static final int PLUGIN_TITLE_MERGIN_LEFT_RIGHT = 40;

    //应用开启时间
    public static final String START_BOOT_STATISTICS_FROM_UI = "BootFROMUI";
    public static final String START_BOOT_STATISTICS_APP_CREATE = "appOnCreate";


    //注册广播常量
    public static final String STATISTICS_AIDL_SERVICE = "com.taobao.qianniu.SimpleCallback.aidl.action.AIDL_SERVICE";
    public static final String STATISTICS_UPLOAD_RUL = "http://perf.example:8080/perfwebapp/QnuploadData";

    /**
     * Order field indexes run 0 to 5 without gaps, so they address a six-element array or list
     * directly. Index 5 is the last valid one.
     */
    public static final int ORDER_FIELD_SKU_INDEX = 0;
    public static final int ORDER_FIELD_PRICE_INDEX = 1;
    public static final int ORDER_FIELD_SELL_NUM_INDEX = 2;
    public static final int ORDER_FIELD_TOTAL_PRICE_INDEX = 3;
    public static final int ORDER_FIELD_PAYMENT_INDEX = 4;
    public static final int ORDER_FIELD_ADDRESS_INDEX = 5;

    public static final String MC_DIAGNOSE_CLOSE_COUNT = "mc_diagnose_close_count";
    public static final String MC_DIAGNOSE_AUTO = "mc_diagnose_auto";
    public static final String MC_DIAGNOSE_AUTO_CANCELED_EXPIRED = "mc_diagnose_auto_canceled_expired";

    public static final String PREF_WW_SMILEY_INDEX = "key_ww_smiley_index";
    public static final String SP_KEY_MODULE_INFO = "sp_key_module_info";
    //模块最后更新时间
    public static final String SP_KEY_MODULE_INFO_TIMESTAMP = "sp_key_module_timestamp";
    public static final String KEY_JS_PACKAGE_UPDATE_TIME = "key_js_package_update_time";
    public static final String KEY_UNIFORM_CALLER_ORIGIN = "CALLER_ORIGIN";

    /**
     * uniform
     */
    public static final String UNIFORM_URI = "uniform";
    public static final String UNIFORM_PARAM_KEY_TOPIC = "uniform_key_topic";
    
    public static final String RATE_ALL = "all";
    public static final String RATE_GOOD = "good";
    public static final String RATE_BAD = "bad";
    public static final String RATE_EQUAL = "equal";

    public static final String COUPON_LIST_LIMIT = "limit";

    /**
     * location
     */
    public static final String Lat = "lat";
    public static final String Lon = "lon";
    public static final String Latitude = "latitude";
    public static final String Longitude = "longitude";
    
    public static final String WORKBENCH_DEGRADE = "workbench_degrade";
    
    public static final String QAP_TRACK_MTOP_SUCCESS = "请求MTOP API(成功)";
    /**
     * Contains two %s specifiers, for the api and then the response. String.format with fewer
     * arguments throws MissingFormatArgumentException, while extra arguments are ignored.
     */
    public static final String QAP_TRACK_MTOP_failure = "请求MTOP API(失败): { api:%s, response:%s}";
    /**
     * The other track texts have no format specifiers, and those ending in a colon are completed
     * by concatenating text after them rather than by String.format.
     */
    public static final String QAP_TRACK_TOP_SUCCESS = "请求TOP API(成功):";
    public static final String QAP_TRACK_MTOP_RETRY_SID = "请求MTOP API(失败后刷新SID):";
    public static final String QAP_TRACK_TOP_failure = "请求TOP API(失败):";
    //视频md5
    public static final String VIDEO_URL_FORMAT = "http://cloud.video.taobao.com/play/u/%s/p/2/e/6/t/1/d/%s/fv/2/%s.mp4";

    public static final String H5_PLUGIN_TEST_URL = "file:///android_asset/test.html";

    public static final String H5_CARD_PREVIEW_METHOD = "/card/preview";
    public static final String KEY_PARAM_CARD_CODE = "cardCode";
    public static final String KEY_PARAM_CARD_PARAMS = "cardParams";
    public static final String KEY_PARAM_APP_KEY = "appkey";
    public static final String KEY_PARAM_NODIFY_URL = "notifyUrl";
    public static final String KEY_PARAM_BIZ_ID = "bizId";
    public static final String KEY_PARAM_BIZ_IDS = "bizIds";
    public static final String KEY_PARAM_BIZ_TYPE = "bizType";

	public static final String DING_DING_SHARE_APP_ID_DEBUG = "YOUR_DINGTALK_APP_ID_DEBUG";
    public static final String DING_DING_SHARE_APP_ID_ONLINE = "YOUR_DINGTALK_APP_ID_ONLINE";
    
    /**
     * A string "200", so a status read from JSON is compared with equals. An int 200 or an Integer
     * would never equal it.
     */
    public static final String WX_JSON_SUCCESS_CODE = "200";
	
	//充电宝打点
    public static final String TAG_PERFORMANCE_TRACK = "login_performance";
    public static final String TAG_PERFORMANCE_A = "PQQSSWOU";
    
    public static final String QAP_RX_URL = "qao rx debug url";

    /**
     * The only non-final field: it starts as null and any class can replace it. Readers must check
     * for null before indexing, and since it is not volatile, a write made on one thread has no
     * visibility guarantee on another.
     */
    public static int[] guideImages = null;
}
