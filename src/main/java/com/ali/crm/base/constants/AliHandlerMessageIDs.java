/*
 * Names the int codes that requests and their handlers use to tell messages apart; the class holds
 * only static final constants. No two constants share a value, but they are declared out of order
 * and in scattered ranges, so check any new code against the whole class. Being compile-time
 * constants, they are copied into the classes that use them, so a changed value only takes effect
 * in code recompiled against it.
 */
package com.ali.crm.base.constants;

/**
 * Handler消息的标识
 *
 */
public final class AliHandlerMessageIDs {
	/**
	 * The lowest codes, 0 to 14, are spread over this first block in mixed order: 6 is declared
	 * before 4, and 10 and 11 come after 50 and 1610.
	 */
	public final static int REQUEST_RSA_ACTION = 0;
	
	public static final int REQUEST_LOGIN_ACTION = 1;
	
	public static final int REQUEST_CHOOSE_BIZ_LINE = 2;
	
	public final static int REQUEST_UPDATE = 3;
	
	public final static int REQUEST_TOKEN_VALID = 6;
	
	public static final int REQUEST_GET_NOTIFY = 4;
	
	public static final int REQUEST_GET_MSG = 5;
	
	public final static int REQUEST_GET_PUSH_SETTINGS = 8;
	
	public final static int REQUEST_GET_BANNER_INFO = 7;
	
	public final static int REQUEST_OP_UPDATE_PUSH_SETTINGS = 9;
	
	public final static int REQUEST_GET_APP_BANNERS = 12;
	
	public final static int REQUEST_GET_ACTION_DATAS = 13;
	
	public final static int REQUEST_GET_CUSTOMER_PLUGINS = 14;
	
	//插件的动态化的发起的请求专用
	public final static int REQUEST_PLUGIN_CHECK_CRM_PERMISSION = 50;
	
	/**
	 * 1610 lies between REQUEST_ADD_VISIT_PLAN (1600) and REQUEST_UPDATE_CUSTOMER (1700), declared
	 * further down, so not every number in that span is free.
	 */
	public final static int REQUEST_CHECK_ORDER_ENABLE = 1610;
	
	
	public final static int REQUEST_GET_HOME_PLUGINS = 10;
	
	public final static int REQUEST_GET_PLUGINALL = 11;

	//消息AboutFrag请求专用
    public final static int REQUEST_MSG_UNCOUNTS_ACTION = 9001;
    /**
     * These message codes run without gaps from 9001 to 9013, so the next free one in this block
     * is 9014.
     */
    public final static int REQUEST_MSG_LIST_UPDATE_ACTION = 9002;
    public final static int REQUEST_MSG_LASTDATA_NOTICE_ACTION = 9003;
    public final static int REQUEST_MSG_LASTDATA_ANN_ACTION = 9004;
    public final static int REQUEST_MSG_DETAIL_ACTION = 9005;
    public final static int REQUEST_REG_DEVICE_ACTION = 9006;
    public final static int REQUEST_DO_SETTINGS_ACTION = 9007;
    public final static int REQUEST_GET_SETTINGS_ACTION = 9008;
    public final static int REQUEST_MSG_GET_MAIN = 9009;
    public final static int REQUEST_MSG_GET_ANN_CATEGORY = 9010;
    public final static int REQUEST_MSG_CLEAR_NOTICE = 9011;
    public final static int REQUEST_MSG_MARK_NOTICE = 9012;
    public final static int REQUEST_MSG_UNREAD_CNT = 9013;

    //商家模块
    public final static int REQUEST_GET_SIGN_MENUDATA = 10011;
	/**
	 * Two series are mixed here, 10001 to 10006 and 10010 to 10013, declared in interleaved order;
	 * 10007 to 10009 are unused.
	 */
	public final static int REQUEST_MODIFY_CUS_LOC = 10012;
	public final static int REQUEST_MODIFY_ENSURE_CUS_LOC = 10013;
    public final static int REQUEST_STORE_GET_DETAIL = 10001;
    public final static int REQUEST_STORE_ALLOCATE = 10002;
    public final static int REQUEST_STORE_SEARCH_PARTNER = 10003;
    public final static int REQUEST_STORE_SEARCH_PARTNER_BY_KEYWORD = 10004;
    public final static int REQUEST_STORE_GET_MENU_DATA = 10005;
    public final static int REQUEST_STORE_GET_STORE_LIST = 10006;
	/**
	 * 10020 to 10023 and 10025 to 10027 follow; no constant uses 10024.
	 */
	public final static int REQUEST_GET_ECOLOGY_MAP_MENU_DATA = 10020;
	public final static int REQUEST_SEARCH_NEARBY_STORES = 10010; //附近门店
	public final static int REQUEST_SEARCH_ALL_CUST = 10021; //搜全网客户
	public final static int REQUEST_SEARCH_ALL_PARTNER = 10022; //搜索已代理伙伴
	public final static int REQUEST_SEARCH_ONE_PARTNER_DETAIL = 10023; //获取客户详情（合作伙伴）
	public final static int REQUEST_GET_UMENG_TOPIC_LIST = 10025; //获取友盟话题列表
	public final static int REQUEST_GET_USERINFO = 10026; //获取用户信息
	public final static int REQUEST_GET_USERINTEGRAL = 10027; //获取用户积分
	/**
	 * 10120 and 10121 continue with REQUEST_GET_RN_HOTPATCH = 10122, declared further down.
	 */
	public final static int REQUEST_REQUEST_GET_OTFACTORY_LIST = 10110;
	public final static int REQUEST_REQUEST_GET_RADIO_LIST = 10120;
	public final static int REQUEST_REQUEST_MARK_ANN_ASREAD = 10121;
	//人脸采集
	public final static int REQUEST_FACE_AUTHENTICATION = 10140;
	//扫一扫参加会议请求checkin
	public final static int REQUEST_CHECKIN_ACTIVITY_QR_CODE = 10100;
	//通过liveId查询直播数据
	public final static int REQUEST_GET_LIVEINFO_BY_LIVEID = 10130;
	//按照关键字搜索直播
	public final static int REQUEST_SEAECH_BY_KEYWORD = 10142;
	// 查询当前用户是否观看过该直播
	public final static int REQUEST_GET_WATCH_LIVE_RECORD = 10131;
	//查询正在直播内容
	public final static int REQUEST_GET_WATCH_LIVE_RECORD_OVER = 10132;
	/**
	 * 10130 to 10133 form one run, while the codes declared above it use 10140 and 10142.
	 */
	public final static int REQUEST_UPDATE_LIVE_INFO = 10133;
	//100 客户 200 员工 300 意见反馈
	public static final int REQUEST_SEARCH_CONFLICT = 100;
	/**
	 * These share the low hundreds: 100 to 102, 200, 300 to 302, 304 and 400; no constant uses
	 * 303.
	 */
	public static final int REQUEST_BRING_BACK_CONFLICT = 101;
	public static final int REQUEST_FOLLOW_UP_CUSTOMER = 102;
	public static final int REQUEST_QUERY_CUSTOMER = 400;
	public static final int REQUEST_QUERY_EMPLOYEE = 200;
	public static final int REQUEST_SEND_FEEDBACK  = 300;
	public static final int REQUEST_GET_FEEDBACK  = 301;
	public static final int REQUEST_GET_FEEDBACK_TYPE  = 302;
	public static final int REQUEST_UPLOAD_CRM_PHOTO = 304;
	/**
	 * These step by ten from 1200 to 1230, and the codes that follow step by 100 up to 1900.
	 */
	public static final int REQUEST_SEARCH_AREA_LIST  = 1200;//行政区域
	public static final int REQUEST_SEARCH_AREA_LIST_P  = 1210;//省
	public static final int REQUEST_SEARCH_AREA_LIST_C  = 1220;//市
	public static final int REQUEST_SEARCH_AREA_LIST_A  = 1230;//区(县)
	
	public static final int REQUEST_SEARCH_CATEGORY  = 1300;//行业类目
	public static final int REQUEST_QUERY_NEARBY_CUSTOMER  = 1400;//附近的客户
	public static final int REQUEST_ADD_CUSTOMER  = 1500;//新增客户
	public static final int REQUEST_ADD_VISIT_PLAN  = 1600;//新增拜访计划
	public static final int REQUEST_UPDATE_CUSTOMER  = 1700;//更新客户信息
	/**
	 * MODE_ and MSG_ constants sit in the same number space as the requests, so wherever codes are
	 * compared, only the value separates them, not the prefix.
	 */
	public static final int MODE_SEARCH_MY_NEARBY  = 1800;//我周边的客户模式
	public static final int MODE_SEARCH_POINTED_CUSTOMER_NEARBY  = 1900;//指定客的周边客户户模式
	public static final int MSG_GET_FINE_LOCATION = 2100;
	public static final int MSG_GET_BLUR_LOCATION = 2200;
	/**
	 * These step by ten from 2300 to 2360, and the 2400s block declared near the end continues the
	 * series up to 2450.
	 */
	public static final int REQUEST_ADD_LINKMAN = 2300;
	public static final int REQUEST_EDIT_LINKMAN = 2310;
	public static final int REQUEST_DELETE_LINKMAN = 2320;
	public static final int REQUEST_MAKE_PHONE_CALL = 2330;
	public static final int REQUEST_STOP_PHONE_CALL = 2340;
	public static final int REQUEST_UPLOAD_FACE_INFO = 2350;
	public static final int REQUEST_UPLOAD_CARD_INFO = 2360;
	/**
	 * From 2500 the codes step by 100 up to 4400, with 4300 declared ahead of 4000 to 4200.
	 */
	public static final int REQUEST_SEND_QUESTION_TO_ROBOT = 2500;
	public static final int REQUEST_REGISTER_DEVICE_TOKEN = 2600;
	public static final int REQUEST_REMOVE_NOTIFY = 2700;
	public static final int REQUEST_GET_DATA_STEWARDS_EXP = 2800;
	public static final int REQUEST_GET_DATA_STEWARDS_CLICK = 2900;
	public static final int REQUEST_GET_DATA_STEWARDS_FEEDBACK = 3000;
	public static final int REQUEST_GET_CUSTOMER_DIAG = 3100; //请求客户分层主诊断内容
	public static final int REQUEST_GET_CARE_LIST = 3200; //请求服务关注数据列表
	public static final int REQUEST_UPDATE_LINKMAN = 3300;
	public final static int REQUEST_SEND_SMS = 3400;
	public final static int SEND_SMS_COMPLETE = 3500;
	public final static int UPDATE_PROGRESS = 3600;
	public final static int SEARCH_RELATED_QUESTIONS_MSG = 3700;
	public final static int REQUEST_GET_QUESTION_SUGGEST = 3800;
	public final static int LOCATE_FAILED = 3900;
	public final static int REQUEST_GET_SERVERCONFIG = 4300;
	//体力值短信
	public final static int REQUEST_FATIGUE_SMS = 4000;
	public final static int UPDATE_FATIGUE_SMS_COMPLETE = 4100;
	public final static int REQUEST_RESLOVE_COORDINATES  = 4200;
	public final static int GET_USER_REALNAME  = 4400;
	/**
	 * 501 to 522 extend REQUEST_GET_CUSTOMER_DETAIL = 500, which is declared further down.
	 */
	public final static int REQUEST_GET_OWNER_TRANSGER = 501;
	public final static int REQUEST_GET_LEADS = 502;
	public final static int REQUEST_GET_CUSTOMER_SERVICE_NODES  = 510;
	public final static int REQUEST_GET_DISPLAY_MAGIC_LAMP  = 520;
	public final static int REQUEST_GET_QA_SURVEY_DATA_FORM = 521;
	public final static int REQUEST_SAVE_QA_SURVEY_RECORD = 522;



	public static final int REQUEST_GET_RN_HOTPATCH = 10122; //rn热修复请求
	/**
	 * 30 to 35 form a consecutive block between the low codes above and 50.
	 */
	public static final int REQUEST_GET_SEARCH_AREA_CODES = 30;
	public static final int REQUEST_GET_SEARCH_CATEGORY_LIST = 31;
	public static final int REQUEST_SEARCH_BY_CONDITIONS = 32;
	public final static int REQUEST_SEARCH_BY_CONDITIONS_INLIB = 33;
	public final static int REQUEST_GET_EMPLOYEE_INFO = 34;
	public static final int REQUEST_ANALYSIS_COMPANY_NAME = 35;
	/**
	 * 701 is declared before 700; 600, 700 and 800 sit alongside the 500 series.
	 */
	public static final int REQUEST_ADD_VISIT_RECORD = 701;
	public static final int REQUEST_CHECK_ADD_VISIT_RECORD = 700;
	public static final int REQUEST_QUERY_VISIT_PLAN = 600;
	public static final int REQUEST_PUBLIC_CUSTOMER = 800;
	public static final int REQUEST_GET_CUSTOMER_DETAIL = 500; //查询客户详情

	//支付宝相关
	public static final int REQUEST_QUERY_APP_GB  = 5004;
	/**
	 * 5000 to 5021 run without gaps, with 5004 declared first, so 5022 is the next free code here.
	 */
	public static final int REQUEST_START_LOAN_PROCESS  = 5000;
	public static final int REQUEST_GET_DATAITEM  = 5001;
	public static final int REQUEST_QUERY_SURVEY_FORM  = 5002;
	public static final int REQUEST_SAVE_SURVEY_FORM  = 5003;
	public static final int REQUEST_GET_LOAN_INFO  = 5005;
	public static final int REQUEST_CANCEL_LOAN_PROCESS  = 5006;
	public static final int REQUEST_SUBMIT_LOAN_INFO  = 5007;
	//  查询征信信息
	public static final int REQUEST_QUERY_CREDIT_INFO  = 5008;
	public static final int REQUEST_ALIPAY_GET_CREDIT_INFO  = 5009;
	public static final int REQUEST_ALIPAY_GET_PHOTOS  = 5010;
	public static final int REQUEST_ALIPAY_DELETE_PHOTO  = 5011;
	public static final int REQUEST_ALIPAY_UPLOAD_PHOTO  = 5012;
	public static final int REQUEST_ALIPAY_SUBMIT_CREDIT  = 5013;
	public static final int REQUEST_ALIPAY_GET_PHOTOS_COUNT  = 5014;
	public static final int REQUEST_ALIPAY_CREATE_PRE_CREDIT_AV_REQUEST  = 5015;
	public static final int REQUEST_ALIPAY_LOAN_PACKAGES_REQUEST  = 5016;
	public static final int REQUEST_ALIPAY_FORCE_CREATE_PRE_CREDIT_AV_REQUEST  = 5017;
	// 查询准入接口
	public static final int REQUEST_ALIPAY_GET_ADMISSION_INFO  = 5018;
	// 准入提交
	public static final int REQUEST_ALIPAY_SUBMIT_ADMISSION_INFO  = 5019;
	// 查询K等级信息
	public static final int REQUEST_ALIPAY_GET_ALILOAN_INFO  = 5020;
	// 查询是否可在线授信
	public static final int REQUEST_ALIPAY_ONLINE_AUTH  = 5021;



	/**
	 * 2400 to 2450 step by ten, between the 2360 and 2500 used above.
	 */
	public final static int CHECK_MEMBER_ID = 2400;
	public final static int CHECK_DOMAIN_NAME = 2410;
	public final static int CHECK_EMAIL = 2420;
	public final static int REGISTER_MEMBER = 2430;
	public final static int ENABLE_MEMBER = 2440;
	//领取机会
	public final static int CREATE_OPP_PICKUP = 2450;

	/**
	 * 6000 and the 7000 below each stand alone in their thousand.
	 */
	public final static int GET_MY_DATA_OVERVIEW = 6000;

	//RN获取sm的接口
	public final static int GET_ROBOT_RUL = 7000;

}
