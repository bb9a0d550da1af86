/*
 * Holds integer result codes for CRM operations on top of a shared base set, grouped by feature.
 * Most failure codes are derived from their success code as success*1000+101, so 701 gives 701101.
 * A few use success*100+1 or success+1 instead, and the plugin codes are written as literals.
 * Changing a success value therefore also moves its derived failure value.
 */
package com.ali.crm.base.constants;

import com.ali.crm.common.platform.constants.BaseReturnCode;

public class ReturnCode extends BaseReturnCode{

	/**
	 * Private so the class is not instantiated from outside; callers read the static fields
	 * directly.
	 */
	private ReturnCode(){}
	
	//701至799 CRM 拜访记录
	public static final int ADD_VISIT_RECORD_SUCCESS = 701;
	/**
	 * 701*1000+101 = 701101, which puts the failure code in the six-digit range, away from the
	 * three-digit success codes.
	 */
	public static final int ADD_VISIT_RECORD_FAIL = ADD_VISIT_RECORD_SUCCESS*1000+101;
	public static final int CHECK_ADD_VISIT_RECORD_SUCCESS = 700;
	/**
	 * Evaluates to 700101, so editing the success value above also changes this one.
	 */
	public static final int CHECK_ADD_VISIT_RECORD_FAIL = CHECK_ADD_VISIT_RECORD_SUCCESS*1000+101;
	
	//800至899 CRM 客户
	public static final int PUBLIC_CUSTOMER_SUCCESS = 800;
	public static final int PUBLIC_CUSTOMER_FAIL = PUBLIC_CUSTOMER_SUCCESS*1000+101;
	public static final int ADD_CUSTOMER_SUCCESS = 803;
	public static final int ADD_CUSTOMER_FAIL = ADD_CUSTOMER_SUCCESS*1000+101;
	public static final int ADD_LINKMAN_SUCCESS = 806;
	public static final int ADD_LINKMAN_FAIL = ADD_LINKMAN_SUCCESS*1000+101;
	public static final int ADD_VISIT_PLAN_SUCCESS = 804;
	public static final int ADD_VISIT_PLAN_FAIL = ADD_VISIT_PLAN_SUCCESS*1000+101;
	/**
	 * Evaluates to 908101 by the same success*1000+101 rule.
	 */
	public static final int UPDATE_LINKMAN_SUCCESS = 908;
	public static final int UPDATE_LINKMAN_FAIL = UPDATE_LINKMAN_SUCCESS*1000+101;
	public static final int GET_BANNER_INFO_SUCCESS = 808;
	
	
	//300至399 CRM 冲突管理
	public static final int QUERY_CONFLICT_SUCCESS = 300;
	public static final int QUERY_CONFLICT_FAIL = QUERY_CONFLICT_SUCCESS*1000+101;
	public static final int GET_CONFLICT_SUCCESS = 301;
	public static final int GET_CONFLICT_FAIL = GET_CONFLICT_SUCCESS*1000+101;
	
	
	public static final int DO_FOLLOW_UP_SUCCESS = 400;
	/**
	 * Unlike most pairs here, the failure code is the next integer, so this evaluates to 401.
	 */
	public static final int DO_FOLLOW_UP_FAIL = DO_FOLLOW_UP_SUCCESS+1;
	
	
	
	//500至599 CRM 客户
	public static final int GET_CUSTOMER_SUCCESS = 501;
	public static final int GET_CUSTOMER_FAIL = GET_CUSTOMER_SUCCESS*1000+101;
	
	
	//810 服务超市
	public static final int REGISTER_MEMBER_SUCCESS = 812;
	public static final int REGISTER_MEMBER_FAIL = REGISTER_MEMBER_SUCCESS*1000+101;
	
	
	// 920 Alipay贷款
	public static final int ALIPAY_LOAN_GET_DATA_ITEM_SUCCESS = 921;
	/**
	 * Uses success*100+1, so 921 gives 92101, a five-digit value rather than the six digits of the
	 * *1000+101 codes.
	 */
	public static final int ALIPAY_LOAN_GET_DATA_ITEM_FAIL = ALIPAY_LOAN_GET_DATA_ITEM_SUCCESS*100+1;
	
	public static final int ALIPAY_LOAN_SUBMIT_LOAN_INFO_SUCCESS = 924;
	/**
	 * Written as its own literal rather than derived from the success code above it.
	 */
	public static final int ALIPAY_LOAN_SUBMIT_LOAN_INFO_INVALID = 925;
	
	
	
	//911Coordiantes
	public static final int RESLOVE_COORDINATES_SUCCESS = 911;
	/**
	 * 911*100+1 = 91101, the same scheme as the loan data-item failure.
	 */
	public static final int RESLOVE_COORDINATES_FAIL = RESLOVE_COORDINATES_SUCCESS*100+1;
	
	
	//930paymentRisk
	public static final int ALIPAY_QUERY_CREDIT_STATUS_SUCCESS = 930;
	/**
	 * 930*1000+101 = 930101; the two credit codes below follow the same rule.
	 */
	public static final int ALIPAY_QUERY_CREDIT_STATUS_FAIL = ALIPAY_QUERY_CREDIT_STATUS_SUCCESS*1000+101;
	
	public static final int ALIPAY_GET_CREDIT_INFO_SUCCESS = 931;
	public static final int ALIPAY_GET_CREDIT_INFO_FAIL = ALIPAY_GET_CREDIT_INFO_SUCCESS*1000+101;
	
	public static final int ALIPAY_SUBMIT_CREDIT_SUCCESS = 932;
	public static final int ALIPAY_SUBMIT_CREDIT_FAIL = ALIPAY_SUBMIT_CREDIT_SUCCESS*1000+101;
	
	// 940 Alipay
	public static final int ALIPAY_UPLOAD_PHOTO_SUCCESS = 940;
	public static final int ALIPAY_UPLOAD_PHOTO_FAIL = ALIPAY_UPLOAD_PHOTO_SUCCESS*1000+101;
	// 944 Alipay BACK2BACK
	public static final int ALIPAY_CREATE_AV_REQUEST_SUCCESS = 944;
	/**
	 * 944*1000+101 = 944101.
	 */
	public static final int ALIPAY_CREATE_AV_REQUEST_FAIL = ALIPAY_CREATE_AV_REQUEST_SUCCESS*1000+101;
	
	
	//====================== 插件处理相关   =================================
	/** 插件安装成功 */
	public static final int PLUGIN_INSTALL_SUCCESS = 210;

	/** 插件卸载成功 */
	public static final int PLUGIN_UNINSTALL_SUCCESS= 212;
	
	/** 读取插件列表成功 */
	public static final int PLUGIN_GETALL_SUCCESS = 213;
	
	/** 无新更新为安装 */
	public static final int PLUGIN_GETALL_NO_UPDATE = 214;
	
	/** 无权限安装功能*/
	public static final int PLUGIN_NO_PERMISSION_INSTALL = 211100;
	
	/** 待授权信息不完善*/
	public static final int PLUGIN_CRM_AUTH_INFO_LESS = 211101;
	
	/** 插件不存在*/
	public static final int PLUGIN_NOT_EXIST = 211102;
	
	/** 未安装该插件*/
	public static final int PLUGIN_NOT_INSTALLED =  211103;
	
	/** 当前用户无权限操作该插件*/
	public static final int PLUGIN_CRM_NO_PERMISSION_CURRENT_ROLE =  211104;
	
	/** 插件已经下线或者不可用*/
	public static final int PLUGIN_IS_NOT_AVAILABLE =  211105;
	
	
}
