/*
 * Builds parameter maps for the CRM app's server commands and hands each one to the request
 * methods inherited from RemoteApiClientBase. Almost every public method creates a fresh HashMap
 * and fills it with fixed keys taken from its arguments. It then calls sendRequest with a command
 * name, the caller's Handler and what code, and the token store that Global returns at that
 * moment. The overridden sendRequest and sendRequestSync always run prepareReqParams first. That
 * step adds the plugin id and version when the Context given to the constructor is a Plugin. Two
 * methods parse a JSON string into a command and its parameters, and sendFile2TFS skips the
 * command path and queues a file task with FileUploadMgr instead.
 */
package com.ali.crm.base.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.Global;
import com.ali.crm.base.plugin.message.MesssageTypeEnum;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.permission.CRMUroObj;
import com.ali.crm.base.plugin.util.Plugin;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.common.platform.api.RemoteApiClientBase;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.json.JSONObject;

/**
 * The Context passed to the constructor decides, through prepareReqParams, whether plugin fields
 * are added. Two clients built from different Context objects can therefore send different
 * parameters when the same method is called.
 */
public class RemoteApiClient extends RemoteApiClientBase {
	private static final String TAG = RemoteApiClient.class.getSimpleName();
	/**
	 * In this class the Context is read only by the Plugin check in prepareReqParams. The base
	 * class gets the same Context through super.
	 */
	private Context context;

	public RemoteApiClient(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Fetches Global's token store again on every call instead of caching it, so each request uses
	 * whatever store Global returns at send time.
	 */
	protected OAuthTokenStore mTokenStore() {
		return Global.getTokenStore();
	}

	@Override
	protected int sendRequest(String command, HashMap<String, Object> params, Handler handler, int what, OAuthTokenStore mTokenStore) {
		// Plugin fields are written into the map before delegation, so the base class receives
		// them with the rest. The map passed in is changed in place, and the base class's return
		// value is passed back unchanged.
		prepareReqParams(params);
		return super.sendRequest(command, params, handler, what, mTokenStore);
	}

	@Override
	protected void sendRequestSync(String command, HashMap<String, Object> params, Message msg, int what,
			OAuthTokenStore mTokenStore) {
		// The synchronous path gets the same plugin fields as the asynchronous one before it
		// delegates with the caller's Message.
		prepareReqParams(params);
		super.sendRequestSync(command, params, msg, what, mTokenStore);
	}

	// 插件上下文中，请求参数附加插件ID和插件版本号
	private void prepareReqParams(HashMap<String, Object> param) {
		// Only a Plugin context adds fields; any other Context leaves the map untouched. Both puts
		// overwrite existing keys. A pluginId set earlier, such as "aliloan" from
		// setAliloanPluginId or the target id in installPlugin, is replaced by the context
		// plugin's own id whenever the context is a Plugin.
		if (context instanceof Plugin) {
			Plugin plugin = (Plugin) context;
			param.put("pluginVersion", plugin.getVersionCode());
			param.put("pluginId", plugin.getPluginId());
		}
	}

	/** 登录  */
	public void crmAppLogin(Handler handler, String crmAppId, int what,
			String password, int loginType) {
		// Login fields come from the permission object CRMPermission currently holds. When that is
		// null, an empty map is passed on and none of the crm* keys are sent.
		HashMap<String, Object> data = new HashMap<String, Object>();
		CRMUroObj uro = CRMPermission.getInstance().getCurrentPermission();
		if (uro != null) {
			String bizLine = uro.bizLine;		//	当前业务线
			data.put("crmBizLine", bizLine);
			String orgID = uro.orgId;			//	当前orgID
			data.put("crmOrgId", orgID);
			// The local is named roleName, but it holds crmRoleId and is sent under the crmRoleId
			// key.
			String roleName = uro.crmRoleId;		//	当前角色名
			data.put("crmRoleId", roleName);
			String tenantNum = uro.crmTenantNum;
			data.put("crmTenantNum", tenantNum);
			String roleManagerPro = uro.crmRoleManagerPro;
			data.put("crmRoleManagerPro", roleManagerPro);
		}
		// Forwards to the inherited six-argument overload, with the collected map as its extra
		// data.
		crmAppLogin(handler, crmAppId, what, password, loginType, data);
	}

	public boolean sendRequest4Html(Handler handler, int what, String queryStr) {
		// Returns false for a blank string, invalid JSON, or a missing or blank command, and sends
		// nothing in those cases. It returns true once the request has been handed to sendRequest,
		// which does not mean the server accepted it.
		if (!StringUtil.isBlank(queryStr)) {
			String command = null;
			HashMap<String, Object> param = new HashMap<String, Object>();
			try {
				JSONObject queryParam = new JSONObject(queryStr);
				// org.json's optString returns an empty string for a missing key, and the blank
				// check below rejects it.
				command = queryParam.optString("command");
				if (StringUtil.isBlank(command)) {
					return false;
				}
				Iterator keys = queryParam.keys();
				String k;
				// Every top-level key is copied, including "command" itself, so the server also
				// receives the command name as a parameter. For example,
				// {"command":"getMsgMenu","pageStart":1} sends command getMsgMenu with parameters
				// command=getMsgMenu and pageStart=1.
				while (keys.hasNext()) {
					k = (String) keys.next();
					param.put(k, queryParam.opt(k));
				}
			} catch (Exception e) {
				// A malformed string or any other exception is printed to stderr and reported as
				// false before any request is made.
				e.printStackTrace();
				return false;
			}
			// Written after the copy, so this flag replaces any __h5JsonParse value that came in
			// the JSON.
			param.put("__h5JsonParse", true);
			sendRequest(command, param, handler, what, mTokenStore());
			return true;
		} else {
			return false;
		}

	}

	public void doSetting(Handler handler, int what, String settings) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The settings string is sent as one opaque value; this method neither parses nor checks
		// its format.
		params.put("settings", settings);
		sendRequest("doSetting", params, handler, what, mTokenStore());
	}

	public void regDeviceToken(Handler handler, int what, String pushToken) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pushToken", pushToken);
		sendRequest("regDevice", params, handler, what, mTokenStore());
	}

	/**
	 * 公告
	 *
	 * @param handler
	 * @param what
	 * @param pageStart		起始页
	 * @param clearCnt		是否清除消息条数  y/n
	 * @param messageType	消息类型
	 * @param unRead		未读公告:y/n
	 */
	public void getMsgAnnList(Handler handler, int what, int pageStart,
			String clearCnt, String messageType, String unRead) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The messageType argument is sent under the key announcementType. The getMsgAnn command
		// is shared with getMsgAnnDetail and sendLoadAnnoucementCategory, which pick their
		// operation with msgOpSubType instead.
		params.put("pageStart", pageStart);
		params.put("clearCnt", clearCnt);
		params.put("unRead", unRead);
		params.put("announcementType", messageType);
		String command = "getMsgAnn";
		sendRequest(command, params, handler, what, mTokenStore());
	}

	public void getMsgAnnDetail(Handler handler, int what, String messageId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// doGetDetail selects the detail operation of getMsgAnn. The type below is fixed to
		// CRM_ANNOUNCEMENT's code, not taken from the caller.
		params.put("msgOpSubType", "doGetDetail");
		params.put("ttMsgId", messageId);
		/**　消息类型  */
		params.put("messageType",MesssageTypeEnum.CRM_ANNOUNCEMENT.getCode());
		String command = "getMsgAnn";
		sendRequest(command, params, handler, what, mTokenStore());
	}

	/**
	 *
	 * @param handler
	 * @param what
	 * @param pageStart		起始页
	 * @param clearCnt		是否需要清空未读计数
	 */
	public void getMsgNoticeList(Handler handler, int what, int pageStart,
								 String clearCnt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Without msgOpSubType, getMsgNotice is used as the paged list request;
		// getMsgNoticeUnCounts uses the same command with doGetUnCounts.
		params.put("pageStart", pageStart);
		params.put("clearCnt", clearCnt);
		sendRequest("getMsgNotice", params, handler, what, mTokenStore());
	}

	public void getMsgNoticeUnCounts(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("msgOpSubType", "doGetUnCounts");
		sendRequest("getMsgNotice", params, handler, what, mTokenStore());
	}

	/** 获取消息主界面， 公告，代办，系统事件等 */
	public void getMsgMain(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// No parameters of its own, so the map carries only the plugin fields prepareReqParams may
		// add.
		sendRequest("getMsgMenu", params, handler, what, mTokenStore());
	}

	/** 获取消息主界面，未读消息  */
	public void getMsgUnreadCnt(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest("getMsgUnreadCnt", params, handler, what, mTokenStore());
	}

	/** 系统通知 */
	public void clearNotice(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest("clearNotice", params, handler, what, mTokenStore());
	}

	/**
	 *  系统通知，通知标记
	 *
	 * @param handler
	 * @param what
	 * @param notifyIds		通知id，多个通知id通过逗号分隔
	 */
	public void markNotice(Handler handler, int what, String notifyIds) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Several ids arrive as one comma-separated string and are passed through without
		// splitting or checking.
		params.put("notifyIds", notifyIds);
		sendRequest("markNotice", params, handler, what, mTokenStore());
	}

	/** 插件相关  */
	public void installPlugin(Handler handler, int what, String pluginId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// pluginOpType chooses install or uninstall on the shared pluginOperate command. The
		// target id uses the same pluginId key that prepareReqParams writes, so in a Plugin
		// context the calling plugin's id replaces it.
		param.put("pluginOpType", "install");
		param.put("pluginId", pluginId);
		sendRequest("pluginOperate", param, handler, what, mTokenStore());
	}

	public void uninstallPlugin(Handler handler, int what, String pluginId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pluginOpType", "uninstall");
		param.put("pluginId", pluginId);
		sendRequest("pluginOperate", param, handler, what, mTokenStore());
	}

	public void getMyPluginList(Handler handler, int what) {
		// The two-argument form does not ask for permissions.
		getMyPluginList(handler, false, what);
	}

	public void getMyPluginList(Handler handler, boolean fetchpermission, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The flag is added only when true; false sends no key at all rather than an explicit
		// false.
		if(fetchpermission){
			param.put("pluginFetchPermission", true);
		}
		sendRequest("pluginGetMine", param, handler, what, mTokenStore());
	}

	/** 插件更新  */
	public void pluginGetAll(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Sends the latest plugin sync modification value that PluginManager holds, read at call
		// time.
		param.put("pluginLatestModified", PluginManager.getPluginSyncLatestModified());
		sendRequest("getAllPlugins", param, handler, what, mTokenStore());
	}

	public void getPluginsAllInfo(Handler handler, int what) {
		// Sends both commands in one sendRequests call, with a single shared parameter map that
		// carries pluginLatestModified. This goes through the plural base method rather than this
		// class's sendRequest override.
		List<String> commandList = new ArrayList<String>();
		commandList.add("getAllPlugins");
		commandList.add("pluginGetMine");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pluginLatestModified", PluginManager.getPluginSyncLatestModified());
		sendRequests(commandList, params, handler, what, mTokenStore());
	}

	/** 获取首页插件列表  */
	public void getHomePlugins(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest("getBizHomePlugin", params, handler, what, mTokenStore());
	}

	/** 获取首页插件列表  */
	public void getHomePluginsByMethod(Handler handler, int what,String method) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The command name comes straight from the caller, and no parameters are added here.
		sendRequest(method, params, handler, what, mTokenStore());
	}

	/** 获取登录用户的org和roleId  */
	public void getPermission(Handler handler, List<String> permissionKeyList,int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The list object is put into the map as-is, and its serialization is left to the base
		// class.
		params.put("permissionKeyList", permissionKeyList);
		sendRequest("crmAppGetOrgRoleList", params, handler, what, mTokenStore());
	}
	/**
	 * app更新
	 * @param handler
	 * @param clientMD5
	 * @param isManualCheckUpdate
	 * @param what
	 */
	public void sendCheckUpdate(Handler handler, String clientMD5,
			boolean isManualCheckUpdate,int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Platform and version come from the inherited telephoneInfoHelper, not from the caller.
		params.put("platform", telephoneInfoHelper.getProductId());
		params.put("clientVersion", telephoneInfoHelper.getProductVersionCode());
		params.put("clientMd5", clientMD5);
		// The boolean becomes the text y or n; a manual check sends isManual=y.
		params.put("isManual", isManualCheckUpdate ? "y" : "n");
		sendRequest("update", params, handler, what, mTokenStore());
	}

	/**
	 * 获取启动图及Banner列表
	 *
	 * @param handler
	 * @param what
	 */
	public void getBannersInfo(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest("getBannersInfo", params, handler, what, mTokenStore());
	}

	/**
	 * 获取设置界面的push信息
	 *
	 * @param handler
	 * @param what
	 */
	public void getPushSettings(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest("getPushSettings", params, handler, what, mTokenStore());
	}

	/**
	 * 推送设置 更新
	 * @param handler
	 * @param what
	 * @param settingsMap
	 */
	public void updatePushSettings(Handler handler, int what,
			HashMap<String, String> settingsMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Copies the String-to-String settings into an Object map, so each setting becomes its own
		// top-level parameter. A null settingsMap throws NullPointerException from putAll.
		params.putAll(settingsMap);
		sendRequest("updatePushSettings", params, handler, what, mTokenStore());
	}

	/** Feedback */
	public void sendFeedback(Handler handler, int what, String content,
			String type, String tfsUrl) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("feedbackType", type);
		params.put("content", content);
		params.put("tfsUrls", tfsUrl);
		// NET_TYPE is sent in its string form through String.valueOf.
		params.put("netType", String.valueOf(AppRuntime.NET_TYPE));
		params.put("appName", telephoneInfoHelper.getM_Product());
		params.put("appVersion",telephoneInfoHelper.getProductVersionCode());
		params.put("Number", telephoneInfoHelper.getNumer());
		params.put("mobType", telephoneInfoHelper.getMtype());
		params.put("mobBrand", telephoneInfoHelper.getBrand());
		// The prefix is joined with no separator, so a helper value of 9 gives ANDROID9.
		params.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
		params.put("resolution", telephoneInfoHelper.getResoulution());
		sendRequest("addFeedback", params, handler, what, mTokenStore());
	}

	public void uploadCRMPhoto(Handler handler, int what, String filename,
			String imagePath) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the image path is put under the _file_ key; this method does not read the file
		// itself.
		params.put("crmFileName", filename);
		params.put("_file_crmFile_Img", imagePath);
		sendRequest("photoUpload", params, handler, what, mTokenStore());
	}

	/** 获取反馈列表  */
	public void getFeedbacks(Handler handler, int what, String start) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The page start is sent as the caller's string, with no numeric conversion.
		params.put("pageStart", start);
		sendRequest("getFeedbacks", params, handler, what, mTokenStore());
	}

	/** 提交建议反馈类型  */
	public void getFeedbackTypes(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		sendRequest("getFeedbackTypes", params, handler, what, mTokenStore());
	}

	/**
	 * 下发处理
	 * @param handler
	 * @param what
	 * @param lead_id
	 * @param result
	 */
	public void sendBringBackConflict(Handler handler, int what,
			String lead_id, String result) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// lead_id is sent as oppId and result as globalId.
		params.put("oppId", lead_id);
		params.put("globalId", result);
		sendRequest("bringBackConflict", params, handler, what, mTokenStore());
	}

	/**
	 * 获取客户详情
	 * @param handler
	 * @param what
	 * @param global_id
	 */
	public void sendGetCustomerDetail(Handler handler, int what,
			String global_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", global_id);
		sendRequest("getCustomerInfo", params, handler, what, mTokenStore());
	}

	/**
	 * 获取客户详情-服务信息
	 * @param handler
	 * @param what
	 * @param globalId
	 */
	public void sendGetCustomerServiceNodes(Handler handler, int what,
			String globalId){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Uses the same globalId key as sendGetCustomerDetail, but a different command.
		params.put("globalId", globalId);
		sendRequest("getCustomerServiceNodes", params, handler, what, mTokenStore());
	}

	/**
	 *
	 * @param handler
	 * @param what
	 * @param global_id
	 * @param publicReason  公开理由
	 * @param transferType  转公海类型
	 */
	public void sendPublicCustomer(Handler handler, int what, String oppId,
			String global_id, String publicReason, String transferType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("oppId", oppId);
		params.put("globalId", global_id);
		params.put("open_reason", publicReason);			//公开理由
		// transferType is left out of the request entirely when it is empty.
		if(StringUtil.isNotEmpty(transferType)) {
			params.put("transferType", transferType);
		}
		sendRequest("publicCustomer", params, handler, what, mTokenStore());
	}

	/**
	 * 获取手机app是否显示主动服务电话
	 * @param handler
	 * @param what
	 * @param globalId
	 */
	public void getDisplayMagicLamp(Handler handler, int what, String globalId){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", globalId);
		sendRequest("getDisplayMagicLamp", params, handler, what, mTokenStore());
	}

	/**
	 * 获取意向图表
	 * @param handler
	 * @param what
	 * @param global_id
	 * @param isComplete
	 */
	public void getQASurveyDataForm(Handler handler, int what, String global_id,
			String isComplete) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", global_id);
		params.put("isComplete", isComplete);
		sendRequest("getQASurveyDataForm", params, handler, what, mTokenStore());
	}

	/**
	 * 提交意向图表
	 * @param handler
	 * @param what
	 * @param surveyId
	 * @param global_id
	 * @param surveyTitle
	 * @param qA_REPIS_LIST
	 */
	public void saveQASurveyRecord(Handler handler, int what,
			String surveyId, String global_id, String surveyTitle,
			JSONArray qA_REPIS_LIST) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The fastjson JSONArray is stored as a single parameter object under surveyList.
		params.put("surveyId", surveyId);
		params.put("globalId", global_id);
		params.put("surveyTitle", surveyTitle);
		params.put("surveyList", qA_REPIS_LIST);
		sendRequest("saveQASurveyRecord", params, handler, what, mTokenStore());
	}

	/**
	 * 根据不同方式搜索客户列表
	 * @param handler
	 * @param mHandlerWhat
	 * @param queryName		查询名字
	 * @param method		搜索方式
	 * @param queryCondition	搜索条件
	 * @param pageStart
	 * @param pageSize
	 */
	public void sendSearchCustomer(Handler handler, int mHandlerWhat,
			String queryName, String method,
			Map<String, Object> queryCondition, String pageStart,
			String pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", queryName);
		params.put("searchMethod", method);
		// Conditions are merged after name and searchMethod, so a condition with either key
		// replaces them. pageStart and pageSize are written last and always win. A null
		// queryCondition throws NullPointerException here.
		params.putAll(queryCondition);
		params.put("pageStart", pageStart);
		params.put("pageSize", pageSize);
		sendRequest("searchCustomer", params, handler, mHandlerWhat, mTokenStore());
	}

	/**
	 * 服务标签
	 * @param handler
	 * @param mHandlerWhat
	 */
	public void sendGetCustomerTags(Handler handler, int mHandlerWhat, String tagType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The tag type is passed through unchanged, so one command serves every tag category.
		params.put("tagType", tagType);
		sendRequest("getCustomerTags", params, handler, mHandlerWhat, mTokenStore());
	}

	/**
	 * 获取意向商品
	 * @param handler
	 * @param what
	 * @param global_id
	 */
	public void sendGetLeads(Handler handler, int what, String global_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", global_id);
		sendRequest("getLeads", params, handler, what, mTokenStore());
	}

	/**
	 * 添加联系记录，动态加载页面中的联系记录表单
	 * @param handler
	 * @param what
	 * @param global_id
	 */
	public void sendCheckAddVisitRecord(Handler handler, int what,
			String global_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", global_id);
		sendRequest("checkAddVisitRecord", params, handler, what, mTokenStore());
	}

	/**
	 * 添加联系计划
	 * @param handler
	 * @param what
	 * @param global_id
	 * @param start_time
	 */
	public void sendAddVisitPlan(Handler handler, int what,
			String global_id, String start_time){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", global_id);
		// start_time is sent in whatever string form the caller supplies.
		params.put("start_time", start_time);
		sendRequest("addVisitPlan", params, handler, what, mTokenStore());
	}

	/**
	 * 订单管理
	 *
	 * @param handler
	 * @param what
	 * @param global_id		全局id
	 */
	public void checkOrderEnable(Handler handler, int what, String global_id){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("globalId", global_id);
		sendRequest("checkOrderEnable", params, handler, what, mTokenStore());
	}

	/**
	 * 下发时搜索冲突
	 * @param handler
	 * @param what
	 * @param companyName	公司名称
	 * @param areaNum		区号
	 * @param phoneNum		联系电话
	 * @param email			电子邮箱
	 * @param start			起始页
	 * @param pageSize		每页数量
	 */
	public void sendSearchConflict(Handler handler, int what,
			String companyName, String areaNum, String phoneNum, String email,
			String start, String pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// areaNum is sent under phoneArea, and start under pageStart.
		params.put("companyName", companyName);
		params.put("phoneArea", areaNum);
		params.put("phoneNum", phoneNum);
		params.put("email", email);
		params.put("pageStart", start);
		params.put("pageSize", pageSize);
		sendRequest("searchConflict", params, handler, what, mTokenStore());
	}

	/**
	 * 机器人提问接口
	 * @param handler
	 * @param what
	 * @param question
	 * @param rebotSessionUUID
	 */
	public void sendQuestionToRobot(Handler handler, int what, String question,
			String rebotSessionUUID) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("question", question);
		// Uses the same rebotSessionUUID key as sendGetQuestionSuggest, which sends its sessionId
		// argument under that key.
		params.put("rebotSessionUUID", rebotSessionUUID);
		sendRequest("sendQuestionToRobot", params, handler, what, mTokenStore());
	}

	/**
	 *	根据输入问题获取提问建议
	 * @param msg
	 * @param what
	 * @param question
	 * @param sessionId
	 */
	public void sendGetQuestionSuggest(Message msg, int what, String question, String sessionId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("question", question);
		params.put("rebotSessionUUID", sessionId);
		// Runs through the sendRequestSync override with a Message instead of a Handler, so plugin
		// fields are still added.
		sendRequestSync("getQuestionSuggest", params, msg, what, mTokenStore());
	}

	/**
	 * 短信疲劳度筛选接口
	 * @param handler
	 * @param what
	 * @param receivers
	 */
	public void smsFatigueFilter(Handler handler, int what, String receivers) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// fatigueSms and updateFatigueSms share the receivers key; only the update also carries
		// the message content.
		params.put("receivers", receivers);
		sendRequest("fatigueSms", params, handler, what, mTokenStore());
	}

	/**
	 * 更新疲劳度
	 * @param handler
	 * @param what
	 * @param receivers 当个正确的电话号码
	 * @param content 短信内容
	 */
	public void smsFatigueUpdate(Handler handler, int what, String receivers, String content) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("receivers", receivers);
		params.put("content", content);
		sendRequest("updateFatigueSms", params, handler, what, mTokenStore());
	}

	/**
	 * 根据不同方式搜索客户列表
	 * @param handler
	 * @param mHandlerWhat
	 * @param queryName		查询名字
	 * @param method		搜索方式
	 * @param queryCondition	搜索条件
	 * @param pageStart
	 * @param pageSize
	 */
	public void sendGetLinkmenList(Handler handler, int mHandlerWhat,
			String queryName, String method,
			Map<String, Object> queryCondition, String pageStart,
			String pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", queryName);
		params.put("searchMethod", method);
		// Same merge order as sendSearchCustomer: conditions can replace name and searchMethod,
		// and the paging keys always win. This method sends getCareList instead.
		params.putAll(queryCondition);
		params.put("pageStart", pageStart);
		params.put("pageSize", pageSize);
		sendRequest("getCareList", params, handler, mHandlerWhat, mTokenStore());
	}

	/**
	 * 修改电话号码
	 * @param handler
	 * @param what
	 * @param contactId
	 * @param globalId
	 * @param contactType
	 * @param contactMethodOperateType
	 * @param countryCode
	 * @param mobilePhoneNumber
	 * @param oldCountryCode
	 * @param oldMobilePhoneNumber
	 */
	public void sendUpdateLinkman(Handler handler, int what, String contactId,
			String globalId, String contactType,
			String contactMethodOperateType, String countryCode,
			String mobilePhoneNumber, String oldCountryCode,
			String oldMobilePhoneNumber) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The new and old numbers go out as mobilePhoneNum and oldMobilePhoneNum, each next to its
		// own country code key.
		params.put("contactId", contactId);
		params.put("globalId", globalId);
		params.put("contactType", contactType);
		params.put("contactMethodOperateType", contactMethodOperateType);
		params.put("countryCode", countryCode);
		params.put("contactId", contactId);
		params.put("mobilePhoneNum", mobilePhoneNumber);
		params.put("oldCountryCode", oldCountryCode);
		params.put("oldMobilePhoneNum", oldMobilePhoneNumber);
		sendRequest("updateLinkman", params, handler, what, mTokenStore());
	}

	/**
	 * 新增联系人
	 * @param handler
	 * @param what
	 * @param linkmanBaseInfoMap
	 */
	public void addLinkmen(Handler handler, int what,
			HashMap<String, String> linkmanBaseInfoMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The caller's map supplies every parameter. Copying it first means the plugin fields that
		// prepareReqParams writes land in the copy, not in the caller's map.
		params.putAll(linkmanBaseInfoMap);
		sendRequest("addLinkman", params, handler, what, mTokenStore());
	}

	/**
	 * 编辑联系人
	 * @param handler
	 * @param what
	 * @param linkmanBaseInfoMap
	 */
	public void editLinkman(Handler handler, int what,
			HashMap<String, String> linkmanBaseInfoMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(linkmanBaseInfoMap);
		sendRequest("editLinkman", params, handler, what, mTokenStore());
	}

	/**
	 * 上传人脸数据
	 * @param handler
	 * @param what
	 * @param linkmanBaseInfoMap
	 */
	public void uploadFaceInfo(Handler handler, int what,
			HashMap<String, Object> linkmanBaseInfoMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The same copy-then-send pattern; the Object-valued map lets callers pass non-string face
		// data.
		params.putAll(linkmanBaseInfoMap);
		sendRequest("uploadFaceInfo", params, handler, what, mTokenStore());
	}

	/**
	 * 上传名片数据
	 * @param handler
	 * @param what
	 * @param linkmanBaseInfoMap
	 */
	public void uploadCardInfo(Handler handler, int what,
			HashMap<String, Object> linkmanBaseInfoMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The card data goes to the cardOperate command; apart from the command name, this matches
		// uploadFaceInfo.
		params.putAll(linkmanBaseInfoMap);
		sendRequest("cardOperate", params, handler, what, mTokenStore());
	}

	/**
	 * 联系防骚扰、数字号码，发起电话接口
	 * @param handler
	 * @param what
	 * @param estatesProjectId
	 */
	public void makePhoneCall(Handler handler, int what,
			HashMap<String, String> estatesProjectId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Despite its name, estatesProjectId is the whole parameter map for the call.
		params.putAll(estatesProjectId);
		sendRequest("makePhoneCall", params, handler, what, mTokenStore());
	}

	/**
	 * 挂断防骚扰、数字号码，挂断电话接口
	 * @param handler
	 * @param what
	 * @param bindNumber
	 */
	public void stopPhoneCall(Handler handler, int what,
			HashMap<String, String> bindNumber) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// bindNumber is likewise the full map of hang-up parameters.
		params.putAll(bindNumber);
		sendRequest("stopPhoneCall", params, handler, what, mTokenStore());
	}

	/**
	 * 删除联系人
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void deleteLinkman(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The member and opportunity methods below all copy a caller map into a fresh one and
		// differ only in the command name.
		param.putAll(params);
		sendRequest("deleteLinkman", param, handler, what, mTokenStore());
	}

	/**
	 * 检测会员是否注册过
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void checkRegisterMember(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		sendRequest("checkRegisterMember", param, handler, what, mTokenStore());
	}

	/**
	 * 注册会员
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void registerMember(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		sendRequest("registerMember", param, handler, what, mTokenStore());
	}

	/**
	 * 检测会员是否开通过
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void checkEnableMember(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		sendRequest("checkEnableMember", param, handler, what, mTokenStore());
	}

	/**
	 * 开通会员
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void enableMember(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		sendRequest("enableMember", param, handler, what, mTokenStore());
	}

	/**
	 * 创建商机并派单
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void createOppAndPickup(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		sendRequest("createOppAndPickup", param, handler, what, mTokenStore());
	}

	/**
	 * 新增客户
	 * @param handler
	 * @param what
	 * @param params
	 */
	public void sendAddCustomer(Handler handler, int what,
			HashMap<String, String> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		sendRequest("addCustomer", param, handler, what, mTokenStore());
	}

	/**
	 * 查询联系计划
	 * @param handler
	 * @param what
	 * @param time
	 */
	public void sendSearchVisitPlan(Handler handler, int what, String time) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The time argument is sent as visitDate in the caller's format.
		param.put("visitDate", time);
		sendRequest("searchVisitPlan", param, handler, what, mTokenStore());
	}

	/**
	 * 获取转旺旺和转个人变更记录
	 * @param handler
	 * @param what
	 * @param global_id
	 */
	public void sendGetOwnerTransfer(Handler handler, int what, String global_id) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", global_id);
		sendRequest("getOwnerTransfer", param, handler, what, mTokenStore());
	}

	/**
	 * 客户拜访根据位置搜索
	 * @param handler
	 * @param what
	 * @param page
	 * @param pageSize
	 * @param latitude
	 * @param longitude
	 */
	public void sendSearchCustomerByLocation(Handler handler, int what, int page,
			int pageSize, double latitude, double longitude,
			String distance, String distanceUnit, String signStatus, String signStatusLabel) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Reuses the searchCustomer command with searchMethod fixed to distance.
		param.put("searchMethod", "distance");
		// Numbers are sent as strings: page 2 and pageSize 20 become "2" and "20", and a latitude
		// of 30.25 becomes "30.25".
		param.put("pageStart", String.valueOf(page));
		param.put("pageSize", String.valueOf(pageSize));

		param.put("latitude", String.valueOf(latitude));
		param.put("longitude", String.valueOf(longitude));

		param.put("distance", distance);
		param.put("signStatus", signStatus);
		sendRequest("searchCustomer", param, handler, what, mTokenStore());
	}

	/**
	 * 阿里官方客户数据诊断接口
	 *
	 * @param handler
	 * @param what
	 * @param customerId
	 * @param adminMemberId 店铺ID
	 * @param globalId 赛马Id
	 * @param monthRange 报表时段：3:近三个月；6:近六个月；12:近12个月
	 *
	 */
	public void getCustomerScrmDiag(Handler handler, int what, String customerId, String adminMemberId,
			String globalId, String monthRange) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("adminMemberId", adminMemberId);
		param.put("globalId", globalId);
		param.put("monthRange", monthRange);
		sendRequest("getCustomerDiag", param, handler, what, mTokenStore());
	}

	/**
	 * 数据管家-曝光统计
	 *
	 * @param handler
	 * @param what
	 * @param globalId  赛马Id
	 * @param adminMemberId  店铺ID
	 * @param categoryId  类别：1-在线客服；2-短信；3-云机器人；4-API集成；5-自动短信，6-营销卡券，7-智能售后，8-RPA，9-智能外呼
	 * @param dayBefore  日期： -1:昨天。7:7天；30:30天;90:90天
	 *
	 */
	public void getDataStewardsExp(Handler handler, int what, String globalId, String adminMemberId,
			String categoryId, String dayBefore) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// getDataStewardsExp, getDataStewardsClick and getDataStewardsFeedback send the same four
		// keys; only the command differs.
		param.put("globalId", globalId);
		param.put("adminMemberId", adminMemberId);
		param.put("categoryId", categoryId);
		param.put("dayBefore", dayBefore);
		sendRequest("getDataStewardsExp", param, handler, what, mTokenStore());
	}

	/**
	 * 数据管家-点击统计
	 *
	 * @param handler
	 * @param what
	 * @param globalId  赛马Id
	 * @param adminMemberId  店铺ID
	 * @param categoryId  类别：1-在线客服；2-短信；3-云机器人；4-API集成；5-自动短信，6-营销卡券，7-智能售后，8-RPA，9-智能外呼
	 * @param dayBefore  日期： -1:昨天。7:7天；30:30天;90:90天
	 *
	 */
	public void getDataStewardsClick(Handler handler, int what, String globalId, String adminMemberId,
				String categoryId, String dayBefore) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalId);
		param.put("adminMemberId", adminMemberId);
		param.put("categoryId", categoryId);
		param.put("dayBefore", dayBefore);
		sendRequest("getDataStewardsClick", param, handler, what, mTokenStore());
	}

	/**
	 * 数据管家-效率分析
	 *
	 * @param handler
	 * @param what
	 * @param globalId  赛马Id
	 * @param adminMemberId  店铺ID
	 * @param categoryId  类别：1-在线客服；2-短信；3-云机器人；4-API集成；5-自动短信，6-营销卡券，7-智能售后，8-RPA，9-智能外呼
	 * @param dayBefore  日期： -1:昨天。7:7天；30:30天;90:90天
	 *
	 */
	public void getDataStewardsFeedback(Handler handler, int what, String globalId, String adminMemberId,
			String categoryId, String dayBefore) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalId);
		param.put("adminMemberId", adminMemberId);
		param.put("categoryId", categoryId);
		param.put("dayBefore", dayBefore);
		sendRequest("getDataStewardsFeedback", param, handler, what, mTokenStore());
	}

	/**
	 * 获取我的数据概览
	 * 
	 * @param handler
	 * @param what
	 */
	public void getMyDataOverview(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Each home widget method fixes its own widgetId and command; getMyDataOverview uses
		// realDataPanel with getHomeRealDatas.
		param.put("widgetId", "realDataPanel");
		sendRequest("getHomeRealDatas", param, handler, what, mTokenStore());
	}
	
	/**
	 * 获取首页轮播图
	 * 
	 * @param handler
	 * @param what
	 */
	public void getAppBanners(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("widgetId", "appBanners");
		sendRequest("getAppBanners", param, handler, what, mTokenStore());
	}
	
	/**
	 * 获取数据统计
	 * 
	 * @param handler
	 * @param what
	 */
	public void getActionDatas(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("widgetId", "actionDataPanel");
		sendRequest("getActionDatas", param, handler, what, mTokenStore());
	}

	/**
	 * 获取客户插件列表（首页是否现实外呼）
	 * - 服务插件
	 * @param handler
	 * @param what
	 */
	public void getCustomerPlugins(Handler handler, int what) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// No parameters; the command name alone selects the data.
		sendRequest("getCustomerPlugins", params, handler, what, mTokenStore());
	}

	public void getSearchAreaCodes(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("getSearchAreaCodes", param, handler, what, mTokenStore());
	}

	public void getSearchCategoryList(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("getSearchCategoryList", param, handler, what, mTokenStore());
	}

	/**
	 * 标签搜索
	 * @param handler
	 * @param what
	 * @param param
	 */
	public void searchByConditions(Handler handler, int what, int pageStart, int pageSize, HashMap<String, Object> param) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// pageStart and pageSize are written into the caller's map before it is copied. The
		// caller's map keeps these keys afterwards, and the page values override any it already
		// had.
		param.put("pageStart", pageStart);
		param.put("pageSize", pageSize);
		params.putAll(param);
		sendRequest("searchByConditions", params, handler, what, mTokenStore());
	}

	public void analysisCompanyName(Handler handler, int what, String searchKey) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("companyName", searchKey);
		sendRequest("analysisCompanyName", param, handler, what, mTokenStore());
	}

	/**
	 * 标签搜索 -- 指定搜索接口。因为需要区分地址和客群搜索，所以防止出现接口问题，需要指定接口名称搜索
	 *
	 * @param handler
	 * @param what
	 * @param param
	 * @param command
	 */
	public void searchByConditionsAndMethod(Handler handler, int what, int pageStart, int pageSize, HashMap<String, Object> param,String command) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Same paging step as searchByConditions, including the change to the caller's map, but
		// the command name comes from the caller.
		param.put("pageStart", pageStart);
		param.put("pageSize", pageSize);
		params.putAll(param);
		sendRequest(command, params, handler, what, mTokenStore());
	}
	/**
	 * 获取客户负责人信息
	 * @param handler
	 * @param what
	 * @param data
	 */
	public void getEmployeeInfo(Handler handler, int what, HashMap<String, Object> data) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// A null data map throws NullPointerException from putAll before anything is sent.
		param.putAll(data);
		sendRequest("getEmployeeInfo", param, handler, what, mTokenStore());
	}

	/**
	 * 添加联系记录
	 * @param handler
	 * @param what
	 * @param param 添加联系记录请求参数
	 */
	public void sendAddVisitRecord(Handler handler, int what, HashMap<String, Object> param) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(param);
		sendRequest("addVisitRecord", params, handler, what, mTokenStore());
	}

	/**
	 * 隐式坐标经纬度地址解析
	 * @param coordinates		经纬度信息
	 */
	public void sendResloveCoordinates(Handler handler, int what, String coordinates) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The coordinates are sent as one string, and their format is left to the caller.
		param.put("coordinates", coordinates);
		sendRequest("resloveCoordinates", param, handler, what, mTokenStore());
	}

	/**
	 * 搜索省市区
	 * @param level		当前层级
	 * @param pid		父ID
	 */
	public void sendSearchArea(Handler handler, int what, String level, String pid) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// level and pid are passed through unchanged for each step of the area tree.
		param.put("level", level);
		param.put("pid", pid);
		sendRequest("searchArea", param, handler, what, mTokenStore());
	}

		/**
		 * 修改客户地址
		 * @param globalId
		 * @param handler
		 * @param what
		 * @param latitude
		 * 		隐式坐标经纬度信息
		 * @param longitude
		 * 		显示坐标经纬度信息
		 */
	public void sendUpdateCustomer(Handler handler, int what, String globalId, String latitude, String longitude) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// latitude and longitude are sent as cus_latitude and cus_longitude.
		param.put("globalId", globalId);
		param.put("cus_latitude", latitude);
		param.put("cus_longitude", longitude);
		sendRequest("updateCustomer", param, handler, what, mTokenStore());
	}

	/**
	 * 滚动跟进的时候,调用本接口,更新opid里的时间
	 * @param handler
	 * @param what
	 * @param oppId
	 */
	public void doFollowUpCustomer(Handler handler, int what, String oppId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Only the opportunity id is sent.
		param.put("oppId", oppId);
		sendRequest("doFollowUp", param, handler, what, mTokenStore());
	}

	/**
	 * 获取服务器的一些配置
	 */
	public void sendGetServerConfig(Handler handler, int what){
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("getServerConfig", param, handler, what, mTokenStore());
	}

//	ALIFIN APIs
	private void setAliloanPluginId(HashMap<String, Object> param) {
		// Writes the fixed id aliloan. sendRequest runs prepareReqParams after this, so in a
		// Plugin context the plugin's own id replaces it. The literal therefore reaches the
		// request only from non-plugin contexts.
		if (param != null) {
			param.put("pluginId", "aliloan");
		}
	}

	/**
	 * 发起走单请求
	 * @param handler
	 * @param what
	 * @param globalID 赛马ID
	 */
	public void sendStartLoanProcess(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The loan methods follow the same order: fill globalId and the method's own keys, tag the
		// map with setAliloanPluginId, then send.
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("createAliloanProcessRequest", param, handler, what, mTokenStore());
	}

	/**
	 * 提单
	 * @param handler
	 * @param what
	 * @param globalID 赛马ID
	 */
	public void sendSubmitLoanInfo(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("submitLoanInfo", param, handler, what, mTokenStore());
	}

	/**
	 * 查询表单提交状态
	 * @param handler
	 * @param what
	 * @param globalID 赛马ID
	 */
	public void sendQueryLoanInfo(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("getCustomerLoanInfo", param, handler, what, mTokenStore());
	}

	/**
	 * 获取照片数量
	 * @param handler
	 * @param what
	 * @param globalID 赛马ID
	 */
	public void sendGetLoanPhotosCount(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("getLoanPhotosCount", param, handler, what, mTokenStore());
	}

	/**
	 * 查询城市信息
	 * @param handler
	 * @param what
	 * @param type 		查询类型		0：地址信息搜索PROVINCE,CITY
	 * @param parentId	parentId为省id的时候：所有该省包含的市下拉列表
	 * 					parentId为城市id的时候：所有该市包含的县下拉列表
	 */
	public void sendQueryAppGb(Handler handler, int what, String type, String parentId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// type and parentId are sent as appGbType and appGbParentId for drill-down lookups.
		param.put("appGbType", type);
		param.put("appGbParentId", parentId);
		setAliloanPluginId(param);
		sendRequest("queryAppGb", param, handler, what, mTokenStore());
	}

	/**
	 * 支付宝名下资质查询	- 开始
	 * @param handler
	 * @param what
	 * @param globalID 		全局id
	 * @param cardID 		身份证号
	 * @param phone 		手机号码
	 */
	public void sendAlipayStartCreditRequest(Handler handler, int what, String globalID, String cardID, String phone) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		param.put("alipay_idCard", cardID);
		param.put("alipay_legalMobilePhone", phone);
		// hasAuthOriginal is always y from this method; callers cannot change it.
		param.put("hasAuthOriginal", "y");
		setAliloanPluginId(param);
		sendRequest("submitCreditInfos", param, handler, what, mTokenStore());
	}

	/**
	 * 在线授权	- 开始
	 * @param handler
	 * @param what
	 * @param globalID 		全局id
	 * @param name 		姓名
	 * @param cardID 		身份证号
	 */
	public void sendAlipayOnlineAuthRequest(Handler handler, int what, String globalID, String name, String cardID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		param.put("alipay_idCard", cardID);
		param.put("alipay_name", name);
		setAliloanPluginId(param);
		sendRequest("checkAliloanOnlineAuth", param, handler, what, mTokenStore());
	}

	/**
	 * 支付宝名下资质查询	- 轮询
	 * @param handler
	 * @param what
	 * @param globalID 		全局id
	 */
	public void sendAlipayGetCreditInfoRequest(Handler handler, int what, String globalID, String force) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		// force is passed through as a string, so no boolean conversion happens here.
		param.put("force", force);
		setAliloanPluginId(param);
		sendRequest("getAliloanCreditInfo", param, handler, what, mTokenStore());
	}

	/**
	 * 支付宝名下资质查询	- 上传照片
	 * @param handler
	 * @param what
	 */
	public void sendAlipayUploadPhotoRequest(Handler handler, int what,
			String type, String globalID, String file, String name, String pageComeFrom) {
		// This overload takes file before name, the reverse of the other two, and swaps them back
		// when forwarding. ordering defaults to 1.
		sendAlipayUploadPhotoRequest(handler, what, type, globalID, name, file, 1, pageComeFrom);
	}

	public void sendAlipayUploadPhotoRequest(Handler handler, int what,
			String type, String globalID, String name, String file, int ordering, String pageComeFrom) {
		// Passes a null tag, so alipay_objectType is not sent.
		sendAlipayUploadPhotoRequest(handler, what, type, globalID, name, file, ordering, null, pageComeFrom);
	}

	public void sendAlipayUploadPhotoRequest(Handler handler, int what,
			String type, String globalID, String name, String file, int ordering,
			String tag, String pageComeFrom) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		// The object type key is added only for a non-null tag.
		if (tag != null) {
			param.put("alipay_objectType", tag);
		}
		// ordering is converted to text; 1 becomes "1".
		param.put("alipay_ordering", String.valueOf(ordering));
		param.put("alipay_attType", type);
		param.put("alipay_pic_name", name);
		// As in uploadCRMPhoto, the path string goes under a _file_ prefixed key.
		param.put("_file_intlFileServer_alipayImg", file);
		param.put("pageComeFrom", pageComeFrom);
		setAliloanPluginId(param);
		sendRequest("uploadLoanPhotos", param, handler, what, mTokenStore());
	}

	/**
	 * 照片批量删除
	 * @param handler
	 * @param what
	 * @param pics_json
	 * 			eg.:
	 * 			     <pics>
	 * 			         <alipay_attId>04829c766b674f29ae6bf75801b96ad1.jpg</alipay_attId>
	 * 			         <alipay_objectType1>company_id_front</alipay_objectType1>
	 * 			         <alipay_objectType2>2</alipay_objectType2>
	 * 			     </pics>
	 * 			     <pics>
	 * 			 		<alipay_attId>6b884ce2cf5c43ff91cde761e4cc0c71.jpg</alipay_attId>
	 * 			         <alipay_objectType1>company_id_back</alipay_objectType1>
	 * 			         <alipay_objectType2>2</alipay_objectType2>
	 * 			     </pics>
	 */
	public void sendAlipayDeletePhotosRequest(Handler handler, int what,
			String globalID, String pics_json, String pageComeFrom) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		// pics_json is sent as one unparsed string.
		param.put("alipay_pics_json", pics_json);
		param.put("pageComeFrom", pageComeFrom);
		setAliloanPluginId(param);
		sendRequest("deleteLoanPhotos", param, handler, what, mTokenStore());
	}

	/**
	 * 获取走单照片接口
	 * @param handler
	 * @param what
	 * @param globalID
	 */
	public void sendAlipayGetLoanPhotosRequest(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("getLoanPhotos", param, handler, what, mTokenStore());
	}

	/**
	 * 不走单，重新走单
	 * @param handler
	 * @param what
	 * @param globalID 				全局id
	 * @param reasons				取消原因(多值逗号分割 0多租户权限	1不符合本次活动门店	2重复提交数据	3非本人申请	4个人原因)
	 * @param types 				取消类型 0-不走单  1-重新走单
	 * @param desc					其他原因 ,eg:其它原因
	 */
	public void sendCancelLoanProcess(Handler handler, int what, String globalID,
			List<String> reasons, String types, String desc) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		param.put("cancelProcessType", types);
		param.put("cancelProcessOtherDesc", desc);

		// Builds a comma-joined list by adding a comma before each non-blank reason and dropping
		// the first comma at the end. For ["0", "", "3"], this gives ",0", then ",0,3", then
		// "0,3". An empty or all-blank list sends an empty string, and a null list throws
		// NullPointerException.
		String reasonStr = "";
		for (String r : reasons) {
			if (StringUtil.isNotBlank(r)) {
				reasonStr = reasonStr + "," + r;
			}
		}
		// 去掉开头的逗号
		if (reasonStr.length() > 0) {
			reasonStr = reasonStr.substring(1);
		}
		param.put("cancelProcessReasons", reasonStr);
		setAliloanPluginId(param);
		sendRequest("cancelLoanProcess", param, handler, what, mTokenStore());
	}

	/**
	 * 保存填报内容到后端
	 * @param handler
	 * @param what
	 * @param globalID
	 * @param dataForm
	 */
	public void sendSaveSurveyForm(Handler handler, int what, String globalID, HashMap<String, Object> dataForm) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		// The form is merged after globalId, so a globalId key inside dataForm replaces the
		// argument. setAliloanPluginId then overwrites any pluginId the form carried.
		param.putAll(dataForm);
		setAliloanPluginId(param);
		sendRequest("saveSurveyForm", param, handler, what, mTokenStore());
	}

	/**
	 * 从后端查询填报内容
	 * @param handler
	 * @param what
	 * @param globalID
	 */
	public void sendQuerySurveyForm(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("querySurveyForm", param, handler, what, mTokenStore());
	}

	/**
	 * 入驻	- 开始
	 * @param handler
	 * @param what
	 * @param globalID 		全局id
	 * @param legalMan 		法人
	 * @param idCard	 		证件号码
	 * @param mobile	 		手机号
	 * @param companyName 		公司名称
	 */
	public void sendAlipayStartAdmissionRequest(Handler handler, int what, String globalID,
			String legalMan, String idCard, String mobile, String companyName) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		param.put("alipay_idCard", idCard);
		param.put("alipay_name", legalMan);
		param.put("alipay_legalMobilePhone", mobile);
		param.put("alipay_companyNameCn", companyName);
		setAliloanPluginId(param);
		sendRequest("submitAliloanAdmission", param, handler, what, mTokenStore());
	}

	/**
	 * 入驻	- 轮询
	 * @param handler
	 * @param what
	 * @param globalID 		全局id
	 * @param force 		是否强制提交
	 */
	public void sendAlipayGetAdmissionInfoRequest(Handler handler, int what, String globalID, String force) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		param.put("force", force);
		setAliloanPluginId(param);
		sendRequest("getAliloanAdmissionInfo", param, handler, what, mTokenStore());
	}

	/**
	 * 获取插件签约相关信息
	 * @param handler
	 * @param what
	 * @param globalID 		全局id
	 */
	public void sendAlipayGetAliloanFacadeInfoRequest(Handler handler, int what, String globalID) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalID);
		setAliloanPluginId(param);
		sendRequest("getAliloanFacadeInfo", param, handler, what, mTokenStore());
	}

	/**
	 * 查询支付宝数据项
	 *
	 * @param handler
	 * @param what
	 * @param dataItemKeys 		数据项key列表，以逗号拼接后提交
	 */
	public void sendGetAlipayDataItem(Handler handler, int what, List<String> dataItemKeys) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Same comma join as sendCancelLoanProcess, despite the variable name: ["k1", "", "k2"]
		// gives "k1,k2".
		String reasonStr = "";
		for (String r : dataItemKeys) {
			if (StringUtil.isNotBlank(r)) {
				reasonStr = reasonStr + "," + r;
			}
		}
		// 去掉开头的逗号
		if (reasonStr.length() > 0) {
			reasonStr = reasonStr.substring(1);
		}
		param.put("dataItemKeys", reasonStr);
		setAliloanPluginId(param);
		sendRequest("getAlipayDataItem", param, handler, what, mTokenStore());
	}

	/**
	 * 查询城市信息
	 * @param handler
	 * @param what
	 * @param type 		查询类型		0：地址信息搜索PROVINCE,CITY
	 * @param parentId	parentId为省id的时候：所有该省包含的市下拉列表
	 * 					parentId为城市id的时候：所有该市包含的县下拉列表
	 */
	public void sendCommonQueryAppGb(Handler handler, int what, String type, String parentId,String bizType) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Unlike sendQueryAppGb, this adds appGbBizType, uses the areaSelectorWidget command and
		// does not set the aliloan plugin id.
		param.put("appGbType", type);
		param.put("appGbParentId", parentId);
		param.put("appGbBizType", bizType);
		sendRequest("areaSelectorWidget", param, handler, what, mTokenStore());
	}

	/**
	 * 获取所有公告分类
	 * @param handler		handler
	 * @param what 			int
	 */
	public void sendLoadAnnoucementCategory(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// doGetCategory selects the category list operation of the shared getMsgAnn command.
		param.put("msgOpSubType", "doGetCategory");
		String command = "getMsgAnn";
		sendRequest(command, param, handler, what, mTokenStore());
	}

	/**
	 * 客户详情——判断插件可见性
	 * @param handler
	 * @param what
	 * @param pluginId
	 */
	public void pluginCheckCrmPermission(Handler handler, int what, String pluginId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Uses its own key, pluginIdCheck, so the pluginId that prepareReqParams writes cannot
		// replace the id being checked.
		param.put("pluginIdCheck", pluginId);
		sendRequest("pluginCheckCrmPermission", param, handler, what, mTokenStore());
	}

	public void sendFile2TFS(String imagePath, String business,
			FileUploadBaseListener fileUploadListener) {
		// Skips sendRequest entirely: there is no token store, no plugin fields and no Handler,
		// and results come only through fileUploadListener. The task is queued on FileUploadMgr's
		// shared instance.
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		uploadFileInfo.setFilePath(imagePath);
		uploadFileInfo.setBizCode(business);     // 指定图片对应的业务。
		FileUploadMgr.getInstance().addTask(uploadFileInfo, fileUploadListener, false);
	}

	/**门店详情*/
	public void sendStoreGetDetail(Handler handler, int what, String shopId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// shopId is sent under storeId.
		param.put("storeId", shopId);
		sendRequest("getStoreDetailInfo", param, handler, what, mTokenStore());
	}

	/** 门店操作menu */
	public void sendStoreGetMemuData(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("getMenuData", param, handler, what, mTokenStore());
	}

	/**外勤操作menu*/
	public void getSignMenuData(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("getSignMenuData", param, handler, what, mTokenStore());
	}

	/** 门店获取合作伙伴列表 */
	public void sendStoreSearchPartnerList(Handler handler, int what,String pageStart,String pageSize) {
		// Forwards a null keyword, so keyWord is left out of the request.
		sendStoreSearchPartnerList(handler,what,pageStart,pageSize,null);
	}

	/** 门店获取合作伙伴列表 */
	public void sendStoreSearchPartnerList(Handler handler, int what,String pageStart,String pageSize,String keyWord) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// pageStart is sent under pageNo here, not pageStart.
		param.put("pageNo", pageStart);
		param.put("pageSize", pageSize);
		if (keyWord != null) {
			param.put("keyWord",keyWord);
		}
		sendRequest("getPartnerInfoList", param, handler, what, mTokenStore());
	}

	/** 门店分配 */
	public void sendStoreAllocate(Handler handler,int what,String storeIds,String partnerId,String reason) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("storeIds", storeIds);
		param.put("partnerId", partnerId);
		param.put("reason", reason);
		sendRequest("saveAllocatedStores", param, handler, what, mTokenStore());
	}

	/**search nearby stores*/
	public void searchNearbyStores(Handler handler, int what, HashMap<String, Object> param) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(param);
		sendRequest("searchNearbyStores", params, handler, what, mTokenStore());
	}

	public void sendStoreGetStoreList(Handler handler, int what, String keyword, String longitude,
			String latidude,List<String> commandList, String pageStart, String pageSize) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Ids are numbered from 1: a list ["a","b"] gives id1=a and id2=b. An empty list adds no
		// id keys, and a null list throws NullPointerException.
		for (int i = 1; i< (commandList.size()+1);i++) {
			param.put("id"+i,commandList.get(i-1));
		}
		param.put("keyWord", keyword);
		param.put("latitude", latidude);
		param.put("longitude", longitude);
		param.put("pageNo", pageStart);
		param.put("pageSize", pageSize);
		sendRequest("searchStoresByCondition", param, handler, what, mTokenStore());
	}

	public void sendModifyCustomerLocation(Handler handler, int what,HashMap<String, Object> params) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The map overload sends modifyCustAddress. The globalId overload below has the same name
		// but sends confirmCustAddrAction.
		param.putAll(params);
		sendRequest("modifyCustAddress", param, handler, what, mTokenStore());
	}
	public void sendModifyCustomerLocation(Handler handler, int what,String globalId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("globalId", globalId);
		sendRequest("confirmCustAddrAction", param, handler, what, mTokenStore());
	}

	/** 获取生态地图menu  */
	public void getEcologyMapMenuData(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("getEcologyMapMenuData", param, handler, what, mTokenStore());

	}

	/**search customers*/
	public void searchCustByCondition(Handler handler, int what, String longitude,String laititude, String distance, String pageStart, String pageSize) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The distance argument is sent under the key id; searchOnePartners does the same.
		param.put("id", distance);
		param.put("latitude", laititude);
		param.put("longitude", longitude);
		param.put("pageStart", pageStart);
		param.put("pageSize", pageSize);
		sendRequest("searchCustByCondition", param, handler, what, mTokenStore());
	}

	/**search Partners*/
	public void searchOnePartners(Handler handler, int what, String longitude,String laititude, String distance, String pageStart, String pageSize) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", distance);
		param.put("latitude", laititude);
		param.put("longitude", longitude);
		param.put("pageStart", pageStart);
		param.put("pageSize", pageSize);
		sendRequest("searchOnePartners", param, handler, what, mTokenStore());
	}

	/**get Partner detail*/
	public void getPartnerDetail(Handler handler, int what, String companyId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// companyId alone identifies the partner.
		param.put("companyId", companyId);
		sendRequest("getOnePartnerDetail", param, handler, what, mTokenStore());
	}

	/**赛马开启的关注话题列表  */
	public void getFocusTopicList(Handler handler, int what) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		sendRequest("manageFocusTopicList", param, handler, what, mTokenStore());
	}

	/**个人信息接口  */
	public void getUserInfo(Handler handler, int what, String userCode) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// workNo is added only for a non-blank code, unlike getIntegral, which always adds it.
		if(!StringUtil.isBlank(userCode)) {
			param.put("workNo", userCode);
		}
		sendRequest("personalCenterInfo", param, handler, what, mTokenStore());
	}

	/**运营活动签到*/
	public void checkInActivityQRCode(Handler handler, int what, String qrId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("qrId", qrId);
		sendRequest("checkInActivityQRCode", param, handler, what, mTokenStore());
	}
	
	/**工厂验厂列表*/
	public void getOtFactoryList(Handler handler, int what, int pageIndex, int pageSize) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// pluginId is set directly; as with setAliloanPluginId, prepareReqParams replaces it in a
		// Plugin context. The page values are sent as boxed ints, not strings.
		param.put("pluginId", "factoryInspection");
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		sendRequest("getOtFactoryList", param, handler, what, mTokenStore());
	}
	
	/**广播列表*/
	public void getRadioList(Handler handler, int what, int pageIndex, int pageSize) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// pageIndex is sent under pageStart.
		param.put("pageStart", pageIndex);
		param.put("pageSize", pageSize);
		sendRequest("getRadioList", param, handler, what, mTokenStore());
	}

	/**
	 * 公告标记为已读
	 * @param handler
	 * @param what
	 * @param annId 公告id
	 */
	public void markAnnAsRead(Handler handler, int what, int annId){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The int id is turned into text by concatenation; 42 becomes "42".
		param.put("ttMsgId", annId+"");
		sendRequest("markAnnAsRead", param, handler, what, mTokenStore());
	}
	
	//RN下，没有插件，需要自己添加插件ID到参数中
	public void rnSendRequest(String command, Handler handler, int what, HashMap<String, Object> parameter){
		// The caller's own map is sent without copying, so any plugin fields prepareReqParams adds
		// are written into it.
		sendRequest(command, parameter, handler, what, mTokenStore());
	}
	
    public void getRnhotPatch(Handler handler,int what,String fileMd5){
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The file hash is passed through unchanged.
        param.put("fileMd5", fileMd5);
        sendRequest("getRNHotPatch", param, handler, what, mTokenStore());
    }
    
	public void chooseBizLine(Handler handler, int what, String selectCrmBizLine){
		HashMap<String, Object> params =new HashMap<String,Object>();
		// The chosen business line is sent with the crmAppChangeOrgRole command.
		params.put("selectCrmBizLine", selectCrmBizLine);
		sendRequest("crmAppChangeOrgRole", params, handler, what, mTokenStore());
	}

	public void getLiveInfoByLiveId(Handler handler, int what, String liveId){
		HashMap<String, Object> params =new HashMap<String,Object>();
		params.put("liveId", liveId);
		sendRequest("getLiveInfoByLiveId", params, handler, what, mTokenStore());
	}

	public void watchLiveRecord(Handler handler, int what, String liveId,
			String optType, long timestamp){
		HashMap<String, Object> params =new HashMap<String,Object>();
		// optType is sent as recordState and the timestamp as liveRecordId, a boxed long.
		params.put("liveId", liveId);
		params.put("recordState", optType);
		params.put("liveRecordId", timestamp);
		sendRequest("watchLiveRecord", params, handler, what, mTokenStore());
	}

	public void updateLiveInfo(Handler handler, int what, String liveId,
			String label, String content){
		HashMap<String, Object> params =new HashMap<String,Object>();
		params.put("liveId", liveId);
		// Both keys are added only for a non-blank label: the label goes to attchUrl and the
		// content to fileName.
		if(StringUtil.isNotBlank(label)) {
			params.put("attchUrl", label);
			params.put("fileName", content);
		}
		sendRequest("updateLiveInfo", params, handler, what, mTokenStore());
	}

	public void getIntegral(Handler handler, int what,String userCode){
		HashMap<String, Object> params =new HashMap<String,Object>();
		// workNo is always put, even when it is blank or null.
		params.put("workNo", userCode);
		sendRequest("getSalesIntegral", params, handler, what, mTokenStore());
	}

	public void faceAuthentication(Handler handler, int what,String resourceName){
		HashMap<String, Object> params =new HashMap<String,Object>();
		// Only the resource name is sent.
		params.put("resourceName", resourceName);
		sendRequest("faceAuthentication", params, handler, what, mTokenStore());
	}

	public void searchBykeyword(Handler handler, int what, String command, HashMap<String, Object> param) {
		// Parses the same way as sendRequest4Html, with four differences. The JSON comes in the
		// command argument and is replaced by its own command field. Values go into the caller's
		// param map. No __h5JsonParse flag is added. Failures return silently.
		if (!StringUtil.isBlank(command)) {
			try {
				JSONObject queryParam = new JSONObject(command);
				command = queryParam.optString("command");
				if (StringUtil.isBlank(command)) {
					return;
				}
				Iterator keys = queryParam.keys();
				String k;
				while (keys.hasNext()) {
					k = (String) keys.next();
					// A null param makes this put throw inside the try; the exception is caught
					// and printed, and the call ends with nothing sent.
					param.put(k, queryParam.opt(k));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The caller's map, now holding every JSON key including command, is the one sent and
			// gets any plugin fields.
			sendRequest(command, param, handler, what, mTokenStore());
		}
	}

}
